/*
 * Renders draft letters in the mailbox list by reusing the shared mail list adapter, switching on
 * view type between a content row and a progress row. Content rows keep the base binding, then
 * open the draft on tap, show the subject in normal weight and hide the read-letter button.
 */
package com.selvazo.dating.screen.mailbox_v2.draft

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.button.MaterialButton
import com.selvazo.dating.R
import com.selvazo.dating.screen.mailbox_v2.common.MailListAdapter
import com.selvazo.dating.screen.mailbox_v2.common.MessageWithProfile
import com.selvazo.datinglib.extensions.invisible

class DraftAdapter(
    onItemClick: (MessageWithProfile) -> Unit, onProfileClick: (MessageWithProfile) -> Unit
) : MailListAdapter(onItemClick, onProfileClick) {


    /**
     * The view type doubles as the layout resource to inflate, and any type other than contentView
     * is treated as the progress row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val listItem = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return if (viewType == contentView) {
            DraftContentViewHolder(listItem)
        } else {
            ProgressViewHolder(listItem)
        }
    }

    inner class DraftContentViewHolder(itemView: View) : ContentViewHolder(itemView) {

        /**
         * Runs the base binding first so the draft-specific click handler and styling below
         * replace whatever it set; the tap handler expects a non-null item.
         */
        override fun bind(item: MessageWithProfile?) {
            super.bind(item)

            itemView.setOnClickListener { onItemClick(item!!) }

            // Normal weight is set on every bind because rows are recycled, so a weight left on
            // this view by an earlier item does not carry over.
            itemView.findViewById<AppCompatTextView>(R.id.subject)
                .setTypeface(null, Typeface.NORMAL)
            // Drafts have no read action, so the button does nothing and stays hidden
            itemView.findViewById<MaterialButton>(R.id.btnReadLetter)
                .setOnClickListener {}

            itemView.findViewById<MaterialButton>(R.id.btnReadLetter)
                .invisible()

        }

    }
}
