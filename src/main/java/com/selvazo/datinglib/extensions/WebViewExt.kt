/*
 * Turns Back key presses on a WebView into history navigation whenever there is a page to return
 * to.
 */
package com.selvazo.datinglib.extensions

import android.view.KeyEvent
import android.view.View
import android.webkit.WebView

fun WebView.goBackIfPossible() {
    //go back web page if possible when press back button
    this.setOnKeyListener(object : View.OnKeyListener {
        override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
            // Only ACTION_DOWN is handled, so each press steps back one page, not two.
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                val webView = v as WebView

                if (webView.canGoBack()) {
                    webView.goBack()
                    return true
                }
            }

            // Returning false passes the key on to other handlers when there is no page to return
            // to.
            return false
        }

    })
}
