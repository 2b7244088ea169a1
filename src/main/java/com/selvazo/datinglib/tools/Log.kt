package com.selvazo.datinglib.tools

/**
 * The app's logger: writes to the Android log under the given tag; a null message is logged as "null".
 */
object Log {
    @JvmStatic
    fun d(tag: String?, msg: String?) {
        // Kotlin's toString() on a null receiver returns "null", so no null message reaches
        // android.util.Log.
        android.util.Log.d(tag, msg.toString())
    }

    @JvmStatic
    fun e(tag: String?, msg: String?) {
        android.util.Log.e(tag, msg.toString())
    }
}
