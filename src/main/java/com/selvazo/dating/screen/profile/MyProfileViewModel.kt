/*
 * Holds the profile screen's state as LiveData of ViewState<User>. Each load first posts Loading,
 * then Data or Error from the repository callback. A forced load starts as soon as the view model
 * is created.
 */
package com.selvazo.dating.screen.profile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.selvazo.dating.common.ViewState
import com.selvazo.dating.db.source.DataError
import com.selvazo.dating.db.source.UserProfileDataSource
import com.selvazo.dating.db.source.UserProfileRepository
import com.selvazo.datinglib.api.ApiError
import com.selvazo.datinglib.model.User

class MyProfileViewModel(
        val userProfileRepository: UserProfileRepository
        ) : ViewModel() {

    private val TAG = MyProfileViewModel::class.java.simpleName

    val user: MutableLiveData<ViewState<User>> = MutableLiveData()

    init {
        loadData(true)
    }

    fun loadData(forceUpdate: Boolean) {
        // postValue lets loads and callbacks post from any thread. Because pending posts coalesce,
        // a fast result can replace Loading before observers see it.
        user.postValue(ViewState.Loading())

        if (forceUpdate)
            // Forcing asks the repository to refresh before the profile is read.
            userProfileRepository.refreshUserProfile()

        userProfileRepository.getUserProfile(object : UserProfileDataSource.LoadUserProfileCallback {

            override fun onUserProfileLoaded(userResult: User) {
                this@MyProfileViewModel.user.postValue(ViewState.Data(userResult))
            }

            override fun onDataNotAvailable(dataError: DataError) {
                // Every DataError is reported as NO_DATA, whatever its cause.
                user.postValue(ViewState.Error(ApiError.NO_DATA))
            }

        })
    }
}
