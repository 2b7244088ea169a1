/*
 * Applies a text appearance style, using the single-argument call on API 23 and later and the
 * deprecated context-taking call below that.
 */
package com.selvazo.datinglib.extensions

import android.content.Context
import android.os.Build
import android.widget.TextView
import androidx.annotation.StyleRes

fun TextView.setAppearance(context: Context, @StyleRes resId: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) setTextAppearance(resId)
    else @Suppress("DEPRECATION") setTextAppearance(context, resId)
}
