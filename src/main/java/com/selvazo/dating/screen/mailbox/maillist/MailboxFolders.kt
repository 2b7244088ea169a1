/*
 * Names the four folders that getData maps to API calls.
 */
package com.selvazo.dating.screen.mailbox.maillist

enum class MailboxFolders {
    INBOX, FAVORITES, BLACKLIST, TRASH
}
