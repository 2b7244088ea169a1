/*
 * Koin module body registering MailListDAO as one shared instance built by MailListDaoDefinition.
 */
package com.selvazo.dating.di

import com.selvazo.dating.db.dao.MailListDAO
import org.koin.core.module.Module

internal val daoModuleDefinition: Module.() -> Unit = {

    single<MailListDAO>(definition = MailListDaoDefinition)
}
