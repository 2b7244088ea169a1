/*
 * Shows a paged list of mailbox messages, with one extra progress row at the end while the next
 * page loads. Setting networkState decides whether that row exists and sends the matching insert,
 * remove or change notice. getItemCount and getItemViewType read the same state, so the progress
 * row is always the last position. View types are layout resource ids, which onCreateViewHolder
 * inflates directly and maps to a content or progress holder. ContentViewHolder fills a row from a
 * MessageWithProfile and routes avatar and button taps to the constructor callbacks.
 */
package com.selvazo.dating.screen.mailbox_v2.common

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.button.MaterialButton
import com.selvazo.dating.R
import com.selvazo.dating.common.ViewStatePageData
import com.selvazo.dating.db.room.entity.MessageEntity
import com.selvazo.datinglib.dto.MessageType
import com.selvazo.datinglib.extensions.gone
import com.selvazo.datinglib.extensions.setVisibleGone
import com.selvazo.datinglib.tools.DateFormatter

import de.hdodenhof.circleimageview.CircleImageView

open class MailListAdapter(val onItemClick: (MessageWithProfile) -> Unit,
                           val onProfileClick: (MessageWithProfile) -> Unit,
                           val onDeleteClick: ((MessageWithProfile) -> Unit)? = null)
    : PagedListAdapter<MessageEntity, MailListAdapter.ViewHolder>(DiffUtilItemCallback) {

    protected val contentView = R.layout.item_list_mail_message
    private val progressView = R.layout.item_list_progress

    /**
     * Starts as InitLoading, so no progress row exists until a LoadAfter state is set.
     */
    var networkState: ViewStatePageData = ViewStatePageData.InitLoading
        set(value) {
            val previousState = field
            // hasExtraRow is read before and after the assignment so the notices match the old and
            // the new item counts.
            val hadExtraRow = hasExtraRow()
            field = value
            val hasExtraRow = hasExtraRow()
            if (hadExtraRow != hasExtraRow) {
                if (hadExtraRow) {
                    // After the assignment itemCount no longer counts the progress row, so it
                    // equals that row's old index: with 20 messages, the row at position 20 is
                    // removed.
                    notifyItemRemoved(itemCount)
                } else {
                    // Here itemCount already includes the new row, so itemCount - 1 is its
                    // position.
                    notifyItemInserted(itemCount - 1)
                }
            } else if (hasExtraRow && previousState != value) {
                // The row stays but the state changed between two LoadAfter values, so it is
                // rebound in place.
                notifyItemChanged(itemCount - 1)
            }
        }

    /**
     * viewType is a layout id from getItemViewType, so it is inflated as is; any id other than
     * contentView gets a progress holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                .let {
                    if (viewType == contentView)
                        ContentViewHolder(it)
                    else
                        ProgressViewHolder(it)
                }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // Content rows bind the MessageWithProfile held by the paged entity at this position.
            contentView -> holder.bind(getItem(position)?.message)
            progressView -> holder.bind(null)
        }
    }

    abstract inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(item: MessageWithProfile?)
    }

    open inner class ContentViewHolder(view: View) : ViewHolder(view) {

        /**
         * Holds the item from the latest bind; outside code can read it, but only bind sets it.
         */
        var listItem: MessageWithProfile? = null
            private set

        override fun bind(item: MessageWithProfile?) {
            listItem = item
            itemView.findViewById<AppCompatTextView>(R.id.subject).text = item!!.message.msg?.subject
            // The subject is bold while date_read is null, that is, while the message is unread,
            // and normal once it has a read date.
            if (item.message.date_read == null) {
                itemView.findViewById<AppCompatTextView>(R.id.subject).setTypeface(null, Typeface.BOLD)
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.subject).setTypeface(null, Typeface.NORMAL)
            }
            // Shows "name, 30" style text, leaving out an age of 0 or less; with no profile, the
            // text names the recipient id instead.
            if (item.profile != null) {
                itemView.findViewById<TextView>(R.id.name).text = "${item.profile.name}${
                    if (item.profile.age > 0) ", ${item.profile.age}" else ""}"
            } else {
                itemView.findViewById<TextView>(R.id.name).text = itemView.context.getString(
                        R.string.profile_not_found, item.message.recipient_id)
            }
            // With an attachment, the photo icon shows only for LETTER and the video icon only for
            // VIDEO, so other types show neither.
            if (item.message.msg!!.hasAttachment) {
                itemView.findViewById<ImageView>(R.id.ivAttachPhoto)
                        .setVisibleGone(item.message.msg!!.messageType == MessageType.LETTER)
                itemView.findViewById<ImageView>(R.id.ivAttachVideo)
                        .setVisibleGone(item.message.msg!!.messageType == MessageType.VIDEO)
            } else {
                itemView.findViewById<ImageView>(R.id.ivAttachPhoto).gone()
                itemView.findViewById<ImageView>(R.id.ivAttachVideo).gone()
            }
            itemView.findViewById<AppCompatTextView>(R.id.freeLabel)
                    .setVisibleGone(item.message.isFree())
            itemView.findViewById<AppCompatTextView>(R.id.tvMailDate).apply {
                text = DateFormatter.format(item.message.date_create)
            }
            // Listeners are set on every bind because holders are reused for other rows and must
            // capture the current item.
            itemView.findViewById<CircleImageView>(R.id.avatar).setOnClickListener {
                onProfileClick(item)
            }
            itemView.findViewById<MaterialButton>(R.id.btnReadLetter).setOnClickListener {
                onItemClick(item)
            }

            // The same placeholder is shown while the avatar loads and when the load fails.
            Glide.with(itemView)
                    .load(item.profile?.avatarUrl)
                    .apply(RequestOptions()
                            .placeholder(R.drawable.placeholder_lady)
                            .error(R.drawable.placeholder_lady)
                    )
                    .into(itemView.findViewById<CircleImageView>(R.id.avatar))
        }
    }

    /**
     * Progress rows carry no data, so binding does nothing.
     */
    inner class ProgressViewHolder(view: View) : ViewHolder(view) {
        override fun bind(item: MessageWithProfile?) {}
    }

    /**
     * Adds one position for the progress row, only while networkState is LoadAfter.
     */
    override fun getItemCount() = super.getItemCount() + if (hasExtraRow()) 1 else 0

    // The last row shows progress while the next page is loading
    override fun getItemViewType(position: Int) =
            if (hasExtraRow() && position == itemCount - 1) {
                progressView
            } else {
                contentView
            }

    /**
     * Only LoadAfter adds the progress row; every other state shows the messages alone.
     */
    private fun hasExtraRow() = networkState is ViewStatePageData.LoadAfter

}
