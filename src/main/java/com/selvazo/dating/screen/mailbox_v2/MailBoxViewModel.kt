/*
 * Loads the mailbox folder list with server counters and exposes it as LiveData for the fragment.
 * getFoldersInfo combines the mailbox info with the archive-enabled flag. On success it posts
 * folders that carry counts, filtered by the flag. If either source fails, it posts the default
 * list without counts. In both cases the folder order comes from createOrderedFolders.
 */
package com.selvazo.dating.screen.mailbox_v2

import androidx.lifecycle.MutableLiveData

import com.selvazo.dating.common.ViewState
import com.selvazo.dating.ext.isAppForMen
import com.selvazo.dating.model.MailBoxRepository
import com.selvazo.dating.screen.mailbox_v2.MailBoxFolder.Archive
import com.selvazo.dating.screen.mailbox_v2.MailBoxFolder.Draft
import com.selvazo.dating.screen.mailbox_v2.MailBoxFolder.IgnoreList
import com.selvazo.dating.screen.mailbox_v2.MailBoxFolder.Inbox
import com.selvazo.dating.screen.mailbox_v2.MailBoxFolder.Outbox
import com.selvazo.dating.screen.mailbox_v2.MailBoxFolder.Trash
import com.selvazo.dating.system.viewmodel.DisposableViewModel
import com.selvazo.datinglib.dto.MailBoxFolders
import com.selvazo.datinglib.tools.Log

import io.reactivex.Single
import io.reactivex.functions.BiFunction

class MailBoxViewModel(
        private val networkSource: MailBoxRepository
) : DisposableViewModel() {
    val TAG = MailBoxViewModel::class.java.simpleName
    /**
     * Built once at construction and used only as the error fallback, so it always includes
     * Archive and its folders never get info assigned.
     */
    private val initList: List<MailBoxFolder> = createOrderedFolders()
    val mailBoxFolders: MutableLiveData<ViewState<List<MailBoxFolder>>> = MutableLiveData()

    fun getFoldersInfo() {
        disposables.add(Single.zip(networkSource.getMailboxInfo(), networkSource.getIsMailboxArchiveEnabled(),
                BiFunction { mailboxFolders, isArchiveEnabled -> filterFolders(mailboxFolders, isArchiveEnabled) })
                .subscribe({ folders ->
                    mailBoxFolders.postValue(ViewState.Data(folders))
                }, { error ->
                    mailBoxFolders.postValue(ViewState.Data(initList))
                    Log.e(TAG, "Error: " + error.localizedMessage)
                })
        )
    }

    private fun filterFolders(mailboxFolders: MailBoxFolders, isArchiveEnabled: Boolean): List<MailBoxFolder> {
        // A new list is built on each call so that the counters assigned below never touch the
        // folders held in initList.
        val folders = createOrderedFolders()
        // Attach the server counters to each mail folder
        folders.map {
            if (it is IsMailFolder) {
                it.info = mailboxFolders[it.id]
            }
        }

        // Example: when isAppForMen() is true and the archive is off, this yields Inbox, Outbox,
        // Draft, Trash and IgnoreList; with the archive on, Archive is appended last.
        return if (isArchiveEnabled) {
            folders
        } else {
            folders.filter { it !is Archive }
        }
    }

    private fun createOrderedFolders(): MutableList<MailBoxFolder> {
        val folders = mutableListOf<MailBoxFolder>(
                Inbox(),
                Outbox(),
                Draft(),
                Trash()
        )

        if (isAppForMen()) {
            folders.add(IgnoreList())
        }

        folders.add(Archive())

        return folders
    }
}
