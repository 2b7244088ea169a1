/*
 * Two string constants naming chat apps: plain chat and chat requests.
 */
package com.selvazo.datinglib.dto.socketchat

object AppName {
    const val Chat = "chat"
    const val ChatRequest = "chatRequest"
}
