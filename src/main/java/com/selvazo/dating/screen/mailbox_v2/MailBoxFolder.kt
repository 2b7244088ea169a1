/*
 * Lists the mailbox folders, each carrying a string resource for its displayed name. Inbox,
 * Outbox, Draft and Trash also implement IsMailFolder, with a fixed default id and info that
 * starts null and can be set later. IgnoreList and Archive carry only the name.
 */
package com.selvazo.dating.screen.mailbox_v2

import com.selvazo.dating.R
import com.selvazo.datinglib.dto.MailBoxFolderInfo

sealed class MailBoxFolder(val name: Int) {
    class Inbox(
        override val id: String = "in",
        override var info: MailBoxFolderInfo? = null,
    ) : MailBoxFolder(R.string.mailbox_folder_inbox), IsMailFolder
    class Outbox(
        override val id: String = "out",
        override var info: MailBoxFolderInfo? = null,
    ) : MailBoxFolder(R.string.mailbox_folder_outbox), IsMailFolder
    class Draft(
        override val id: String = "draft",
        override var info: MailBoxFolderInfo? = null,
    ) : MailBoxFolder(R.string.mailbox_folder_draft), IsMailFolder
    class Trash(
        override val id: String = "trash",
        override var info: MailBoxFolderInfo? = null,
    ) : MailBoxFolder(R.string.mailbox_folder_trash), IsMailFolder
    class IgnoreList : MailBoxFolder(R.string.mailbox_folder_ignore_list)
    class Archive : MailBoxFolder(R.string.mailbox_folder_archive)
}
