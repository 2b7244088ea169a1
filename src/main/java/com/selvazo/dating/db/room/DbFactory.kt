/*
 * Builds the app's Room database under a fixed file name and offers a shortcut to its inbox DAO.
 */
package com.selvazo.dating.db.room

import android.content.Context

import androidx.room.Room

import com.selvazo.dating.db.room.dao.InboxMessagesDao

/**
 * If no migration path exists for a schema version change, Room drops and recreates the tables, so
 * cached messages are lost.
 */
fun createDb(context: Context): AppRoomDb {
    return Room.databaseBuilder(context, AppRoomDb::class.java, "dating-room-db")
        .fallbackToDestructiveMigration()
        .build()
}

fun getInboxMessagesDao(db: AppRoomDb): InboxMessagesDao = db.inboxMessagesDao()
