/*
 * Command names for adding users to the ignore list or removing them from it.
 */
package com.selvazo.datinglib.api.rest

object MailBoxUsersCommand {
    const val ADD_TO_IGNORE = "addignorelist"
    const val REMOVE_FROM_IGNORE = "removeignorelist"
}
