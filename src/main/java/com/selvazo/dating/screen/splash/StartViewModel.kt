/*
 * Checks the stored login token through LoginApi and publishes the outcome as a ViewState that
 * StartFragment observes. Results go through postValue so the API callback can publish from any
 * thread.
 */
package com.selvazo.dating.screen.splash

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.selvazo.dating.common.ViewState
import com.selvazo.datinglib.api.ApiCallback
import com.selvazo.datinglib.api.ApiError
import com.selvazo.datinglib.api.LoginApi
import com.selvazo.datinglib.dto.DTOFactory
import com.selvazo.datinglib.dto.ResultStatus
import com.selvazo.datinglib.dto.TokenDTO
import com.selvazo.datinglib.model.Token
import com.selvazo.datinglib.tools.Log

class StartViewModel(val loginApi: LoginApi) : ViewModel() {
    private val TAG = StartViewModel::class.java.simpleName

    val token = MutableLiveData<ViewState<Token>>()

    fun validateToken() {
        loginApi.validateToken(object : ApiCallback<TokenDTO> {
            override fun onSuccess(dto: TokenDTO?) {
                // A non-null DTO becomes Error(TOKEN_ERROR) when the built token reports
                // ResultStatus.ERROR, and Data otherwise. A null DTO becomes Error(NO_DATA).
                dto?.let {
                    val token = DTOFactory.INSTANCE.createToken(dto)
                    if (token?.result == ResultStatus.ERROR)
                        this@StartViewModel.token.postValue(ViewState.Error(ApiError.TOKEN_ERROR))
                    else
                        this@StartViewModel.token.postValue(ViewState.Data(token))
                } ?: token.postValue(ViewState.Error(ApiError.NO_DATA))
            }

            // Any API failure is logged and reported as TOKEN_ERROR, which the fragment treats as
            // a reason to show login.
            override fun onError(error: ApiError?) {
                Log.e(TAG, "Error token validation. $error")
                token.postValue(ViewState.Error(ApiError.TOKEN_ERROR))
            }
        })
    }

}
