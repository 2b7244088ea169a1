/*
 * Displays one image, loaded by URL with Glide into the pager page. Tapping the page toggles the
 * host activity's action bar. newInstance stores the URL through argumentDelegate, and
 * onViewCreated reads it back when it starts the load.
 */
package com.selvazo.dating.screen.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.selvazo.dating.R
import com.selvazo.datinglib.extensions.argumentDelegate

class FullScreenImageFragment : Fragment() {
    private var imageUrl by argumentDelegate<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.item_image_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Glide.with(view)
            .load(imageUrl)
            .into(this.view!!.findViewById<ImageView>(R.id.ivImage))
        // Assumes the host is an AppCompatActivity, since the cast throws otherwise. A missing
        // action bar makes the tap do nothing.
        view.setOnClickListener {
            (activity as AppCompatActivity).supportActionBar?.apply {
                if (isShowing) hide()
                else show()
            }
        }
    }

    companion object {
        fun newInstance(imageUrl: String): FullScreenImageFragment =
            FullScreenImageFragment().apply {
                this.imageUrl = imageUrl
            }
    }
}
