/*
 * Creates a DraftLocalRepositoryImpl whose single dependency is resolved from the given Koin
 * scope; the definition parameters are ignored.
 */
package com.selvazo.dating.di

import com.selvazo.dating.db.room.repository.draft.DraftLocalRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DraftLocalRepositoryFactory: (Scope, DefinitionParameters) -> DraftLocalRepositoryImpl{
    override fun invoke(scope: Scope, params: DefinitionParameters): DraftLocalRepositoryImpl {
        return DraftLocalRepositoryImpl(
            scope.get()
        )
    }
}
