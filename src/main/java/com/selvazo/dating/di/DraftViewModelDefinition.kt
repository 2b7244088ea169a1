/*
 * Creates the draft screen's view model with the message repository from the current scope, which
 * DraftDefinitions supplies by binding DraftMessageRepositoryImpl to MailboxMessageRepository.
 */
package com.selvazo.dating.di

import com.selvazo.dating.db.room.entity.DraftMessage
import com.selvazo.dating.db.room.repository.MailboxMessageRepository
import com.selvazo.dating.screen.mailbox_v2.draft.DraftViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DraftViewModelDefinition : (Scope, DefinitionParameters) -> DraftViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DraftViewModel {
        return DraftViewModel(
            scope.get<MailboxMessageRepository<DraftMessage>>()
        )
    }
}
