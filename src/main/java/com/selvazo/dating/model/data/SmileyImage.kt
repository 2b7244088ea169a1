/*
 * Pairs a smiley key and url with its decoded Bitmap gif.
 */
package com.selvazo.dating.model.data

import android.graphics.Bitmap

data class SmileyImage(val key: String, val url: String, val gif: Bitmap)
