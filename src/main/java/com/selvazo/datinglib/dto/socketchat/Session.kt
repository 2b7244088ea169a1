/*
 * Describes session events on the socket chat as two Data variants. Auth is filled by Gson from
 * keys fixed by its SerializedName annotations and keeps the raw user type number. Destroy carries
 * only an info string.
 */
package com.selvazo.datinglib.dto.socketchat

import com.google.gson.annotations.SerializedName
import com.selvazo.datinglib.dto.Gender

sealed class Session : Data() {

    data class Auth(
        @SerializedName("ID") val id: Int,
        @SerializedName("userType") val _gender: Int,
        @SerializedName("domainID") val domainId: Int,
        val age: Int,
        val name: String,
        @SerializedName("streamID") val streamId: Int,
        @SerializedName("cityID") val cityId: Int = 0,
        val cityName: String,
        @SerializedName("countryID") val countryId: Int,
        val countryName: String,
        val createTime: Long,
        @SerializedName("onlineID") val onlineId: Int,
        @SerializedName("agencyID") val agencyId: Int,
        val agencyType: Int,
        @SerializedName("inviz") val invisible: Boolean,
        @SerializedName("onlineUserObjectList") val onlineUsers: Map<String, ChatUserDTO>,
        @SerializedName("favoriteList") val favoriteList: List<Int>?,
        @SerializedName("chatRequestObjectList") val chatRequests: List<ChatRequest>?,
        @SerializedName("chatObjectList") val chatRooms: List<ChatRoomDTO>,
    ) : Session() {
        /**
         * Computed on every read from _gender: 1 gives Male, and any other value, such as 0 or 2,
         * gives Female.
         */
        val gender: Gender
            get() = when (_gender) {
                1 -> Gender.Male
                else -> Gender.Female
            }
    }

    data class Destroy(val info: String) : Session()

}
