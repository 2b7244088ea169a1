/*
 * Koin definition that wraps the scope's Retrofit in a LoginApi; the definition parameters are not
 * read.
 */
package com.selvazo.dating.di

import com.selvazo.datinglib.api.LoginApi
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object LoginApiDefinition : (Scope, DefinitionParameters) -> LoginApi {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LoginApi {
        return LoginApi(scope.get<Retrofit>())
    }
}
