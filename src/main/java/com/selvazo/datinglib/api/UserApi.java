/*
 * Fetches the current user's profile through a Retrofit-created ProfileService, unwrapping each
 * WrapperUserDTO so the caller's callback receives only the inner UserDTO.
 */
package com.selvazo.datinglib.api;

import com.selvazo.datinglib.api.rest.ProfileService;
import com.selvazo.datinglib.dto.UserDTO;
import com.selvazo.datinglib.dto.WrapperUserDTO;

import retrofit2.Retrofit;

public class UserApi {

    private static final String TAG = UserApi.class.getSimpleName();

    private final ProfileService profileService;

    public UserApi(Retrofit retrofit) {
        // Retrofit builds the ProfileService implementation from its annotated interface, once per
        // UserApi.
        this.profileService = retrofit.create(ProfileService.class);
    }

    public void getUserProfile(final ApiCallback<UserDTO> createProfileCallback) {
        profileService.getUserProfile().enqueue(new ApiResponse<WrapperUserDTO, UserDTO>(createProfileCallback) {
            @Override
            protected UserDTO mapResponse(WrapperUserDTO wrapperUserDTO) {
                return wrapperUserDTO.getUserDTO();
            }
        });
    }
}
