/*
 * Creates the profile view model, handing it the UserProfileRepository that the surrounding Koin
 * scope resolves when the view model is created.
 */
package com.selvazo.dating.di

import com.selvazo.dating.db.source.UserProfileRepository
import com.selvazo.dating.screen.profile.MyProfileViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MyProfileViewModelDefinition : (Scope, DefinitionParameters) -> MyProfileViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MyProfileViewModel {
        return MyProfileViewModel(scope.get<UserProfileRepository>())
    }
}
