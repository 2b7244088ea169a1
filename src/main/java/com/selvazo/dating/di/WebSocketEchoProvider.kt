/*
 * Builds a WebSocketEcho from the Prefs and OkHttpClient resolved in the same scope, and
 * WebSocketScopeDeclaration registers it as scoped.
 */
package com.selvazo.dating.di

import com.selvazo.dating.app.Prefs
import com.selvazo.dating.screen.chat_v2.WebSocketEcho

import okhttp3.OkHttpClient

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object WebSocketEchoProvider : Function2<Scope, DefinitionParameters, WebSocketEcho> {
   override fun invoke(scope: Scope, parameters: DefinitionParameters): WebSocketEcho {
       // Inside that scope, the OkHttpClient lookup is served by OkHttpClientProvider, so the echo
       // shares the scope's single client.
       return WebSocketEcho(scope.get<Prefs>(null, null), scope.get<OkHttpClient>(null, null))
    }
}
