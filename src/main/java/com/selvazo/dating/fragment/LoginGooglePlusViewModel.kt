/*
 * Makes the server call for a Google login and exposes its progress as authState LiveData.
 * getTokenGooglePlus posts StartAuth, then passes the auth code to LoginApi with one shared
 * callback that posts Success or Error.
 */
package com.selvazo.dating.fragment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selvazo.datinglib.api.ApiCallback
import com.selvazo.datinglib.api.ApiError
import com.selvazo.datinglib.api.LoginApi
import com.selvazo.datinglib.dto.DTOFactory
import com.selvazo.datinglib.dto.ResultStatus
import com.selvazo.datinglib.dto.TokenDTO

class LoginGooglePlusViewModel(val loginApi: LoginApi) : ViewModel() {

    private val TAG = LoginGooglePlusViewModel::class.java.simpleName
    val authState = MutableLiveData<AuthState>()

    fun getTokenGooglePlus(authCode: String) {
        // postValue lets the callback post from any thread; observers receive the value on the
        // main thread.
        authState.postValue(AuthState.StartAuth)
        loginApi.getTokenGooglePlus(authCode, callback)
    }

    private val callback = object : ApiCallback<TokenDTO> {
        override fun onSuccess(dto: TokenDTO?) {
            if (dto != null) {
                val token = DTOFactory.INSTANCE.createToken(dto)
                // A missing DTO, a failed conversion or an ERROR status all end up as an Error
                // with no cause.
                if (token == null || token.result == ResultStatus.ERROR) {
                    authState.postValue(AuthState.Error(error = null))
                } else {
                    authState.postValue(AuthState.Success(token))
                }
            } else {
                authState.postValue(AuthState.Error(error = null))
            }
        }

        override fun onError(error: ApiError?) {
            authState.postValue(AuthState.Error(error))
        }
    }
}
