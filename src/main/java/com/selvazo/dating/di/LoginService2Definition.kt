package com.selvazo.dating.di

import com.selvazo.datinglib.api.rest.LoginService2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit

/**
 * Uses the service's own factory instead of Retrofit.create, unlike the other services.
 */
internal object LoginService2Definition : (Scope, DefinitionParameters) -> LoginService2 {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LoginService2 {
        val retrofit = scope.get<Retrofit>()
        return LoginService2.Factory.create(retrofit)
    }
}
