package com.selvazo.dating.di

import com.selvazo.dating.db.room.AppRoomDb
import com.selvazo.dating.db.room.dao.DraftMessagesDao
import com.selvazo.dating.db.room.dao.InboxMessagesDao
import com.selvazo.dating.db.room.dao.OutboxMessagesDao
import com.selvazo.dating.db.room.dao.SearchMessagesDao
import com.selvazo.dating.db.room.dao.TrashMessagesDao
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * Room database and its DAOs, each registered once so every consumer shares the same database
 * handle.
 */
val dbRoomModule = module {
    // Built lazily on first request, using the application context Koin was started with.
    single<AppRoomDb> { AppRoomDb.getInstance(androidContext()) }
    single<InboxMessagesDao> { get<AppRoomDb>().getInboxMessagesDao() }
    single<TrashMessagesDao> { get<AppRoomDb>().getTrashMessagesDao() }
    single<OutboxMessagesDao> { get<AppRoomDb>().getOutboxMessagesDao() }
    single<DraftMessagesDao> { get<AppRoomDb>().getDraftMessagesDao() }
    single<SearchMessagesDao> { get<AppRoomDb>().getSearchMessagesDao() }
}
