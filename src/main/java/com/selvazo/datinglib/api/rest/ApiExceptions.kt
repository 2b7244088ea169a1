package com.selvazo.datinglib.api.rest

/**
 * Sealed, so a when over these cases can be exhaustive; the HTTP cases keep the status code,
 * message and request text.
 */
sealed class ApiExceptions : Exception() {
    class BadRequest(val code: Int, override val message: String, val request: String) : ApiExceptions()

    class ServerException(val code: Int, override val message: String, val request: String) : ApiExceptions()

    class UnknownHttpException(val code: Int, override val message: String, val request: String) : ApiExceptions()

    class NetworkException : ApiExceptions()

    class UnexpectedException(val exception: Throwable) : ApiExceptions()
}
