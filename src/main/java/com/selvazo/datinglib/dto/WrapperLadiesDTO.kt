/*
 * Gson target for a search reply that reads the "search_res" array into ladies, which stays null
 * when the key is missing.
 */
package com.selvazo.datinglib.dto

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class WrapperLadiesDTO : Serializable {

    @SerializedName("search_res")
    var ladies: List<LadyDTO>? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
