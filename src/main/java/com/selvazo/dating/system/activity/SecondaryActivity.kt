package com.selvazo.dating.system.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.selvazo.dating.R
import com.selvazo.datinglib.extensions.ArgumentDelegate

/**
 * The only purpose to this activity is to show fragment.
 * In order to do it an instance of this class should be started with an intent, corresponding to [createIntent] results.
 */
open class SecondaryActivity : AppCompatActivity() {

    open val contentViewResId = R.layout.activity_secondary
    open val fragmentContainerId = R.id.fragmentContainer

    // Delegates read from / write to the intent extras, keyed by the property name
    private var args: Bundle by ArgumentDelegate(getArguments = { activity: Activity -> activity.intent.extras }, setArguments = { intent.putExtras(it) })
    private var fragmentClassName: String by ArgumentDelegate(getArguments = { activity: Activity -> activity.intent.extras }, setArguments = { intent.putExtras(it) })


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(contentViewResId)
        // Only on a first start; after recreation the fragment manager restores the fragment
        // itself, so adding it again would leave two copies in the container.
        if (savedInstanceState == null) {
            initFragment()
        }
    }

    private fun initFragment() {
        // Reads the "fragmentClassName" and "args" extras, so the activity must be started with an
        // intent shaped like the createIntent results.
        val fragment = Fragment.instantiate(this, fragmentClassName, args)
        supportFragmentManager.beginTransaction()
            .add(fragmentContainerId, fragment)
            .commitNow()
    }

    fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(fragmentContainerId, fragment)
            .addToBackStack(null)
            .commit()
    }

}

inline fun <reified A : SecondaryActivity> createIntent(fragment: Fragment, clazz: Class<out Fragment>, args: Bundle = Bundle.EMPTY): Intent {
    // Throws if the fragment is not attached to a context.
    return Intent(fragment.context!!, A::class.java).also {
        // Extra keys must match the delegated property names read by the activity.
        it.putExtra("fragmentClassName", clazz.name)
        it.putExtra("args", args)
    }
}

inline fun <reified A : SecondaryActivity> createIntent(context: Context, clazz: Class<out Fragment>, args: Bundle = Bundle.EMPTY): Intent =
    Intent(context, A::class.java).also {
        it.putExtra("fragmentClassName", clazz.name)
        it.putExtra("args", args)
    }
