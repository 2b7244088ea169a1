/*
 * Gson-mapped chat participant whose raw gender code and cover value are exposed through derived
 * getters, while onlineId and createTime sit outside the constructor with private setters.
 */
package com.selvazo.datinglib.dto.socketchat

import com.google.gson.annotations.SerializedName
import com.selvazo.datinglib.api.URIBuildHelper
import com.selvazo.datinglib.dto.Gender

data class ChatUserDTO(
    @SerializedName("ID") val id: String,
    @SerializedName("userType") private val _gender: Int,
    @SerializedName("domainID") val domainId: String,
    val age: Int,
    val name: String,
    @SerializedName("streamID") val streamId: String,
    @SerializedName("cityID") val cityId: String,
    val cityName: String,
    @SerializedName("countryID") val countryId: String,
    val countryName: String,
    @SerializedName("cover") private val _avatar: Any
) {
    /**
     * Only code 1 maps to Male; any other value, including 0, yields Female.
     */
    val gender: Gender get() =
        if (_gender == 1) Gender.Male else Gender.Female

    /**
     * A string cover becomes a full image URL; null or any non-string JSON value gives an empty
     * string.
     */
    val avatar: String get() = (_avatar as? String)
        ?.let { URIBuildHelper.getInstance().createImageUrl(it) }
        ?: ""

    /**
     * Keeps the Int default of 0 when the JSON has no onlineID.
     */
    @SerializedName("onlineID") var onlineId: Int = 0
        private set

    var createTime: Long = 0
        private set

    /**
     * Lists the private raw fields plus onlineId and createTime, which the generated data-class
     * toString would leave out because they are body properties.
     */
    override fun toString(): String {
        return "ChatUserDTO(id='$id', _gender=$_gender, domainId='$domainId', age=$age, name='$name', " +
            "streamId='$streamId', cityId='$cityId', cityName='$cityName', countryId='$countryId', " +
            "countryName='$countryName', _avatar=$_avatar, createTime=$createTime, onlineId=$onlineId)"
    }
}
