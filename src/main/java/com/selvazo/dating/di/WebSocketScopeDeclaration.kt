package com.selvazo.dating.di

import com.selvazo.dating.screen.chat_v2.WebSocketEcho

import okhttp3.OkHttpClient

import org.koin.dsl.ScopeDSL

/**
 * Each scope instance owns its client and echo; closing the scope drops both together.
 */
internal object WebSocketScopeDeclaration : Function1<ScopeDSL, Unit> {
   override fun invoke(scopeDsl: ScopeDSL) {
       // One client and one socket echo per scope instance
       scopeDsl.scoped<OkHttpClient>(null, false, OkHttpClientProvider)
       // Declared after the client so readers see the dependency; resolution itself is lazy, so
       // order is not required.
       scopeDsl.scoped<WebSocketEcho>(null, false, WebSocketEchoProvider)
    }
}
