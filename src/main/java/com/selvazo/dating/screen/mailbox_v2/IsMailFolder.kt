/*
 * Gives a folder a string id and optional MailBoxFolderInfo.
 */
package com.selvazo.dating.screen.mailbox_v2

import com.selvazo.datinglib.dto.MailBoxFolderInfo

interface IsMailFolder {
    val id: String
    var info: MailBoxFolderInfo?
}
