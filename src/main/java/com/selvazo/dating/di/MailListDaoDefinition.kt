/*
 * Koin definition that takes MailListDAO from DBAdapter.getInstance, whose argument is resolved
 * from Koin by its type.
 */
package com.selvazo.dating.di

import com.selvazo.dating.db.dao.DBAdapter
import com.selvazo.dating.db.dao.MailListDAO
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val MailListDaoDefinition: Scope.(DefinitionParameters) -> MailListDAO = {
    DBAdapter.getInstance(get()).mailListDAO
}
