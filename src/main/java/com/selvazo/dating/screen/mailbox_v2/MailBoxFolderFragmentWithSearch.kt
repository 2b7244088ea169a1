/*
 * Adds a search field to a mailbox folder's toolbar and passes each submitted query to the
 * subclass. onCreate turns the options menu on, and onCreateOptionsMenu builds a SearchView as the
 * action view of one added item. Only a submit calls executeSearchQuery; typing alone does not.
 */
package com.selvazo.dating.screen.mailbox_v2

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import com.selvazo.dating.R

/**
 * A mailbox folder with a search action in the toolbar; a submitted query goes to
 * [executeSearchQuery].
 */
abstract class MailBoxFolderFragmentWithSearch : MailboxFolderFragmentWithState() {

    abstract fun executeSearchQuery(query: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment's onCreateOptionsMenu is never called, and no search item
        // appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        val searchView = SearchView(requireContext())
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                executeSearchQuery(query)
                // Returning true marks the submit as handled, so the SearchView does no default
                // search of its own.
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean = false
        })
        menu.add(R.string.mailbox_folder_search)
            .setActionView(searchView)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
    }
}
