/*
 * Builds a LadiesViewModel for Koin, passing it the MailBoxRepository found in the scope; no
 * call-time parameters are read.
 */
package com.selvazo.dating.di

import com.selvazo.dating.model.MailBoxRepository
import com.selvazo.dating.screen.mailbox_v2.ignorelist.LadiesViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LadiesViewModelDefinition : (Scope, DefinitionParameters) -> LadiesViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters): LadiesViewModel {
        return LadiesViewModel(
            scope.get<MailBoxRepository>()
        )
    }
}
