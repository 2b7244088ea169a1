/*
 * Represents the outcome of a single request for a screen: still loading, a payload, an API error,
 * a thrown exception, or completion.
 */
package com.selvazo.dating.common

import com.selvazo.datinglib.api.ApiError

sealed class ViewState<T> {
    class Loading<T> : ViewState<T>()
    class Data<T>(val data: T) : ViewState<T>()
    class Error<T>(val error: ApiError) : ViewState<T>()
    class ErrorThrow<T>(val error: Throwable) : ViewState<T>()
    class Completed<T> : ViewState<T>()
}
