/*
 * Defines a placeholder page whose only view is a fixed layout. It has no arguments, state or
 * page-selection behaviour of its own.
 */
package com.selvazo.dating.ui.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selvazo.dating.R

class InDevFragment : FragmentWithButtonsAbs(), PageItem {
    private val TAG: String = InDevFragment::class.java.simpleName

    /**
     * Both getTitle and getSubTitle return 0, not a real resource id.
     */
    override fun getTitle(): Int = 0

    override fun getSubTitle(): Int = 0

    companion object {

        /**
         * The arguments Bundle is empty, but it is still set, so the fragment always has
         * arguments.
         */
        fun newInstance(): InDevFragment {
            val args = Bundle()

            val fragment = InDevFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.page_fragment_in_dev, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Being selected does nothing on this page.
     */
    override fun onPageSelected() {

    }
}
