/*
 * An attachment identified by id, with its url and thumbnail url.
 */
package com.selvazo.dating.model.data

data class AttachmentInfo(val id: String, val url: String, val thumbUrl: String) : ChatAttachment()
