/*
 * Hosts the mailbox folder list as a page: it sets up the list, observes the view model's folder
 * state and asks for fresh counts each time it resumes. Data states replace the adapter's rows,
 * error and loading states are shown as short toasts, and other states are ignored. Clicking a row
 * calls openFolder, which sends each folder type to its own screen, while the archive opens inside
 * a SecondaryToolbarActivity.
 */
package com.selvazo.dating.screen.mailbox_v2

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selvazo.dating.R
import com.selvazo.dating.common.ViewState
import com.selvazo.dating.screen.mailbox_v2.MailBoxFolder.Archive
import com.selvazo.dating.screen.mailbox_v2.MailBoxFolder.Draft
import com.selvazo.dating.screen.mailbox_v2.MailBoxFolder.IgnoreList
import com.selvazo.dating.screen.mailbox_v2.MailBoxFolder.Inbox
import com.selvazo.dating.screen.mailbox_v2.MailBoxFolder.Outbox
import com.selvazo.dating.screen.mailbox_v2.MailBoxFolder.Trash
import com.selvazo.dating.screen.mailbox_v2.draft.goToDraft
import com.selvazo.dating.screen.mailbox_v2.ignorelist.goToIgnoreList
import com.selvazo.dating.screen.mailbox_v2.inbox.goToInbox
import com.selvazo.dating.screen.mailbox_v2.outbox.goToOutbox
import com.selvazo.dating.screen.mailbox_v2.trash.goToTrash
import com.selvazo.dating.system.activity.SecondaryToolbarActivity
import com.selvazo.dating.ui.pages.FragmentWithButtonsAbs
import com.selvazo.dating.ui.pages.MailboxFragment
import com.selvazo.dating.ui.pages.PageItem
import com.selvazo.datinglib.tools.Log

import org.koin.androidx.viewmodel.ext.android.viewModel

class MailBoxFragment : FragmentWithButtonsAbs(), PageItem {

    /**
     * Lazy, so the adapter is built on first use and then kept for the life of the fragment
     * instance, across view recreations; its click callback is openFolder.
     */
    private val adapter by lazy { MailBoxFoldersAdapter(this::openFolder) }

    private val viewModel: MailBoxViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.page_fragment_mailbox_v2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context!!)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL))

        // Observed with the view as owner, so a new view replaces the observer of the old one.
        viewModel.mailBoxFolders.observe(viewLifecycleOwner, Observer { item ->
            when (item) {
                is ViewState.Data -> adapter.setItems(item.data)
                is ViewState.ErrorThrow -> Toast.makeText(context, item.toString(), Toast.LENGTH_SHORT).show()
                is ViewState.Loading -> Toast.makeText(context, "Loading...", Toast.LENGTH_SHORT).show()
                else -> {}
            }
        })
    }

    /**
     * Only the title is updated when the page is selected; counts are loaded in onResume.
     */
    override fun onPageSelected() {
        changeTitle()
    }

    override fun onResume() {
        super.onResume()
        // Counts are requested on every resume, so they are reloaded whenever the page returns to
        // the foreground; results arrive through the observer set in onViewCreated.
        viewModel.getFoldersInfo()

        Log.d("MailboxFolderFragmentWithState", "On Resume")
    }

    private fun openFolder(folder: MailBoxFolder) {
        when (folder) {
            is Inbox -> goToInbox(this)
            is Outbox -> goToOutbox(this)
            is Draft -> goToDraft()
            is Trash -> goToTrash(this)
            is IgnoreList -> goToIgnoreList()
            is Archive -> {
                // MailboxFragment here is the ui.pages class, not this one. It is shown inside
                // SecondaryToolbarActivity, which receives as string-keyed extras the class name,
                // an empty argument bundle and the archive title.
                val title = getString(R.string.mailbox_folder_archive)
                val bundle = Bundle.EMPTY
                val intent = Intent(context!!, SecondaryToolbarActivity::class.java)
                intent.putExtra("fragmentClassName", MailboxFragment::class.java.name)
                intent.putExtra("args", bundle)
                intent.putExtra("title", title)
                startActivity(intent)
            }
        }
    }

    override fun getTitle() = R.string.section_mail

    override fun getSubTitle() = 0

    companion object {
        /**
         * Creates the fragment with an empty arguments Bundle already attached.
         */
        fun newInstance(): MailBoxFragment {
            val fragment = MailBoxFragment()
            fragment.arguments = Bundle()

            return fragment
        }
    }
}
