package com.selvazo.dating

import android.net.ConnectivityManager
import android.net.NetworkRequest
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowConnectivityManager

/**
 * The host's part of the device (named in robolectric.properties): as a phone does, a network callback is told at
 * once of the network that is already up. Robolectric's own shadow only stores the callback.
 */
@Implements(ConnectivityManager::class)
class ConnectedNetworkShadow : ShadowConnectivityManager() {
    @Implementation
    override fun registerNetworkCallback(
        request: NetworkRequest, networkCallback: ConnectivityManager.NetworkCallback
    ) {
        // The super call keeps Robolectric's own record of the callback.
        super.registerNetworkCallback(request, networkCallback)
        // Called synchronously on the registering thread, before registerNetworkCallback returns.
        networkCallback.onAvailable(activeNetwork)
    }
}
