/*
 * Creates an InboxLocalRepositoryImpl, resolving its inboxDao from the Koin scope by type;
 * call-time parameters are not used.
 */
package com.selvazo.dating.di

import com.selvazo.dating.db.room.repository.inbox.InboxLocalRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object InboxLocalRepositoryFactory: (Scope, DefinitionParameters) -> InboxLocalRepositoryImpl{
    override fun invoke(scope: Scope, params: DefinitionParameters): InboxLocalRepositoryImpl {
        return InboxLocalRepositoryImpl(
            inboxDao = scope.get()
        )
    }
}
