/*
 * Tells DiffUtil how two lists of MailBoxFolder differ, so only changed rows are redrawn. Folders
 * match by name resource. When both sides implement IsMailFolder, their info count and countNew
 * must match too.
 */
package com.selvazo.dating.screen.mailbox_v2

import androidx.recyclerview.widget.DiffUtil

/**
 * The first argument is the new list and the second the old one.
 */
class MailBoxFolderDiffCallback(private val newList: List<MailBoxFolder>, private val oldList: List<MailBoxFolder> ): DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size
    override fun getNewListSize(): Int = newList.size

    /**
     * Null info on both sides compares equal, and null on one side only does not. For example,
     * Inbox with count 5 against Inbox with count 6 is a different item.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        if (oldList[oldItemPosition] is IsMailFolder && newList[newItemPosition] is IsMailFolder) {
            val old = oldList[oldItemPosition] as IsMailFolder
            val new = newList[newItemPosition] as IsMailFolder
            return oldList[oldItemPosition].name == newList[newItemPosition].name
                    && old.info?.count == new.info?.count
                    && old.info?.countNew == new.info?.countNew
        } else {
            return oldList[oldItemPosition].name == newList[newItemPosition].name
        }
    }

    /**
     * Uses the same test as areItemsTheSame, so items judged the same also report the same
     * contents.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        if (oldList[oldItemPosition] is IsMailFolder && newList[newItemPosition] is IsMailFolder) {
            val old = oldList[oldItemPosition] as IsMailFolder
            val new = newList[newItemPosition] as IsMailFolder
            return oldList[oldItemPosition].name == newList[newItemPosition].name
                    && old.info?.count == new.info?.count
                    && old.info?.countNew == new.info?.countNew
        } else {
            return oldList[oldItemPosition].name == newList[newItemPosition].name
        }
    }
}
