/*
 * Local store for one message type, offering paged reads through a DataSource.Factory, lookup by
 * id, and writes whose callbacks signal when saves or deletes finish.
 */
package com.selvazo.dating.db.room.repository

import androidx.paging.DataSource

interface MailboxLocalRepository<T> {
    fun saveMessages(messages: List<T>, saveFinished: () -> Unit)

    fun getAllMessages(): DataSource.Factory<Int, T>

    fun getMessageById(messageId: String): T?

    fun updateMessages(messages: List<T>)

    fun deleteMessageById(messageId: String, deleteFinished: () -> Unit)

    fun deleteAllMessages(deleteFinished: () -> Unit)
}
