/*
 * Registers inbox objects in a Koin scope: a message repository that wraps the local DAO-backed
 * repository and the shared MailBoxRepository, plus a view model whose argument is resolved by
 * type.
 */
package com.selvazo.dating.di

import com.selvazo.dating.db.room.entity.InboxMessage
import com.selvazo.dating.db.room.dao.InboxMessagesDao
import com.selvazo.dating.db.room.repository.MailboxLocalRepository
import com.selvazo.dating.db.room.repository.MailboxMessageRepository
import com.selvazo.dating.db.room.repository.inbox.InboxLocalRepositoryImpl
import com.selvazo.dating.db.room.repository.inbox.InboxMessageRepositoryImpl
import com.selvazo.dating.model.MailBoxRepository
import com.selvazo.dating.screen.mailbox_v2.inbox.InboxViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.ScopeDSL
import org.koin.dsl.bind

val InboxFragmentScope: ScopeDSL.() -> Unit = {
    scoped {
        // Generic arguments are erased, so Koin matches this lookup by the MailboxLocalRepository
        // class alone; in this scope that is the binding below.
        InboxMessageRepositoryImpl(
            get<MailboxLocalRepository<InboxMessage>>(),
            get<MailBoxRepository>()
        )
    } bind MailboxMessageRepository::class

    scoped {
        InboxLocalRepositoryImpl(get<InboxMessagesDao>())
    } bind MailboxLocalRepository::class

    viewModel { InboxViewModel(get()) }
}
