/*
 * Koin definition that constructs PaymentApi from the scope's Retrofit; the parameters are unused,
 * so callers need not supply any.
 */
package com.selvazo.dating.di

import com.selvazo.datinglib.api.PaymentApi
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object PaymentApiDefinition : (Scope, DefinitionParameters) -> PaymentApi {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PaymentApi {
        return PaymentApi(scope.get<Retrofit>())
    }
}
