/*
 * Status when at least one non-VPN network remains in networkStatus.
 */
package com.selvazo.dating.system

object Online : NetworkStatus()
