/*
 * Stores the user profile in the app database through the DAO and answers the repository's local
 * lookups synchronously. On every load the current user's id comes from Prefs, and the callback
 * runs before getUserProfile returns, with either the stored User or NO_DATA. The balance methods
 * take an explicit id instead and go straight to the DAO.
 */
package com.selvazo.dating.db.source.local;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selvazo.dating.app.Prefs;
import com.selvazo.dating.db.dao.DBAdapter;
import com.selvazo.dating.db.dao.UserProfileDAO;
import com.selvazo.dating.db.source.DataError;
import com.selvazo.dating.db.source.UserProfileDataSource;
import com.selvazo.datinglib.model.User;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * Concrete implementation of a data source as a db.
 */

public class UserProfileLocalDataSource implements UserProfileDataSource {

    /**
     * Resolved through Koin only on the first getValue call, so Prefs need not be ready when the
     * singleton is built.
     */
    private Lazy<Prefs> prefs = KoinJavaComponent.inject(Prefs.class);

    @Nullable
    private static UserProfileLocalDataSource INSTANCE;

    private UserProfileDAO userProfileDAO;

    // Prevent direct instantiation.
    private UserProfileLocalDataSource(@NonNull Context context) {
        userProfileDAO = DBAdapter.getInstance(context).getUserDAO();
    }

    /**
     * The first caller's context builds the DAO; later calls return the same instance and ignore
     * their context.
     */
    public static UserProfileLocalDataSource getInstance(@NonNull Context context) {
        if (INSTANCE == null) {
            INSTANCE = new UserProfileLocalDataSource(context);
        }
        return INSTANCE;
    }

    @Override
    public void getUserProfile(@NonNull LoadUserProfileCallback callback) {
        User user = userProfileDAO.getUserById(prefs.getValue().getUserId());
        if (user != null) {
            callback.onUserProfileLoaded(user);
        } else {
            callback.onDataNotAvailable(DataError.NO_DATA);
        }
    }

    @Override
    public void saveUserProfile(@NonNull User user) {
        userProfileDAO.addUser(user);
    }

    @Override
    public void deleteUserProfile() {
        userProfileDAO.clear();
    }

    @Override
    public void refreshUserProfile() {

    }

    @Override
    public void setUserProfileBalance(int userId, float balance) {
        userProfileDAO.setBalance(userId, balance);
    }

    @Override
    public float getUserProfileBalance(int userId) {
        User user = userProfileDAO.getUserById(userId);
        // A missing row reads as a balance of 0 rather than as an error.
        return user != null ? user.getBalance() : 0;
    }
}
