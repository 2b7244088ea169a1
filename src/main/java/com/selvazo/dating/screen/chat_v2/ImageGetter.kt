/*
 * Supplies images for Html-rendered text in a TextView, loading each source with Glide as an
 * animated GIF over https from the given host. getDrawable returns an empty LevelListDrawable at
 * once; when the GIF arrives it becomes that drawable's level, is sized and started, and the
 * TextView is redrawn so it appears and animates.
 */
package com.selvazo.dating.screen.chat_v2

import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.os.SystemClock
import android.text.Html
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class ImageGetter(internal var textView: TextView, private val host: String) : Html.ImageGetter {
    override fun getDrawable(source: String): Drawable {
        val drawable = LevelListDrawable()
        Glide.with(textView.context)
            .asGif()
            .load("https://$host$source")
            .into(object : SimpleTarget<GifDrawable>(), Drawable.Callback {
                override fun onResourceReady(
                    gifDrawable: GifDrawable,
                    transition: Transition<in GifDrawable>?
                ) {
                    drawable.addLevel(1, 1, gifDrawable)
                    drawable.setBounds(0, 0, gifDrawable.intrinsicWidth, gifDrawable.intrinsicHeight)
                    drawable.level = 1
                    // A drawable keeps its callback weakly: this target, which Glide holds, redraws
                    // the text for each frame of the started GIF.
                    drawable.callback = this
                    gifDrawable.start()
                    textView.invalidate()
                    // Setting the text again makes the TextView lay out its spans with the
                    // drawable's new bounds, which were zero when the text was first built.
                    textView.text = textView.text
                }

                override fun invalidateDrawable(who: Drawable) = textView.invalidate()

                override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
                    // Drawable.Callback passes an absolute uptime while postDelayed wants a delay,
                    // so the current uptime is subtracted.
                    textView.postDelayed(what, `when` - SystemClock.uptimeMillis())
                }

                override fun unscheduleDrawable(who: Drawable, what: Runnable) {
                    textView.removeCallbacks(what)
                }
            })
        return drawable
    }
}
