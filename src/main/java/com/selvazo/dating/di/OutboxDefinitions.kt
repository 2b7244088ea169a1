/*
 * Registers the outbox mailbox objects into a Koin scope, so the view model and both repositories
 * get one shared instance per scope.
 */
package com.selvazo.dating.di

import com.selvazo.dating.db.room.repository.MailboxLocalRepository
import com.selvazo.dating.db.room.repository.MailboxMessageRepository
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.ScopeDSL
import org.koin.dsl.bind

internal object OutboxDefinitions : (ScopeDSL) -> Unit {
    override fun invoke(scope: ScopeDSL) {
        with(scope) {
            // The bind lets the view model's interface lookup reach this instance.
            scoped(
                definition = OutboxMessageRepositoryDefinition
            ) bind MailboxMessageRepository::class

            scoped(
                definition = OutboxLocalRepositoryDefinition
            ) bind MailboxLocalRepository::class

            viewModel(definition = OutboxViewModelDefinition)
        }
    }
}
