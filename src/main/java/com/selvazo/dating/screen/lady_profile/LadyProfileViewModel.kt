/*
 * Holds the state of one lady's profile screen and changes her favorite and ignore status. The
 * view model first shows the lady it was given, then getProfile replaces her with a fresh copy
 * from the server and sets isFavorite and isIgnored from it. Ignore taps go through a throttled
 * subject. The current isIgnored value then decides whether the ignore repository adds or removes
 * the user, and isIgnored changes only when that call succeeds. A favorite change sends the
 * current isFavorite value to the API and flips it when the server answers OK.
 */
package com.selvazo.dating.screen.lady_profile

import androidx.lifecycle.MutableLiveData
import com.selvazo.dating.common.ViewState
import com.selvazo.dating.model.IgnoredUsersRepository
import com.selvazo.dating.system.viewmodel.DisposableViewModel
import com.selvazo.datinglib.api.ApiCallback
import com.selvazo.datinglib.api.ApiError
import com.selvazo.datinglib.api.LadiesApi
import com.selvazo.datinglib.dto.ChangeFavoritesStatusDTO
import com.selvazo.datinglib.dto.DTOFactory
import com.selvazo.datinglib.dto.LadyProfileDTO
import com.selvazo.datinglib.dto.ResultDTOErrorString
import com.selvazo.datinglib.dto.ResultStatus
import com.selvazo.datinglib.model.Lady
import com.selvazo.datinglib.tools.Log
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class LadyProfileViewModel(
    val ladiesApi: LadiesApi,
    val ignoredUsersRepository: IgnoredUsersRepository,
    val lady: Lady)
    : DisposableViewModel() {

    val TAG: String = LadyProfileViewModel::class.java.simpleName
    /**
     * Starts as Data with the lady passed in, moves to Loading on each getProfile call, then to
     * Data or Error from apiCallback.
     */
    val user: MutableLiveData<ViewState<Lady>> = MutableLiveData()
    val isFavorite: MutableLiveData<Boolean> = MutableLiveData()
    val isIgnored: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Carries the user id of each ignore tap to the throttle in init, so taps at 0, 500 and 2100
     * ms let through only the ones at 0 and 2100 ms.
     */
    private val clickOnIgnoreObserver: PublishSubject<Int> = PublishSubject.create()

    init {
        // Set synchronously with value rather than postValue, so an observer attached right after
        // creation already sees the lady.
        user.value = ViewState.Data(lady)

        // Only the first tap within two seconds toggles the ignore state
        clickOnIgnoreObserver
            .throttleFirst(2000, TimeUnit.MILLISECONDS)
            .subscribe(object : Observer<Int> {
                override fun onComplete() {}
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(userId: Int) {
                    // Before the first profile load has set isIgnored, the lady passed in tells it.
                    if (isIgnored.value ?: lady.mailboxIgnore) {
                        removeFromIgnoreListInternal(userId)
                    } else {
                        addToIgnoreListInternal(userId)
                    }
                }
                override fun onError(e: Throwable) {}
            })
    }

    /**
     * Shared by every getProfile call; it only uses postValue, which may be called from any
     * thread.
     */
    private val apiCallback: ApiCallback<LadyProfileDTO> = object : ApiCallback<LadyProfileDTO> {
        override fun onSuccess(dto: LadyProfileDTO?) {
            // A null body ends the Loading that getProfile posted with an error.
            if (dto == null) {
                user.postValue(ViewState.Error(ApiError.NO_DATA))
                return
            }

            DTOFactory.INSTANCE.createLady(dto).apply {
                user.postValue(ViewState.Data(this))
                // The qualifier is needed because inside apply a bare isFavorite means the new
                // Lady's own property, which is the value posted here.
                this@LadyProfileViewModel.isFavorite.postValue(this.isFavorite)
                isIgnored.postValue(this.mailboxIgnore)
            }
        }

        override fun onError(error: ApiError) {
            user.postValue(ViewState.Error(error))
        }
    }

    fun getProfile() {
        user.postValue(ViewState.Loading())
        ladiesApi.getProfile(lady.id.toString(), apiCallback)
    }

    fun changeFavoriteStatus() {
        val callback = object : ApiCallback<ChangeFavoritesStatusDTO> {
            override fun onSuccess(dto: ChangeFavoritesStatusDTO?) {
                if (dto == null) return
                if (dto.result == ResultStatus.OK) {
                    // Flips the last known value; if no profile load has set it yet, it is null
                    // and stays null.
                    isFavorite.postValue(isFavorite.value?.not())
                }
            }

            override fun onError(error: ApiError) {
                Log.e(TAG, "Can't change Favorite for Lady ID ${lady.id}$error")
            }
        }
        // Sends the state as it is now, not the wanted one; the callback above flips it only after
        // an OK reply.
        ladiesApi.changeFavoriteStatus(lady.id, isFavorite.value, callback)
    }

    fun toggleIgnoreList(userId: Int) {
        clickOnIgnoreObserver.onNext(userId)
    }

    /**
     * On failure only a log line is written, so isIgnored keeps its value and the next tap tries
     * the removal again.
     */
    private fun removeFromIgnoreListInternal(userId: Int) {
        disposables.add(
            ignoredUsersRepository.removeFromIgnoreList(userId)
                .subscribe(
                    Consumer<ResultDTOErrorString> { result: ResultDTOErrorString ->
                        Log.d(TAG, result.toString())
                        isIgnored.postValue(false)
                    },
                    Consumer<Throwable> { e: Throwable ->
                        Log.d(TAG, e.localizedMessage)
                    })
        )
    }

    /**
     * Mirrors removal: isIgnored becomes true only after the repository reports success, and an
     * error leaves it unchanged.
     */
    private fun addToIgnoreListInternal(userId: Int) {
        disposables.add(
            ignoredUsersRepository.addToIgnoreList(userId)
                .subscribe(
                    Consumer<ResultDTOErrorString> { result: ResultDTOErrorString ->
                        Log.d(TAG, result.toString())
                        isIgnored.postValue(true)
                    },
                    Consumer<Throwable> { e: Throwable ->
                        Log.d(TAG, e.localizedMessage)
                    })
        )
    }
}
