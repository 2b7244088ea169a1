/*
 * Koin definition that returns IgnoredUsersRepositoryImpl typed as the IgnoredUsersRepository
 * interface, with one dependency resolved by type.
 */
package com.selvazo.dating.di

import com.selvazo.dating.model.IgnoredUsersRepository
import com.selvazo.dating.model.IgnoredUsersRepositoryImpl
import org.koin.core.definition.Definition

val IgnoredUsersRepositoryDefinition: Definition<IgnoredUsersRepository> = {
    IgnoredUsersRepositoryImpl(get())
}
