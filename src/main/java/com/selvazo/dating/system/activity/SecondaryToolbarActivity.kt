/*
 * Adds a toolbar above the hosted fragment. The overridden layout supplies the toolbar view, and
 * onCreate titles it from the intent extra. It then installs it as the action bar with an up
 * arrow, and tapping that arrow runs the back action.
 */
package com.selvazo.dating.system.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.selvazo.dating.R
import com.selvazo.datinglib.extensions.ArgumentDelegate

/**
 * An extension of [SecondaryActivity] with toolbar on top.
 * For creating an intent, use [createIntent].
 */
open class SecondaryToolbarActivity : SecondaryActivity() {
    private val title: String? by ArgumentDelegate(getArguments = { activity: Activity -> activity.intent.extras }, setArguments = { intent.putExtras(it) })

    override val contentViewResId = R.layout.activity_secondary_toolbar

    lateinit var toolbar: Toolbar
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must come first: the parent's onCreate calls setContentView with the overridden
        // layout, so before this call findViewById finds no toolbar, and that layout must contain
        // toolbarView as well as the fragment container.
        super.onCreate(savedInstanceState)
        toolbar = findViewById<Toolbar>(R.id.toolbarView)
        toolbar.title = title

        setSupportActionBar(findViewById(R.id.toolbarView))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> {
                // Up acts like back: it pops a fragment pushed by replaceFragment, or else
                // finishes the activity.
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}

inline fun <reified A : SecondaryToolbarActivity> createIntent(
    fragment: Fragment,
    clazz: Class<out Fragment>,
    args: Bundle = Bundle.EMPTY,
    title: String?
): Intent {
    // The title has no default, so a call that leaves it out resolves to the base createIntent and
    // the toolbar gets no title extra. The `!!` throws if the fragment is detached.
    return Intent(fragment.context!!, A::class.java).also {
        it.putExtra("fragmentClassName", clazz.name)
        it.putExtra("args", args)
        it.putExtra("title", title)
    }
}

inline fun <reified A : SecondaryToolbarActivity> createIntent(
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
