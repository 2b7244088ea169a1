/*
 * Creates a new AttachmentDataSource whenever the paging library asks for one, for example after
 * invalidation. It posts each source to liveData so observers can follow that source's progress.
 */
package com.selvazo.dating.screen.chat_v2.dialog.attach

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.selvazo.dating.model.ChatMediaRepository
import com.selvazo.dating.model.data.ChatAttachment
import io.reactivex.disposables.CompositeDisposable

class AttachmentDataFactory(
    private val chatMediaRepository: ChatMediaRepository,
    private val userId: Int,
    private val disposable: CompositeDisposable
) : DataSource.Factory<Int, ChatAttachment>() {
    val liveData = MutableLiveData<AttachmentDataSource>()

    override fun create(): AttachmentDataSource {
        val attachmentDataSource = AttachmentDataSource(chatMediaRepository, userId, disposable)
        // postValue is used because the paging library may call create off the main thread.
        liveData.postValue(attachmentDataSource)
        return attachmentDataSource
    }
}
