/*
 * Status when no network remains after VPN filtering in networkStatus.
 */
package com.selvazo.dating.system

object Offline : NetworkStatus()
