/*
 * Loads pages of conversation lists for one of four mailbox folders into mailMessageList, and
 * sends folder move and delete requests. getData picks the API call by folder, and all four
 * folders share one callback. That callback converts the DTO list and moves currentPage forward
 * after each successful page. The page counter is shared by every folder, so switching folders
 * relies on refresh to reset it. Move and delete calls pass no callback, so their outcome is not
 * posted here.
 */
package com.selvazo.dating.screen.mailbox.maillist

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.selvazo.dating.common.ViewState
import com.selvazo.datinglib.api.ApiCallback
import com.selvazo.datinglib.api.ApiError
import com.selvazo.datinglib.api.MailApi
import com.selvazo.datinglib.dto.DTOFactory
import com.selvazo.datinglib.dto.MailMessageListDTO
import com.selvazo.datinglib.model.MailMessageList
import com.selvazo.datinglib.tools.Log

class MailBoxListViewModel(val mailApi: MailApi) : ViewModel() {

    val TAG = MailBoxListViewModel::class.java.simpleName

    /**
     * Next page to request. It starts at 1, grows by one per successful load and stays put on
     * error, so a retry asks for the same page again.
     */
    private var currentPage = 1
    val mailMessageList = MutableLiveData<ViewState<List<MailMessageList>>>()

    private val callback = object : ApiCallback<List<MailMessageListDTO>> {
        override fun onSuccess(dto: List<MailMessageListDTO>?) {
            dto?.let {
                val list = DTOFactory.INSTANCE.createMailMessageLists(it)
                mailMessageList.postValue(ViewState.Data(list))
                // Advanced only after a non-null body: once page 1 loads, the next call without
                // refresh asks for page 2.
                currentPage++
            } ?: mailMessageList.postValue(ViewState.Error(ApiError.IO_ERROR))
        }

        override fun onError(error: ApiError) {
            mailMessageList.postValue(ViewState.Error(error))
        }
    }

    /**
     * With refresh true the request goes back to page 1; with false it continues from the last
     * successful page. Loading is posted before every request.
     */
    fun getData(folder: MailboxFolders, refresh: Boolean) {
        if (refresh) {
            currentPage = 1
        }
        Log.d(TAG, "Current page: $currentPage")
        mailMessageList.postValue(ViewState.Loading())
        when(folder) {
            MailboxFolders.INBOX -> mailApi.getMain(callback, currentPage)
            MailboxFolders.FAVORITES -> mailApi.getFavorites(callback, currentPage)
            MailboxFolders.BLACKLIST -> mailApi.getBlackList(callback, currentPage)
            MailboxFolders.TRASH -> mailApi.getTrash(callback, currentPage)
        }
    }

    /**
     * Each move call sends the given lady ids and folder id with a null callback, so the list must
     * be reloaded to show the change.
     */
    fun moveToInbox(ladyId: Array<Int>, folderId: Int) = mailApi.moveToInbox(null, ladyId, folderId)
    fun moveToFavorites(ladyId: Array<Int>, folderId: Int) = mailApi.moveToFavorites(null, ladyId, folderId)
    fun moveToBlackList(ladyId: Array<Int>, folderId: Int) = mailApi.moveToBlackList(null, ladyId, folderId)
    fun moveToTrash(ladyId: Array<Int>, folderId: Int) = mailApi.moveToTrash(null, ladyId, folderId)
    fun moveToDeleted(ladyId: Array<Int>, folderId: Int) = mailApi.deleteMail(null, ladyId, folderId)

    override fun onCleared() {
        super.onCleared()
        Log.d(TAG, "VM cleared $this")
    }
}
