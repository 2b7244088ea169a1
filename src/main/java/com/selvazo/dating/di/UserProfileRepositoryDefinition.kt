/*
 * Koin definition that delegates to UserProfileRepository.getInstance, passing a Context that must
 * be resolvable from the container.
 */
package com.selvazo.dating.di

import android.content.Context
import com.selvazo.dating.db.source.UserProfileRepository
import org.koin.core.definition.Definition

val UserProfileRepositoryDefinition: Definition<UserProfileRepository> = {
    UserProfileRepository.getInstance(get<Context>())
}
