package com.selvazo.dating.di

import com.selvazo.dating.screen.chat_v2.ChatViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Builds the chat view model from two sources: one dependency from a named scope, the other from
 * the calling scope.
 */
object ChatViewModelDefinition : (Scope, DefinitionParameters) -> ChatViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters): ChatViewModel {
        // The first parameter is the id of the scope holding the WebSocketEcho
        val (scopeId: String) = params

        // The first dependency comes from the named scope, so that scope must already exist or
        // resolution fails.
        return ChatViewModel(
            scope.getScope(scopeId).get(),
            scope.get()
        )
    }

}
