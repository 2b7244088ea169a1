/*
 * Koin definition that returns the trash messages DAO from the AppRoomDb resolved in the same
 * scope, ignoring parameters.
 */
package com.selvazo.dating.di

import com.selvazo.dating.db.room.AppRoomDb
import com.selvazo.dating.db.room.dao.TrashMessagesDao
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val TrashMessagesDaoDefinition: Scope.(DefinitionParameters) -> TrashMessagesDao = {
    get<AppRoomDb>().trashMessagesDao()
}
