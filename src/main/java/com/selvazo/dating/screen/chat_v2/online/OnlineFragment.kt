/*
 * Shows a chat page with two tabs, one listing online users and one listing chat requests, both
 * fed by a ChatViewModel tied to a Koin scope with the id "socketScope" under the MainActivity
 * qualifier. onViewCreated restores the selected tab and builds both adapters. The adapters get
 * callbacks that call the view model's invite, confirm, cancel and exit methods and log analytics
 * actions. It then observes the view model's LiveData streams and updates lists, tab badges,
 * progress and error views. Every helper reaches views through requireView(), so it only works
 * while the fragment's view exists.
 */
package com.selvazo.dating.screen.chat_v2.online

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.selvazo.dating.R
import com.selvazo.dating.analytics.Analytics
import com.selvazo.dating.app.Prefs
import com.selvazo.dating.screen.chat_v2.ChatViewModel
import com.selvazo.dating.screen.chat_v2.WebSocketState
import com.selvazo.dating.screen.chat_v2.dialog.goToChatDialog
import com.selvazo.dating.screen.chat_v2.showAddCreditsDialog
import com.selvazo.dating.screen.lady_profile.LadyProfileActivity
import com.selvazo.dating.system.NetworkStatus
import com.selvazo.dating.system.Offline
import com.selvazo.dating.ui.MainActivity
import com.selvazo.dating.ui.pages.FragmentWithButtonsAbs
import com.selvazo.dating.ui.pages.PageItem
import com.selvazo.datinglib.api.rest.ApiExceptions
import com.selvazo.datinglib.dto.socketchat.ChatItem
import com.selvazo.datinglib.dto.socketchat.ChatUserDTO
import com.selvazo.datinglib.dto.socketchat.toLady
import com.selvazo.datinglib.extensions.gone
import com.selvazo.datinglib.extensions.setVisibleGone
import com.selvazo.datinglib.extensions.visible
import kotlinx.android.synthetic.main.page_fragment_chat_v2.view.*
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

class OnlineFragment : FragmentWithButtonsAbs(), PageItem {
    private val TAG = OnlineFragment::class.java.simpleName
    /**
     * Fetched with a fixed id and qualifier, so any caller asking Koin for the same id and
     * qualifier gets this same scope; its id is handed to the view model as a parameter.
     */
    private val socketScope: Scope =
        getKoin().getOrCreateScope("socketScope", TypeQualifier(MainActivity::class))
    private val viewModel: ChatViewModel by viewModel { parametersOf(socketScope.id) }
    private val prefs: Prefs by inject()
    private val analytics: Analytics by inject()

    companion object {
        private const val SELECTED_TAB_KEY = "SELECTED_TAB"

        fun newInstance(): OnlineFragment =
            OnlineFragment().apply {
                arguments = Bundle()
            }
    }

    override fun getSubTitle(): Int = 0
    override fun getTitle(): Int = R.string.section_chat

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        changeTitle()

