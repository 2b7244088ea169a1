package com.selvazo.dating.di

import com.selvazo.dating.screen.chat_v2.dialog.ChatDialogViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ChatDialogViewModelDefinition : (Scope, DefinitionParameters) -> ChatDialogViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters): ChatDialogViewModel {
        // Destructuring is positional: callers must pass chatId first, then scopeId, with matching
        // types or the cast fails.
        val (chatId: Int, scopeId: String) = params

        // The first dependency comes from the scope named by scopeId, which must already be open.
        // The other two come from the calling scope.
        return ChatDialogViewModel(
            scope.getScope(scopeId).get(),
            chatId,
            scope.get(),
            scope.get()
        )
    }
}
