/*
 * Shows the inbox folder as a paged list on top of the shared folder-with-search base class, which
 * receives this fragment's adapter and view model. The view model's paged messages go to the
 * adapter, and its progress status drives both the adapter and the base view state. A swipe
 * deletes a message, a tap logs an analytics event and opens the letter, a profile tap opens the
 * profile or shows an error, and the error view's retry invalidates the list.
 */
package com.selvazo.dating.screen.mailbox_v2.inbox

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.paging.PagedList
import androidx.recyclerview.widget.ItemTouchHelper

import com.google.android.material.snackbar.Snackbar
import com.selvazo.dating.R
import com.selvazo.dating.analytics.Analytics
import com.selvazo.dating.common.ViewStatePageData
import com.selvazo.dating.db.room.entity.InboxMessage
import com.selvazo.dating.db.room.entity.MessageEntity
import com.selvazo.dating.screen.lady_profile.goToLadyProfile
import com.selvazo.dating.screen.mailbox_v2.MailBoxFolderFragmentWithSearch
import com.selvazo.dating.screen.mailbox_v2.common.MailListAdapter
import com.selvazo.dating.screen.mailbox_v2.common.MessageWithProfile
import com.selvazo.dating.screen.mailbox_v2.common.SwipeToDeleteHandler
import com.selvazo.dating.screen.mailbox_v2.letter.goToLetter
import com.selvazo.dating.screen.mailbox_v2.search.goToSearch
import com.selvazo.dating.system.activity.SecondaryToolbarActivity
import com.selvazo.dating.widget.errorView.ErrorView

import org.koin.android.ext.android.inject
import org.koin.androidx.scope.lifecycleScope
import org.koin.androidx.viewmodel.scope.viewModel

class InboxFragment : MailBoxFolderFragmentWithSearch() {

    /**
     * Built lazily on first access, so the click handlers that use the view and context run only
     * once the fragment is attached.
     */
    private val mailAdapter by lazy {
        MailListAdapter(
            onItemClick = ::openMessage,
            onProfileClick = {
                if (it.profile != null) {
                    goToLadyProfile(this, it.profile.mapToLady())
                } else {
                    // With no profile loaded, the error text includes the message's recipient id.
                    val errorMsg =
                        context!!.getString(R.string.profile_not_found, it.message.recipient_id)
                    val sb: Snackbar = Snackbar.make(
                        requireView().findViewById(R.id.content),
                        errorMsg,
                        Snackbar.LENGTH_LONG
                    )
                    // Turns the snackbar text red by finding its text view through
                    // R.id.snackbar_text.
                    sb.view.findViewById<TextView>(R.id.snackbar_text).setTextColor(Color.RED)
                    sb.show()
                }
            }
        )
    }

    private val analytics: Analytics by inject()

    private val inboxViewModel: InboxViewModel by lifecycleScope.viewModel(this)

    /**
     * Searching leaves this screen and opens the search screen with the folder code "in".
     */
    override fun executeSearchQuery(query: String) {
        goToSearch(
            fragment = this@InboxFragment,
            mailFolder = "in",
            query = query
        )
    }

    override val adapter: MailListAdapter get() = mailAdapter

    override val viewModel: InboxViewModel get() = inboxViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only rows bound to a ContentViewHolder that hold a listItem are deleted; a swipe on any
        // other holder does nothing.
        val swipeToDelete: ItemTouchHelper.Callback =
            SwipeToDeleteHandler(
                context!!,
                onDelete = {
                    (it as? MailListAdapter.ContentViewHolder)?.listItem?.let {
                        viewModel
                            .deleteMessage(it.message.id)
                    }
                }
            )

        // The swipe handler goes on the R.id.content list, the same view the profile-error
        // snackbar is anchored to.
        ItemTouchHelper(swipeToDelete).attachToRecyclerView(requireView().findViewById(R.id.content))

        viewModel.listMessagesLiveData.observe(
            viewLifecycleOwner,
            Observer<PagedList<InboxMessage>> {
                // The cast is unchecked because of type erasure, so the adapter gets the
                // InboxMessage list typed as a list of MessageEntity.
                @Suppress("UNCHECKED_CAST")
                adapter.submitList(it as PagedList<MessageEntity>)
            }
        )

        viewModel.listMessagesProgressStatus.observe(
            viewLifecycleOwner,
            Observer<ViewStatePageData> {
                // One status value feeds both the adapter and the base class's screen state.
                adapter.networkState = it
                setViewState(it)
            }
        )

        view.findViewById<ErrorView>(R.id.error).setOnRetryListener {
            viewModel.refresh()
        }
    }

    /**
     * Logs the read first, then navigates; with no profile, the id argument is the string "null".
     */
    fun openMessage(message: MessageWithProfile) {
        analytics.logUserAction(
            message.message.recipient_id,
            "READ_LETTER",
            message.profile?.id.toString()
        )
        // The host activity must be a SecondaryToolbarActivity, or this cast throws.
        goToLetter(
            activity as SecondaryToolbarActivity,
            fromMessage = message
        )
    }
}

/**
 * Opens the inbox in a SecondaryToolbarActivity, passing the fragment class name, empty args and
 * the folder title as extras; the fragment must be attached because of context!!.
 */
fun goToInbox(
    fragment: Fragment
) {
    val title = fragment.getString(R.string.mailbox_folder_inbox)
    val args: Bundle = Bundle.EMPTY
    val intent = Intent(fragment.context!!, SecondaryToolbarActivity::class.java)
    intent.putExtra("fragmentClassName", InboxFragment::class.java.name)
    intent.putExtra("args", args)
    intent.putExtra("title", title)
    fragment.startActivity(intent)
}
