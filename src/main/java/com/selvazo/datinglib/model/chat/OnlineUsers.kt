/*
 * Gives Gson a concrete String-to-ChatUser map type, so Data's onlineUserObjectList object
 * deserializes into ChatUser entries without a type token.
 */
package com.selvazo.datinglib.model.chat

class OnlineUsers : HashMap<String, ChatUser>() {
    /**
     * Each override only forwards to HashMap, so lookups and removals behave as in a plain
     * HashMap.
     */
    override fun containsKey(key: String) = super.containsKey(key)
    override fun containsValue(value: ChatUser) = super.containsValue(value)
    override val entries: MutableSet<MutableMap.MutableEntry<String, ChatUser>>
        get() = super.entries
    override fun get(key: String) = super.get(key)
    override val keys: MutableSet<String> get() = super.keys
    override fun getOrDefault(key: String, defaultValue: ChatUser) = super.getOrDefault(key, defaultValue)
    override val size: Int get() = super.size
    override val values: MutableCollection<ChatUser> get() = super.values
    override fun remove(key: String) = super.remove(key)
    override fun remove(key: String, value: ChatUser) = super.remove(key, value)
}
