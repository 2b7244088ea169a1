package com.selvazo.datinglib.api;

/**
 * Simple and small callback interface for Async API operations.
 *
 * @param <T> the returned type on success
 */
public interface ApiCallback<T> {

	/**
	 * Called on success with the result.
	 * @param result the result
	 */
	void onSuccess(T result);

	/**
	 * Called on error.
	 * @param error the error
	 */
	void onError(ApiError error);
}
