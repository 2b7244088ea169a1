/*
 * Shows the draft folder as a paged, swipe-to-delete list and opens the letter composer for a
 * tapped draft. The fragment takes its view model from the Koin lifecycle scope, feeds the paged
 * list into the draft adapter, and passes the progress status to both the adapter and the screen
 * state. Swipes and retry taps go back to the view model. Search queries go to the search screen
 * with the draft folder key, and goToDraft launches this fragment inside the secondary toolbar
 * activity.
 */
package com.selvazo.dating.screen.mailbox_v2.draft

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.paging.PagedList
import androidx.recyclerview.widget.ItemTouchHelper
import com.selvazo.dating.R
import com.selvazo.dating.db.room.entity.MessageEntity
import com.selvazo.dating.screen.lady_profile.goToLadyProfile
import com.selvazo.dating.screen.mailbox_v2.MailBoxFolderFragmentWithSearch
import com.selvazo.dating.screen.mailbox_v2.common.MailListAdapter
import com.selvazo.dating.screen.mailbox_v2.common.MessageWithProfile
import com.selvazo.dating.screen.mailbox_v2.common.SwipeToDeleteHandler
import com.selvazo.dating.screen.mailbox_v2.search.goToSearch
import com.selvazo.dating.screen.mailbox_v2.sendletter.goToSendLetter
import com.selvazo.dating.system.activity.SecondaryToolbarActivity
import com.selvazo.dating.widget.errorView.ErrorView
import org.koin.androidx.scope.lifecycleScope
import org.koin.androidx.viewmodel.scope.viewModel

class DraftFragment():MailBoxFolderFragmentWithSearch() {

    override val viewModel : DraftViewModel by lifecycleScope.viewModel(this)

    /**
     * Built lazily on first use so the click lambdas capture this fragment; the profile handler
     * expects the tapped message to carry a non-null profile.
     */
    override val adapter by lazy {
        DraftAdapter(
            ::openMessage,
            { goToLadyProfile(this, it.profile!!.mapToLady()) }
        )
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_inbox, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Swiping a row deletes its message by id through the view model, and the early return
        // ignores holders that are not content rows or have a null listItem.
        ItemTouchHelper(SwipeToDeleteHandler(context!!) {
            val message = (it as? MailListAdapter.ContentViewHolder)?.listItem ?: return@SwipeToDeleteHandler
            viewModel.deleteMessage(message.message.id)
        }).attachToRecyclerView(requireView().findViewById(R.id.content))

        // Observing with the view lifecycle owner stops updates when the view is destroyed and
        // avoids stacking observers when the view is recreated.
        viewModel.listMessagesLiveData.observe(viewLifecycleOwner, Observer {
            // The adapter pages over the common message entity type
            @Suppress("UNCHECKED_CAST")
            adapter.submitList(it as PagedList<MessageEntity>)
        })

        // Each status update drives both the adapter's network-state row and the fragment's
        // overall view state.
        viewModel.listMessagesProgressStatus.observe(viewLifecycleOwner, Observer{
            adapter.networkState = it
            setViewState(it)
        })

        // Retry asks the view model to invalidate the current data source so paging reloads the
        // list.
        view.findViewById<ErrorView>(R.id.error).setOnRetryListener(object: ErrorView.RetryListener {
            override fun onRetry() {
                viewModel.refresh()
            }
        })
    }

    /**
     * Opens the composer for this draft, passing the recipient id converted with toInt together
     * with the draft's own id.
     */
    fun openMessage(message: MessageWithProfile) {
            goToSendLetter(
                message.message.recipient_id.toInt(),
                message.message.id
            )
    }

    /**
     * Hands the query to the search screen, tagged with the draft folder key.
     */
    override fun executeSearchQuery(query: String) {
        goToSearch(this, "draft", query)
    }

}

/**
 * Launches the secondary toolbar activity with the fragment class name, an empty argument bundle
 * and the draft folder title as extras; the fragment must be attached, since context is asserted
 * non-null.
 */
fun Fragment.goToDraft() {
    context!!.run {
        val intent = Intent(this, SecondaryToolbarActivity::class.java)
        intent.putExtra("fragmentClassName", DraftFragment::class.java.name)
        intent.putExtra("args", Bundle.EMPTY)

        intent.putExtra(
            "title",
            getString(R.string.mailbox_folder_draft)
        )

        this@goToDraft.startActivity(intent)
    }

}
