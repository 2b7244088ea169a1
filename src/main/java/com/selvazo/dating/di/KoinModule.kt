/*
 * Builds the app's Koin modules from declaration objects and provides Retrofit-backed helpers that
 * the definition objects call to create REST service interfaces.
 */
package com.selvazo.dating.di

import com.selvazo.datinglib.api.rest.ChatService
import com.selvazo.datinglib.api.rest.IgnoredUsersService
import com.selvazo.datinglib.api.rest.MailBoxService
import org.koin.core.module.Module
import org.koin.dsl.module
import retrofit2.Retrofit

val viewModelsModule: Module = module(moduleDeclaration = ViewModelsModuleDeclaration)

val webSocketModule: Module = module(moduleDeclaration = WebSocketModuleDefinition)

val repositoryModule: Module = module(moduleDeclaration = repositoryModuleDefinition)

val dbRoomModule: Module = module(moduleDeclaration = dbRoomModuleDefinition)

val daoModule: Module = module(moduleDeclaration = daoModuleDefinition)

val apiModule: Module = module(moduleDeclaration = apiModuleDefinition)

/**
 * Passing the object itself works because AnalyticsModuleDefinition is a (Module) -> Unit
 * function, the type module() expects.
 */
val analyticsModule: Module = module(moduleDeclaration = AnalyticsModuleDefinition)

/**
 * Retrofit.create returns a dynamic proxy that implements the annotated interface, and each call
 * returns a new proxy, so any sharing depends on how the caller registers the result.
 */
fun mailBoxService(retrofit: Retrofit): MailBoxService =
    retrofit.create(MailBoxService::class.java)

fun ignoredUsersService(retrofit: Retrofit): IgnoredUsersService =
    retrofit.create(IgnoredUsersService::class.java)

fun chatService(retrofit: Retrofit): ChatService =
    retrofit.create(ChatService::class.java)
