/*
 * Creates MainActivityViewModel from a WebSocketEcho held in another scope and a LoginApi from the
 * current one.
 */
package com.selvazo.dating.di

import com.selvazo.dating.screen.chat_v2.WebSocketEcho
import com.selvazo.dating.ui.MainActivityViewModel
import com.selvazo.datinglib.api.LoginApi
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MainActivityViewModelDefinition : (Scope, DefinitionParameters) -> MainActivityViewModel {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): MainActivityViewModel {
        // The first parameter is the id of the scope that holds the echo.
        val echo = scope.getScope(parameters.component1<String>())
            .get<WebSocketEcho>()
        val endpoint: LoginApi = scope.get()
        return MainActivityViewModel(echo, endpoint)
    }
}
