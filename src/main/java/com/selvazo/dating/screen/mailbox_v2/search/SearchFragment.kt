/*
 * Shows the mailbox messages found for one folder and query in a paged list, and opens that screen
 * from another fragment. goToSearch puts the folder and query in an args bundle and starts
 * SecondarySearchToolbarActivity, passing it the bundle, this fragment's class name and a title.
 * The fragment turns those two values into a scoped repository and hands that repository to
 * SearchViewModel. It then observes the view model's paged list and progress status, and sends
 * swipes, retry taps and row clicks back to the view model or to other screens.
 */
package com.selvazo.dating.screen.mailbox_v2.search

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.paging.PagedList
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.selvazo.dating.R
import com.selvazo.dating.common.ViewStatePageData
import com.selvazo.dating.db.room.entity.MessageEntity
import com.selvazo.dating.db.room.entity.SearchMessage
import com.selvazo.dating.db.room.repository.MailboxMessageRepository
import com.selvazo.dating.screen.lady_profile.goToLadyProfile
import com.selvazo.dating.screen.mailbox_v2.MailboxFolderFragmentWithState
import com.selvazo.dating.screen.mailbox_v2.common.MailListAdapter
import com.selvazo.dating.screen.mailbox_v2.common.MessageWithProfile
import com.selvazo.dating.screen.mailbox_v2.common.SwipeToDeleteHandler
import com.selvazo.dating.screen.mailbox_v2.letter.goToLetter
import com.selvazo.dating.system.activity.SecondarySearchToolbarActivity
import com.selvazo.dating.system.activity.SecondaryToolbarActivity
import com.selvazo.dating.widget.errorView.ErrorView
import com.selvazo.datinglib.extensions.argumentDelegate
import org.koin.androidx.scope.lifecycleScope
import org.koin.androidx.viewmodel.scope.getViewModel
import org.koin.core.parameter.parametersOf

class SearchFragment : MailboxFolderFragmentWithState() {
    private var mailFolder: String by argumentDelegate()
    private var query: String by argumentDelegate()

    /**
     * Resolved from the Koin lifecycle scope with the folder and query as parameters, so the
     * arguments must already be set when this is first read. NONE locking means it is only safe to
     * read from one thread.
     */
    private val searchMessageRepository: MailboxMessageRepository<SearchMessage> by lazy(LazyThreadSafetyMode.NONE) {
        lifecycleScope.get<MailboxMessageRepository<SearchMessage>> {
            parametersOf(mailFolder, query)
        }
    }

    /**
     * Receives the same repository instance, so paging and deletes in the view model act on this
     * fragment's search.
     */
    override val viewModel: SearchViewModel by lazy(LazyThreadSafetyMode.NONE) {
        lifecycleScope.getViewModel<SearchViewModel>(this@SearchFragment) {
            parametersOf(searchMessageRepository)
        }
    }

    override val adapter: MailListAdapter by lazy {
        MailListAdapter(
            this::openMessage,
            {
                // The `!!` throws if a row has no profile attached.
                goToLadyProfile(this, it.profile!!.mapToLady())
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The trash folder gets a green swipe colour and a restore icon. Both branches still call
        // deleteMessage, so only the look differs.
        ItemTouchHelper(
            if (mailFolder == "trash") {
                SwipeToDeleteHandler(
                    context!!,
                    R.color.avocado_green,
                    R.drawable.ic_restore_from_trash
                ) {
                    // Only content view holders carry a list item, so swipes on any other holder
                    // do nothing.
                    if (it is MailListAdapter.ContentViewHolder) {
                        it.listItem?.let { item ->
                            viewModel.deleteMessage(item.message.id)
                        }
                    }
                }
            } else {
                // Default swipe color and icon
                SwipeToDeleteHandler(
                    context!!) {
                    if (it is MailListAdapter.ContentViewHolder) {
                        it.listItem?.let { item ->
                            viewModel.deleteMessage(item.message.id)
                        }
                    }
                }
            }
        ).attachToRecyclerView(this.view!!.findViewById<RecyclerView>(R.id.content))

        // The view model's list holds SearchMessage, so it is cast to the adapter's element type.
        // Using viewLifecycleOwner ends the subscription when the view is destroyed.
        viewModel.listMessagesLiveData.observe(
            viewLifecycleOwner,
            Observer { adapter.submitList(it as PagedList<MessageEntity>) }
        )

        viewModel.listMessagesProgressStatus.observe(
            viewLifecycleOwner,
            Observer<ViewStatePageData> { progress ->
                adapter.networkState = progress
                // The same status drives both the adapter's network state and the screen-level
                // view state.
                setViewState(progress)
            }
        )

        // Retry invalidates the current data source. It does not rebuild the repository.
        view.findViewById<ErrorView>(R.id.error).setOnRetryListener {
            viewModel.refresh()
        }
    }

    /**
     * The folder is passed on with the message. The cast throws if the host activity is not a
     * SecondaryToolbarActivity.
     */
    private fun openMessage(message: MessageWithProfile) {
        goToLetter(
            activity as SecondaryToolbarActivity,
            message,
            mailFolder
        )
    }
}

/**
 * Opens the search as a new activity, not as a fragment transaction. `context!!` throws if the
 * fragment is not attached.
 */
fun goToSearch(fragment: Fragment, mailFolder: String, query: String) {
    val title = fragment.getString(R.string.mailbox_folder_search)
    val args = Bundle().apply {
        putString("mailFolder", mailFolder)
        putString("query", query)
    }
    fragment.startActivity(
        Intent(fragment.context!!, SecondarySearchToolbarActivity::class.java).apply {
            putExtra("fragmentClassName", SearchFragment::class.java.name)
            putExtra("args", args)
            putExtra("title", title)
        }
    )
}
