/*
 * Keeps one WebSocket connection to the chat server and mirrors its state into Rx subjects that
 * the UI observes. run() opens the socket with the user id and token from prefs. In onMessage, a
 * bare number starts the ping timer, and JSON frames are routed by their "data" or "resData" key
 * through dispatchMessage or dispatchResponse to the per-type dispatchers. Those dispatchers
 * change three private lists (online users, chat requests and chat rooms) and re-emit the same
 * list instances. An IOException failure, or a close begun by the server, clears all state and
 * calls run() every ten seconds until onOpen stops the retries.
 */
package com.selvazo.dating.screen.chat_v2

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.selvazo.dating.app.Prefs
import com.selvazo.datinglib.dto.Gender
import com.selvazo.datinglib.dto.socketchat.ChatUserDTO
import com.selvazo.datinglib.dto.socketchat.Data
import com.selvazo.datinglib.dto.socketchat.ResponseInfo
import com.selvazo.datinglib.dto.socketchat.Session
import com.selvazo.datinglib.dto.socketchat.SocketChatEnvelopDTO
import com.selvazo.datinglib.dto.socketchat.SocketChatResponseEnvelop
import com.selvazo.datinglib.tools.Log
import io.reactivex.Flowable
import io.reactivex.Notification
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.io.IOException
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import org.json.JSONObject

/**
 * Acts as its own listener: run() passes this object to newWebSocket, so the callbacks below fire
 * for every socket it opens.
 */
class WebSocketEcho(private val prefs: Prefs, private val client: OkHttpClient) : WebSocketListener() {

    //  From server
    val onlineUsersSubject: BehaviorSubject<WebSocketState<MutableList<ChatUserDTO>>> = BehaviorSubject.create()

    /**
     * Emitted by reference inside WebSocketState.Data, so subscribers also see later in-place
     * edits, such as the "update" action, which changes the list without emitting.
     */
    private val onlineUsersList = mutableListOf<ChatUserDTO>()
    val requestListSubject: BehaviorSubject<List<Data.ChatRequest>> = BehaviorSubject.create()

    /**
     * Backing list for requestListSubject; the subject receives this same instance each time.
     */
    private val requestList = mutableListOf<Data.ChatRequest>()

    val chatRoomsSubject: BehaviorSubject<List<Data.ChatRoomDTO>> = BehaviorSubject.create()
    /**
     * Changed by chat events and the auth message; chatRoomsSubject always receives this instance.
     */
    private val chatRooms = mutableListOf<Data.ChatRoomDTO>()

    /**
     * Fires once per "create" chat event, apart from the full list; as a PublishSubject it replays
     * nothing to late subscribers.
     */
    val newChatRoomCreated: PublishSubject<Notification<Data.ChatRoomDTO>> = PublishSubject.create()

    val responseInfo: PublishSubject<ResponseInfo> = PublishSubject.create() //  Response info from the server, e.g. "noMoney"
    val chatRoomDestroyReason: PublishSubject<Data.ChatRoomDestroy> = PublishSubject.create() //  Reason why the ChatRoom was destroyed

    /**
     * The live socket. It is null between cleanAndClose() and the next run(), and while it is null
     * sendMessage drops its message.
     */
    private var webSocket: WebSocket? = null

    /**
     * Milliseconds between reconnect attempts: the first try comes 10 s after a failure, then one
     * every 10 s.
     */
    private val reconnectInterval = 10000L
    /**
     * Non-null while a reconnect loop is scheduled; onFailure checks it so that it never starts a
     * second loop.
     */
    private var reconnectDisposable: Disposable? = null
    private var pingDisposable: Disposable? = null
    /**
     * Set when the server's ping-interval frame arrives and cleared only in cleanAndClose(). While
     * it is true, run() does nothing and onMessage ignores further interval frames.
     */
    private val pingStarted = AtomicBoolean(false)

    /**
     * Built on first use, with the Gender adapter registered.
     */
    private val gson: Gson by lazy { createGson() }
    private val TAG = "WebSocketEcho"


