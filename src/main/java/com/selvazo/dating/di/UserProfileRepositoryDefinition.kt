package com.selvazo.dating.di

import android.content.Context
import com.selvazo.dating.db.source.UserProfileRepository
import org.koin.core.definition.Definition

/**
 * The result is cast to UserProfileRepository, so a different returned type fails at resolution.
 */
val UserProfileRepositoryDefinition: Definition<UserProfileRepository> = {
    UserProfileRepository.getInstance(get<Context>()) as UserProfileRepository
}
