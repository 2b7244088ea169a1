package com.selvazo.datinglib.tools

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.Drawable
import java.io.File
import java.io.IOException
import java.net.URL

object ImageUtil {
    private val TAG = ImageUtil::class.java.simpleName

    /** Inverts the drawable's colours (alpha kept); used to mark the selected button or tab. */
    private val INVERT = ColorMatrix(floatArrayOf(
        -1f, 0f, 0f, 0f, 255f,
        0f, -1f, 0f, 0f, 255f,
        0f, 0f, -1f, 0f, 255f,
        0f, 0f, 0f, 1f, 0f
    ))

    @JvmStatic
    fun invertImage(drawable: Drawable?) {
        // A null drawable is left alone. Each call replaces any earlier filter on the drawable.
        drawable?.colorFilter = ColorMatrixColorFilter(INVERT)
    }

    @JvmStatic
    fun clearColorFilter(drawable: Drawable?) {
        drawable?.clearColorFilter()
    }

    /** Downloads the image at url into the file at path; false when the download fails. */
    @JvmStatic
    fun saveBitmapFromUrl(url: String, path: String): Boolean {
        val file = File(path)
        return try {
            // use closes both streams even when the copy throws.
            URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
            true
        } catch (e: IOException) {
            Log.e(TAG, "Can't load $url: ${e.localizedMessage}")
            // The output file was already created and may hold part of the image, so it is deleted
            // and no half image is left behind.
            file.delete()
            false
        }
    }

    /** The decoded image file, or null when it can't be decoded. */
    @JvmStatic
    fun loadBitmapFromFile(path: String): Bitmap? = BitmapFactory.decodeFile(path)
}
