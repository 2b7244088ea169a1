/*
 * Koin definition that wraps the Retrofit from the requesting scope in a UserApi; the definition
 * parameters go unused.
 */
package com.selvazo.dating.di

import com.selvazo.datinglib.api.UserApi
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object UserApiDefinition : (Scope, DefinitionParameters) -> UserApi {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UserApi {
        return UserApi(scope.get<Retrofit>())
    }
}
