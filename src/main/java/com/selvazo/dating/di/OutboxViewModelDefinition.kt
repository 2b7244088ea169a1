/*
 * Creates the outbox screen's view model with the message repository from the current scope, which
 * OutboxDefinitions supplies by binding OutboxMessageRepositoryImpl to MailboxMessageRepository.
 */
package com.selvazo.dating.di

import com.selvazo.dating.db.room.entity.OutboxMessage
import com.selvazo.dating.db.room.repository.MailboxMessageRepository
import com.selvazo.dating.screen.mailbox_v2.outbox.OutboxViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object OutboxViewModelDefinition : (Scope, DefinitionParameters) -> OutboxViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): OutboxViewModel {
        return OutboxViewModel(
            scope.get<MailboxMessageRepository<OutboxMessage>>()
        )
    }
}
