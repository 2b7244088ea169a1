/*
 * Shorthands for View visibility; the Boolean helpers differ in whether hiding frees layout space
 * (GONE) or keeps it (INVISIBLE).
 */
package com.selvazo.datinglib.extensions

import android.view.View

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.setVisibleGone(visible: Boolean) {
    if (visible) visible() else gone()
}

fun View.setVisible(visible: Boolean) {
    if (visible) visible() else invisible()
}
