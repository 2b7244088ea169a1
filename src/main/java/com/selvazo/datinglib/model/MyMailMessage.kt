/*
 * Holds a lady id, a subject, message text and an optional attachment in a Java-serializable
 * object.
 */
package com.selvazo.datinglib.model

import java.io.Serializable

class MyMailMessage(var ladyId: Int, var subject: String, var message: String) : Serializable {
    var attachment: String? = null

    companion object {
        private const val serialVersionUID = 1L
    }

}
