/*
 * Registers trash objects in a Koin scope, where each scoped object is created on first request
 * and reused until the scope closes. The message repository combines the local trash repository
 * with the shared MailBoxRepository, and TrashViewModel takes one argument resolved by type.
 */
package com.selvazo.dating.di

import com.selvazo.dating.db.room.entity.TrashMessage
import com.selvazo.dating.db.room.dao.TrashMessagesDao
import com.selvazo.dating.db.room.repository.MailboxLocalRepository
import com.selvazo.dating.db.room.repository.MailboxMessageRepository
import com.selvazo.dating.db.room.repository.trash.TrashLocalRepositoryImpl
import com.selvazo.dating.db.room.repository.trash.TrashMessageRepositoryImpl
import com.selvazo.dating.model.MailBoxRepository
import com.selvazo.dating.screen.mailbox_v2.trash.TrashViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.ScopeDSL
import org.koin.dsl.bind

/**
 * Same shape as the inbox scope, but with the trash DAO, so each scope gets its own trash
 * repositories.
 */
val TrashFragmentScope: ScopeDSL.() -> Unit = {
    scoped {
        // The lookup matches the MailboxLocalRepository class, not its TrashMessage argument, so
        // it resolves to the binding below.
        TrashMessageRepositoryImpl(
            get<MailboxLocalRepository<TrashMessage>>(),
            get<MailBoxRepository>()
        )
    } bind MailboxMessageRepository::class

    scoped {
        TrashLocalRepositoryImpl(get<TrashMessagesDao>())
    } bind MailboxLocalRepository::class

    viewModel { TrashViewModel(get()) }
}
