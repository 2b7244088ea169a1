/*
 * Mutable attachment record; every field has a default, so an empty instance can be built and
 * filled in later.
 */
package com.selvazo.dating.model.data

data class Attachment(
    var fileSize: Int = 0,
    var fileName: String = "",
    var filePath: String = "",
    var thumb: String = "",
    var isLocal: Boolean = false,
    var mimeType: String = "",
    var title: String = "",
    var originalName: String = ""
)
