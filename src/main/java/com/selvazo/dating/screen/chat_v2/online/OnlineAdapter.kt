/*
 * Fills a RecyclerView with online chat users. Each row shows the name and age, the city and
 * country, and a round avatar, and has an invite button. ListAdapter compares each submitted list
 * with the previous one through the diff callback, so only the changed rows are rebound. Rows
 * report taps through the two constructor lambdas: the invite button sends the id, name and
 * avatar, and the avatar sends the whole user.
 */
package com.selvazo.dating.screen.chat_v2.online

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selvazo.dating.R
import com.selvazo.datinglib.dto.socketchat.ChatUserDTO

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.extensions.LayoutContainer

class OnlineAdapter(val onSendInvite: (userId: String, name: String, avatar: String) -> Unit, val onAvatarClick: (user: ChatUserDTO) -> Unit) : ListAdapter<ChatUserDTO, OnlineAdapter.OnlineUsersViewHolder>(
    DIFF_CALLBACK
) {

    private companion object {
        /**
         * Rows are matched by id, so a user whose fields change is rebound in place rather than
         * removed and added again. The contents check then uses ChatUserDTO's equals to decide
         * whether that rebind is needed.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ChatUserDTO>() {
            override fun areItemsTheSame(oldItem: ChatUserDTO, newItem: ChatUserDTO): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: ChatUserDTO, newItem: ChatUserDTO): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OnlineUsersViewHolder {
        return OnlineUsersViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_chat_online_v2, parent, false))
    }

    override fun onBindViewHolder(holder: OnlineAdapter.OnlineUsersViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class OnlineUsersViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bind(user: ChatUserDTO) {
            // The name and age are passed as two format arguments to one localized string
            // resource.
            containerView.findViewById<TextView>(R.id.tvName).text = containerView.context.getString(R.string.user_name_and_age_title, user.name, user.age)
            containerView.findViewById<TextView>(R.id.tvPlace).text = "${user.cityName}, ${user.countryName}"
            Glide.with(containerView).load(user.avatar)
                .apply(
                    RequestOptions()
                        .placeholder(R.drawable.placeholder_lady)
                        .error(R.drawable.placeholder_lady)
                )
                .into(containerView.findViewById<CircleImageView>(R.id.avatarRound))
            // Listeners are set again on every bind and capture this call's user, so a recycled
            // row always reports the user it now shows.
            containerView.findViewById<Button>(R.id.btnChatInvite).setOnClickListener {
                onSendInvite(user.id, user.name, user.avatar)
            }
            containerView.findViewById<CircleImageView>(R.id.avatarRound).setOnClickListener {
                onAvatarClick(user)
            }
        }
    }
}
