/*
 * Builds the NetworkStatus observable for a Koin definition by handing the scope's Android
 * application to provideNetworkStatus.
 */
package com.selvazo.dating.di

import com.selvazo.dating.system.NetworkStatus
import com.selvazo.dating.system.provideNetworkStatus

import io.reactivex.Observable

import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NetworkStatusObservableProvider : Function2<Scope, DefinitionParameters, Observable<NetworkStatus>> {
   override fun invoke(scope: Scope, parameters: DefinitionParameters): Observable<NetworkStatus> {
       // The definition parameters are unused, so each resolution depends only on the application
       // registered with the scope.
       return provideNetworkStatus(scope.androidApplication())
    }
}
