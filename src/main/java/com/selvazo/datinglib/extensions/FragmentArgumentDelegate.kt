/*
 * Binds ArgumentDelegate to an Activity's intent extras or to a Fragment's arguments Bundle, keyed
 * by property name.
 */
package com.selvazo.datinglib.extensions

import android.app.Activity
import androidx.fragment.app.Fragment
import kotlin.properties.ReadWriteProperty

fun <T : Any> Activity.argumentDelegate(): ReadWriteProperty<Activity, T>
        = ArgumentDelegate<Activity, T>(
        getArguments = { activity -> activity.intent.extras },
        setArguments = { args -> intent.putExtras(args) }
)


fun <T : Any> Fragment.argumentDelegate(): ReadWriteProperty<Fragment, T>
        = ArgumentDelegate<Fragment, T>(
        getArguments = { fragment -> fragment.arguments },
        setArguments = { args -> arguments = args }
)
