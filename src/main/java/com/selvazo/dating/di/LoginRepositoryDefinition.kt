/*
 * Koin definition that constructs LoginRepository with one dependency resolved by its parameter
 * type.
 */
package com.selvazo.dating.di

import com.selvazo.dating.model.LoginRepository
import org.koin.core.definition.Definition

val LoginRepositoryDefinition: Definition<LoginRepository> = {
    LoginRepository(get())
}
