/*
 * Fetches the user profile from the user API and turns the API result into the shared data-source
 * callback. A successful response becomes a User via DTOFactory; a null body or any ApiError
 * becomes NO_DATA, with the error name logged first. Saves, deletes and balance writes do nothing
 * here, and balance reads return 0, so persistence is left to the local source.
 */
package com.selvazo.dating.db.source.remote;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.internal.$Gson$Preconditions;
import com.selvazo.dating.db.source.DataError;
import com.selvazo.dating.db.source.UserProfileDataSource;
import com.selvazo.datinglib.api.ApiCallback;
import com.selvazo.datinglib.api.ApiError;
import com.selvazo.datinglib.api.UserApi;
import com.selvazo.datinglib.dto.DTOFactory;
import com.selvazo.datinglib.dto.UserDTO;
import com.selvazo.datinglib.model.User;
import com.selvazo.datinglib.tools.Log;

import org.koin.java.KoinJavaComponent;

/**
 * Implementation of the data source backed by the user API.
 */

public class UserProfileRemoteDataSource implements UserProfileDataSource {

    @Nullable
    private static UserProfileRemoteDataSource INSTANCE;

    private final static String TAG = UserProfileRemoteDataSource.class.getSimpleName();

    /**
     * Fetched from Koin eagerly when the singleton is constructed.
     */
    private UserApi userApi = KoinJavaComponent.get(UserApi.class);

    // Prevent direct instantiation.
    private UserProfileRemoteDataSource(@NonNull Context context) {
        // Only checks that a context was given; the context is not stored.
        $Gson$Preconditions.checkNotNull(context);
    }

    public static UserProfileRemoteDataSource getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new UserProfileRemoteDataSource(context);
        }
        return INSTANCE;
    }

    @Override
    public void getUserProfile(@NonNull LoadUserProfileCallback callback) {

        // Each call builds its own adapter, so concurrent requests each report to their own
        // caller.
        ApiCallback<UserDTO> apiCallback = new ApiCallback<UserDTO>() {

            @Override
            public void onSuccess(UserDTO user) {
                // A null body is reported as no data.
                if (user == null) {
                    callback.onDataNotAvailable(DataError.NO_DATA);
                    return;
                }
                callback.onUserProfileLoaded(DTOFactory.INSTANCE.createUser(user));
            }

            @Override
            public void onError(ApiError error) {
                Log.e(TAG, "Error get User: " + error.name());
                // Every API failure collapses into NO_DATA, so callers cannot tell a failed
                // request from a missing profile.
                callback.onDataNotAvailable(DataError.NO_DATA);
            }
        };

        userApi.getUserProfile(apiCallback);
    }

    @Override
    public void saveUserProfile(@NonNull User user) {

    }

    @Override
    public void refreshUserProfile() {
        // Not required because the UserProfileRepository handles refreshing.
    }

    @Override
    public void deleteUserProfile() {

    }

    @Override
    public void setUserProfileBalance(int userId, float balance) {

    }

    @Override
    public float getUserProfileBalance(int userId) {
        // Always 0, because this source keeps no balance; the repository reads it from its cache
        // or from the local source instead.
        return 0;
    }
}
