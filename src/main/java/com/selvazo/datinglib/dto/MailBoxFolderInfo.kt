/*
 * Folder name and counts, kept as strings, with count_new mapping to countNew.
 */
package com.selvazo.datinglib.dto

import com.google.gson.annotations.SerializedName

class MailBoxFolderInfo(val name: String, val count: String, @SerializedName("count_new") val countNew: String)
