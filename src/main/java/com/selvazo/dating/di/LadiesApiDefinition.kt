/*
 * Koin definition that constructs LadiesApi around the Retrofit resolved from the requesting
 * scope.
 */
package com.selvazo.dating.di

import com.selvazo.datinglib.api.LadiesApi
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object LadiesApiDefinition : (Scope, DefinitionParameters) -> LadiesApi {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LadiesApi {
        // The definition parameters are not read.
        return LadiesApi(scope.get<Retrofit>())
    }
}
