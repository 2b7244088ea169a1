/*
 * Koin definition that constructs LoginViewModel, resolving both constructor arguments from the
 * container by type.
 */
package com.selvazo.dating.di

import com.selvazo.dating.screen.login.LoginViewModel
import org.koin.core.definition.Definition

val LoginViewModelDefinition: Definition<LoginViewModel> = {
    LoginViewModel(get(), get())
}
