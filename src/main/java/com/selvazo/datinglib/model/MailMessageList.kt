/*
 * Holds a Lady along with mail counts, a date, a last topic, an attachment, flags for activity,
 * selection and free messages, and a folder id, all in Java-serializable form.
 */
package com.selvazo.datinglib.model

import com.selvazo.datinglib.dto.AttachmentType
import java.io.Serializable

class MailMessageList : Serializable {
    var lady: Lady? = null
    var isActive = false
    var countMail = 0
    var countNewMail = 0
    var date: String? = null
    var lastTopic: String? = null
    var attachment: String? = null
    var attachmentType: AttachmentType? = null
    var isChecked = false
    var isFreeMessage = false
    var folderId = 0

    companion object {
        private const val serialVersionUID = 1L
    }
}
