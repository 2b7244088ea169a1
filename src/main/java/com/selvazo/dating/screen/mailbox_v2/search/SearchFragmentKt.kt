@file:JvmName("SearchFragmentKt")

package com.selvazo.dating.screen.mailbox_v2.search

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selvazo.dating.R
import com.selvazo.dating.system.activity.SecondarySearchToolbarActivity

/**
 * Opens the search screen in a host activity, which creates SearchFragment by class name and
 * passes it these arguments.
 */
fun goToSearch(fragment: Fragment, mailFolder: String, query: String) {
    val title = fragment.getString(R.string.mailbox_folder_search)
    val args = Bundle().apply {
        putString("mailFolder", mailFolder)
        putString("query", query)
    }
    fragment.startActivity(
        Intent(fragment.context!!, SecondarySearchToolbarActivity::class.java).apply {
            // The host activity reads these extra keys, so renaming any of them breaks the launch.
            putExtra("fragmentClassName", SearchFragment::class.java.name)
            putExtra("args", args)
            putExtra("title", title)
        }
    )
}
