/*
 * Converts MessageWithProfile to and from JSON text with Gson, sharing one lazily created Gson
 * instance and one target type in both directions.
 */
package com.selvazo.dating.db.room.datamapping

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selvazo.dating.screen.mailbox_v2.common.MessageWithProfile

import java.lang.reflect.Type

// Shared Gson instance and target type for (de)serializing MessageWithProfile
private val mapper: Gson by lazy { Gson() }
/**
 * The anonymous TypeToken subclass captures the full generic type, which fromJson uses to build a
 * MessageWithProfile.
 */
private val type: Type by lazy { (object : TypeToken<MessageWithProfile>() {}).type }

class MessageWithProfileConverter {
    fun fromMessageWithProfile(messageWithProfile: MessageWithProfile): String {
        return mapper.toJson(messageWithProfile)
    }

    fun toMessageWithProfile(data: String): MessageWithProfile {
        // Gson throws JsonSyntaxException when the text is malformed JSON.
        return mapper.fromJson(data, type)
    }
}
