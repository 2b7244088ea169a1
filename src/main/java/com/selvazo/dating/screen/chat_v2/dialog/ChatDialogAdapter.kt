/*
 * Renders a chat conversation in a RecyclerView, choosing one of five row layouts for each
 * message. getItemViewType sorts each message by sender and attachment, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder hands the message to that holder's bind.
 * Received rows show the avatar and ladyName passed to the constructor. Text bodies are parsed as
 * HTML through getSpannedText, while photo rows load thumbnails with Glide and route taps to the
 * two callbacks. New content arrives as whole lists through submitList and is diffed with
 * DIFF_CALLBACK.
 */
package com.selvazo.dating.screen.chat_v2.dialog

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selvazo.dating.R
import com.selvazo.dating.app.Prefs
import com.selvazo.dating.screen.chat_v2.ImageGetter
import com.selvazo.datinglib.dto.socketchat.Data

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_chat_info.view.info
import kotlinx.android.synthetic.main.item_chat_message_received.view.messageAvatar
import kotlinx.android.synthetic.main.item_chat_message_received.view.messageName
import kotlinx.android.synthetic.main.item_chat_message_received.view.messageBody as receivedMessageBody
import kotlinx.android.synthetic.main.item_chat_message_sent.view.messageBody as sentMessageBody
import kotlinx.android.synthetic.main.item_chat_photo_received.view.messageBody as receivedPhotoBody
import kotlinx.android.synthetic.main.item_chat_photo_sent.view.messageBody as sentPhotoBody

import org.koin.java.KoinJavaComponent.inject

/**
 * ladyName and avatar are the same for every received row; onAttachmentClick gets the message's
 * chatId and id, and onPreviewClick gets the attachment's uploadUrl.
 */
