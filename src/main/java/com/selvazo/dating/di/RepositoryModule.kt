/*
 * Registers the repositories and preferences in a Koin module, and the scope chosen for each type
 * decides whether callers share an instance.
 */
package com.selvazo.dating.di

import com.selvazo.dating.model.ChatMediaRepository
import com.selvazo.dating.db.source.UserProfileRepository
import com.selvazo.dating.model.IgnoredUsersRepository
import com.selvazo.dating.model.LoginRepository
import com.selvazo.dating.model.MailBoxRepository
import com.selvazo.dating.app.Prefs
import org.koin.core.module.Module
import org.koin.dsl.bind

/**
 * UserProfileRepository, Prefs and the chat media repository are lazy singles, created on first
 * request rather than at startup. The mail box, ignored users and login repositories are
 * factories, so each injection gets a new object. The bind makes the ChatMediaRepositoryImpl
 * single resolvable as ChatMediaRepository too.
 */
val repositoryModuleDefinition: Module.() -> Unit = {
    single<UserProfileRepository>(createdAtStart = false, definition = UserProfileRepositoryDefinition)
    factory<MailBoxRepository>(definition = MailBoxRepositoryDefinition)
    factory<IgnoredUsersRepository>(definition = IgnoredUsersRepositoryDefinition)
    factory<LoginRepository>(definition = LoginRepositoryDefinition)
    single<Prefs>(createdAtStart = false, definition = PrefsDefinition)
    single(createdAtStart = false, definition = ChatMediaRepositoryDefinition) bind ChatMediaRepository::class
}
