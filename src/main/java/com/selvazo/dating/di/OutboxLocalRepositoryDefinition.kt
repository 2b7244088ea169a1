/*
 * Builds the Room-backed outbox local repository from the OutboxMessagesDao in the same Koin
 * scope; OutboxDefinitions registers it as scoped and exposes it as MailboxLocalRepository.
 */
package com.selvazo.dating.di

import com.selvazo.dating.db.room.dao.OutboxMessagesDao
import com.selvazo.dating.db.room.repository.outbox.OutboxLocalRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object OutboxLocalRepositoryDefinition : (Scope, DefinitionParameters) -> OutboxLocalRepositoryImpl {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): OutboxLocalRepositoryImpl {
        return OutboxLocalRepositoryImpl(
            scope.get<OutboxMessagesDao>()
        )
    }
}
