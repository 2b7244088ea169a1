/*
 * Sealed base of AttachmentInfo and Empty, so when checks over it can be exhaustive.
 */
package com.selvazo.dating.model.data

sealed class ChatAttachment {
}
