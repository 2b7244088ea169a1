/*
 * Supplies a Koin definition that builds ChatMediaRepositoryImpl from two dependencies resolved by
 * their parameter types.
 */
package com.selvazo.dating.di

import com.selvazo.dating.model.ChatMediaRepositoryImpl
import org.koin.core.definition.Definition

val ChatMediaRepositoryDefinition: Definition<ChatMediaRepositoryImpl> = {
    ChatMediaRepositoryImpl(get(), get())
}
