/*
 * Values for the "com" query parameter. MailBoxService joins them to a path prefix with "=", so
 * MAILBOX_COMMAND and MESSAGE_VIEW give "mailbox.php?com=messageview".
 */
package com.selvazo.datinglib.api.rest

const val MAILBOX_INFO = "getmailboxlist"
const val MAILBOX_ARCHIVE_INFO = "getmessagearchivelist"
const val GET_PROFILE = "getprofiledata"
/**
 * Used with MAILBOX_USERS rather than MAILBOX_COMMAND, giving "all_user.php?com=ignorelist".
 */
const val IGNORE_LIST = "ignorelist"

const val UPLOAD_SET = "setupload"
const val UPLOAD_FILE = "fileupload"
const val UPLOAD_DELETE = "uploaddelete"
const val UPLOAD_GET_LIST = "getuploades"

const val AUTOSAVE = "draftautosave"
const val DRAFT_CREATE = "draftcreate"
const val DRAFT_CLOSE = "draftdeleteempty"
const val DRAFT_DELETE = "draftdelete"
const val MESSAGE_DELETE = "messagedelete"
const val MESSAGE_DELETE_MULTI = "messagemultidelete"
const val MESSAGE_RESTORE = "messagerestore"
const val MESSAGE_SEND = "messagesend"
const val MESSAGE_ACCEPT = "messageaccept"
const val MESSAGE_ACCEPT_MULTI = "messagemultiaccept"
const val MESSAGE_DECLINE = "messagedecline"

const val MESSAGE_HISTORY = "messagehistory"
const val MESSAGE_HISTORY_BY_USER = "messagehistorybyuser"
const val MESSAGE_VIEW = "messageview"
