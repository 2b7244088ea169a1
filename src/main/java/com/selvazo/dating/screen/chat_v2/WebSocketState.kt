/*
 * States of a connection-backed stream, covariant in the type of value they carry.
 */
package com.selvazo.dating.screen.chat_v2

sealed class WebSocketState<out T> {
    class Init<T> : WebSocketState<T>()
    class Data<T>(val data: T) : WebSocketState<T>()
    class Retrying<T> : WebSocketState<T>()
    class Error<T>(val error: Throwable) : WebSocketState<T>()
}
