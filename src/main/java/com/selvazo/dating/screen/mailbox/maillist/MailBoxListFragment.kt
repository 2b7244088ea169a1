/*
 * Shows the message threads of one mailbox folder, chosen by a button id passed in the fragment
 * arguments, and lets the user page, refresh and move threads between folders. loadData maps that
 * id to a folder and asks the view model for data. The view model's mailMessageList LiveData sends
 * back a ViewState, which setViewState turns into new adapter rows or an error dialog. The scroll
 * listener and the refresh handler share the paging fields declared at the bottom of the class. A
 * contextual action mode, held in acMode, carries the bulk folder actions while rows are selected
 * in the adapter.
 */
package com.selvazo.dating.screen.mailbox.maillist

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.selvazo.dating.R
import androidx.recyclerview.widget.DividerItemDecoration
import com.selvazo.dating.common.ViewState
import com.selvazo.dating.dialog.SimpleAlertDialog
import com.selvazo.dating.fragment.MailDialogFragment
import com.selvazo.dating.screen.lady_profile.goToLadyProfile
import com.selvazo.dating.system.activity.SecondaryToolbarActivity
import com.selvazo.datinglib.api.ApiError
import com.selvazo.datinglib.model.MailMessageList
import com.selvazo.datinglib.tools.Log
import org.koin.androidx.viewmodel.ext.android.viewModel

class MailBoxListFragment : Fragment() {

    private val viewModel: MailBoxListViewModel by viewModel()
    /**
     * Assigned in onViewCreated; every listener, observer and action-mode callback reads it, so
     * none of them may run before the view is created.
     */
    private lateinit var adapter: MailMessageListAdapterNew
    /**
     * Non-null only while the contextual bar is showing; onDestroyActionMode resets it so the next
     * selection starts a new mode.
     */
    private var acMode: ActionMode? = null
    /**
     * Stays 0 when no arguments were given, and then loadData sends no request.
     */
    private var currentButtonId = 0
    private var openedMailBoxId: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt returns 0 if newInstance did not store the key.
            currentButtonId = it.getInt(CURRENT_BUTTON_KEY)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = view.findViewById<RecyclerView>(R.id.rvLadyList)
        recyclerView.layoutManager = LinearLayoutManager(activity).also {
            it.orientation = RecyclerView.VERTICAL
        }
        recyclerView.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // onScrolled also fires with dy 0 after layout passes, so returning here keeps
                    // layout changes from triggering paging.
                    if (dy == 0) return

