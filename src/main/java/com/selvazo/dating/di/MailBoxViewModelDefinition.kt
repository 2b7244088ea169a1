/*
 * Koin factory that creates a MailBoxViewModel from the MailBoxRepository registered in the
 * resolving scope; any definition parameters passed are ignored.
 */
package com.selvazo.dating.di

import com.selvazo.dating.model.MailBoxRepository
import com.selvazo.dating.screen.mailbox_v2.MailBoxViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MailBoxViewModelDefinition : (Scope, DefinitionParameters) -> MailBoxViewModel {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): MailBoxViewModel {
        return MailBoxViewModel(scope.get<MailBoxRepository>())
    }
}
