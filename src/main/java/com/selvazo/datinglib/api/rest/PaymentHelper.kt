/*
 * Builds the form fields for a payment request, shaped for the @FieldMap posts in PaymentService.
 */
package com.selvazo.datinglib.api.rest

import com.selvazo.datinglib.model.PaymentSystem
import com.selvazo.datinglib.model.Product

object PaymentHelper {

    /**
     * Returns a fresh mutable map on each call, so the caller can add extra fields.
     */
    fun createProductsRequest(
        product: Product,
        paymentSystem: PaymentSystem,
    ): MutableMap<String, String> {
        val map = mutableMapOf<String, String>()
        map["com"] = "go_pay"
        map["id_packet"] = product.id.toString()
        map["id_paysystem"] = paymentSystem.id.toString()
        return map
    }
}
