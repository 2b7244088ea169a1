/*
 * Shows the mailbox trash as a paged list backed by TrashViewModel, and goToTrash opens it in its
 * own screen. Once the view is created, the fragment attaches a swipe handler that asks the view
 * model to delete a message. It also feeds paged lists and load states into the adapter, and wires
 * the error view's retry to refresh. Message taps, profile taps and searches open other screens;
 * the letter and search screens get the "trash" folder key.
 */
package com.selvazo.dating.screen.mailbox_v2.trash

import android.content.Intent
import android.os.Bundle
import android.view.View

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
import com.selvazo.dating.screen.mailbox_v2.letter.goToLetter
import com.selvazo.dating.screen.mailbox_v2.search.goToSearch
import com.selvazo.dating.system.activity.SecondaryToolbarActivity
import com.selvazo.dating.widget.errorView.ErrorView

import org.koin.androidx.scope.lifecycleScope
import org.koin.androidx.viewmodel.scope.viewModel

/**
 * Фрагмент просмотра сообщений в корзине
 */
class TrashFragment : MailBoxFolderFragmentWithSearch() {

    /**
     * Built lazily on first use. A message tap goes to openMessage, and a profile tap opens the
     * profile built from the item's profile via mapToLady.
     */
    override val adapter: MailListAdapter by lazy {
        MailListAdapter(::openMessage, { item -> goToLadyProfile(this, item.profile!!.mapToLady()) })
    }

    /**
     * Resolved from the Koin scope tied to this fragment's lifecycle.
     */
    override val viewModel: TrashViewModel by lifecycleScope.viewModel(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val swipeHandler = SwipeToDeleteHandler(
            context!!,
            R.color.avocado_green,
            R.drawable.ic_restore_from_trash
        ) { viewHolder ->
            if (viewHolder is MailListAdapter.ContentViewHolder) {
                // Only content rows react to the swipe, and only when they have a bound item;
                // other holders and rows with a null item are ignored.
                viewHolder.listItem?.let {
                    //запрос на удаление сообщения из корзины. Т.к. DataSource формируется
                    //автоматически, список автоматически перестроится
                    viewModel.deleteMessage(it.message.id)
                }
            }
        }
        // The swipe gestures apply to the RecyclerView with id content in this fragment's layout.
        ItemTouchHelper(swipeHandler).attachToRecyclerView(requireView().findViewById(R.id.content))
        // Each new paged list from the view model is handed to the adapter through submitList.
        viewModel.listMessagesLiveData.observe(
            viewLifecycleOwner,
            Observer { adapter.submitList(it as PagedList<MessageEntity>) })

        //наблюдаем за состоянием загрузки
        viewModel.listMessagesProgressStatus.observe(
            viewLifecycleOwner,
            Observer { state ->
                adapter.networkState = state
                // One load state drives both the adapter's network state and the fragment's
                // overall view state.
                setViewState(state)
            })
        //по нажатию на view с ошибкой перезапрашиваем данные
        view.findViewById<ErrorView>(R.id.error).setOnRetryListener { viewModel.refresh() }
    }

    /**
     * The "trash" key tells the letter screen which folder the message belongs to. The host
     * activity is cast to SecondaryToolbarActivity, so this fragment must run inside one.
     */
    fun openMessage(message: MessageWithProfile) {
        goToLetter(activity as SecondaryToolbarActivity, message, "trash")
    }

    /**
     * The query is passed to the search screen together with the same "trash" folder key.
     */
    override fun executeSearchQuery(query: String) {
        goToSearch(
            this@TrashFragment, "trash",query
        )
    }
}

/**
 * Starts a new SecondaryToolbarActivity. Its extras carry this fragment's class name, an empty
 * argument bundle and the localized trash title.
 */
fun goToTrash(fragment: Fragment) {
    val title = fragment.getString(R.string.mailbox_folder_trash)
    val args = Bundle.EMPTY
    val intent = Intent(fragment.context!!, SecondaryToolbarActivity::class.java).apply {
        putExtra("fragmentClassName", TrashFragment::class.java.name)
        putExtra("args", args)
        putExtra("title", title)
    }
    fragment.startActivity(intent)
}
