package com.selvazo.dating.fragment

import com.selvazo.datinglib.api.ApiError
import com.selvazo.datinglib.model.Token

/**
 * Login progress states posted by the view model and rendered by the fragment.
 */
sealed class AuthState {
    object StartAuth : AuthState()
    class Success(val token: Token) : AuthState()
    /**
     * A null error means failure without a specific cause, such as a refused token; the fragment
     * then tells it as a bad login.
     */
    class Error(val error: ApiError?) : AuthState()
}
