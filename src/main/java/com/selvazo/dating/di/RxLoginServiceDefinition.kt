/*
 * Koin definition that gets an RxLoginService from its nested Factory, passing in the scope's
 * Retrofit.
 */
package com.selvazo.dating.di

import com.selvazo.datinglib.api.rest.RxLoginService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object RxLoginServiceDefinition : (Scope, DefinitionParameters) -> RxLoginService {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RxLoginService {
        // Creation goes through the interface's own Factory, not through a KoinModule.kt helper.
        return RxLoginService.Factory.create(scope.get<Retrofit>())
    }
}
