/*
 * Koin definition that exposes MailBoxRepositoryImpl as MailBoxRepository and resolves its single
 * constructor argument from the container.
 */
package com.selvazo.dating.di

import com.selvazo.dating.model.MailBoxRepository
import com.selvazo.dating.model.MailBoxRepositoryImpl
import org.koin.core.definition.Definition

val MailBoxRepositoryDefinition: Definition<MailBoxRepository> = {
    MailBoxRepositoryImpl(get())
}
