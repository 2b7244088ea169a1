/*
 * Collects relative endpoint paths and query fragments as compile-time constants for building
 * request URLs.
 */
package com.selvazo.datinglib.api.rest

object UrlPath {

    const val MAIL_BOX = "message.php"
    const val MAIL_MESSAGE = "messenger.php"
    const val CHAT_V4 = "chat_v4.php"

    const val MY_IMAGES_CHAT = "myimages.php?sort_img_video=myimage_chat"
    /**
     * Bare key=value fragments, because MY_IMAGES_CHAT already carries the question mark, so these
     * join with an ampersand.
     */
    const val MY_IMAGES_COMMAND_UPLOAD = "com=upload"
    const val MY_IMAGES_IS_AJAX = "isAjax=1"

    const val ACCOUNT = "account.php"

    /**
     * Folder values are kept as strings so they drop straight into query text.
     */
    const val OUTBOX_MESSAGE = "2"
    const val INBOX_MESSAGE = "1"

    const val INCOMING = "inc"
    const val OUTGOING = "out"

}
