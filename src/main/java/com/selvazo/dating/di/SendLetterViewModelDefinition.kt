package com.selvazo.dating.di

import com.selvazo.dating.screen.mailbox_v2.sendletter.SendLetterViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Called from SendLetterFragmentScope, so its four scope lookups can reach that scope's
 * definitions, including the draft MailboxLocalRepository.
 */
object SendLetterViewModelDefinition: (Scope, DefinitionParameters) -> SendLetterViewModel{
    override fun invoke(scope: Scope, params: DefinitionParameters): SendLetterViewModel {
        // Parameter order is fixed: an Int recipient id, then a String message id; the other four
        // dependencies come from the scope.
        val (recipientId: Int, messageId: String) = params

        return SendLetterViewModel(
            recipientId,
            messageId,
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )
    }
}
