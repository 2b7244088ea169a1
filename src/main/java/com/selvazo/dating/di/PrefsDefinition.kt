/*
 * Koin definition that builds Prefs from one dependency resolved by its parameter type.
 */
package com.selvazo.dating.di

import com.selvazo.dating.app.Prefs
import org.koin.core.definition.Definition

val PrefsDefinition: Definition<Prefs> = {
    Prefs(get())
}