    /**
     * While a connection is pinging this returns at once. Otherwise it resets state before it
     * connects, so users from the previous session are gone before the new auth data arrives.
     */
    fun run() {
        if (pingStarted.get()) {
            Log.d(TAG, "Ping started")
            return
        }

        // Init lets observers show a loading state until the "auth" message fills the list.
        emitOnlineUsers(WebSocketState.Init())
        clearLists()
        val url = "wss://chat-server.example:7775/?userID=${prefs.userId}&sessionID=${prefs.token}&isAjax=1"
        val request = Request.Builder()
                .url(url)
                .build()

        // The connection is made asynchronously; its outcome arrives only through the listener
        // callbacks.
        webSocket = client.newWebSocket(request, this)
    }

    /**
     * A successful open ends the reconnect loop; the lists stay empty until the server sends
     * "auth".
     */
    override fun onOpen(webSocket: WebSocket, response: Response) {
        Log.d(TAG, "OnOpen: response: $response")
        reconnectDisposable?.dispose()
        reconnectDisposable = null
    }

    //  MESSAGES

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        // Answers the server's close handshake with code 1000; onClosed follows.
        webSocket.close(NORMAL_CLOSURE_STATUS, null); Log.d(TAG, "onClosing")
    }

    /**
     * Only an IOException leads to a reconnect; any other throwable is logged and leaves the state
     * and the retries as they are.
     */
    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        Log.e(TAG, "onFailure: ${t.message}")
        if (t is IOException) {
            //  Reconnect
            if (reconnectDisposable != null) return
            // Clears the lists, the ping and the socket reference before the schedule starts; the
            // early return above keeps a second failure from restarting the 10-second countdown.
            cleanAndClose()
            // Each tick calls run(). Ticks go on until onOpen disposes this subscription, so a
            // connection that takes longer than 10 s to open gets another attempt.
            reconnectDisposable = Observable.interval(reconnectInterval, TimeUnit.MILLISECONDS)
                    .subscribe(
                            { i -> Log.d(TAG, "Reconnect attempt N $i"); run() },
                            { e -> shutdown(); Log.d(TAG, "Reconnect error: ${e.message}") })
        } else {
            Log.d(TAG, "Unknown exception: ${t.message}"); t.printStackTrace()
        }
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosed(webSocket, code, reason)
        Log.d(TAG, "onClosed: code: $code reason: $reason")
        // A close the server began ends the live socket as a failure does: clean-up, then
        // reconnect. After shutdown() the socket is no longer the live one.
        if (webSocket == this.webSocket) onFailure(webSocket, IOException("Closed by server: $code $reason"), null)
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        //  A plain number is the ping interval in milliseconds
        if (text.toIntOrNull() != null) {
            // Example: "30000" gives a ping every 15000 ms, while "0" or "1" starts nothing. Only
            // text that fits an Int reaches this line.
            text.toLong().takeIf { it > 1L }?.let { pingMillis ->
                if (pingStarted.get()) return
                pingStarted.set(true)
                createPing(pingMillis / 2, webSocket)
            }
            return
        }
        //  Incoming messages; one that can't be read (bad JSON, an unknown gender) is dropped, so
        //  the socket lives on
        try {
            // JSONObject is used only to look at the top-level keys; Gson parses the text again in
            // the dispatchers.
            val json = JSONObject(text)
            when {
                // "data" is checked first, so a frame that has both keys goes to dispatchMessage.
                json.has("data") -> dispatchMessage(text)
                json.has("resData") -> dispatchResponse(text)
                else -> Log.e(TAG, "Unknown JSON object")
            }
        } catch (e: Exception) {
            Log.d(TAG, "Unexpected message: $text")
        }
    }

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
    }

    /**
     * Only the "noMoney" info is passed on. "Not found" is ignored, and any other value, including
     * a null info, is logged.
     */
    private fun dispatchResponse(info: String) {
        val response = try {
            gson.fromJson(info, SocketChatResponseEnvelop::class.java)
        } catch (e: Exception) { Log.d(TAG, "Unexpected response: $info"); return }

        response.data.info?.let {
            when (it) {
                "noMoney" -> responseInfo.onNext(response.data)
                "Not found" -> Unit
                else -> Log.e(TAG, "Unknown RESPONSE INFO: " + response.data)
            }
            // Skips the second log line for info values that are handled.
            return
        }

        Log.e(TAG, "Unknown RESPONSE INFO: " + response.data)
    }

    private fun dispatchMessage(message: String) {
        // Unlike dispatchResponse, a parse failure here goes up to the catch in onMessage, which
        // drops the frame.
        val envelop = gson.fromJson(message, SocketChatEnvelopDTO::class.java)

        // appNameCreate chooses how the payload is decoded, and method chooses the action inside
        // each dispatcher.
        return when (envelop.appNameCreate) {
            "session" -> {
                // Kept as a JsonObject; the action decides which Session type it is decoded into.
                val session = gson.fromJson(envelop.data, JsonObject::class.java)
                chatSessionDispatcher(envelop.method, session)
            }
            "userObject" -> {
                val user = gson.fromJson<ChatUserDTO>(envelop.data, ChatUserDTO::class.java)
                userDispatcher(envelop.method, user)
            }
            "chat" -> {
                val chat = gson.fromJson<JsonObject>(envelop.data, JsonObject::class.java)
                chatDispatcher(envelop.method, chat)
            }
            "chatRequest" -> {
                val request = gson.fromJson<Data.ChatRequest>(envelop.data, Data.ChatRequest::class.java)
                chatRequestDispatcher(envelop.method, request)
            }
            else -> {
                Log.e(TAG, "Unknown MESSAGE TYPE: " + envelop.data)
            }
        }
    }

    /**
     * Appends rather than replaces, so it relies on run() or cleanAndClose() having cleared the
     * lists beforehand.
     */
    private fun initOnConnected(data: JsonElement) {
        val session = gson.fromJson(data, Session.Auth::class.java)

        //  Init OnlineUserList
        onlineUsersList.addAll(session.onlineUsers.values)
        emitOnlineUsers(WebSocketState.Data(onlineUsersList))

        //  Init ChatRequestList
        session.chatRequests?.let { requests ->
            requestList.addAll(requests)
            requestListSubject.onNext(requestList)
        }

        //  Init ChatRoomList
        chatRooms.addAll(session.chatRooms)
        chatRoomsSubject.onNext(chatRooms)
    }

    /**
     * Only "auth" acts; "destroy" and unknown actions are ignored without logging.
     */
    private fun chatSessionDispatcher(action: String, session: JsonObject) {
        when (action) {
            "auth" -> initOnConnected(session)
            "destroy" -> { }
        }
    }

    private fun userDispatcher(action: String, user: ChatUserDTO) {
        when(action) {
            "append" -> {
                onlineUsersList.add(user)
                emitOnlineUsers(WebSocketState.Data(onlineUsersList))
            }
            "remove" -> {
                // Removes every entry equal to user by equals(), duplicates included, then emits.
                onlineUsersList.removeAll(listOf(user))
                emitOnlineUsers(WebSocketState.Data(onlineUsersList))
            }
            "update" -> {
                // Matches by id and replaces the entry in place without emitting; subscribers see
                // the change only through the shared list or at the next emission.
                val i = onlineUsersList.indexOfFirst { it.id == user.id }
                if (i != -1) onlineUsersList[i] = user
            }
            else -> Log.e(TAG, "userDispatcher: Unknown action -> $action size: ${onlineUsersList.size}")
        }
    }

    private fun chatRequestDispatcher(action: String, request: Data.ChatRequest) {
        // "destroy" removes every request equal to the received one by equals().
        when (action) {
            "create" -> { requestList.add(request); requestListSubject.onNext(requestList) }
            "destroy" -> { requestList.removeAll(listOf(request)); requestListSubject.onNext(requestList) }
            else -> Log.e("chatRequestDispatcher", "Unknown action -> $action")
        }
    }

    private fun chatDispatcher(eventType: String, messageObj: JsonObject) {
        when (eventType) {
            "updateMessage", "newMessage" -> {
                // Messages are keyed by the id as a string, so an update overwrites its earlier
                // version. A message for an unknown room is dropped, but the list is still
                // emitted.
                val message = gson.fromJson<Data.ChatMessage>(messageObj, Data.ChatMessage::class.java)
                //  Append new message to list
                val room = chatRooms.find { it.chatId ==  message.chatId }
                room?.messages?.let { it[message.id.toString()] = message }
                //  Emit new chat room list list
                chatRoomsSubject.onNext(chatRooms)
            }
            "create" -> {
                // Added without a chatId check; newChatRoomCreated fires before the list emission.
                val room = gson.fromJson(messageObj, Data.ChatRoomDTO::class.java)
                //  Append new room to ChatRoom List
                chatRooms.addAll(listOf(room))
                //  Inform UI about new ChatRoom
                newChatRoomCreated.onNext(Notification.createOnNext(room))
                //  Update Rx List
                chatRoomsSubject.onNext(chatRooms)
            }
            "destroy" -> {
                val message = gson.fromJson<Data.ChatRoomDestroy>(messageObj, Data.ChatRoomDestroy::class.java)
                //  Try find chat room in list
                val i = chatRooms.indexOfFirst { it.chatId == message.chatId }
                if (i != -1) {
                    // Only "failedPay" destructions are reported to the UI; any other reason just
                    // removes the room.
                    if (message.destroy == "failedPay") {
                        //  Inform UI about reason why the ChatRoom was destroyed
                        chatRoomDestroyReason.onNext(message)
                    }
                    //  Remove ChatRoom from list
                    chatRooms.removeAt(i)
                    //  Update Rx List
                    chatRoomsSubject.onNext(chatRooms)
                }
            }
            else -> Log.e(TAG, "Unknown ChatEvent received: " + messageObj.toString())
        }
    }

    //  INTERNAL METHODS

    private fun emitOnlineUsers(value: WebSocketState<MutableList<ChatUserDTO>>) {
        onlineUsersSubject.onNext(value)
    }

    /**
     * Clears the same instances that were emitted, so subscribers holding them see them empty
     * without any new emission.
     */
    private fun clearLists() {
        onlineUsersList.clear()
        requestList.clear()
        chatRooms.clear()
    }

    /** Disposes the ping and reconnect subscriptions
     * Set [pingStarted] value to FALSE
     * Drops the [webSocket] reference
     * Clear Lists
     */
    private fun cleanAndClose() {
        pingDisposable?.dispose()
        pingDisposable = null

        // Resetting the flag lets the next run() go ahead and lets the next interval frame start a
        // fresh ping.
        pingStarted.set(false)

        reconnectDisposable?.dispose()
        reconnectDisposable = null

        // Only the reference is dropped; closing the socket is left to the caller, as shutdown()
        // does before it calls this.
        webSocket = null

        clearLists()
    }

    /**
     * Closes [webSocket] with "Closed by client", disposes subscriptions and shuts down the client's dispatcher
     */
    fun shutdown() {
        webSocket?.close(NORMAL_CLOSURE_STATUS, "Closed by client")
        cleanAndClose()
        // Shuts down the executor of the client's dispatcher, which then rejects tasks submitted
        // later; this affects every user of this client.
        client.dispatcher().executorService().shutdown()
        Log.d(TAG, "shutdown")
    }

    /**
     * Serializes [message] with [gson] and sends it over the socket
     */
    fun sendMessage(message: Any) {
        val json = gson.toJson(message)
        Log.d(TAG, json)
        // The boolean result of send is ignored, so a message that is not queued goes unnoticed.
        webSocket?.send(json)
    }

    /**
     * Sends the text "1" on every tick over the socket passed in, which is the one that delivered
     * the interval frame. The send runs on the Android main thread because of observeOn.
     */
    private fun createPing(interval: Long, webSocket: WebSocket) {
        pingDisposable = Flowable.interval(interval, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { webSocket.send("1"); Log.d("WebSocket", "Ping! $it") },
                        { Log.e("WebSocket", "Ping error: ${it.localizedMessage}"); it.printStackTrace() })
    }

    /**
     * Lenient parsing accepts loosely formed JSON. Gender is read from the numbers 1 and 2; any
     * other number throws IllegalArgumentException, and a non-numeric value fails in asInt.
     */
    private fun createGson(): Gson {
        return GsonBuilder()
                .setLenient()
                .registerTypeAdapter(Gender::class.java,
                object : JsonDeserializer<Gender> {
                    override fun deserialize(json: JsonElement, type: Type?, context: JsonDeserializationContext?): Gender {
                        return when(json.asInt) {
                            1 -> Gender.Male
                            2 -> Gender.Female
                            else -> throw IllegalArgumentException("$TAG. Error: the value must be 1 or 2. Can't convert to Gender. Value is: $json")
                        }
                    }
                })
                .create()
    }
    
    companion object {
        private const val NORMAL_CLOSURE_STATUS = 1000
    }
}
