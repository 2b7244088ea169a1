/*
 * Builds a favorites command as JSON, where Gson writes userID, test and cmd, and cmd chooses
 * between adding and removing.
 */
package com.selvazo.datinglib.api.rest

import com.google.gson.Gson

class AddToFavoritesCommand(
    val userID: String,
    favorite: Boolean
) {

    companion object Factory {
        fun createJson(userId: String, favorite: Boolean): String {
            return Gson().toJson(AddToFavoritesCommand(userId, favorite))
        }
    }

    var test = 0
        private set

    val cmd = if (favorite) "add_favorites" else "del_favorites"
}
