package com.selvazo.dating.di

import com.selvazo.dating.db.room.entity.SearchMessage
import com.selvazo.dating.db.room.repository.MailboxLocalRepository
import com.selvazo.dating.db.room.repository.search.SearchMessageRepositoryImpl
import com.selvazo.dating.model.MailBoxRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SearchMessageRepositoryDefinition : (Scope, DefinitionParameters) -> SearchMessageRepositoryImpl {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SearchMessageRepositoryImpl {
        // Callers must pass the mail folder first and the query second. The values are matched by
        // position, and too few parameters throw.
        val (mailFolder: String, query: String) = parameters

        return SearchMessageRepositoryImpl(
            scope.get<MailboxLocalRepository<SearchMessage>>(),
            scope.get<MailBoxRepository>(),
            mailFolder,
            query,
        )
    }
}
