/*
 * Koin definition that builds the Room database through createDb, resolving its argument from Koin
 * and ignoring any parameters.
 */
package com.selvazo.dating.di

import com.selvazo.dating.db.room.AppRoomDb
import com.selvazo.dating.db.room.createDb
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val AppRoomDbDefinition: Scope.(DefinitionParameters) -> AppRoomDb = {

    createDb(get())
}
