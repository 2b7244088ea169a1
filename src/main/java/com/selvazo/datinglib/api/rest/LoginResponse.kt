/*
 * Gson-mapped login reply; the server's "sid" field fills token, and id, token, tag and error may
 * each be null.
 */
package com.selvazo.datinglib.api.rest

import com.google.gson.annotations.SerializedName
import com.selvazo.datinglib.dto.ResultStatus

data class LoginResponse constructor(
    val result: ResultStatus,
    val id: Int?,
    @SerializedName("sid") val token: String?,
    val tag: String?,
    val error: String?
)
