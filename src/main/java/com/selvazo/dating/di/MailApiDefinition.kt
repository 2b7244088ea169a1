/*
 * Koin definition that produces a MailApi from the scope's Retrofit; a missing Retrofit binding
 * makes resolution throw.
 */
package com.selvazo.dating.di

import com.selvazo.datinglib.api.MailApi
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object MailApiDefinition : (Scope, DefinitionParameters) -> MailApi {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MailApi {
        return MailApi(scope.get<Retrofit>())
    }
}