class ChatDialogAdapter(
    val ladyName: String,
    val avatar: String,
    val onAttachmentClick: (chatId: Int, msgId: Int) -> Unit,
    val onPreviewClick: (uploadUrl: String) -> Unit
) : ListAdapter<Data.ChatMessage, ChatDialogAdapter.MessageViewHolder>(DIFF_CALLBACK) {

    /**
     * Resolved lazily from Koin on first use; its userId decides which rows count as sent.
     */
    private val prefs: Prefs by inject(Prefs::class.java)

    companion object {
        private const val VIEW_TYPE_MESSAGE_SENT = 1
        private const val VIEW_TYPE_MESSAGE_RECEIVED = 2
        private const val VIEW_TYPE_INFO = 3
        private const val VIEW_TYPE_PHOTO_RECEIVED = 4
        private const val VIEW_TYPE_PHOTO_SENT = 5

        // Two messages are the same item only when both chatId and id match, so equal ids in
        // different chats stay separate; contents compare with ==, so any changed field rebinds
        // the row.
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Data.ChatMessage>() {
            override fun areItemsTheSame(oldItem: Data.ChatMessage, newItem: Data.ChatMessage) =
                    oldItem.chatId == newItem.chatId && oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: Data.ChatMessage, newItem: Data.ChatMessage) =
                    oldItem == newItem
        }
    }

    /**
     * Order matters: userIdFrom 0 is checked first and marks a system info row. Otherwise the
     * sender is compared with the stored user id, and a non-zero attachId picks the photo layout.
     * Example: userIdFrom 7 with prefs.userId 7 and attachId 12 gives VIEW_TYPE_PHOTO_SENT;
     * userIdFrom 9 with attachId 0 gives VIEW_TYPE_MESSAGE_RECEIVED.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when {
            item.userIdFrom == 0 -> VIEW_TYPE_INFO
            item.userIdFrom == prefs.userId -> if (item.attachId != 0
            ) VIEW_TYPE_PHOTO_SENT else VIEW_TYPE_MESSAGE_SENT
            else -> if (item.attachId != 0) VIEW_TYPE_PHOTO_RECEIVED else VIEW_TYPE_MESSAGE_RECEIVED
        }
    }

    /**
     * Layouts are inflated without attaching to parent, because RecyclerView attaches them itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The else branch takes VIEW_TYPE_INFO and any unknown type, so every type yields a
        // holder.
        return when (viewType) {
            VIEW_TYPE_MESSAGE_SENT -> SentMessageViewHolder(
                inflater.inflate(
                    R.layout.item_chat_message_sent,
                    parent,
                    false
                )
            )
            VIEW_TYPE_MESSAGE_RECEIVED -> ReceivedMessageViewHolder(
                inflater.inflate(
                    R.layout.item_chat_message_received,
                    parent,
                    false
                )
            )
            VIEW_TYPE_PHOTO_SENT -> SentPhotoViewHolder(
                inflater.inflate(
                    R.layout.item_chat_photo_sent, parent, false
                )
            )
            VIEW_TYPE_PHOTO_RECEIVED -> ReceivedPhotoViewHolder(
                inflater.inflate(
                    R.layout.item_chat_photo_received, parent, false
                )
            )
            else -> InfoMessageViewHolder(inflater.inflate(R.layout.item_chat_info, parent, false))
        }
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class SentMessageViewHolder(override val containerView: View) :
        MessageViewHolder(containerView) {
        public override fun bind(message: Data.ChatMessage) {
            // The message is parsed as HTML, so tags and img images render instead of showing as
            // raw text.
            containerView.sentMessageBody.text = getSpannedText(message.message, containerView.sentMessageBody)
        }
    }

    inner class ReceivedMessageViewHolder(override val containerView: View) :
        MessageViewHolder(containerView) {

        public override fun bind(message: Data.ChatMessage) {
            // Avatar and name are set on every bind, so a recycled row never keeps another row's
            // values.
            Glide.with(containerView).load(avatar)
                    .apply(
                        RequestOptions().placeholder(R.drawable.placeholder_lady)
                                .error(R.drawable.placeholder_lady)
                    )
                    .into(containerView.messageAvatar)
            containerView.messageName.text = ladyName
            containerView.receivedMessageBody.text = getSpannedText(message.message, containerView.receivedMessageBody)
        }
    }

    inner class SentPhotoViewHolder(override val containerView: View) :
        MessageViewHolder(containerView) {
        override fun bind(message: Data.ChatMessage) {
            // With no attachInfo a recycled view drops the previous photo and listener.
            message.attachInfo?.let { attachInfo ->
                Glide.with(containerView).load(attachInfo.thumbUrl)
                        .apply(
                            RequestOptions().placeholder(R.drawable.placeholder_attach_not_pay)
                                    .error(R.drawable.placeholder_attach_not_pay)
                        )
                        .into(containerView.sentPhotoBody)
                containerView.sentPhotoBody.setOnClickListener { onPreviewClick(attachInfo.uploadUrl) }
            } ?: clearPhoto(containerView.sentPhotoBody)
        }
    }

    inner class ReceivedPhotoViewHolder(override val containerView: View) :
        MessageViewHolder(containerView) {
        override fun bind(message: Data.ChatMessage) {
            Glide.with(containerView).load(avatar)
                    .apply(
                        RequestOptions().placeholder(R.drawable.placeholder_lady)
                                .error(R.drawable.placeholder_lady)
                    )
                    .into(containerView.messageAvatar)
            containerView.messageName.text = ladyName
            message.attachInfo?.let { attachInfo ->
                Glide.with(containerView).load(attachInfo.thumbUrl)
                        .apply(
                            RequestOptions().placeholder(R.drawable.placeholder_attach_not_pay)
                                    .error(R.drawable.placeholder_attach_not_pay)
                        )
                        .into(containerView.receivedPhotoBody)
                // A non-zero attachInfo.id opens the full image; id 0 calls onAttachmentClick with
                // the message's chatId and id, which the fragment uses to pay for it. Each branch
                // replaces the click listener, so a recycled row never keeps its old one.
                if (attachInfo.id != 0) {
                    containerView.receivedPhotoBody.setOnClickListener { onPreviewClick(attachInfo.uploadUrl) }
                } else {
                    containerView.receivedPhotoBody.setOnClickListener { onAttachmentClick(message.chatId, message.id) }
                }
            } ?: clearPhoto(containerView.receivedPhotoBody)
        }
    }

    inner class InfoMessageViewHolder(override val containerView: View) :
        MessageViewHolder(containerView) {
        public override fun bind(message: Data.ChatMessage) {
            // Info text is set as plain text, without HTML parsing.
            containerView.info.text = message.message
        }
    }

    /**
     * A photo row without attachment info shows the placeholder and opens nothing.
     */
    private fun clearPhoto(photo: ImageView) {
        // Cancels any pending Glide load for this view, so a late thumbnail from the row's
        // previous message can't replace the placeholder.
        Glide.with(photo).clear(photo)
        photo.setImageResource(R.drawable.placeholder_attach_not_pay)
        // Removes the previous preview or payment listener.
        photo.setOnClickListener(null)
    }

    /**
     * Declared inner so subclasses can read ladyName, avatar and the callbacks; LayoutContainer
     * lets the synthetic view lookups on containerView cache the views they find.
     */
    abstract inner class MessageViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        abstract fun bind(message: Data.ChatMessage)
    }

    /**
     * Builds a fresh ImageGetter for the target TextView and endPoint on each call, so inline
     * images load into that view. API 24 and up uses the flags overload with
     * FROM_HTML_MODE_LEGACY; older devices use the two-argument form. No tag handler is given, so
     * unknown tags get no special handling.
     */
    private fun getSpannedText(
        data: String,
        target: TextView,
        endPoint: String = "www.chat-host.example"
    ): Spanned {
        val imageGetter = ImageGetter(target, endPoint)
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> Html.fromHtml(
                data,
                Html.FROM_HTML_MODE_LEGACY, imageGetter, null
            )
            else -> Html.fromHtml(data, imageGetter, null)
        }
    }
}
