/*
 * Opens a SecondaryActivity for a given lady. The intent names LadyProfileFragment under the
 * "fragmentClassName" key and carries the bundle built by createBundle under the "args" key.
 */
package com.selvazo.dating.screen.lady_profile

import android.content.Context
import android.content.Intent
import com.selvazo.dating.system.activity.SecondaryActivity
import com.selvazo.datinglib.model.Lady

class LadyProfileActivity : SecondaryActivity() {

    companion object {
        fun newIntent(context: Context, lady: Lady): Intent {
            return Intent(context, LadyProfileActivity::class.java).apply {
                putExtra("fragmentClassName", LadyProfileFragment::class.java.name)
                putExtra("args", LadyProfileFragment.createBundle(lady))
            }
        }
    }
}
