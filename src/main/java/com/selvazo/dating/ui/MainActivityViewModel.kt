package com.selvazo.dating.ui

import androidx.lifecycle.ViewModel
import com.selvazo.dating.screen.chat_v2.WebSocketEcho
import com.selvazo.datinglib.api.LoginApi

/**
 * Lives as long as the main screen: it keeps the chat socket of the screen's socket scope running,
 * shared by the chat pages, and shuts it down when the screen is gone.
 */
class MainActivityViewModel(private val echo: WebSocketEcho, private val loginApi: LoginApi) : ViewModel() {

    /**
     * Starts with the view model, which MainActivity forces in onCreate, and keeps running across
     * rotations.
     */
    init {
        echo.run()
    }

    fun logout() {
        loginApi.logout()
    }

    /**
     * Called only when the activity finishes for good, not on rotation, so the socket stops once.
     */
    override fun onCleared() {
        echo.shutdown()
        super.onCleared()
    }
}
