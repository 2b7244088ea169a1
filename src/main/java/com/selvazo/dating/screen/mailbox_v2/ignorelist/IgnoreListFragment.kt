/*
 * Lists the ignored users as plain name rows and shows loading, error and empty states for them.
 * Pages from LadiesViewModel.listLadiesLiveData go to a PagedListAdapter. listLadiesProgressStatus
 * drives the progress bar, error view and empty view of the reused inbox layout, and retry on the
 * error view asks the view model to refresh. goToIgnoreList opens this fragment inside
 * SecondaryToolbarActivity, naming it by class.
 */
package com.selvazo.dating.screen.mailbox_v2.ignorelist

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvazo.dating.R
import com.selvazo.dating.common.ViewStatePageData
import com.selvazo.dating.screen.lady_profile.goToLadyProfile
import com.selvazo.dating.system.activity.SecondaryToolbarActivity
import com.selvazo.dating.widget.errorView.ErrorView
import com.selvazo.datinglib.extensions.gone
import com.selvazo.datinglib.extensions.setVisibleGone
import com.selvazo.datinglib.extensions.visible
import com.selvazo.datinglib.model.Lady
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The users the current user ignores; a tap opens the profile, where the ignore can be lifted.
 */
class IgnoreListFragment : Fragment() {

    private val viewModel: LadiesViewModel by viewModel()

    /**
     * Built with the fragment rather than the view, so a recreated view gets the same adapter and
     * its current list. LadyDiff lets submitList rebind only the rows that changed.
     */
    private val adapter = object : PagedListAdapter<Lady, RecyclerView.ViewHolder>(LadyDiff) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
                .inflate(android.R.layout.simple_list_item_1, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // getItem can return null for a row whose page has not loaded yet; that row is left
            // unbound.
            val lady = getItem(position) ?: return
            (holder.itemView as TextView).text = lady.name
            // Set on every bind, so a recycled row opens the lady it now shows, not the one it
            // showed before.
            holder.itemView.setOnClickListener { goToLadyProfile(this@IgnoreListFragment, lady) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_inbox, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.content)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        val progress = view.findViewById<View>(R.id.progress)
        val error = view.findViewById<ErrorView>(R.id.error)
        error.setOnRetryListener { viewModel.refresh() }

        // Observing with viewLifecycleOwner drops these observers when the view is destroyed, so a
        // new view does not add a second set.
        viewModel.listLadiesLiveData.observe(viewLifecycleOwner, Observer { adapter.submitList(it) })
        viewModel.listLadiesProgressStatus.observe(viewLifecycleOwner, Observer { state ->
            progress.setVisibleGone(state is ViewStatePageData.InitLoading)
            if (state is ViewStatePageData.Error) {
                error.setTitle(state.error.localizedMessage)
                error.visible()
            } else {
                error.gone()
            }
            // The empty view shows only after a finished load with no rows, e.g. DataLoaded with
            // itemCount 0; during loading or on error it stays hidden.
            view.findViewById<View>(R.id.contentEmpty)
                .setVisibleGone(state is ViewStatePageData.DataLoaded && adapter.itemCount == 0)
        })
    }

    private object LadyDiff : DiffUtil.ItemCallback<Lady>() {
        override fun areItemsTheSame(oldItem: Lady, newItem: Lady) = oldItem.id == newItem.id
        /**
         * Rows show only the name, so only a change of name needs a rebind.
         */
        override fun areContentsTheSame(oldItem: Lady, newItem: Lady) = oldItem.name == newItem.name
    }
}

fun Fragment.goToIgnoreList() {
    val intent = Intent(requireContext(), SecondaryToolbarActivity::class.java)
    intent.putExtra("fragmentClassName", IgnoreListFragment::class.java.name)
    intent.putExtra("args", Bundle.EMPTY)
    intent.putExtra("title", getString(R.string.mailbox_folder_ignore_list))
    startActivity(intent)
}
