@file:JvmName("OutboxFragmentKt")

package com.selvazo.dating.screen.mailbox_v2.outbox

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selvazo.dating.R
import com.selvazo.dating.system.activity.SecondaryToolbarActivity

fun goToOutbox(fragment: Fragment) {
    val title = fragment.getString(R.string.mailbox_folder_outbox)
    val args = Bundle.EMPTY
    // Throws if the fragment is not attached to a context.
    val intent = Intent(fragment.context!!, SecondaryToolbarActivity::class.java)
    // The host activity reads these extras to build the fragment and set its title.
    intent.putExtra("fragmentClassName", OutboxFragment::class.java.name)
    intent.putExtra("args", args)
    intent.putExtra("title", title)
    fragment.startActivity(intent)
}
