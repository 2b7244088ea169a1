/*
 * Registers search objects inside a Koin scope: each scope instance gets its own repositories, and
 * SearchViewModel takes its repository from the caller.
 */
package com.selvazo.dating.di

import com.selvazo.dating.db.room.entity.SearchMessage
import com.selvazo.dating.db.room.repository.MailboxLocalRepository
import com.selvazo.dating.db.room.repository.MailboxMessageRepository
import com.selvazo.dating.db.room.repository.search.SearchLocalRepositoryImpl
import com.selvazo.dating.screen.mailbox_v2.search.SearchViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.ScopeDSL
import org.koin.dsl.bind

internal object SearchFragmentScope : (ScopeDSL) -> Unit {

    override fun invoke(scopeDsl: ScopeDSL) {
        with (scopeDsl) {
            // bind also exposes the same scoped instance as MailboxMessageRepository.
            scoped(definition = SearchMessageRepositoryDefinition) bind MailboxMessageRepository::class
            scoped { SearchLocalRepositoryImpl(get()) } bind MailboxLocalRepository::class
            // The repository is taken from the caller's parameters, not resolved from this scope.
            viewModel { (mailboxMessageRepository: MailboxMessageRepository<SearchMessage>) -> SearchViewModel(mailboxMessageRepository) }
        }
    }
}
