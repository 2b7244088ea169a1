/*
 * Turns one chat room's socket data, network status and smiley images into LiveData for a dialog
 * screen, and sends outgoing chat commands back through the same socket object. The constructor
 * subscribes to five streams and adds each subscription to the inherited disposables. Every
 * subscriber uses postValue, so values can arrive on any thread. The send methods only build
 * socket DTOs with the imported factory functions and pass them to webSocketEcho.sendMessage.
 */
package com.selvazo.dating.screen.chat_v2.dialog

import androidx.lifecycle.MutableLiveData

import com.selvazo.dating.model.ChatMediaRepository
import com.selvazo.dating.model.data.SmileyImage
import com.selvazo.dating.screen.chat_v2.WebSocketEcho
import com.selvazo.dating.system.NetworkStatus
import com.selvazo.dating.system.Offline
import com.selvazo.dating.system.livedata.SingleLiveEvent
import com.selvazo.dating.system.viewmodel.DisposableViewModel
import com.selvazo.datinglib.dto.socketchat.Data
import com.selvazo.datinglib.dto.socketchat.ResponseInfo
import com.selvazo.datinglib.dto.socketchat.createChatExit
import com.selvazo.datinglib.dto.socketchat.createChatMessage
import com.selvazo.datinglib.dto.socketchat.createPayForAttach
import com.selvazo.datinglib.tools.Log

import io.reactivex.Observable

class ChatDialogViewModel(
    private val webSocketEcho: WebSocketEcho,
    private val chatId: Int,
    networkStatus: Observable<NetworkStatus>,
    chatMediaRepository: ChatMediaRepository
) : DisposableViewModel() {
    private val TAG = ChatDialogViewModel::class.java.simpleName

    val messages = MutableLiveData<List<Data.ChatMessage>>()
    /**
     * Holds Offline until networkStatus emits its first value.
     */
    val connectionStatus = MutableLiveData<NetworkStatus>(Offline)
    val smileys = MutableLiveData<LinkedHashMap<String, SmileyImage>>()
    val responseInfo: MutableLiveData<ResponseInfo> = SingleLiveEvent()
    val chatRoomDestroyReason: MutableLiveData<Data.ChatRoomDestroy> = SingleLiveEvent()

    init {
        disposables.add(
            webSocketEcho.chatRoomsSubject
                .subscribe {
                    // Each emission carries every room, so the list is filtered to this dialog's
                    // chatId on every update; if no room matches, null is posted and observers
                    // must accept a null list.
                    val chatRoomDto = it.firstOrNull { chatRoomDto -> chatRoomDto.chatId == chatId }
                    // Message order follows the iteration order of the room's messages map.
                    val list = chatRoomDto?.messages?.values?.toList()
                    messages.postValue(list)
                }
        )

        disposables.add(
            networkStatus.subscribe {
                Log.d(TAG, "Internet is available: $it")
                connectionStatus.postValue(it)
            }
        )

        // A failure to load smileys is only logged, so smileys keeps no value and observers never
        // receive one.
        disposables.add(
            chatMediaRepository
                .getSmileys()
                .subscribe(
                    { smileys.postValue(it) },
                    { Log.e(TAG, "Can't Get smileys: $it") }
                )
        )

        disposables.add(
            webSocketEcho.responseInfo
                .subscribe(
                    { responseInfo.postValue(it) },
                    { Log.e(TAG, it.message.toString()) }
                )
        )

        disposables.add(
            webSocketEcho.chatRoomDestroyReason
                .subscribe(
                    { chatRoomDestroyReason.postValue(it) },
                    { Log.e(TAG, it.message.toString()) }
                )
        )
    }

    /**
     * The chatId here comes from the caller and is not checked against the constructor's chatId
     * that filters incoming messages; attachId defaults to the string "0".
     */
    fun sendMessage(userIdSender: String, chatId: Int, message: String, attachId: String = "0") {
        webSocketEcho.sendMessage(createChatMessage(userIdSender, chatId, message, attachId))
    }

    fun payForAttachment(userIdSender: Int, chatId: Int, messageId: Int) {
        webSocketEcho.sendMessage(createPayForAttach(userIdSender, chatId, messageId))
    }

    fun exitChat(userIdSender: String, chatId: Int) {
        webSocketEcho.sendMessage(createChatExit(userIdSender, chatId))
    }


}
