/*
 * Two-valued outcome of an operation: Gson reads JSON "ok" and "error" as OK and ERROR, and each
 * constant keeps its upper-case text in status.
 */
package com.selvazo.datinglib.dto;

import com.google.gson.annotations.SerializedName;

public enum ResultStatus {

    @SerializedName("ok") OK("OK"),
    @SerializedName("error")   ERROR("ERROR");

    private String status;

    ResultStatus(String status) {
        this.status = status;
    }
}
