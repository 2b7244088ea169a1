package com.selvazo.dating.db.source;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selvazo.dating.db.source.local.UserProfileLocalDataSource;
import com.selvazo.dating.db.source.remote.UserProfileRemoteDataSource;
import com.selvazo.datinglib.model.User;

/**
 * Concrete implementation to load users from the data sources into a cache.
 */
public class UserProfileRepository implements UserProfileDataSource {

    /**
     * Lazily created singleton, with no synchronization around creation.
     */
    @Nullable
    private static UserProfileRepository INSTANCE = null;

    private final UserProfileDataSource userProfileRemoteDataSource;

    private final UserProfileDataSource userProfileLocalDataSource;

    /**
     * Markers to know if cache is outdated
     */
    private boolean cacheIsDirty = true;

    /**
     * Null until a load or save; deleteUserProfile resets it to null.
     */
    private User cachedUser;

    // Prevent direct instantiation.
    private UserProfileRepository(@NonNull Context context) {
        userProfileRemoteDataSource = UserProfileRemoteDataSource.getInstance(context);
        userProfileLocalDataSource = UserProfileLocalDataSource.getInstance(context);
    }

    /**
     * Returns the single instance of this class, creating it if necessary.
     *
     * @param context the application environment context
     * @return the {@link UserProfileRepository} instance
     */
    public static UserProfileRepository getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new UserProfileRepository(context);
        }
        return INSTANCE;
    }

    /**
     * Loads the current user from the memory cache, the remote source if the cache is dirty,
     * or the local source, falling back to the remote source.
     *
     * @param callback the {@link UserProfileDataSource.LoadUserProfileCallback} object
     */
    @Override
    public void getUserProfile(final @NonNull LoadUserProfileCallback callback) {
        // Respond immediately with cache if available and not dirty
        if (getFromCache() != null && !cacheIsDirty) {
            // A clean, non-null cache answers without touching either source.
            callback.onUserProfileLoaded(getFromCache());
            return;
        }

        // A fresh repository starts dirty, so the first load always goes to the remote source.
        if (cacheIsDirty) {
            // If the cache is dirty we need to fetch new data from the network.
            getUserProfileFromRemoteDataSource(callback);
        } else {

            // Query the local storage if available. If not, query the network.
            userProfileLocalDataSource.getUserProfile(new LoadUserProfileCallback() {
                @Override
                public void onUserProfileLoaded(User user) {
                    refreshCache(user);
                    callback.onUserProfileLoaded(user);
                }

                @Override
                public void onDataNotAvailable(DataError error) {
                    // A missing local user falls through to the network rather than failing.
                    getUserProfileFromRemoteDataSource(callback);
                }
            });
        }
    }

    private void getUserProfileFromRemoteDataSource(final @NonNull LoadUserProfileCallback callback) {
        userProfileRemoteDataSource.getUserProfile(new LoadUserProfileCallback() {
            @Override
            public void onUserProfileLoaded(User user) {
                // Do in memory cache update to keep the app UI up to date
                refreshCache(user);
                // Local storage is overwritten only after a successful remote load, so a failed
                // fetch keeps the old copy.
                refreshLocalDataSource(user);
                callback.onUserProfileLoaded(user);
            }

            @Override
            public void onDataNotAvailable(DataError error) {
                // Remote failure is passed on as is; the cache stays dirty so the next call
                // retries the network.
                callback.onDataNotAvailable(error);
            }
        });
    }

    /**
     * Explicitly set and persist the current user
     *
     * @param cachedUser the {@link User} object
     */
    @Override
    public void saveUserProfile(@NonNull User cachedUser) {
        userProfileLocalDataSource.saveUserProfile(cachedUser);

        // This sets the cache but leaves the dirty flag alone, so a dirty repository still
        // refetches.
        this.cachedUser = cachedUser;
    }

    /**
     * Explicitly delete the currently cached and persisted user
     */
    @Override
    public void deleteUserProfile() {
        userProfileLocalDataSource.deleteUserProfile();

        cachedUser = null;
    }

    /**
     * Sets the balance in the local source and in the cached user, if any
     *
     * @param userId  the user id
     * @param balance the balance to set
     */

    @Override
    public void setUserProfileBalance(int userId, float balance) {
        // The balance is written to local storage even when no user is cached.
        userProfileLocalDataSource.setUserProfileBalance(userId, balance);
        if (cachedUser != null)
            cachedUser.setBalance(balance);
    }

    @Override
    public float getUserProfileBalance(int userId) {
        // A cached user wins over the stored value, whatever userId is passed.
        if (cachedUser != null)
            return cachedUser.getBalance();
        return userProfileLocalDataSource.getUserProfileBalance(userId);
    }

    @Override
    public void refreshUserProfile() {
        // Only marks the cache stale; nothing is fetched until the next getUserProfile.
        cacheIsDirty = true;
    }

    @Nullable
    private User getFromCache() {
        return cachedUser;
    }


    private void refreshLocalDataSource(@NonNull User cachedUser) {
        // Clearing first leaves the stored user as the only row, so no older profile survives.
        userProfileLocalDataSource.deleteUserProfile();
        userProfileLocalDataSource.saveUserProfile(cachedUser);
    }


    private void refreshCache(User cachedUser) {
        this.cachedUser = cachedUser;
        // Any user stored here, including one from local storage, marks the cache clean.
        cacheIsDirty = false;
    }
}
