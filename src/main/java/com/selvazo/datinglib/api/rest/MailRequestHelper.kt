/*
 * Builds string-keyed form maps for the older message commands. Each map gets a "com" key plus
 * fields chosen by the message direction, the target folder or the message type.
 */
package com.selvazo.datinglib.api.rest

import com.selvazo.datinglib.dto.MailDirection
import com.selvazo.datinglib.dto.MailMessageType
import com.selvazo.datinglib.model.MailMessage
import com.selvazo.datinglib.model.MyMailMessage

object MailRequestHelper {

    /**
     * user_id is the other party: the sender for incoming mail, the receiver for outgoing mail.
     * Any other direction yields only com and id_msg.
     */
    fun createShowHideMessageRequest(message: MailMessage): Map<String, String> {
        val map = mutableMapOf<String, String>()
        map["com"] = "delete_msg"
        map["id_msg"] = message.id.toString()

        when (message.direction) {
            MailDirection.INC -> {
                map["np"] = "inc"
                map["user_id"] = message.senderId.toString()
            }
            MailDirection.OUT -> {
                map["np"] = "out"
                map["user_id"] = message.receiverId.toString()
            }
            else -> {
            }
        }
        return map
    }

    /**
     * Example: folderId "3", userIds [7, 9] and FAVORITES give com=inbox, id_folder=3,
     * folder_move=favourite, cmd=remove, userid[7]=y and userid[9]=y. Repeated ids collapse into
     * one key.
     */
    fun createMoveMessageRequest(
            folderId: String,
            userIds: Array<Int>,
            folderDestination: MailFolder
    ): Map<String, String> {
        val map = mutableMapOf<String, String>()
        map["com"] = "inbox"
        map["id_folder"] = folderId

        when (folderDestination) {
            MailFolder.MAIN -> {
                map["cmd"] = "restore"
            }
            MailFolder.FAVORITES -> {
                map["folder_move"] = "favourite"
                map["cmd"] = "remove"
            }
            MailFolder.BLACK_LIST -> {
                map["folder_move"] = "blacklist"
                map["cmd"] = "remove"
            }
            MailFolder.TRASH -> {
                map["cmd"] = "delete"
            }
            MailFolder.KILL -> {
                map["cmd"] = "kill"
            }
            else -> {
            }
        }
        // An empty userIds array sends only the folder and command keys.
        for (i in userIds.indices) {
            // Each selected user becomes its own bracketed key, with "y" marking it as chosen.
            map["userid[" + userIds[i] + "]"] = "y"
        }
        return map
    }

    /**
     * The field names carry a per-type suffix. SHORT uses m_text0; NORMAL uses m_text1 and
     * m_topic; VIDEO uses m_text2, m_topic2 and attachment2. The !! operator throws if the needed
     * text or subject is null. An attachment is added only when present, and any other type sends
     * just user_id and com.
     */
    fun createSendMessageRequest(message: MyMailMessage, type: MailMessageType): Map<String, String> {
        val map = mutableMapOf<String, String>()
        map["user_id"] = message.ladyId.toString()
        map["com"] = "send"
        when (type) {
            MailMessageType.SHORT -> {
                map["typemessage"] = "0"
                map["m_text0"] = message.message!!
            }
            MailMessageType.NORMAL -> {
                map["typemessage"] = "1"
                map["m_text1"] = message.message!!
                map["m_topic"] = message.subject!!
                message.attachment?.let {
                    map["attachment"] = it
                }
            }
            MailMessageType.VIDEO -> {
                map["typemessage"] = "2"
                map["m_text2"] = message.message!!
                map["m_topic2"] = message.subject!!
                message.attachment?.let {
                    map["attachment2"] = it
                }
            }
            else -> {
            }
        }
        return map
    }

}
