/*
 * Envelope that Gson fills from one JSON message, holding app names, method, action, status, and
 * create and destroy times around a single nested Data object.
 */
package com.selvazo.datinglib.model.chat

import com.google.gson.annotations.SerializedName

class InitDataWrapper(@SerializedName("ID") val id: String,
                      val appNameCreate: String,
                      val appNameTarget: String,
                      val method: String,
                      @SerializedName("userID") val userId: String,
                      val data: Data,
                      @SerializedName("statusID") val statusId: String,
                      val createTime: Long,
                      val destroyTime: Long,
                      val action: String
) {
    /**
     * Includes data, so printing a wrapper also prints the whole Data and its online users map.
     */
    override fun toString(): String {
        return "InitDataWrapper(id='$id', appNameCreate='$appNameCreate', appNameTarget='$appNameTarget', method='$method', userId='$userId', data=$data, statusId='$statusId', createTime=$createTime, destroyTime=$destroyTime, action='$action')"
    }
}
