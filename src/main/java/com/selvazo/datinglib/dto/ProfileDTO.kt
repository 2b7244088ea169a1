/*
 * Gson response pairing a result string with the fields under the "profile" key.
 */
package com.selvazo.datinglib.dto

import com.google.gson.annotations.SerializedName

data class ProfileDTO(
    val result: String,
    @SerializedName("profile")
    val profileFields: ProfileFields,
)
