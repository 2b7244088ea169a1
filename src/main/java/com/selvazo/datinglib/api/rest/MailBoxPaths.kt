/*
 * Path prefixes that end just before "=". Folder names complete the "mailbox" prefix.
 */
package com.selvazo.datinglib.api.rest

const val MAILBOX_COMMAND = "mailbox.php?com"
const val MAILBOX_FOLDER = "mailbox.php?mailbox"
const val MAILBOX_USERS = "all_user.php?com"

const val ARCHIVE = "archive"
const val INBOX = "in"
const val OUTBOX = "out"
const val CONTACT = "contact"
const val BLOCKED = "block"
const val DRAFT = "draft"
const val TRASH = "trash"
const val SEARCH = "search"

/**
 * Strings sent as the "filter" query parameter. FILTER_ALL is the default in the folder listings.
 */
const val FILTER_ALL = "100"
const val FILTER_FAVORITE = "101"
const val FILTER_CONVERSATION = "102"
const val FILTER_READ = "7"
const val FILTER_UNREAD = "1"
