/*
 * Koin definition that creates the Retrofit client, which the API and service definitions in this
 * package resolve.
 */
package com.selvazo.dating.di

import android.content.Context
import com.selvazo.datinglib.api.rest.RetrofitFactory
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object RetrofitDefinition :
    (Scope, DefinitionParameters) -> Retrofit {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Retrofit {
        // The base host is fixed at this point, and the Context comes from the scope.
        return RetrofitFactory.createRetrofit(scope.get<Context>(), "www.api-host.example")
    }
}
