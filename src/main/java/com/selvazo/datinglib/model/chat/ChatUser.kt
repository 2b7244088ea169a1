/*
 * Holds one chat participant's profile as Gson maps it from JSON, with @SerializedName turning
 * keys such as "cityID" into camel-case properties. Every property is open, so a subclass can
 * override any of them, and only cover may be null.
 */
package com.selvazo.datinglib.model.chat

import com.google.gson.annotations.SerializedName
import com.selvazo.datinglib.dto.Gender

open class ChatUser(@SerializedName("ID")       open val id: String,
               open val userType: Gender,
               @SerializedName("domainID") open val domainId: String,
               open val age: Int,
               open val name: String,
               @SerializedName("streamID") open val streamId: String,
               @SerializedName("cityID")   open val cityId: String,
               open val cityName: String,
               @SerializedName("countryID")open val countryId: String,
               open val countryName : String,
               open val createTime: Long,
               @SerializedName("onlineID") open val onlineId: Int,
               open val cover: String?
) {
    /**
     * Lists every constructor property in declaration order, so a property added to the class must
     * be added here too.
     */
    override fun toString(): String {
        return "ChatUser(id='$id', userType=$userType, domainId='$domainId', age=$age, name='$name', streamId='$streamId', cityId='$cityId', cityName='$cityName', countryId='$countryId', countryName='$countryName', createTime=$createTime, onlineId=$onlineId, cover=$cover)"
    }
}