                    visibleItemCount = recyclerView.childCount
                    totalItemCount = recyclerView.layoutManager!!.itemCount
                    firstVisibleItem =
                        (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    // A growth of the item count past the last recorded total means the requested
                    // page has arrived, so another may be requested.
                    if (loading) {
                        if (totalItemCount > previousTotal) {
                            loading = false
                            previousTotal = totalItemCount
                        }
                    }
                    // Loads when fewer than visibleThreshold rows remain below the first visible
                    // one; for example, total 40, visible 10 and first 26 give 30 <= 31, so the
                    // next page is requested.
                    if (!loading && totalItemCount - visibleItemCount
                        <= firstVisibleItem + visibleThreshold
                    ) {
                        // End has been reached
                        loadData(false)
                        // Blocks further requests until the item count grows past previousTotal.
                        loading = true
                    }
                }
            }
        )
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                context!!,
                LinearLayoutManager.VERTICAL
            )
        )
        // The list starts with one null entry; setViewState and handleError call
        // deleteLastEmptyItem before adding rows or showing an error.
        adapter =
            MailMessageListAdapterNew(
                mutableListOf(null),
                {
                    goToLadyProfile(this, it)
                },
                {
                    // Opens the thread in SecondaryToolbarActivity, which receives the fragment
                    // class name, its argument bundle and a title formatted with the item's name.
                    val bundle = MailDialogFragment.createBundle(it)
                    val title = String.format(resources.getString(R.string.title_activity_mail_dialog), it.name)
                    val intent = Intent(context!!, SecondaryToolbarActivity::class.java)
                    intent.putExtra("fragmentClassName", MailDialogFragment::class.java.name)
                    intent.putExtra("args", bundle)
                    intent.putExtra("title", title)
                    startActivity(intent)
                },
                { position ->
                    if (acMode == null) {
                        // The action mode is started only by the first selection; later calls only
                        // toggle rows.
                        acMode =
                            (activity as AppCompatActivity).startSupportActionMode(modeCallBack)
                    }
                    // startSupportActionMode can return null, and then nothing is selected.
                    acMode?.let { toggleSelection(position) }
                }
            )
        recyclerView.adapter = adapter

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(
            object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // While any row is selected, a refresh is refused and the spinner is stopped,
                    // so the rows are not cleared under an open selection.
                    if (adapter.selectedItemCount != 0) {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing =
                            false
                        return
                    }
                    // Resets the paging state so the scroll listener counts from zero; loading
                    // stays true until the first page raises the item count.
                    previousTotal = 0
                    loading = true
                    adapter.clearItems()
                    loadData(true)
                }
            }
        )

        // Observing with viewLifecycleOwner detaches the observer when the view is destroyed, so
        // it never touches a dead view.
        viewModel.mailMessageList.observe(
            viewLifecycleOwner,
            Observer<ViewState<List<MailMessageList>>> { viewState ->
                viewState?.let { setViewState(it) }
            }
        )
        // The first page is requested with refresh set to true, as a pull-to-refresh does.
        loadData(true)
    }

    private fun setViewState(viewState: ViewState<List<MailMessageList>>) {
        Log.d(TAG, "State: " + viewState.toString())
        // Loading needs no UI change, because the spinner is driven by the refresh gesture.
        when (viewState) {
            is ViewState.Loading -> {

            }
            is ViewState.Data -> {
                // Stops the spinner, removes the trailing null entry, then appends the page.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing =
                    false
                adapter.deleteLastEmptyItem()
                adapter.addItems(viewState.data)
            }
            is ViewState.Error -> {
                handleError(viewState.error)
            }
            else -> {}
        }
    }

    private fun loadData(refresh: Boolean) {
        // Any button id not listed here loads nothing.
        when (currentButtonId) {
            R.id.btnMailBlackList -> viewModel.getData(MailboxFolders.BLACKLIST, refresh)
            R.id.btnMailFavorites -> viewModel.getData(MailboxFolders.FAVORITES, refresh)
            R.id.btnMailInbox -> viewModel.getData(MailboxFolders.INBOX, refresh)
            R.id.btnMailTrash -> viewModel.getData(MailboxFolders.TRASH, refresh)
            else -> return
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_lady_list, container, false)

    private val modeCallBack = object : ActionMode.Callback {
        override fun onCreateActionMode(
            mode: ActionMode,
            menu: Menu
        ): Boolean {
            mode.menuInflater.inflate(R.menu.mail_list_menu, menu)
            // Hides the action that would move threads into the folder already shown.
            when (currentButtonId) {
                R.id.btnMailInbox -> menu.findItem(R.id.mail_list_action_move_to_inbox)
                    .setVisible(false)
                R.id.btnMailFavorites -> menu.findItem(R.id.mail_list_action_move_to_favorites)
                    .setVisible(false)
                R.id.btnMailBlackList -> menu.findItem(R.id.mail_list_action_move_to_blacklist)
                    .setVisible(false)
                R.id.btnMailTrash -> menu.findItem(R.id.mail_list_action_move_to_trash)
                    .setVisible(false)
            }
            return true
        }

        override fun onPrepareActionMode(
            mode: ActionMode,
            menu: Menu
        ): Boolean {
            // Returning false signals that the menu was not changed.
            return false
        }

        override fun onActionItemClicked(
            mode: ActionMode,
            item: MenuItem
        ): Boolean {
            val selectedItemCount = adapter.selectedItemCount
            // With nothing selected, the click is consumed and the mode stays open.
            if (selectedItemCount == 0) {
                return true
            }
            // Collects the lady id of each selected row; a null row or lady throws here.
            val selectedIds = Array(selectedItemCount) { 0 }
            var counter = 0
            adapter.getSelectedItems().forEach { position ->
                selectedIds[counter++] = adapter.mailMessageLists!![position]!!.lady!!.id
            }
            // The folder id is read from the first row only, so every row is treated as belonging
            // to one folder.
            val folderId = adapter.mailMessageLists!![0]!!.folderId

            when (item.itemId) {
                R.id.mail_list_action_move_to_favorites -> {
                    viewModel.moveToFavorites(selectedIds, folderId)
                }
                R.id.mail_list_action_move_to_blacklist -> {
                    viewModel.moveToBlackList(selectedIds, folderId)
                }
                R.id.mail_list_action_move_to_inbox -> {
                    viewModel.moveToInbox(selectedIds, folderId)
                }
                R.id.mail_list_action_move_to_trash -> {
                    viewModel.moveToTrash(selectedIds, folderId)
                }
                R.id.mail_list_action_delete -> {
                    viewModel.moveToDeleted(selectedIds, folderId)
                }
            }
            // Walks the selection from its last index down, removing each row and then deselecting
            // it; toggleSelection ends the mode once the count reaches zero.
            for (i in adapter.selectedItemCount - 1 downTo 0) {
                adapter.removeItem(adapter.getSelectedItems()[i])
                toggleSelection(adapter.getSelectedItems()[i])
            }
            // Ends the mode if it is still open after the loop.
            acMode?.finish()
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            // Clearing the field and the selection leaves the adapter ready for a fresh selection.
            acMode = null
            adapter.clearSelections()
        }
    }

    fun updateItem(position: Int) {
        if (adapter.itemCount == 0) {
        }
    }

    override fun onResume() {
        super.onResume()
        if (openedMailBoxId != null) {
            updateItem(openedMailBoxId!!)
            openedMailBoxId = null
        }
    }

    /**
     * Toggles one row; an empty selection closes the mode, otherwise the bar title shows the
     * count, such as "3".
     */
    private fun toggleSelection(position: Int) {
        adapter.toggleSelection(position)
        if (adapter.selectedItemCount == 0) {
            acMode!!.finish()
        } else {
            acMode?.title = "" + adapter.selectedItemCount
        }
    }

    private fun handleError(error: ApiError) {
        // Stops the spinner and removes the trailing null entry before reporting.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        adapter.deleteLastEmptyItem()

        val msg = StringBuilder("Error: ${error.name}: ")
        when (error) {
            ApiError.IO_ERROR -> msg.append(activity!!.resources.getString(R.string.error_connection))
            // Parsing errors are only logged and show no dialog.
            ApiError.PARSING_ERROR -> {
                Log.d(TAG, "Parsing error.")
                return
            }
            else -> msg.append(error.message)
        }
        SimpleAlertDialog.create(activity, msg.toString(), null).show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends any open contextual bar so it does not outlive the list's view.
        acMode?.finish()
    }

    companion object {
        private val TAG = MailBoxListFragment::class.java.simpleName
        private val CURRENT_BUTTON_KEY = "MailBoxListFragment.currentButton"

        /**
         * Stores the button id that onCreate reads back to pick the folder.
         */
        fun newInstance(buttonId: Int): MailBoxListFragment {
            return MailBoxListFragment().also {
                it.arguments = Bundle().also { bundle ->
                    bundle.putInt(
                        CURRENT_BUTTON_KEY,
                        buttonId
                    )
                }
            }
        }
    }

    /**
     * Item count seen when the last page arrived; the scroll listener compares against it.
     */
    private var previousTotal = 0
    /**
     * Rows left below the first visible one at which the next page is requested.
     */
    private val visibleThreshold = 5
    /**
     * True while a page request is pending; it starts true so the first loadData is counted.
     */
    private var loading = true
    private var firstVisibleItem = 0
    private var visibleItemCount = 0
    private var totalItemCount = 0
}
