/*
 * String method names for socket chat traffic; the attachment payment value differs from its
 * constant name.
 */
package com.selvazo.datinglib.dto.socketchat

object Method {
    const val NewMessage = "newMessage"
    const val Confirm = "confirm"
    const val Cancel = "cancel"
    const val Create = "create"
    const val Exit = "exit"
    const val PayForAttachment = "payAttachMsg"

    const val SendMessage = "sendMessage"
}
