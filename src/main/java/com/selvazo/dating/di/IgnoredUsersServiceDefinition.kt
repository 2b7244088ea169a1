/*
 * Koin definition that builds an IgnoredUsersService from the scope's Retrofit.
 */
package com.selvazo.dating.di

import com.selvazo.datinglib.api.rest.IgnoredUsersService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object IgnoredUsersServiceDefinition :
    (Scope, DefinitionParameters) -> IgnoredUsersService {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): IgnoredUsersService {
        // Delegates to ignoredUsersService in KoinModule.kt, and resolution throws unless Retrofit
        // is bound in the scope.
        return ignoredUsersService(scope.get<Retrofit>())
    }
}
