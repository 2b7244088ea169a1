/*
 * Builds SearchLocalRepositoryImpl over the SearchMessagesDao resolved from the Koin scope; unlike
 * SearchMessageRepositoryDefinition, it takes no folder or query parameters.
 */
package com.selvazo.dating.di

import com.selvazo.dating.db.room.dao.SearchMessagesDao
import com.selvazo.dating.db.room.repository.search.SearchLocalRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SearchLocalRepositoryDefinition : (Scope, DefinitionParameters) -> SearchLocalRepositoryImpl {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SearchLocalRepositoryImpl {
        return SearchLocalRepositoryImpl(scope.get<SearchMessagesDao>())
    }
}
