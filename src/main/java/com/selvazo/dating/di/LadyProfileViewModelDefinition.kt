/*
 * Builds a LadyProfileViewModel from two dependencies resolved in the current scope plus a
 * caller-supplied Lady.
 */
package com.selvazo.dating.di

import com.selvazo.dating.screen.lady_profile.LadyProfileViewModel
import com.selvazo.datinglib.model.Lady
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LadyProfileViewModelDefinition : (Scope, DefinitionParameters) -> LadyProfileViewModel {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): LadyProfileViewModel {
        // The Lady comes from the caller's first parameter, not from the scope.
        val profile = parameters.component1<Lady>()
        return LadyProfileViewModel(scope.get(), scope.get(), profile)
    }
}
