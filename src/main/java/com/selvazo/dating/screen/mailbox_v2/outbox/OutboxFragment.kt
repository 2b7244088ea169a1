/*
 * Shows the mailbox outbox as a paged list by connecting a MailListAdapter to the LiveData of
 * OutboxViewModel. Taps open the letter or the lady's profile, and searches start the search
 * screen, with "out" passed as the folder key. goToOutbox opens this fragment inside
 * SecondaryToolbarActivity, giving it empty arguments and the outbox title.
 */
package com.selvazo.dating.screen.mailbox_v2.outbox

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.paging.PagedList
import com.selvazo.dating.R
import com.selvazo.dating.db.room.entity.MessageEntity
import com.selvazo.dating.screen.lady_profile.goToLadyProfile
import com.selvazo.dating.screen.mailbox_v2.MailBoxFolderFragmentWithSearch
import com.selvazo.dating.screen.mailbox_v2.common.MailListAdapter
import com.selvazo.dating.screen.mailbox_v2.common.MessageWithProfile
import com.selvazo.dating.screen.mailbox_v2.letter.goToLetter
import com.selvazo.dating.screen.mailbox_v2.search.goToSearch
import com.selvazo.dating.system.activity.SecondaryToolbarActivity
import com.selvazo.dating.widget.errorView.ErrorView
import org.koin.androidx.scope.lifecycleScope
import org.koin.androidx.viewmodel.scope.viewModel

class OutboxFragment : MailBoxFolderFragmentWithSearch() {

    /**
     * Built lazily on first access; the profile click handler expects the tapped message to carry
     * a profile.
     */
    override val adapter: MailListAdapter by lazy {
        MailListAdapter(::openMessage, {
            goToLadyProfile(this, it.profile!!.mapToLady())
        })
    }

    override val viewModel by lifecycleScope.viewModel<OutboxViewModel>(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast passes the view model's PagedList<OutboxMessage> to the adapter as
        // PagedList<MessageEntity>; observing with viewLifecycleOwner ties both observers to the
        // view, not the fragment.
        viewModel.listMessagesLiveData.observe(viewLifecycleOwner, Observer { adapter.submitList(it as PagedList<MessageEntity>) })
        // One progress status feeds both the adapter and the fragment's own view state, so the two
        // stay in step.
        viewModel.listMessagesProgressStatus.observe(viewLifecycleOwner, Observer {
            adapter.networkState = it
            setViewState(it)
        })

        // Retry calls refresh, which reloads the list from a new data source.
        view.findViewById<ErrorView>(R.id.error).setOnRetryListener(object : ErrorView.RetryListener {
            override fun onRetry() {
                viewModel.refresh()
            }
        })
    }

    fun openMessage(message: MessageWithProfile) {
        // The cast expects this fragment to be hosted by SecondaryToolbarActivity, as goToOutbox
        // arranges.
        goToLetter(activity as SecondaryToolbarActivity, message, "out")
    }

    override fun executeSearchQuery(query: String) {
        goToSearch(this, "out", query)
    }
}

fun goToOutbox(fragment: Fragment) {
    val title = fragment.getString(R.string.mailbox_folder_outbox)
    val args = Bundle.EMPTY
    // The extras pass the fragment class name, its arguments and the toolbar title to the host
    // activity.
    val intent = Intent(fragment.context!!, SecondaryToolbarActivity::class.java)
    intent.putExtra("fragmentClassName", OutboxFragment::class.java.name)
    intent.putExtra("args", args)
    intent.putExtra("title", title)
    fragment.startActivity(intent)
}