        return inflater.inflate(R.layout.page_fragment_chat_v2, container, false)
    }

    /**
     * Tab index, where 0 is online users and 1 is requests; it survives recreation through
     * onSaveInstanceState and is read back in onViewCreated.
     */
    private var selectedTab = 0

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(SELECTED_TAB_KEY, selectedTab)
    }

    /**
     * Only indexes 0 and 1 switch the two containers; any other index leaves their visibility
     * alone, and getTabAt returns null for it, so no tab is selected either.
     */
    private fun toggleTab(idx: Int) {
        when (idx) {
            0 -> {
                requireView().usersOnlineContainer.visible()
                requireView().requests.gone()
            }
            1 -> {
                requireView().usersOnlineContainer.gone()
                requireView().requests.visible()
            }
        }
        requireView().tabs.getTabAt(idx)?.select()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without saved state the field keeps its default of 0, so a fresh fragment opens on the
        // online users tab.
        if (savedInstanceState != null) {
            selectedTab = savedInstanceState.getInt(SELECTED_TAB_KEY)
        }
        // Runs before the listener is attached, so selecting the restored tab here does not go
        // through onTabSelected.
        toggleTab(selectedTab)

        view.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                toggleTab(tab.position)
                selectedTab = tab.position
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

        })

        // The dialog's callback sends the invite from the stored user id to the chosen user, then
        // logs INVITE_TO_CHAT with the target id; context!! throws if the fragment is detached.
        val onInvite: (String, String, String) -> Unit = { toUserId, ladyName, ladyAvatar ->
            InviteDialog(this.context!!, ladyName, ladyAvatar, { message ->
                viewModel.sendInvite(prefs.userId.toString(), toUserId, message.toString())

                analytics.logUserAction(
                    prefs.userId.toString(),
                    "INVITE_TO_CHAT",
                    toUserId
                )
            })

        }
        val onlineAdapter = OnlineAdapter(
            onInvite,
            onAvatarClick = { ladyUser -> startActivity(context?.let { LadyProfileActivity.newIntent(it, ladyUser.toLady()) }) }
        )

        requireView().usersOnlineContent.apply {
            layoutManager = NpaLinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            adapter = onlineAdapter
            // Keep the top of the list in view when new users are added at the start
            adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    if (positionStart == 0) {
                        layoutManager?.scrollToPosition(0)
                    }
                }
            })
        }

        val userId = prefs.userId.toString()
        // The adapter supplies both ids to the cancel call, but only toUserId goes into the
        // DECLINE_INVITE log entry, next to the current user's id.
        val onDecline = { fromUserId: String, toUserId: String ->
            viewModel.cancelInvite(fromUserId, toUserId)
            analytics.logUserAction(
                prefs.userId.toString(),
                "DECLINE_INVITE",
                toUserId
            )
        }
        val onStartChat = { toUserId: String ->
            viewModel.confirmInvite(prefs.userId.toString(), toUserId)
            analytics.logUserAction(
                prefs.userId.toString(),
                "START_CHAT",
                toUserId
            )
        }
        val onGoToChat = { chatId: Int, ladyName: String, ladyAvatar: String ->
            goToChatDialog(chatId, ladyName, ladyAvatar)
        }
        val onExitChat = { chatId: Int ->
            viewModel.exitChat(prefs.userId.toString(), chatId)
        }

        val onRequestProfileClick = { ladyUser: ChatUserDTO ->
            startActivity(context?.let { LadyProfileActivity.newIntent(it, ladyUser.toLady()) })
        }

        // userId is read once here, so the adapter keeps the value from when the view was created
        // even if prefs changes later.
        val requestAdapter = RequestAdapter(userId, onDecline, onStartChat, onGoToChat, onExitChat, onRequestProfileClick)
        requireView().requests.apply {
            layoutManager = NpaLinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            adapter = requestAdapter
        }

        viewModel.onlineUsers.observe(viewLifecycleOwner, Observer {
            when (it) {
                is WebSocketState.Init -> {
                    requireView().usersOnlineProgress.visible()
                    requireView().usersOnlineContent.gone()
                    requireView().usersOnlineErrorContainer.gone()
                }
                is WebSocketState.Data -> {
                    requireView().usersOnlineProgress.gone()
                    requireView().usersOnlineContent.visible()
                    requireView().usersOnlineErrorContainer.gone()
                    // The list is shown reversed, so the last user in the data appears first. For
                    // data [a, b, c] the rows read c, b, a, and the observer above scrolls to the
                    // top when rows are inserted at position 0.
                    onlineAdapter.submitList(it.data.reversed())
                    // The badge counts all users in the data, whatever is visible after diffing.
                    updateOnlineCounter(it.data.size)
                }
                is WebSocketState.Retrying -> {
                    requireView().usersOnlineProgress.visible()
                    requireView().usersOnlineContent.gone()
                    requireView().usersOnlineErrorContainer.gone()
                }
                is WebSocketState.Error -> {
                    // The error text is picked from the exception subtype before the error
                    // container is shown.
                    prepareOnlineUsersErrorView(it.error as ApiExceptions)
                    requireView().usersOnlineProgress.gone()
                    requireView().usersOnlineContent.gone()
                    requireView().usersOnlineErrorContainer.visible()
                }
            }

        })
        viewModel.chatRequests.observe(viewLifecycleOwner, Observer {
            requestAdapter.submitList(it)
            // Rebinds every row after submitList's diff, so rows also refresh when their items
            // compare as equal.
            requestAdapter.notifyDataSetChanged()
            // Section titles are left out of the badge. For [Title, request, request, Title,
            // request] the badge shows 3.
            updateRequestCounter(it.filter { it !is ChatItem.Title }.size)
        })
        // When the view model reports a new room, the chat dialog opens with the room id and the
        // other user's name and avatar.
        viewModel.newChatRoomCreated.observe(viewLifecycleOwner, Observer {
            goToChatDialog(it.chatId, it.userObjectGirl.name, it.userObjectGirl.avatar)
        })
        viewModel.connectionStatus.observe(viewLifecycleOwner, Observer {
            onConnectionStateChange(it)
        })
        viewModel.responseInfo.observe(viewLifecycleOwner, Observer {
            // Only the "noMoney" info opens the add-credits dialog; any other info value is
            // ignored.
            if (it.info == "noMoney") {
                showAddCreditsDialog(this)
            }
        })
    }

    private fun updateOnlineCounter(count: Int) {
        // orCreateBadge makes the badge on first use; the number is always set, but the badge only
        // shows when the count is positive, so zero hides it.
        requireView().tabs.getTabAt(0)?.orCreateBadge?.apply {
            isVisible = count > 0
            number = count
        }
    }

    private fun updateRequestCounter(count: Int) {
        requireView().tabs.getTabAt(1)?.orCreateBadge?.apply {
            isVisible = count > 0
            number = count
        }
    }

    private fun prepareOnlineUsersErrorView(exception: ApiExceptions) {
        // Only these two subtypes set the text; any other ApiExceptions leaves whatever text was
        // there before.
        if (exception is ApiExceptions.UnexpectedException)
            requireView().usersOnlineErrorText.text = getString(R.string.error_unexpected)
        else if (exception is ApiExceptions.NetworkException)
            requireView().usersOnlineErrorText.text = getString(R.string.error_connection)
    }

    private fun onConnectionStateChange(state: NetworkStatus) {
        // The no-internet banner shows only for Offline and is hidden for every other status.
        requireView().noInternet.setVisibleGone(state is Offline)
    }

    /**
     * Called when the pager switches to this page, so the title is set again even though the view
     * already exists.
     */
    override fun onPageSelected() {
        changeTitle()
    }

}
