/*
 * Builds the outbox message repository from a local store and the MailBoxRepository, both looked
 * up in the calling Koin scope.
 */
package com.selvazo.dating.di

import com.selvazo.dating.db.room.entity.OutboxMessage
import com.selvazo.dating.db.room.repository.MailboxLocalRepository
import com.selvazo.dating.db.room.repository.outbox.OutboxMessageRepositoryImpl
import com.selvazo.dating.model.MailBoxRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object OutboxMessageRepositoryDefinition : (Scope, DefinitionParameters) -> OutboxMessageRepositoryImpl {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): OutboxMessageRepositoryImpl {
        // The local store is the OutboxLocalRepositoryImpl that OutboxDefinitions binds to
        // MailboxLocalRepository. Koin resolves it on demand, so the registration order there does
        // not matter.
        return OutboxMessageRepositoryImpl(
            scope.get<MailboxLocalRepository<OutboxMessage>>(),
            scope.get<MailBoxRepository>(),
        )
    }
}
