/*
 * Generic server reply holding a status, an optional id and an error text that Gson fills from the
 * "text" key, and every property is open so subclasses can override it.
 */
package com.selvazo.datinglib.dto

import com.google.gson.annotations.SerializedName

open class RestResult(open val result: ResultStatus,
                      open val id: Int?,
                      @SerializedName("text") open val errorText: String?) {

    override fun toString(): String {
        return "RestResult(result=$result, id=$id, errorText=$errorText)"
    }

}
