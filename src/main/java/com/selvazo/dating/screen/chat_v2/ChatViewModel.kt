/*
 * Holds the chat screen's state as LiveData fed by the WebSocketEcho streams and a network status
 * stream, and turns user actions into outgoing socket messages. Construction calls connect(),
 * which subscribes to online users, the room and request lists, newly created rooms, server
 * response info and connectivity, adding each subscription to the base class's disposables. The
 * room and request lists are merged into one sectioned list for display. The send methods only
 * pass a built message to sendMessage, so no LiveData here changes until one of the streams emits.
 */
package com.selvazo.dating.screen.chat_v2

import androidx.lifecycle.MutableLiveData
import com.selvazo.dating.system.NetworkStatus
import com.selvazo.dating.system.livedata.SingleLiveEvent
import com.selvazo.dating.system.viewmodel.DisposableViewModel
import com.selvazo.datinglib.dto.socketchat.ChatItem
import com.selvazo.datinglib.dto.socketchat.ChatUserDTO
import com.selvazo.datinglib.dto.socketchat.Data
import com.selvazo.datinglib.dto.socketchat.ResponseInfo
import com.selvazo.datinglib.dto.socketchat.createChatExit
import com.selvazo.datinglib.dto.socketchat.createChatInvite
import com.selvazo.datinglib.dto.socketchat.createChatInviteCancel
import com.selvazo.datinglib.dto.socketchat.createChatInviteConfirm
import com.selvazo.datinglib.tools.Log
import io.reactivex.Notification
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

class ChatViewModel(
    private val webSocketEcho: WebSocketEcho,
    private val networkStatus: Observable<NetworkStatus>
) : DisposableViewModel() {

    val onlineUsers: MutableLiveData<WebSocketState<List<ChatUserDTO>>> = MutableLiveData()
    val chatRequests: MutableLiveData<List<ChatItem>> = MutableLiveData()
    val newChatRoomCreated: MutableLiveData<Data.ChatRoomDTO> = SingleLiveEvent()
    val responseInfo: MutableLiveData<ResponseInfo> = SingleLiveEvent()
    val connectionStatus: MutableLiveData<NetworkStatus> = MutableLiveData()

    init {
        this.connect()
    }

    /**
     * Each call subscribes again without disposing earlier subscriptions, so it is meant to run
     * once, from init; a second call would post every emission twice.
     */
    fun connect() {
        webSocketEcho.onlineUsersSubject.subscribe {
            onlineUsers.postValue(it)
        }.also {
            disposables.add(it)
        }

        // Rooms first, then requests (newest first), each group headed by a title item
        val combiner = BiFunction { rooms: List<Data.ChatRoomDTO>, requests: List<Data.ChatRequest> ->
            val mappedRooms = rooms.run {
                if(isEmpty()) emptyList()
                else {
                    mapIndexed { _, dto ->
                        toChatItemRoom(dto)
                    }
                    .let {
                        val title: List<ChatItem> = listOf(ChatItem.Title("ROOMS"))
                        title + it
                    }
                }
            }

            val mappedRequests = requests.run {
                if(isEmpty()) emptyList()
                else {
                    mapIndexed { _, dto ->
                        toChatItemRequest(dto)
                    }
                    .reversed()
                    . let {
                        val title: List<ChatItem> = listOf(ChatItem.Title("REQUESTS"))
                        title + it
                    }
                }
            }

            (mappedRooms + mappedRequests)
        }
        // combineLatest waits until both subjects have emitted, then recomputes on every emission
        // of either. Example: rooms [A, B] and requests [r1, r2] give [ROOMS, A, B, REQUESTS, r2,
        // r1]; with no rooms the ROOMS title is left out, and two empty lists give an empty list.
        Observable.combineLatest(webSocketEcho.chatRoomsSubject, webSocketEcho.requestListSubject, combiner)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                chatRequests.postValue(it)
            }
            .also {
                disposables.add(it)
            }

        webSocketEcho.newChatRoomCreated
            .doOnError {
                Notification.createOnError<Data.ChatRoomDTO>(it)
            }.subscribe(
                {
                    newChatRoomCreated.postValue(it.value)
                }, {
                    // An error ends this subscription, so no later new room is posted after it is
                    // logged.
                    Log.e("ChatViewModel", it.message.toString())
                }
            ).also {
                disposables.add(it)
            }

        // Every connectivity value is logged and posted as it arrives, with no filtering of
        // repeats.
        networkStatus.subscribe {
            kotlin.run {
                Log.d("ChatViewModel", "Internet is available: $it")
                connectionStatus.postValue(it)
            }
        }.also { disposables.add(it) }

        // As with new rooms, an error here is only logged and ends the subscription.
        webSocketEcho.responseInfo
            .subscribe(
                {
                    responseInfo.postValue(it)
                }, {
                    Log.e("ChatViewModel", it.message.toString())
                }).also {
                disposables.add(it)
            }
    }

    /**
     * Copies the chat id, creator, both user objects and messages into a list row.
     */
    private fun toChatItemRoom(room: Data.ChatRoomDTO): ChatItem.Room {
        return ChatItem.Room(room.chatId, room.userIdCreate, room.userObjectMan, room.userObjectGirl, room.messages)
    }

    private fun toChatItemRequest(request: Data.ChatRequest): ChatItem.Request {
        return ChatItem.Request(request.userObjectCreate, request.userObjectTarget, request.message)
    }

    /**
     * The four send methods build a protocol message with the matching create helper and send it;
     * they change no local state, so the screen updates only when a reply reaches one of the
     * subscribed streams.
     */
    fun sendInvite(userIdSender: String, userIdReceiver: String, message: String) {
        webSocketEcho.sendMessage(createChatInvite(userIdSender, userIdReceiver, message))
    }

    fun cancelInvite(userIdSender: String, userIdReceiver: String) {
        webSocketEcho.sendMessage(createChatInviteCancel(userIdSender, userIdReceiver))
    }

    fun confirmInvite(userIdSender: String, userIdReceiver: String) {
        webSocketEcho.sendMessage(createChatInviteConfirm(userIdSender, userIdReceiver))
    }

    fun exitChat(userIdSender: String, chatId: Int){
        webSocketEcho.sendMessage(createChatExit(userIdSender, chatId))
    }
}
