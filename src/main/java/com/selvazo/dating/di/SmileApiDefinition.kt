/*
 * Koin definition that builds SmileApiImpl on top of a ChatService proxy.
 */
package com.selvazo.dating.di

import com.selvazo.datinglib.api.SmileApiImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object SmileApiDefinition : (Scope, DefinitionParameters) -> SmileApiImpl {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SmileApiImpl {
        // The ChatService is created fresh on each invocation through chatService, not resolved
        // from Koin.
        return SmileApiImpl(chatService(scope.get<Retrofit>()))
    }
}
