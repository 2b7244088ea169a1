/*
 * Contract shared by the repository and its local and remote sources: a profile load reports
 * through a callback with either a User or a DataError, while balances are read and written
 * synchronously by user id.
 */
package com.selvazo.dating.db.source;

import androidx.annotation.NonNull;

import com.selvazo.datinglib.model.User;

/**
 * Main entry point for accessing User data
 */
public interface UserProfileDataSource {

    interface LoadUserProfileCallback {

        void onUserProfileLoaded(User user);

        void onDataNotAvailable(DataError error);

    }

    void getUserProfile(@NonNull LoadUserProfileCallback callback);

    void saveUserProfile(@NonNull User user);

    void refreshUserProfile();

    void deleteUserProfile();

    void setUserProfileBalance(int userId, float balance);

    float getUserProfileBalance(int userId);
}
