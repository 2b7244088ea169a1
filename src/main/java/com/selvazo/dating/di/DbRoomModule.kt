/*
 * Registers the Room database and five message DAOs as Koin singles, so every injection point
 * shares one instance of each within the container.
 */
package com.selvazo.dating.di

import com.selvazo.dating.db.room.AppRoomDb
import com.selvazo.dating.db.room.dao.DraftMessagesDao
import com.selvazo.dating.db.room.dao.InboxMessagesDao
import com.selvazo.dating.db.room.dao.OutboxMessagesDao
import com.selvazo.dating.db.room.dao.SearchMessagesDao
import com.selvazo.dating.db.room.dao.TrashMessagesDao
import org.koin.core.module.Module

/**
 * Nothing is registered until this lambda is invoked on a Module receiver, and Koin resolves each
 * single on first request.
 */
val dbRoomModuleDefinition: Module.() -> Unit = {
    single<AppRoomDb>(definition = AppRoomDbDefinition)
    single<InboxMessagesDao>(definition = InboxMessagesDaoDefinition)
    single<TrashMessagesDao>(definition = TrashMessagesDaoDefinition)
    single<OutboxMessagesDao>(definition = OutboxMessagesDaoDefinition)
    single<DraftMessagesDao>(definition = DraftMessagesDaoDefinition)
    single<SearchMessagesDao>(definition = SearchMessagesDaoDefinition)
}
