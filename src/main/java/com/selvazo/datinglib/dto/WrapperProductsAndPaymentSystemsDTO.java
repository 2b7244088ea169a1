/*
 * Carries the credit packages from "list_credits" and the payment systems, which sit one level
 * deeper under "data" and then "paysystem". The payment-system getter and setter reach through
 * that nested object, so it must exist before either is called.
 */
package com.selvazo.datinglib.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WrapperProductsAndPaymentSystemsDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("list_credits")
    private List<ProductDTO> products;
    @SerializedName("data")
    private PaymentSystemsClass paymentSystemsClass;

    public List<ProductDTO> getProducts() {
        return products;
    }

    public void setProducts(List<ProductDTO> products) {
        this.products = products;
    }

    public List<PaymentSystemDTO> getPaymentSystems() {
        // Throws NullPointerException when "data" was absent, since paymentSystemsClass is then
        // null.
        return paymentSystemsClass.paymentSystems;
    }

    public void setPaymentSystems(List<PaymentSystemDTO> paymentSystems) {
        paymentSystemsClass.paymentSystems = paymentSystems;
    }

    /**
     * Mirrors the nested "data" object so Gson can reach its "paysystem" array.
     */
    private static class PaymentSystemsClass {
        @SerializedName("paysystem")
        private List<PaymentSystemDTO> paymentSystems;
    }
}
