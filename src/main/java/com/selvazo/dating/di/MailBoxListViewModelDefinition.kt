/*
 * Koin factory that creates a MailBoxListViewModel whose only dependency, a MailApi, is resolved
 * from the scope; definition parameters are ignored.
 */
package com.selvazo.dating.di

import com.selvazo.dating.screen.mailbox.maillist.MailBoxListViewModel
import com.selvazo.datinglib.api.MailApi
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MailBoxListViewModelDefinition : (Scope, DefinitionParameters) -> MailBoxListViewModel {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): MailBoxListViewModel {
        return MailBoxListViewModel(scope.get<MailApi>())
    }
}
