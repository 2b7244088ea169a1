package com.selvazo.dating.screen.mailbox_v2.sendletter

import android.content.Intent

import androidx.fragment.app.Fragment

import com.selvazo.dating.system.activity.SecondaryActivity

/**
 * Opens SendLetterFragment inside SecondaryActivity; the fragment class name and its args travel
 * as extras. The fragment must be attached, since context!! throws otherwise.
 */
fun Fragment.goToSendLetter(recipientId : Int, messageId : String = "0") {
    val fragment = this
    val args = SendLetterFragment.createBundle(recipientId, messageId)
    val intent = Intent(fragment.context!!, SecondaryActivity::class.java).apply {
        putExtra("fragmentClassName", SendLetterFragment::class.java.name)
        putExtra("args", args)
    }
    fragment.startActivity(intent)
}
