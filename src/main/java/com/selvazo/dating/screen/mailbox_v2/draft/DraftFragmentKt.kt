@file:JvmName("DraftFragmentKt")

package com.selvazo.dating.screen.mailbox_v2.draft

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selvazo.dating.R
import com.selvazo.dating.system.activity.SecondaryToolbarActivity

fun Fragment.goToDraft() {
    context!!.run {
        val intent = Intent(this, SecondaryToolbarActivity::class.java)
        // The host activity builds the fragment from this class name and passes the empty args
        // bundle to it.
        intent.putExtra("fragmentClassName", DraftFragment::class.java.name)
        intent.putExtra("args", Bundle.EMPTY)

        // The toolbar title comes from the folder name string resource.
        intent.putExtra(
            "title",
            getString(R.string.mailbox_folder_draft)
        )

        this@goToDraft.startActivity(intent)
    }

}
