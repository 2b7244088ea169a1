/*
 * Carries a user's own profile together with the online users and lists that arrive with it in one
 * JSON payload. Gson reads it as the data field of InitDataWrapper. It repeats ChatUser's fields
 * except cover, without extending ChatUser.
 */
package com.selvazo.datinglib.model.chat

import com.google.gson.annotations.SerializedName
import com.selvazo.datinglib.dto.Gender

class Data(@SerializedName("ID")                val id: String,
           val userType: Gender,
           @SerializedName("domainID")      val domainId: String,
           val age: Int,
           val name: String,
           @SerializedName("streamID")      val streamId: String,
           @SerializedName("cityID")        val cityId: String,
           val cityName : String,
           @SerializedName("countryID")     val countryId: String,
           val countryName : String,
           val createTime: Long,
           @SerializedName("onlineID")      val onlineId: Int,
           @SerializedName("onlineUserObjectList") val onlineUsers: OnlineUsers?,
           val chatRequestObjectList: List<String>,
           val chatObjectList: List<String>,
           val favoriteList: List<String>
) {
    override fun toString(): String {
        return "Data(id='$id', userType=$userType, domainId='$domainId', age=$age, name='$name', streamId='$streamId', cityId='$cityId', cityName='$cityName', countryId='$countryId', countryName='$countryName', createTime=$createTime, onlineId=$onlineId, onlineUsers=$onlineUsers, chatRequestObjectList=$chatRequestObjectList, chatObjectList=$chatObjectList, favoriteList=$favoriteList)"
    }
}
