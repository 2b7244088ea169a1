/*
 * Creates StartViewModel with a LoginApi resolved from the given Koin scope; definition parameters
 * are not used.
 */
package com.selvazo.dating.di

import com.selvazo.dating.screen.splash.StartViewModel
import com.selvazo.datinglib.api.LoginApi
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object StartViewModelDefinition : (Scope, DefinitionParameters) -> StartViewModel {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): StartViewModel {
        return StartViewModel(scope.get<LoginApi>())
    }
}
