/*
 * Builds the Room-backed draft local repository from the DAO in the same Koin scope;
 * DraftDefinitions registers it as scoped and exposes it as MailboxLocalRepository.
 */
package com.selvazo.dating.di

import com.selvazo.dating.db.room.dao.DraftMessagesDao
import com.selvazo.dating.db.room.repository.draft.DraftLocalRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DraftLocalRepositoryDefinition : (Scope, DefinitionParameters) -> DraftLocalRepositoryImpl {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DraftLocalRepositoryImpl {
        return DraftLocalRepositoryImpl(
            scope.get<DraftMessagesDao>()
        )
    }
}
