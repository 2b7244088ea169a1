/*
 * Gson fills this record from JSON, with @SerializedName mapping the keys ID, groupID and URI onto
 * camel-case properties.
 */
package com.selvazo.datinglib.api.rest

import com.google.gson.annotations.SerializedName

data class SmileDTO (
        @SerializedName("ID")
        val id: String,
        @SerializedName("groupID")
        val groupId: String,
        val status: String,
        val name: String,
        val code: String,
        @SerializedName("URI")
        val uri: String
)
