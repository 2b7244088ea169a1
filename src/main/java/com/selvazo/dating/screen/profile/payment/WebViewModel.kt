/*
 * Fetches the payment page HTML for a product and payment system from PaymentApi and publishes the
 * request's progress as ViewState values through data, which WebFragment observes. The
 * subscription is kept in disposable and disposed in onCleared.
 */
package com.selvazo.dating.screen.profile.payment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.selvazo.dating.common.ViewState
import com.selvazo.datinglib.api.ApiError
import com.selvazo.datinglib.api.PaymentApi
import com.selvazo.datinglib.model.PaymentSystem
import com.selvazo.datinglib.model.Product

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class WebViewModel(val paymentApi: PaymentApi) : ViewModel() {
    private var disposable: Disposable? = null
    val data = MutableLiveData<ViewState<String>>()


    /**
     * Posts Loading when subscribed, then Data carrying the response string on success. Any
     * failure becomes Error with IO_ERROR, whatever its cause, and results are observed on the
     * main thread.
     */
    fun loadData(product: Product, paymentSystem: PaymentSystem) {
        disposable = paymentApi.sendProductToServerRx(product, paymentSystem)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { data.postValue(ViewState.Loading()) }
                .subscribe({ data.postValue(ViewState.Data(it)) },
                        { data.postValue(ViewState.Error(ApiError.IO_ERROR)) })
    }

    override fun onCleared() {
        super.onCleared()
        disposable?.dispose()
    }
}
