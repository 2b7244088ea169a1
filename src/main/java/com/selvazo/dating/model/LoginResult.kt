/*
 * Two singleton login outcomes: success or an invalid user.
 */
package com.selvazo.dating.model

sealed class LoginResult {
    object Success : LoginResult()
    object InvalidUser : LoginResult()
}
