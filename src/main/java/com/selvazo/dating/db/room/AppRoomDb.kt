/*
 * Declares the Room database for cached mail, with one DAO for each message folder: inbox, outbox,
 * trash, drafts and search results.
 */
package com.selvazo.dating.db.room

import androidx.room.RoomDatabase

import com.selvazo.dating.db.room.dao.DraftMessagesDao
import com.selvazo.dating.db.room.dao.InboxMessagesDao
import com.selvazo.dating.db.room.dao.OutboxMessagesDao
import com.selvazo.dating.db.room.dao.SearchMessagesDao
import com.selvazo.dating.db.room.dao.TrashMessagesDao

/**
 * Room generates this class's implementation, and createDb builds the instance.
 */
abstract class AppRoomDb : RoomDatabase() {
    abstract fun inboxMessagesDao(): InboxMessagesDao
    abstract fun outboxMessagesDao(): OutboxMessagesDao
    abstract fun trashMessagesDao(): TrashMessagesDao
    abstract fun draftMessagesDao(): DraftMessagesDao
    abstract fun searchMessagesDao(): SearchMessagesDao
}
