/*
 * Builds an AttachmentViewModel for Koin, pairing one scope-resolved dependency with a
 * caller-supplied user id.
 */
package com.selvazo.dating.di

import com.selvazo.dating.screen.chat_v2.dialog.attach.AttachmentViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AttachmentViewModelDefinition: (Scope, DefinitionParameters) -> AttachmentViewModel{
    override fun invoke(scope: Scope, params: DefinitionParameters): AttachmentViewModel {
        // The first parameter must be an Int, or the destructuring cast fails.
        val (userId: Int) = params

        return AttachmentViewModel(
            scope.get(),
            userId
        )
    }
}
