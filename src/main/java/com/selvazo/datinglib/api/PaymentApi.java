/*
 * Offers payment calls on a Retrofit-created PaymentService in two styles: RxJava Singles the
 * caller subscribes to, and deprecated methods that enqueue a call with an ApiCallback. Both
 * product submissions build their body through PaymentHelper from a Product and a PaymentSystem
 * and reduce the raw reply to its text. The product and payment-system catalogue is returned as
 * the service's wrapper DTO unchanged.
 */
package com.selvazo.datinglib.api;

import com.selvazo.datinglib.api.rest.PaymentHelper;
import com.selvazo.datinglib.api.rest.PaymentService;
import com.selvazo.datinglib.dto.WrapperProductsAndPaymentSystemsDTO;
import com.selvazo.datinglib.model.PaymentSystem;
import com.selvazo.datinglib.model.Product;
import com.selvazo.datinglib.tools.Log;

import io.reactivex.Single;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;

@SuppressWarnings("unused")
public class PaymentApi {
    private final static String TAG = PaymentApi.class.getSimpleName();
    private final PaymentService paymentService;

    public PaymentApi(Retrofit retrofit) {
        paymentService = retrofit.create(PaymentService.class);
    }

    /**
     * string() reads and consumes the body. An IOException thrown there is delivered by RxJava as
     * the Single's error, unlike the callback version below.
     */
    public Single<String> sendProductToServerRx(Product product, PaymentSystem paymentSystem) {
        return paymentService
                .sendProductToServerRx(PaymentHelper.INSTANCE.createProductsRequest(product, paymentSystem))
                .map(responseBody -> responseBody.string());
    }

    @Deprecated
    public void sendProductToServer(Product product, PaymentSystem paymentSystem,
                                    ApiCallback<String> cb) {
        paymentService
                .sendProductToServer(PaymentHelper.INSTANCE.createProductsRequest(product, paymentSystem))
                .enqueue(new ApiResponse<ResponseBody, String>(cb) {
                    @Override
                    protected String mapResponse(ResponseBody dto) {
                        // A failed read is logged and null is returned, so the callback can
                        // receive a null string instead of an error.
                        try {
                            return dto.string();
                        } catch (IOException e) {
                            Log.e(TAG, e.getLocalizedMessage());
                            e.printStackTrace();
                            return null;
                        }
                    }
                });
    }

    @Deprecated
    public void getProducts(ApiCallback<WrapperProductsAndPaymentSystemsDTO> cb) {
        paymentService
                .getProductsAndServices()
                .enqueue(new ApiResponse<WrapperProductsAndPaymentSystemsDTO,
                        WrapperProductsAndPaymentSystemsDTO>(cb) {
                    @Override
                    protected WrapperProductsAndPaymentSystemsDTO mapResponse(
                            WrapperProductsAndPaymentSystemsDTO dto) {
                        return dto;
                    }
                });
    }

    public Single<WrapperProductsAndPaymentSystemsDTO> getProductsRx() {
        // Returned as the service gives it, with no mapping, so no request is made until the
        // caller subscribes.
        return paymentService.getProductsAndServicesRx();
    }
}
