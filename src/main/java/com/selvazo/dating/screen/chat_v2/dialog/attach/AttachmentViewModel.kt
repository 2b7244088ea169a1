/*
 * Builds the paged attachment list from the factory with 12-item pages and placeholders. It
 * exposes the progress of whichever data source is current and uploads new attachments, reporting
 * their state through uploadState.
 */
package com.selvazo.dating.screen.chat_v2.dialog.attach

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.selvazo.dating.common.ViewState
import com.selvazo.dating.common.ViewStatePageData
import com.selvazo.dating.model.ChatMediaRepository
import com.selvazo.dating.model.data.Attachment
import com.selvazo.dating.model.data.ChatAttachment
import com.selvazo.dating.system.viewmodel.DisposableViewModel
import com.selvazo.datinglib.api.rest.UploadResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.Pair

class AttachmentViewModel(
    private val chatMediaRepository: ChatMediaRepository,
    userId: Int
) : DisposableViewModel() {

    /**
     * The factory gets this view model's CompositeDisposable, so page loads and uploads are
     * tracked together.
     */
    private val attachmentDataFactory = AttachmentDataFactory(chatMediaRepository, userId, getDisposables())
    private val config = PagedList.Config.Builder()
        .setEnablePlaceholders(true)
        .setInitialLoadSizeHint(12)
        .setPageSize(12)
        .build()

    val attachmentLiveData: LiveData<PagedList<ChatAttachment>> =
        LivePagedListBuilder(attachmentDataFactory, config).build()

    /**
     * switchMap moves to the progressLiveStatus of each new source the factory posts, so after a
     * refresh observers see the new source's states and not the stale one's.
     */
    val attachmentProgressStatus: LiveData<ViewStatePageData> = Transformations.switchMap(
        attachmentDataFactory.liveData,
        AttachmentDataSource::progressLiveStatus
    )

    val uploadState = MutableLiveData<ViewState<Pair<Double, UploadResult?>>>()

    /**
     * Invalidating makes the builder request a new source from the factory and reload from page 1
     * with Empty first again. If no list has been emitted yet, nothing happens.
     */
    fun refresh() {
        attachmentLiveData.value?.dataSource?.invalidate()
    }

    /**
     * Posts Loading on subscribe, then Data for each emitted progress value and optional result,
     * and finally ErrorThrow or Completed.
     */
    fun saveAttachment(attachment: Attachment) {
        val disposable = chatMediaRepository
            .addAttachment(attachment)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { uploadState.postValue(ViewState.Loading()) }
            .subscribe({
                uploadState.postValue(ViewState.Data(it))
            }, {
                uploadState.postValue(ViewState.ErrorThrow(it))
            }, {
                uploadState.postValue(ViewState.Completed())
            })

        getDisposables().add(disposable)
    }
}
