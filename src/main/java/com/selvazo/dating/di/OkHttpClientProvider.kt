/*
 * Builds the OkHttpClient for a Koin definition by passing the Context resolved from the scope to
 * provideWebSocketClient.
 */
package com.selvazo.dating.di

import android.content.Context

import com.selvazo.dating.system.provideWebSocketClient

import okhttp3.OkHttpClient

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object OkHttpClientProvider : Function2<Scope, DefinitionParameters, OkHttpClient> {
   override fun invoke(scope: Scope, parameters: DefinitionParameters): OkHttpClient {
       // The two nulls request the Context with no qualifier and no parameters.
       return provideWebSocketClient(scope.get<Context>(null, null))
    }
}
