/*
 * Base fragment for a mailbox folder that shows a paged message list in the inbox layout and
 * switches between progress, list, empty placeholder and error views. Subclasses supply the
 * viewModel and a paged adapter. onViewCreated attaches that adapter to a vertical list with
 * dividers and registers an observer, so the list and the empty placeholder follow the item count
 * as pages are inserted or removed. Subclasses pass paging states to setViewState to drive the
 * other views. setViewState and showContent both call requireView, so they work only while the
 * fragment's view exists.
 */
package com.selvazo.dating.screen.mailbox_v2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvazo.dating.R
import com.selvazo.dating.common.ViewStatePageData
import com.selvazo.dating.db.room.entity.MessageEntity
import com.selvazo.datinglib.extensions.gone
import com.selvazo.datinglib.extensions.setVisibleGone
import com.selvazo.datinglib.extensions.visible
import kotlinx.android.synthetic.main.fragment_inbox.view.*

abstract class MailboxFolderFragmentWithState : Fragment() {

    protected abstract val viewModel: ViewModel

    // The adapter may take MessageEntity or any supertype of it as items, with any ViewHolder
    // subtype.
    protected abstract val adapter: PagedListAdapter<in MessageEntity, out RecyclerView.ViewHolder>

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_inbox, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.content.adapter = adapter

        // Re-evaluates list versus empty placeholder on every item insertion or removal, not only
        // on state changes. For example, inserting 20 rows into an empty adapter gives itemCount
        // 20, so the list is shown.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                showContent()
            }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                super.onItemRangeRemoved(positionStart, itemCount)
                showContent()
            }
        })

        // A LinearLayoutManager lays items out vertically by default, which matches the VERTICAL
        // divider added next.
        view.content.layoutManager = LinearLayoutManager(context!!)
        view.content.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
    }

    // InitLoading hides the list, error and placeholder so only progress shows. DataLoaded lets
    // showContent choose list or placeholder. LoadAfter keeps the list visible and leaves
    // contentEmpty unchanged. Error hides the list and shows the throwable's message.
    protected fun setViewState(state: ViewStatePageData) {
        val view = requireView()
        when (state) {
            is ViewStatePageData.Error -> {
                view.progress.gone()
                view.content.gone()
                view.error.setTitle(state.error.localizedMessage)
                view.error.visible()
            }
            is ViewStatePageData.DataLoaded -> {
                view.progress.gone()
                showContent()
                view.error.gone()
            }
            is ViewStatePageData.InitLoading -> {
                view.contentEmpty.gone()
                view.progress.visible()
                view.content.gone()
                view.error.gone()
            }
            is ViewStatePageData.LoadAfter -> {
                view.progress.gone()
                view.content.visible()
                view.error.gone()
            }
        }
    }

    // With itemCount 0 the list is hidden and the placeholder shown; with any positive count it is
    // the reverse.
    private fun showContent() {
        val hasInbox = adapter.itemCount != 0
        val view = requireView()

        view.content.setVisibleGone(hasInbox)
        view.contentEmpty.setVisibleGone(!hasInbox)
    }
}
