/*
 * Koin definition that constructs LoginGooglePlusViewModel with one dependency resolved from the
 * container by type.
 */
package com.selvazo.dating.di

import com.selvazo.dating.fragment.LoginGooglePlusViewModel
import org.koin.core.definition.Definition

val LoginGooglePlusViewModelDefinition: Definition<LoginGooglePlusViewModel> = {
    LoginGooglePlusViewModel(get())
}
