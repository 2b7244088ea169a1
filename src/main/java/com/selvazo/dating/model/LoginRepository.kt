/*
 * Wraps the login call so it runs on the IO scheduler, reports errors as ApiExceptions and
 * delivers the outcome on the Android main thread.
 */
package com.selvazo.dating.model

import com.selvazo.datinglib.api.rest.ApiExceptions
import com.selvazo.datinglib.api.rest.LoginResponse
import com.selvazo.datinglib.api.rest.RxLoginService

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.IOException

class LoginRepository(val loginService: RxLoginService) {

    fun login(login: String, password: String): Single<LoginResponse> {
        return loginService.login(login, password)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext { th: Throwable -> Single.error(if (th is ApiExceptions) th else if (th is IOException) ApiExceptions.NetworkException() else ApiExceptions.UnexpectedException(th)) }
                .observeOn(AndroidSchedulers.mainThread())
    }
}
