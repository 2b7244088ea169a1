package com.selvazo.dating.screen.lady_profile

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selvazo.dating.system.activity.SecondaryActivity
import com.selvazo.datinglib.model.Lady

/**
 * Opens the profile in SecondaryActivity, passing the fragment class name and its argument bundle
 * as extras.
 */
fun goToLadyProfile(context: Context, lady: Lady) {
    val bundle = LadyProfileFragment.createBundle(lady)

    context.startActivity(
        Intent(context, SecondaryActivity::class.java).apply {
            putExtra("fragmentClassName", LadyProfileFragment::class.java.name)
            putExtra("args", bundle)
        }
    )
}

/**
 * Same as the Context overload; the fragment must be attached, since context!! throws otherwise.
 */
fun goToLadyProfile(fragment: Fragment, lady: Lady) {
    val bundle = LadyProfileFragment.createBundle(lady)

    fragment.startActivity(
        Intent(fragment.context!!, SecondaryActivity::class.java).apply {
            putExtra("fragmentClassName", LadyProfileFragment::class.java.name)
            putExtra("args", bundle)
        }
    )
}
