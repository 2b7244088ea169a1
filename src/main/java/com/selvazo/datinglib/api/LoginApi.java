/*
 * Handles registration, login, Google sign-in, logout and token validation through a Retrofit
 * LoginService created once per instance. Login, Google sign-in and validation enqueue a shared
 * ApiResponse that hands the TokenDTO to the callback unchanged. Registration uses its own
 * Callback: a body whose result is OK chains into validateToken with the same callback, so the
 * caller's TokenDTO comes from validation, not from the registration reply. Other registration
 * outcomes become ApiError values carrying the server's text or the exception message. logout
 * passes a null callback, so its result reaches no caller.
 */
package com.selvazo.datinglib.api;

import com.selvazo.datinglib.api.rest.LoginService;
import com.selvazo.datinglib.dto.ResultDTOErrorString;
import com.selvazo.datinglib.dto.ResultStatus;
import com.selvazo.datinglib.dto.TokenDTO;
import com.selvazo.datinglib.tools.Log;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LoginApi {

    private static final String TAG = LoginApi.class.getSimpleName();

    private final LoginService loginService;

    public LoginApi(Retrofit retrofit) {

        loginService = retrofit.create(LoginService.class);
    }

    public void registerNewUser(String login, String password, String userName, String email, String userSubscribed, ApiCallback<TokenDTO> callback) {
        // The four fixed strings after userSubscribed are sent with every registration.
        loginService.registerNewUserByEmail(
                login,
                password,
                userName,
                email,
                userSubscribed,
                "0",
                "save_quick_reg",
                "1",
                "cb_tc"
        ).enqueue(new Callback<ResultDTOErrorString>() {
            @Override
            public void onResponse(Call<ResultDTOErrorString> call, Response<ResultDTOErrorString> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().getResult() == ResultStatus.OK) {
                        // Success is reported only by validateToken, which invokes this same
                        // callback.
                        validateToken(callback);
                    } else {
                        ApiError error = ApiError.TOKEN_ERROR;
                        // A missing body yields an empty message instead of a null one.
                        error.setMessage(response.body() != null ? response.body().getError() : "");
                        callback.onError(error);
                    }
                } else {
                    try {
                        ApiError error = ApiError.IO_ERROR;
                        // For a non-2xx Retrofit response the error body holds the raw server
                        // reply, which becomes the error message.
                        String errorBody = response.errorBody().string();
                        error.setMessage(errorBody);
                        callback.onError(error);
                        Log.d(TAG, errorBody);
                    } catch (IOException e) {
                        e.printStackTrace();
                        ApiError error = ApiError.IO_ERROR;
                        error.setMessage(e.getLocalizedMessage());
                        callback.onError(error);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultDTOErrorString> call, Throwable t) {
                // Every transport failure is reported as IO_ERROR with the throwable's message.
                ApiError error = ApiError.IO_ERROR;
                error.setMessage(t.getLocalizedMessage());
                callback.onError(error);
            }
        });
    }

    public void getTokenGooglePlus(String authCode, ApiCallback<TokenDTO> callback) {
        loginService.loginGooglePlus(authCode).enqueue(createApiResponse(callback));
    }

    public void getToken(String user, String pass, ApiCallback<TokenDTO> callback) {

        loginService.login(user, pass).enqueue(createApiResponse(callback));
    }

    public void logout() {

        // ApiResponse checks the callback before mapping, so with null the body is never mapped
        // and only onFailure logs anything.
        loginService.logout().enqueue(new ApiResponse<ResponseBody, String>(null) {
            @Override
            protected String mapResponse(ResponseBody response) {
                try {
                    return response.string();
                } catch (IOException e) {
                    Log.e(TAG, e.getLocalizedMessage());
                    e.printStackTrace();
                    return null;
                }
            }
        });
    }

    /**
     * Public so callers can check a stored token; registerNewUser also calls it after a successful
     * sign-up.
     */
    public void validateToken(ApiCallback<TokenDTO> callback) {

        loginService.validateToken().enqueue(createApiResponse(callback));
    }

    /**
     * Token replies need no unwrapping, so the body is returned as the result.
     */
    private ApiResponse<TokenDTO, TokenDTO> createApiResponse(ApiCallback<TokenDTO> callback) {
        return new ApiResponse<TokenDTO, TokenDTO>(callback) {
            @Override
            protected TokenDTO mapResponse(TokenDTO response) {
                return response;
            }
        };
    }
}
