/*
 * Destinations that createMoveMessageRequest turns into "cmd" and optional "folder_move" values.
 */
package com.selvazo.datinglib.api.rest

enum class MailFolder {
    MAIN,
    FAVORITES,
    BLACK_LIST,
    TRASH,
    KILL
}
