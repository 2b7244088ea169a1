package com.selvazo.datinglib.api.rest

import java.io.IOException

/**
 * Sealed, so a when over these cases can be exhaustive; the HTTP cases keep the status code,
 * message and request text. An IOException, as OkHttp requires of what an interceptor throws.
 */
sealed class ApiExceptions : IOException() {
    class BadRequest(val code: Int, override val message: String, val request: String) : ApiExceptions()

    class ServerException(val code: Int, override val message: String, val request: String) : ApiExceptions()

    class UnknownHttpException(val code: Int, override val message: String, val request: String) : ApiExceptions()

    class NetworkException : ApiExceptions()

    class UnexpectedException(val exception: Throwable) : ApiExceptions()
}
