/*
 * Named HashMap subclass so Gson can parse it without a TypeToken.
 */
package com.selvazo.datinglib.dto

class MailBoxFolders: HashMap<String, MailBoxFolderInfo>()
