package com.selvazo.dating.screen.mailbox_v2.inbox

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.selvazo.dating.R
import com.selvazo.dating.system.activity.SecondaryToolbarActivity

fun goToInbox(
    fragment: Fragment
) {
    val title = fragment.getString(R.string.mailbox_folder_inbox)
    // The started fragment receives an empty bundle as its arguments.
    val args: Bundle = Bundle.EMPTY
    // The activity reads the fragment class name, its arguments and the title from these extras to
    // host the inbox screen.
    val intent = Intent(fragment.context!!, SecondaryToolbarActivity::class.java)
    intent.putExtra("fragmentClassName", InboxFragment::class.java.name)
    intent.putExtra("args", args)
    intent.putExtra("title", title)
    fragment.startActivity(intent)
}
