/*
 * Shows a mixed list of chat requests, open chat rooms and section titles in a RecyclerView, and
 * turns every tap into a callback supplied by the owner. ListAdapter diffs each submitted list
 * with DIFF_CALLBACK. getItemViewType maps each ChatItem subtype to a constant, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder hands the item to that holder's
 * bind. Each holder casts the item to the subtype its view type implies, so the type mapping and
 * the holder choice must stay in step. Message text is parsed as HTML, with an ImageGetter built
 * on the target view.
 */
package com.selvazo.dating.screen.chat_v2.online

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selvazo.dating.R
import com.selvazo.dating.screen.chat_v2.ImageGetter
import com.selvazo.datinglib.dto.socketchat.ChatItem
import com.selvazo.datinglib.dto.socketchat.ChatUserDTO
import com.selvazo.datinglib.extensions.setVisible
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.extensions.LayoutContainer

/**
 * userId is the current user's id; request rows use it to pick the other party and to decide
 * whether to offer the confirm button.
 */
@Suppress("MemberVisibilityCanBePrivate")
class RequestAdapter(
    val userId: String,
    val onCancelInvite: (String, String) -> Unit,
    val onConfirmInvite: (String) -> Unit,
    val onOpenChat: (Int, String, String) -> Unit,
    val onFinishChat: (Int) -> Unit,
    val onAvatarClick: (ChatUserDTO) -> Unit
) : ListAdapter<ChatItem, RequestAdapter.ChatItemViewHolder>(DIFF_CALLBACK) {

    /**
     * Passed as the second argument to every ImageGetter built while binding HTML message text.
     */
    private val endPoint = "www.chatservice.example"

    /**
     * Common base that lets onBindViewHolder call bind without knowing the concrete holder; inner
     * so that bind can reach the adapter's callbacks, userId and endPoint.
     */
    abstract inner class ChatItemViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView),
        LayoutContainer {

        abstract fun bind(chatItem: ChatItem)
    }

    inner class RequestViewHolder(containerView: View) :
        ChatItemViewHolder(containerView),
        LayoutContainer {

        override fun bind(chatItem: ChatItem) {
            (chatItem as ChatItem.Request).apply {
                // The row always shows the other party: with userId "7" and sender.id "7", the
                // receiver is shown; otherwise the sender is.
                val user = if (sender.id == userId) receiver else sender

                containerView.findViewById<AppCompatTextView>(R.id.userName).text =
                        containerView.context.getString(R.string.user_name_and_age_title, user.name, user.age)
                containerView.findViewById<AppCompatTextView>(R.id.userId).text = user.id
                Glide.with(containerView)
                    .load(user.avatar)
                    .apply(RequestOptions()
                        .placeholder(R.drawable.placeholder_lady)
                        .error(R.drawable.placeholder_lady)
                    )
                    .into(containerView.findViewById<CircleImageView>(R.id.avatarRound))

                val request = containerView.findViewById<AppCompatTextView>(R.id.request)
                val imageGetter = ImageGetter(request, endPoint)
                // The flags overload of fromHtml exists only from API 24 (N); older devices use
                // the two-argument overload with the same image getter.
                val text: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(this.message, Html.FROM_HTML_MODE_LEGACY, imageGetter, null)
                } else {
                    Html.fromHtml(this.message, imageGetter, null)
                }
                containerView.findViewById<AppCompatTextView>(R.id.request).text = text

                // Both ids are passed, so the same callback serves a request the current user sent
                // and one they received.
                containerView.findViewById<Button>(R.id.btnCancelInvite).setOnClickListener {
                    onCancelInvite(userId, user.id)
                }

                // Confirm is offered only when the current user is not the sender. It is set on
                // every bind because holders are reused across rows.
                containerView.findViewById<Button>(R.id.btnConfirmInvite).setVisible(sender.id != userId)
                containerView.findViewById<Button>(R.id.btnConfirmInvite).setOnClickListener {
                    onConfirmInvite(user.id)
                }

                containerView.findViewById<CircleImageView>(R.id.avatarRound).setOnClickListener { onAvatarClick(user) }

            }
        }
    }

    inner class RoomViewHolder(containerView: View) :
        ChatItemViewHolder(containerView),
        LayoutContainer {

        override fun bind(chatItem: ChatItem) {
            (chatItem as ChatItem.Room).apply {
                // Room rows always show girl and do not compare against userId the way request
                // rows do.
                containerView.findViewById<AppCompatTextView>(R.id.userName).text =
                        containerView.context.getString(R.string.user_name_and_age_title, girl.name, girl.age)
                containerView.findViewById<AppCompatTextView>(R.id.userId).text = girl.id
                Glide.with(containerView)
                    .load(girl.avatar)
                    .apply(RequestOptions()
                        .placeholder(R.drawable.placeholder_lady)
                        .error(R.drawable.placeholder_lady)
                    )
                    .into(containerView.findViewById<CircleImageView>(R.id.avatarRound))

                val lastMessage = containerView.findViewById<TextView>(R.id.lastMessage)
                val imageGetter = ImageGetter(lastMessage, endPoint)
                // Only the last entry of messages is shown; an empty map makes last() throw.
                val lastMessageValue = messages.values.last()
                val text: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(lastMessageValue.message, Html.FROM_HTML_MODE_LEGACY, imageGetter, null)
                } else {
                    Html.fromHtml(lastMessageValue.message, imageGetter, null)
                }
                // attachId 0 means a text message. Clearing the drawables in this branch keeps a
                // reused holder from still showing the photo icon of an earlier row.
                if (lastMessageValue.attachId == 0) {
                    containerView.findViewById<TextView>(R.id.lastMessage).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    containerView.findViewById<TextView>(R.id.lastMessage).text = text
                } else {
                    // For an attachment, the icon plus a fixed photo description replaces the
                    // parsed HTML text, which goes unused here.
                    containerView.findViewById<TextView>(R.id.lastMessage)
                        .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_portrait_black_12dp, 0, 0, 0)
                    containerView.findViewById<TextView>(R.id.lastMessage).compoundDrawablePadding =
                        containerView.context.resources.getDimension(R.dimen.main_layout_padding).toInt()
                    containerView.findViewById<TextView>(R.id.lastMessage).text =
                            containerView.context.getString(R.string.description_photo)
                }

                // Tapping anywhere on the row opens the chat, while the finish button and the
                // avatar have their own listeners.
                containerView.setOnClickListener {
                    onOpenChat(chatId, girl.name, girl.avatar)
                }
                containerView.findViewById<Button>(R.id.btnFinishChat).setOnClickListener {
                    onFinishChat(chatId)
                }

                containerView.findViewById<CircleImageView>(R.id.avatarRound).setOnClickListener { onAvatarClick(girl) }

            }
        }
    }

    inner class TitleViewHolder(containerView: View) :
        ChatItemViewHolder(containerView),
        LayoutContainer {

        override fun bind(chatItem: ChatItem) {
            (chatItem as ChatItem.Title).apply {
                containerView.findViewById<TextView>(R.id.title).text = value
            }
        }
    }

    /**
     * The local inflate passes attachToRoot false, so the parent supplies layout params and
     * RecyclerView adds the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatItemViewHolder {
        fun inflate(layoutInflater: LayoutInflater, @LayoutRes layout: Int, parent: ViewGroup): View {
            return layoutInflater.inflate(layout, parent, false)
        }

        val layoutInflater: LayoutInflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            VIEW_TYPE_REQUEST -> RequestViewHolder(inflate(layoutInflater, R.layout.item_list_chat_request_v2, parent))
            VIEW_TYPE_ROOM -> RoomViewHolder(inflate(layoutInflater, R.layout.item_list_chat_room_v2, parent))
            VIEW_TYPE_TITLE -> TitleViewHolder(inflate(layoutInflater, R.layout.item_list_chat_title_v2, parent))
            else -> {
                // Reached only for a view type that getItemViewType never returns.
                throw IllegalArgumentException("Unknown view type!")
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The when has no else branch, so it covers every ChatItem subtype; each constant returned
        // here must have a case in onCreateViewHolder.
        return when (getItem(position)) {
            is ChatItem.Request -> VIEW_TYPE_REQUEST
            is ChatItem.Room -> VIEW_TYPE_ROOM
            is ChatItem.Title -> VIEW_TYPE_TITLE
        }
    }

    override fun onBindViewHolder(holder: ChatItemViewHolder, position: Int) {
        // The non-null assertion throws if getItem returns null.
        holder.bind(getItem(position)!!)
    }


    companion object {
        /**
         * The values only need to be distinct; they tie getItemViewType to onCreateViewHolder.
         */
        private const val VIEW_TYPE_ROOM = 1
        private const val VIEW_TYPE_REQUEST = 2
        private const val VIEW_TYPE_TITLE = 3

        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ChatItem>() {
            // Identity is checked per subtype: a Room by chatId, a Request by sender.id, a Title
            // by its text. Items of different subtypes never match. Two Requests from sender "5"
            // with different messages count as the same item, and areContentsTheSame then decides
            // whether the row is rebound.
            override fun areItemsTheSame(oldItem: ChatItem, newItem: ChatItem): Boolean {
                return when (oldItem) {
                    is ChatItem.Room -> (newItem is ChatItem.Room) && oldItem.chatId == newItem.chatId
                    is ChatItem.Request -> (newItem is ChatItem.Request) && oldItem.sender.id == newItem.sender.id
                    is ChatItem.Title -> (newItem is ChatItem.Title) && oldItem.value == newItem.value
                }
            }

            // Relies on ChatItem's equals, so any difference it detects makes the row rebind.
            override fun areContentsTheSame(oldItem: ChatItem, newItem: ChatItem) = oldItem == newItem
        }
    }
}
