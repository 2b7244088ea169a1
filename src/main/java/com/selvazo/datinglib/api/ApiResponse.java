package com.selvazo.datinglib.api;

import com.google.gson.JsonSyntaxException;
import com.selvazo.datinglib.api.rest.ApiExceptions;
import com.selvazo.datinglib.tools.Log;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapts a Retrofit callback to ApiCallback, mapping the body of type T to the caller's type V. A
 * null callback drops every result.
 */
abstract class ApiResponse<T, V> implements Callback<T> {

	private static final String TAG = ApiResponse.class.getSimpleName();

	private static final int IO_EXCEPTION_ERROR = -2;

	private final ApiCallback<V> callback;

	public ApiResponse(ApiCallback<V> callback) {
		this.callback = callback;
	}

	@Override
	public void onResponse(Call<T> call, Response<T> response) {

		if (response.isSuccessful()) {

			// A successful response with an empty body is reported as NO_DATA.
			if (callback != null && response.body() != null) {
				callback.onSuccess(mapResponse(response.body()));
			} else if (callback != null) {
				callback.onError(ApiError.NO_DATA);
			}
		} else if (callback == null) {
			return;
		} else if (response.code() == IO_EXCEPTION_ERROR) {
			callback.onError(ApiError.IO_ERROR);
		} else {
			callback.onError(ApiError.SERVER_ERROR);
		}
	}

	@Override
	public void onFailure(Call<T> call, Throwable t) {
		// The parse check comes before the IOException check, so parse failures are reported as
		// PARSING_ERROR. An HTTP error status (ApiExceptions from the error interceptor) is a
		// SERVER_ERROR.
		if (t instanceof JsonSyntaxException) {
			Log.e(TAG, "error parsing " + t.getLocalizedMessage());
			if (this.callback != null) {
				this.callback.onError(ApiError.PARSING_ERROR);
			}
		} else if (t instanceof IOException && !(t instanceof ApiExceptions)) {
			if (this.callback != null) {
				this.callback.onError(ApiError.IO_ERROR);
			}
			Log.e(TAG, "internet connection error " + t.getLocalizedMessage());
		} else {
			if (this.callback != null) {
				this.callback.onError(ApiError.SERVER_ERROR);
			}
			Log.e(TAG, t.getLocalizedMessage());
		}
	}

	protected abstract V mapResponse(T response);
}
