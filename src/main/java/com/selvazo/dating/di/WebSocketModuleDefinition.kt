/*
 * Adds its definitions to whichever Koin module it is invoked with, so it can be passed where a
 * module builder lambda is expected.
 */
package com.selvazo.dating.di

import com.selvazo.dating.system.NetworkStatus
import com.selvazo.dating.ui.MainActivity
import io.reactivex.Observable
import org.koin.core.module.Module
import org.koin.core.qualifier.named

object WebSocketModuleDefinition : (Module) -> Unit {
    override fun invoke(module: Module) {
        module.scope(named<MainActivity>(), WebSocketScopeDeclaration)
        // One NetworkStatus stream serves the whole app, outside the MainActivity scope.
        module.single<Observable<NetworkStatus>>(definition = NetworkStatusObservableProvider)
    }
}
