/*
 * Builds network plumbing: an OkHttp client for web sockets, and an Rx Observable that reports
 * Online or Offline whenever Android signals a connectivity change. On Lollipop and later the
 * stream uses a NetworkCallback limited to internet-capable, unrestricted networks. Earlier
 * versions listen for the CONNECTIVITY_ACTION broadcast instead. Each event recomputes the status
 * from the ConnectivityManager as a whole through the networkStatus extension. Disposing the
 * subscription unregisters the callback or the receiver.
 */
package com.selvazo.dating.system

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.os.Build

import io.reactivex.Observable

import java.util.Locale
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

/**
 * A ping every 10 seconds keeps web socket connections alive and detects dead peers. Each connect,
 * read and write gives up after 5 seconds.
 */
fun provideWebSocketClient(context: Context): OkHttpClient {
    return OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .pingInterval(10, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.SECONDS)
            .connectTimeout(5, TimeUnit.SECONDS)
            .build()
}

fun provideNetworkStatus(context: Application): Observable<NetworkStatus> =
        Observable.create<NetworkStatus> { emitter ->
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val callback = object : ConnectivityManager.NetworkCallback() {
                        // Both onAvailable and onLost recompute the overall state rather than
                        // using the network passed in. So losing one network still reports Online
                        // while another non-tun network remains.
                        override fun onAvailable(network: Network) {
                            emitter.onNext(context.connectivityManager.networkStatus)
                        }

                        override fun onLost(network: Network) {
                            emitter.onNext(context.connectivityManager.networkStatus)
                        }
                    }
                    val request = NetworkRequest.Builder()
                            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                            .build()
                    context.connectivityManager.registerNetworkCallback(request, callback)
                    // Set once registered, so disposal unregisters the callback.
                    emitter.setCancellable {
                        context.connectivityManager.unregisterNetworkCallback(callback)
                    }
                } else {
                    val networkStateReceiver = object : BroadcastReceiver() {
                        override fun onReceive(receiverContext: Context?, intent: Intent?) {
                            emitter.onNext(context.connectivityManager.networkStatus)
                        }
                    }
                    emitter.setCancellable {
                        context.unregisterReceiver(networkStateReceiver)
                    }
                    context.registerReceiver(networkStateReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }

val Context.connectivityManager: ConnectivityManager
    get() = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

val ConnectivityManager.networkStatus: NetworkStatus
    get() {
        // VPN connections (tun interfaces / TYPE_VPN) do not count as being online
        val list = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.allNetworks
                    .map { this.getLinkProperties(it)?.interfaceName }
                    .filter { !it.toString().toLowerCase(Locale.ROOT).startsWith("tun") }
        } else {
            this.allNetworkInfo
                    .filter { it.state == NetworkInfo.State.CONNECTED }
                    .filter { it.type != ConnectivityManager.TYPE_VPN }
        }

        return if (list.isEmpty()) Offline else Online
    }
