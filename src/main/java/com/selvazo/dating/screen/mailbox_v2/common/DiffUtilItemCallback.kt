package com.selvazo.dating.screen.mailbox_v2.common

import androidx.recyclerview.widget.DiffUtil
import com.selvazo.dating.db.room.entity.MessageEntity

/**
 * Rows are the same message when their ids match; their contents when the entities are equal.
 */
object DiffUtilItemCallback : DiffUtil.ItemCallback<MessageEntity>() {

    override fun areItemsTheSame(oldItem: MessageEntity, newItem: MessageEntity): Boolean =
        oldItem.messageId == newItem.messageId

    override fun areContentsTheSame(oldItem: MessageEntity, newItem: MessageEntity): Boolean =
        oldItem == newItem
}
