/*
 * Gson wrapper holding the smiley list under SmileList, plus a count.
 */
package com.selvazo.datinglib.api.rest

import com.google.gson.annotations.SerializedName

data class ListSmileysDTO(
    @SerializedName("SmileList") val smileys: List<SmileDTO>,
    val count: Int
)
