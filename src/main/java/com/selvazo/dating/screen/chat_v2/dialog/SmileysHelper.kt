/*
 * Builds a Spannable from chat text by laying image spans over bracketed smiley keys; the text
 * itself is never changed.
 */
package com.selvazo.dating.screen.chat_v2.dialog

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan

import com.selvazo.dating.model.data.SmileyImage

object SmileysHelper {

    private val TAG = SmileysHelper::class.java.simpleName

    // Replaces "[key]" tokens in the text with the matching smiley images.
    fun getSmiledText(context: Context, text: String, smileys: Map<String, SmileyImage>): Spannable {

        val ssb = SpannableStringBuilder(text)

        // Nothing before the first '[' can start a token, so the scan begins there; with no '['
        // the text is returned unstyled.
        val p = text.indexOf("[")

        if (p == -1) return ssb

        var word = StringBuilder()

        var look = false

        for (i in p until ssb.length) {
            if (text[i] == '[') {
                look = true
                // A second '[' restarts the token, so "[[a]" looks up "[a]".
                word = StringBuilder("[")
            } else if (text[i] == ']') {

                val smileySpan: ImageSpan?
                word.append("]")

                // Map keys must include the brackets, for example "[a]".
                if (smileys[word.toString()] != null) {
                    val img = smileys[word.toString()]?.gif

                    smileySpan =
                        if (img != null) ImageSpan(context, img, ImageSpan.ALIGN_BASELINE) else null

                    // For "hi [a]" the ']' is at i = 5 and word "[a]" has length 3, so start = 3
                    // and end = 6, covering exactly "[a]".
                    val start = i - word.length + 1
                    val end = i + 1
                    ssb.setSpan(smileySpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                }
                look = false

            } else if (look) {
                word.append(text[i])
            }
        }

        return ssb
    }

}
