/*
 * Shows mailbox folders in a RecyclerView, one row per folder with its name and, for mail folders,
 * the total and new message counts. The fragment passes a new list to setItems, which diffs it
 * against the current rows and replaces them. Each row's click is forwarded to the callback given
 * to the constructor. Rows for folders that are not IsMailFolder have their counters emptied,
 * because holders are reused across positions.
 */
package com.selvazo.dating.screen.mailbox_v2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.selvazo.dating.R
import com.selvazo.datinglib.dto.MailBoxFolderInfo
import com.selvazo.datinglib.extensions.gone
import com.selvazo.datinglib.extensions.setVisibleGone

class MailBoxFoldersAdapter(
        onItemClick: (MailBoxFolder) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items: MutableList<MailBoxFolder> = mutableListOf()

    val onItemClick: (MailBoxFolder) -> Unit = onItemClick

    /**
     * The diff is calculated before the list is cleared because the callback is given this same
     * items list, so doing it afterwards would compare the new list with itself. Updates are
     * dispatched only after the contents are replaced, so the adapter reports the new data when it
     * is notified.
     */
    fun setItems(newItems: List<MailBoxFolder>) {
        val result = DiffUtil.calculateDiff(MailBoxFolderDiffCallback(newItems, items))
        items.clear()
        items.addAll(newItems)
        result.dispatchUpdatesTo(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_mail_folder, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(items[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: MailBoxFolder) {
            itemView.findViewById<TextView>(R.id.folderName).text = itemView.resources.getText(item.name)

            itemView.setOnClickListener {
                onItemClick.invoke(item)
            }

            if (item is IsMailFolder) {
                itemView.findViewById<TextView>(R.id.messagesCount).text = item.info?.count
                itemView.findViewById<TextView>(R.id.messagesCountNew).text = item.info?.countNew
                itemView.findViewById<TextView>(R.id.messagesCountNew).setVisibleGone(defineVisibilityForCountNew(item.info))
            } else {
                // Views are recycled, so the counters must be cleared explicitly for folders
                // without them.
                itemView.findViewById<TextView>(R.id.messagesCount).text = null
                itemView.findViewById<TextView>(R.id.messagesCountNew).gone()
            }
        }

        /**
         * Shows the new count only when it holds text other than "0". For example, null gives
         * false, "" or "  " gives false, "0" gives false and "3" gives true.
         */
        private fun defineVisibilityForCountNew(info: MailBoxFolderInfo?): Boolean {
            return if (info?.countNew == null) {
                false
            } else if (info.countNew?.isBlank() == true) {
                false
            } else {
                info.countNew != "0"
            }
        }
    }
}
