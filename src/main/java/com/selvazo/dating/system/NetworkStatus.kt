/*
 * Connectivity state emitted by provideNetworkStatus, with Online and Offline as its cases.
 */
package com.selvazo.dating.system

sealed class NetworkStatus
