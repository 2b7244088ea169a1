/*
 * Loads the product and payment system lists in one request and exposes them as a LiveData of
 * ViewState. The request starts in init and again on each loadData call; it posts Loading on
 * subscribe, then either Data with both lists converted from the response, or Error. onCleared
 * disposes the last subscription.
 */
package com.selvazo.dating.screen.profile.payment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.selvazo.dating.common.ViewState
import com.selvazo.datinglib.api.ApiError
import com.selvazo.datinglib.api.PaymentApi
import com.selvazo.datinglib.dto.DTOFactory
import com.selvazo.datinglib.model.PaymentSystem
import com.selvazo.datinglib.model.Product

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class PaymentViewModel(val paymentApi: PaymentApi) : ViewModel() {

    private var disposable: Disposable? = null

    fun getProducts(): MutableLiveData<ViewState<Pair<List<Product>, List<PaymentSystem>>>> {
        return products
    }

    private val products = MutableLiveData<ViewState<Pair<List<Product>, List<PaymentSystem>>>>()

    /**
     * The init block comes after the products declaration, so the LiveData exists when loadData
     * posts to it.
     */
    init {
        loadData()
    }

    fun loadData() {
        disposable = paymentApi.getProductsRx()
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    Pair(DTOFactory.INSTANCE.createProducts(it.products), DTOFactory.INSTANCE.createPaymentSystems(it.paymentSystems))
                }
                .doOnSubscribe {
                    products.postValue(ViewState.Loading())
                }
                .subscribe(
                        {
                            products.postValue(ViewState.Data(it))
                        },
                        {
                            // Every failure, whatever its cause, is reported as IO_ERROR.
                            products.postValue(ViewState.Error(ApiError.IO_ERROR))
                        }
                )
    }

    override fun onCleared() {
        super.onCleared()
        disposable?.dispose()
    }

}
