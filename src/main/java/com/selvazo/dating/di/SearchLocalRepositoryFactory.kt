/*
 * Creates a SearchLocalRepositoryImpl, resolving its searchDao from the Koin scope; the definition
 * parameters are left unused.
 */
package com.selvazo.dating.di

import com.selvazo.dating.db.room.repository.search.SearchLocalRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SearchLocalRepositoryFactory: (Scope, DefinitionParameters) -> SearchLocalRepositoryImpl{
    override fun invoke(scope: Scope, params: DefinitionParameters): SearchLocalRepositoryImpl {
        return SearchLocalRepositoryImpl(
            searchDao = scope.get()
        )
    }
}
