package com.selvazo.datinglib.dto.socketchat

import com.google.gson.annotations.SerializedName

/**
 * Класс содержающий все данные для чата (отправляемые и получаемые от сервера)
 */
sealed class Data {
    /**
     * Запрос на чат.
     * @param userIdTarget - id юзера, с которым нужно создать чат
     * @param userIdCreate - id юзера, который создает
     * @param userObjectCreate - данные юзера
     * @param userObjectTarget - данные юзера
     * @param message - приветственное сообщение
     * @param destroyTimeout - время ожидания ответа
     * @param createTime - время создания запроса
     * @param statusId - статус запроса
     * @param destroyMsg - сообщение об отмене запроса, по умолчанию пустое
     */
    data class ChatRequest(
            @SerializedName("userIDCreate")
            val userIdCreate: String,
            @SerializedName("userIDTarget")
            val userIdTarget: String,
            val userObjectCreate: ChatUserDTO,
            val userObjectTarget: ChatUserDTO,
            val message: String,
            val destroyTimeout: Int,
            val createTime: Long
    ) : Data() {
        /**
         * Declared in the body, not the constructor, so it is not part of equals, hashCode, copy
         * or componentN; two requests that differ only in status compare equal. Gson still fills
         * it from "statusID" when parsing.
         */
        @SerializedName("statusID")
        var statusId: Int = 0
        /**
         * Gson sets the field by reflection and skips initializers, so an absent "destroyMsg"
         * leaves it null; the property reads that as the empty default, and Kotlin code can never
         * assign it. Like statusId, it takes no part in equals or copy.
         */
        @SerializedName("destroyMsg")
        private val destroyMsgOrNull: String? = null
        val destroyMsg: String get() = destroyMsgOrNull ?: ""

        /**
         * Written by hand because the data-class toString covers only constructor properties;
         * without this override statusId and destroyMsg would not appear in logs.
         */
        override fun toString(): String {
            return "ChatRequest(userIdCreate='$userIdCreate', userIdTarget='$userIdTarget', userObjectCreate=$userObjectCreate, userObjectTarget=$userObjectTarget, message='$message', destroyTimeout=$destroyTimeout, createTime=$createTime, statusId=$statusId, destroyMsg='$destroyMsg')"
        }
    }

    /**
     * ChatRoomDTO - класс, представляющий чат-руму.
     * chatId - id чат-румы
     * userIdMan - id юзера-мужчины
     * userIdGirl - id юзера-девушки
     * userIdCreate - id юзера, который создал чат-руму
     * userObjectMan - данные юзера-мужчины
     * userObjectGirl - данные юзера-девушки
     * destroy - флаг закрытия чат-румы
     * dateCreate - время создания
     * messages - сообщения чат-румы по ключу
     * statusId - статус чат-румы
     */
    data class ChatRoomDTO(
            @SerializedName("chatID")
            val chatId: Int,
            @SerializedName("userIDMan")
            val userIdMan: Int,
            @SerializedName("userIDGirl")
            val userIdGirl: Int,
            @SerializedName("userIDCreate")
            val userIdCreate: Int,
            val userObjectMan: ChatUserDTO,
            val userObjectGirl: ChatUserDTO,
            val destroy: Boolean,
            val dateCreate: Long,
            @SerializedName("messageList")
            val messages: MutableMap<String, ChatMessage>,
            @SerializedName("statusID")
            val statusId: Int

    ) : Data() {
        /**
         * Prints only chatId and the messages map, with a line break between them, so that long
         * message lists stay readable; the user objects and flags are not printed.
         */
        override fun toString(): String {
            return "ChatRoomDTO(chatId=$chatId, \n messages=$messages)"
        }
    }

    /**
     * ChatMessageToSend - данные, которые отправляются для отправления сообщения
     * chatId - номер чата
     * attachId - id присоединенного файла
     * message - само тело сообщения
     */
    data class ChatMessageToSend(
            @SerializedName("chatID")
            val chatId: Int,
            val message: String,
            @SerializedName("attachID")
            val attachId: String
    )

    /**
     * ChatMessage - входящее сообщение, AttachInfo опциональное (может быть null).
     */
    data class ChatMessage(
            @SerializedName("ID")
            val id: Int,
            @SerializedName("chatID")
            val chatId: Int,
            @SerializedName("userIDFrom")
            val userIdFrom: Int,
            @SerializedName("userIDTo")
            val userIdTo: Int,
            @SerializedName("typeID")
            val typeId: Int,
            val message: String,
            @SerializedName("attachID")
            val attachId: Int,
            val attachInfo: AttachInfo?,
            @SerializedName("statusID")
            val statusId: Int,
            val time: Long
    ) : Data() {
        /**
         * Only id, chatId and message are printed; the other fields, including attachInfo, are
         * left out of log output on purpose by this override.
         */
        override fun toString(): String {
            return "ChatMessage(id=$id, chatId=$chatId, message='$message')\n"
        }
    }

    /**
     * ChatRoomDestroy - закрытие чат-румы
     */
    data class ChatRoomDestroy(
            @SerializedName("chatID")
            val chatId: Int,
            val destroy: String
    ) : Data() {
        /**
         * destroy is a String here, unlike the Boolean destroy in ChatRoomDTO, so the two JSON
         * shapes cannot share one parser mapping.
         */
        override fun toString(): String {
            return "ChatRoomDestroy(chatId=$chatId, destroy=$destroy)"
        }
    }

    /**
     * ChatRequestConfirm - подтверждение запроса на чат
     */
    data class ChatRequestConfirm(
            @SerializedName("userID")
            val userId: Int

    ) : Data() {
        /**
         * Confirm and cancel have the same single "userID" field, so only the Kotlin type, chosen
         * by whoever parses the event, tells them apart.
         */
        override fun toString(): String {
            return "ChatRequestConfirm(userId=$userId)"
        }
    }

    /**
     * ChatRequestCancel - отмена запроса на чат
     */
    data class ChatRequestCancel(
            @SerializedName("userID")
            val userId: Int
    ) : Data() {
        override fun toString(): String {
            return "ChatRequestCancel(userId=$userId)"
        }
    }

    /**
     * ChatInviteMessage - приглашение в чат с сообщением
     */
    data class ChatInviteMessage(
            @SerializedName("userID")
            val userId: Int,
            val message: String
    ) : Data() {
        /**
         * The message is printed without quotes, so an empty message shows as "message=)".
         */
        override fun toString(): String {
            return "ChatInviteMessage(userId=$userId, message=$message)"
        }
    }

    /**
     * ChatRoomExit - выход юзера из чат-румы
     */
    data class ChatRoomExit(
            @SerializedName("chatID")
            val chatId: Int
    ) : Data() {
        override fun toString(): String {
            return "ChatRoomExit(chatId=$chatId)"
        }
    }

    /**
     * ChatPayAttachmentInfo - оплата вложения сообщения в чате
     */
    data class ChatPayAttachmentInfo(
            @SerializedName("chatID")
            val chatId: Int,
            @SerializedName("ID")
            val messageId: Int
    ) : Data()

}
