/*
 * Shows one mail letter on the screen through mailMessage, paying for it first when it is marked
 * as paid. A paid message goes to the API's pay call. On success, or on a failed result tagged
 * "1", the lady's local conversation row is updated and the page of her messages is fetched again.
 * The matching message from that page then replaces the shown one. Errors from either call reach
 * the same LiveData as ViewState.Error, and lady and pageNumber, fixed at construction, decide
 * which page is fetched.
 */
package com.selvazo.dating.screen.mailbox.letter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.selvazo.dating.app.Prefs
import com.selvazo.dating.common.ViewState
import com.selvazo.dating.db.dao.MailListDAO
import com.selvazo.datinglib.api.ApiCallback
import com.selvazo.datinglib.api.ApiError
import com.selvazo.datinglib.api.MailApi
import com.selvazo.datinglib.dto.DTOFactory
import com.selvazo.datinglib.dto.ResultDTOErrorString
import com.selvazo.datinglib.dto.ResultStatus
import com.selvazo.datinglib.dto.WrapperMailMessageDTO
import com.selvazo.datinglib.model.Lady
import com.selvazo.datinglib.model.MailMessage
import com.selvazo.datinglib.tools.Log

import org.koin.java.KoinJavaComponent.inject

class LetterViewModel(val mailListDAO: MailListDAO, val mailApi: MailApi, val lady: Lady, val pageNumber: Int) : ViewModel() {

    private val TAG = LetterViewModel::class.java.simpleName
    /**
     * Single output for the screen: Loading, then Data or Error; postValue lets API callbacks set
     * it from any thread.
     */
    val mailMessage = MutableLiveData<ViewState<MailMessage>>()
    private val prefs : Prefs by inject(Prefs::class.java)

    /**
     * Free messages are posted at once; paid ones go through payForMessage, so the screen sees
     * Loading until the reloaded copy arrives. isPaidMessage must not be null, or the !! throws.
     */
    fun getEmail(message: MailMessage){
        if (message.isPaidMessage!!) {
            mailMessage.postValue(ViewState.Loading())
            payForMessage(message)
        } else {
            mailMessage.postValue(ViewState.Data(message))
        }
    }

    /**
     * If no row exists for the lady, nothing is written. The unread count drops by one but never
     * below zero (3 becomes 2, 0 stays 0), and isFreeMessage is cleared before saving.
     */
    fun updateMailListInDb() {
        val mailMessageList = mailListDAO.getMailMessageListByLadyId(lady.id!!)
        mailMessageList?.let {
            if (mailMessageList.countNewMail!! > 0) {
                mailMessageList.countNewMail = mailMessageList.countNewMail!! - 1
            }
            mailMessageList.isFreeMessage = false
            mailListDAO.stdInsertOrUpdate(mailMessageList)
        }
    }

    private fun payForMessage(message: MailMessage) {

        val callback = object : ApiCallback<ResultDTOErrorString> {
            override fun onSuccess(dto: ResultDTOErrorString?) {
                // A null response body is reported as an IO error.
                dto?.let {
                    if (it.result == ResultStatus.OK) {
                        updateMailListInDb();
                        replaceMessage(message.id!!)
                    } else {
                        // A failed result with tag "1" is handled the same as success.
                        if (it.tag == "1") {
                            updateMailListInDb()
                            replaceMessage(message.id!!)
                        } else {
                            // Any other failure passes the server's error text to the screen
                            // inside SERVER_ERROR.
                            val e = ApiError.SERVER_ERROR
                            e.message = it.error
                            mailMessage.postValue(ViewState.Error(e))
                        }
                    }
                } ?: mailMessage.postValue(ViewState.Error(ApiError.IO_ERROR))
            }

            override fun onError(error: ApiError) {
                mailMessage.postValue(ViewState.Error(error))
            }
        }

        mailMessage.postValue(ViewState.Loading())
        mailApi.payForMailMessage(callback, message.id!!, message.senderId!!)
        Log.d(TAG, "pay for message")
    }

    /**
     * Fetches page pageNumber of the lady's messages and posts only the one whose id matches,
     * converted to a model. If no message on that page matches, nothing is posted and the screen
     * keeps its last state.
     */
    private fun replaceMessage(messageId: Int) {
        val cb = object : ApiCallback<WrapperMailMessageDTO> {
            override fun onSuccess(dto: WrapperMailMessageDTO?) {
                dto?.let {
                    for (mail in it.mailMessages) {
                        if (mail.id == messageId) {
                            val m = DTOFactory.INSTANCE.createMailMessage(mail)
                            mailMessage.postValue(ViewState.Data(m))
                            break
                        }
                    }
                } ?: mailMessage.postValue(ViewState.Error(ApiError.IO_ERROR))
            }

            override fun onError(error: ApiError) {
                mailMessage.postValue(ViewState.Error(error))
            }
        }
        mailApi.getAllMessagesFromUser(cb, pageNumber, lady.id!!)
    }
}
