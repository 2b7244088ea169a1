/*
 * Shows one lady's profile: the fragment takes a Lady, gives it to its view model, and renders the
 * view model's LiveData into a recycler list and a header with name, id and favorite toggle. The
 * profile load is requested in onViewCreated and again on error retry, and each ViewState switches
 * which of the progress, error and content views is visible. The two top-level functions open the
 * screen through SecondaryActivity.
 */
package com.selvazo.dating.screen.lady_profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.selvazo.dating.R
import com.selvazo.dating.analytics.Analytics
import com.selvazo.dating.app.Prefs
import com.selvazo.dating.common.ViewState
import com.selvazo.dating.screen.mailbox_v2.sendletter.goToSendLetter
import com.selvazo.dating.system.activity.SecondaryActivity
import com.selvazo.dating.ui.pages.ServerErrorHelper
import com.selvazo.dating.widget.errorView.ErrorView
import com.selvazo.datinglib.extensions.argumentDelegate
import com.selvazo.datinglib.extensions.gone
import com.selvazo.datinglib.extensions.visible
import com.selvazo.datinglib.model.Lady
import com.selvazo.datinglib.tools.Log

import kotlinx.android.synthetic.main.fragment_recyclerview_fab.view.*

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class LadyProfileFragment : Fragment() {

    companion object {
        val TAG: String = LadyProfileFragment::class.java.simpleName

        fun newInstance(lady: Lady) = LadyProfileFragment().apply {
            this.lady = lady
        }

        /**
         * Stores the Lady as a Serializable under the "lady" key for goToLadyProfile.
         */
        fun createBundle(lady: Lady) = Bundle().apply {
            putSerializable("lady", lady)
        }
    }

    /**
     * Created lazily with lady as its parameter, so lady must be set before viewModel is first
     * read.
     */
    private val viewModel: LadyProfileViewModel by viewModel { parametersOf(lady) }
    private var lady: Lady by argumentDelegate()
    private val prefs: Prefs by inject()
    private val analytics: Analytics by inject()

    private lateinit var adapter: LadyProfileAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null emissions are skipped; each non-null ViewState goes to setViewState.
        viewModel.user.observe(this, Observer {
            it?.let(::setViewState)
        })
        // The favorite button is shown once the first non-null value arrives, with its selected
        // state matching that value.
        viewModel.isFavorite.observe(this, Observer { isFavorite ->
            isFavorite?.let {
                view!!.isFavorite.isSelected = it
                view!!.isFavorite.visible()
            }
        })

        // Uses adapter, which is only assigned in onViewCreated.
        viewModel.isIgnored.observe(this, Observer { ignored ->
            adapter.setMailboxIgnore(ignored)
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_recyclerview_fab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        this.view!!.recyclerView.layoutManager = layoutManager
        // The last lambda opens the letter screen for this lady's id.
        adapter = LadyProfileAdapter(lady, ::sendInvite, ::ignoreUser) { goToSendLetter(lady.id) }
        this.view!!.recyclerView.adapter = adapter

        this.view!!.back.setOnClickListener {
            activity!!.onBackPressed()
        }

        this.view!!.isFavorite.setOnClickListener {
            viewModel.changeFavoriteStatus()
        }

        this.view!!.error.setOnRetryListener(object : ErrorView.RetryListener {
            override fun onRetry() {
                viewModel.getProfile()
            }
        })

        // Results arrive through the user observer registered in onCreate.
        viewModel.getProfile()

        // Both ids are sent as strings: the user id from prefs and the lady id.
        analytics.logViewProfile(prefs.userId.toString(), lady.id.toString())
    }

    private fun sendInvite(lady: Lady) {
    }

    private fun ignoreUser(lady: Lady) {
        // The new ignore state comes back through isIgnored, whose observer updates the adapter.
        viewModel.toggleIgnoreList(lady.id)
    }

    private fun setViewState(viewState: ViewState<Lady>) {
        // Each handled state makes exactly one of progress, error and content visible; other
        // ViewState kinds leave the views as they are.
        when (viewState) {
            is ViewState.Loading -> {
                Log.d(TAG, "Loading...")
                view!!.content.gone()
                view!!.error.gone()
                view!!.progress.visible()
            }

            is ViewState.Error -> {
                Log.d(TAG, "Error...")

                view!!.error.setTitle(ServerErrorHelper.getErrorDescription(context, viewState.error))

                view!!.progress.gone()
                view!!.error.visible()
                view!!.content.gone()
            }

            is ViewState.Data -> {
                // Shadows the lady property: the adapter gets the loaded Lady while the property
                // keeps the one passed in.
                val lady = viewState.data

                // The age suffix is added only for a positive age: name "Mia" with age 25 shows
                // "Mia, 25", with age 0 just "Mia".
                view!!.userName.text = lady.name + if (lady.age > 0) {
                    ", ${lady.age}"
                } else {
                    ""
                }
                view!!.userProfileId.text = getString(R.string.user_id_title, lady.id)
                view!!.isFavorite.isSelected = lady.isFavorite
                adapter.setLady(lady)

                view!!.progress.gone()
                view!!.error.gone()
                view!!.content.visible()
            }

            else -> {}
        }
    }
}

/**
 * Passes the fragment class name under "fragmentClassName" and the createBundle result under
 * "args".
 */
fun goToLadyProfile(context: Context, lady: Lady) {
    val bundle = LadyProfileFragment.createBundle(lady)

    context.startActivity(
        Intent(context, SecondaryActivity::class.java).apply {
            putExtra("fragmentClassName", LadyProfileFragment::class.java.name)
            putExtra("args", bundle)
        }
    )
}

/**
 * Same as the Context version, but the fragment's context must be non-null.
 */
fun goToLadyProfile(fragment: Fragment, lady: Lady) {
    val bundle = LadyProfileFragment.createBundle(lady)

    fragment.startActivity(
        Intent(fragment.context!!, SecondaryActivity::class.java).apply {
            putExtra("fragmentClassName", LadyProfileFragment::class.java.name)
            putExtra("args", bundle)
        }
    )
}
