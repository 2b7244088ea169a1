/*
 * Builds the draft message repository from a local store and the MailBoxRepository, both looked up
 * in the calling Koin scope.
 */
package com.selvazo.dating.di

import com.selvazo.dating.db.room.entity.DraftMessage
import com.selvazo.dating.db.room.repository.MailboxLocalRepository
import com.selvazo.dating.db.room.repository.draft.DraftMessageRepositoryImpl
import com.selvazo.dating.model.MailBoxRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DraftMessageRepositoryDefinition : (Scope, DefinitionParameters) -> DraftMessageRepositoryImpl {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DraftMessageRepositoryImpl {
        // The local store is the DraftLocalRepositoryImpl that DraftDefinitions binds to
        // MailboxLocalRepository. Koin resolves it on demand, so the registration order there does
        // not matter.
        return DraftMessageRepositoryImpl(
            scope.get<MailboxLocalRepository<DraftMessage>>(),
            scope.get<MailBoxRepository>(),
        )
    }
}
