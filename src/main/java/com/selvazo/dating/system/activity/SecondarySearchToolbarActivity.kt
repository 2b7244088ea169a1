/*
 * Declares a toolbar activity type that adds no behaviour of its own, plus builders for intents
 * that launch it. Each builder stores the fragment class name, its arguments and a title as
 * extras, under the same keys as the parent activities' delegated properties, so the parent chain
 * can create the fragment and set the toolbar title.
 */
package com.selvazo.dating.system.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * An extension of [SecondaryToolbarActivity].
 * For creating an intent use [createSearchIntent].
 */
open class SecondarySearchToolbarActivity : SecondaryToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

}

inline fun <reified A : SecondarySearchToolbarActivity> createSearchIntent(
    fragment: Fragment,
    clazz: Class<out Fragment>,
    args: Bundle = Bundle.EMPTY,
    title: String?
): Intent {
    // The `!!` throws if the fragment is not attached to a context.
    return Intent(fragment.context!!, A::class.java).also {
        it.putExtra("fragmentClassName", clazz.name)
        it.putExtra("args", args)
        it.putExtra("title", title)
    }
}

inline fun <reified A : SecondarySearchToolbarActivity> createSearchIntent(
    context: Context,
    clazz: Class<out Fragment>,
    args: Bundle = Bundle.EMPTY,
    title: String?
): Intent =
    Intent(context, A::class.java).also {
        it.putExtra("fragmentClassName", clazz.name)
        it.putExtra("args", args)
        it.putExtra("title", title)
    }
