package com.selvazo.dating.screen.mailbox_v2.trash

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.selvazo.dating.R
import com.selvazo.dating.system.activity.SecondaryToolbarActivity

/**
 * The title comes from resources, and Bundle.EMPTY is passed because the fragment needs no
 * arguments.
 */
fun goToTrash(fragment: Fragment) {
    val title = fragment.getString(R.string.mailbox_folder_trash)
    val args = Bundle.EMPTY
    val intent = Intent(fragment.context!!, SecondaryToolbarActivity::class.java).apply {
        putExtra("fragmentClassName", TrashFragment::class.java.name)
        putExtra("args", args)
        putExtra("title", title)
    }
    fragment.startActivity(intent)
}
