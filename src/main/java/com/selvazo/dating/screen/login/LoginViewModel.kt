/*
 * Runs a login through LoginRepository and publishes its progress as a view state for
 * LoginFragment. It posts Loading first, then Data with Success or InvalidUser. If the call fails,
 * it posts ErrorThrow instead.
 */
package com.selvazo.dating.screen.login

import androidx.lifecycle.MutableLiveData
import com.selvazo.dating.app.Prefs
import com.selvazo.dating.common.ViewState
import com.selvazo.dating.model.LoginRepository
import com.selvazo.dating.model.LoginResult
import com.selvazo.dating.system.viewmodel.DisposableViewModel
import com.selvazo.datinglib.dto.ResultStatus
import com.selvazo.datinglib.model.Token

class LoginViewModel(private val loginRepository: LoginRepository, private val prefs: Prefs) :
    DisposableViewModel() {

    val loginViewState: MutableLiveData<ViewState<LoginResult>> = MutableLiveData()

    fun doLogin(login: String, password: String) {
        loginViewState.postValue(ViewState.Loading())
        // The subscription is stored in disposables with the view model's others instead of being
        // dropped.
        val disposable = loginRepository.login(login, password)
            .subscribe(
                { response ->
                    val loginResult = when (response.result) {

                        ResultStatus.OK -> {
                            // The token is saved before Success is posted, so it is stored by the
                            // time the fragment reacts. response.id passes through its text to
                            // become an Int, and text that isn't a number makes toInt throw.
                            saveToken(
                                Token(response.result, response.id.toString().toInt(), response.token.toString())
                            )

                            LoginResult.Success
                        }
                        ResultStatus.ERROR -> LoginResult.InvalidUser
                    }
                    loginViewState.postValue(ViewState.Data(loginResult))
                },
                { error ->
                    loginViewState.postValue(ViewState.ErrorThrow(error))
                }
            )
        disposables.add(disposable)
    }

    private fun saveToken(token: Token) {
        prefs.saveUserLoginInformation(token)
    }
}
