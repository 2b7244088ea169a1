/*
 * Shows a swipeable full-screen gallery of images handed over in the launching intent, opening at
 * a chosen index. newIntent packs the image list and start index as extras. onCreate reads them
 * back and builds a pager adapter that creates one FullScreenImageFragment per image from its
 * photoUrl. A page listener keeps the title in step with the selected page. Every title passes
 * through the setTitle override, which appends imageCount, so the count must be known before the
 * first title is set.
 */
package com.selvazo.dating.screen.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.selvazo.dating.R
import com.selvazo.datinglib.model.Image

class FullImageActivity : AppCompatActivity() {
    private var images: List<Image>? = null
    private var imageCount = 0

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Hides the status bar with a deprecated flag, which is why onCreate suppresses
        // deprecation warnings.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN

        setContentView(R.layout.full_image)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        images = intent.getParcelableArrayListExtra(EXTRA_IMAGES)
        val position = intent.getIntExtra(EXTRA_POSITION, 0)
        // Must run before the title is set on the next line, because setTitle reads imageCount and
        // would otherwise show 0.
        imageCount = if (images != null) images!!.size else 0
        // Pages are zero-based but the title is one-based, so start index 2 shows as 3.
        title = (position + 1).toString()

        // Only the visible page is resumed. Both overrides dereference images with !!, so a
        // missing extra throws once the pager queries the adapter.
        val itemAdapter = object : FragmentPagerAdapter(
            supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getItem(position: Int): Fragment =
                FullScreenImageFragment.newInstance(images!![position].photoUrl)

            override fun getCount(): Int =
                images!!.size
        }

        val pager = findViewById<ViewPager>(R.id.pager)
        pager.adapter = itemAdapter
        // Set after the adapter is attached, so the index is checked against the adapter's count.
        pager.currentItem = position
        findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // For example, swiping to index 4 titles the screen 5.
                title = (position + 1).toString()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    /**
     * Joins two string resources with the page number and the total image count.
     */
    override fun setTitle(title: CharSequence) {
        super.setTitle("${resources.getString(R.string.full_image)} $title ${resources.getString(R.string.of)} $imageCount")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val EXTRA_IMAGES = "extra_images"
        const val EXTRA_POSITION = "extra_position"

        fun newIntent(context: Context, images: List<Image>, position: Int): Intent {
            return Intent(context, FullImageActivity::class.java).apply {
                // The cast requires callers to pass an ArrayList; any other List implementation
                // throws ClassCastException.
                putParcelableArrayListExtra(EXTRA_IMAGES, images as ArrayList<Image>)
                putExtra(EXTRA_POSITION, position)
            }
        }
    }
}

fun Context.launchFullImageActivity(images: List<Image>, position: Int) {
    startActivity(FullImageActivity.newIntent(this, images, position))
}
