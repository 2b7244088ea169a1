/*
 * Shows a paged list of chat attachments in a grid of tiles: the Empty entry becomes an
 * add-from-gallery tile, and each AttachmentInfo becomes an image tile loaded with Glide.
 * getItemViewType maps each item to one of two layouts, and onCreateViewHolder inflates that
 * layout. onBindViewHolder then hands the item to the ViewHolder, which wires taps to the two
 * constructor callbacks. DIFF_CALLBACK lets the paged list work out which rows changed between
 * list versions.
 */
package com.selvazo.dating.screen.chat_v2.dialog.attach

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.selvazo.dating.R
import com.selvazo.dating.model.data.AttachmentInfo
import com.selvazo.dating.model.data.ChatAttachment
import com.selvazo.dating.model.data.Empty
import kotlinx.android.extensions.LayoutContainer

class AttachmentAdapter(
    val onItemClickListener: (AttachmentInfo) -> Unit,
    val onAddNewClickListener: () -> Unit
) : PagedListAdapter<ChatAttachment, AttachmentAdapter.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        private const val VIEW_TYPE_ADD_FROM_GALLERY = 1
        private const val VIEW_TYPE_ATTACH_INFO = 2

        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ChatAttachment>() {
            override fun areItemsTheSame(oldItem: ChatAttachment, newItem: ChatAttachment): Boolean {
                return when (oldItem) {
                    // The when must cover every ChatAttachment subtype. Empty entries match only
                    // each other, while two attachments are the same row when their ids match,
                    // even if their other fields differ.
                    Empty -> newItem is Empty && oldItem == newItem
                    is AttachmentInfo -> newItem is AttachmentInfo && oldItem.id == newItem.id
                }
            }

            override fun areContentsTheSame(oldItem: ChatAttachment, newItem: ChatAttachment): Boolean {
                // Full equality decides whether a row that is the same item must be rebound, for
                // example after its url changes.
                return oldItem == newItem
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when(getItem(position)) {
            // A null item is a placeholder whose page is not loaded yet; placeholders are enabled
            // in the paging config. It gets the gallery layout until real data arrives.
            null, Empty -> VIEW_TYPE_ADD_FROM_GALLERY
            is AttachmentInfo -> VIEW_TYPE_ATTACH_INFO
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when(viewType) {
            VIEW_TYPE_ADD_FROM_GALLERY -> {
                ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_attachment_add_from_gallery, parent, false))
            }
            VIEW_TYPE_ATTACH_INFO -> ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_attachment, parent, false))

            else -> throw Throwable("AttachmentAdapter: Unknown view holder")
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        // Placeholders stay unbound, and they are bound once their page loads and the adapter is
        // notified.
        if (item != null) {
            holder.bind(item)
        }
    }

    inner class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bind(attachment: ChatAttachment) {
            if (attachment is AttachmentInfo) {
                Glide.with(containerView)
                    .load(attachment.url)
                    .into(containerView.findViewById<ImageView>(R.id.attachment))
                // The listener is set on every bind, so a recycled holder reports its current
                // attachment rather than the one it showed before.
                containerView.findViewById<FrameLayout>(R.id.itemAttachment).setOnClickListener {
                    onItemClickListener(attachment)
                }
            } else if (attachment == Empty) {
                with(containerView) {
                    containerView.findViewById<FrameLayout>(R.id.itemAttachment).setOnClickListener {
                        onAddNewClickListener()
                    }
                }
            }
        }
    }
}
