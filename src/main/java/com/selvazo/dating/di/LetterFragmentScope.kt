/*
 * Defines a letter scope holding two MailboxLocalRepository caches, told apart only by their
 * names, and a view model built from the scope itself and its creation parameters.
 */
package com.selvazo.dating.di

import com.selvazo.dating.db.room.repository.MailboxLocalRepository
import com.selvazo.dating.db.room.repository.inbox.InboxLocalRepositoryImpl
import com.selvazo.dating.db.room.repository.search.SearchLocalRepositoryImpl
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.ScopeDSL
import org.koin.dsl.bind

val LetterFragmentScope: ScopeDSL.() -> Unit = {
    scoped(named("inboxLocalCache")) {
        InboxLocalRepositoryImpl(get())
    } bind MailboxLocalRepository::class

    scoped(named("searchLocalCache")) {
        // Both caches share the bound type, so a request must carry the qualifier to pick one.
        SearchLocalRepositoryImpl(get())
    } bind MailboxLocalRepository::class

    viewModel { LetterViewModelDefinition(this, it) }
}
