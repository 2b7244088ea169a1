/*
 * Requests lady lists, a profile and favorite changes through a Retrofit UsersService created once
 * per instance. Each method enqueues its call asynchronously with an ApiResponse subclass that
 * maps the response body to the caller's type and reports success or an ApiError on the given
 * callback. The paged list methods share createApiResponse, which unwraps the ladies list from
 * WrapperLadiesDTO; getProfile unwraps the profile from its wrapper, and changeFavoriteStatus
 * passes the body through unchanged.
 */
package com.selvazo.datinglib.api;

import com.selvazo.datinglib.api.rest.AddToFavoritesCommand;
import com.selvazo.datinglib.api.rest.UsersService;
import com.selvazo.datinglib.dto.ChangeFavoritesStatusDTO;
import com.selvazo.datinglib.dto.LadyDTO;
import com.selvazo.datinglib.dto.LadyProfileDTO;
import com.selvazo.datinglib.dto.WrapperLadiesDTO;
import com.selvazo.datinglib.dto.WrapperLadyProfileDTO;

import java.util.List;
import java.util.Map;

import retrofit2.Retrofit;

public class LadiesApi {

    private static final String TAG = LadiesApi.class.getSimpleName();

    private final UsersService serviceUsers;

    public LadiesApi(Retrofit retrofit) {

        // Retrofit builds the service implementation from the UsersService interface; every method
        // below reuses it.
        serviceUsers = retrofit.create(UsersService.class);
    }

    public void getOnline(ApiCallback<List<LadyDTO>> callback, int page) {

        serviceUsers.getOnline(page).enqueue(createApiResponse(callback));
    }

    public void getFavorites(ApiCallback<List<LadyDTO>> callback, int page) {

        serviceUsers.getFavorites(page).enqueue(createApiResponse(callback));
    }

    public void get35Plus(ApiCallback<List<LadyDTO>> callback, int page) {

        serviceUsers.get35Plus(page).enqueue(createApiResponse(callback));
    }

    public void getAll(ApiCallback<List<LadyDTO>> callback, int page) {

        serviceUsers.getAll(page).enqueue(createApiResponse(callback));
    }

    public void getSearch(ApiCallback<List<LadyDTO>> callback, int page, Map<String, String> map) {

        // The service takes the filter map before the page, the reverse of this method's
        // parameters.
        serviceUsers.searchUsers(map, page).enqueue(createApiResponse(callback));
    }

    /**
     * isFavorite is inverted before building the command, so the flag sent is the opposite of
     * isFavorite. Null ladyId or isFavorite throws here, before any request is made.
     */
    public void changeFavoriteStatus(Integer ladyId, Boolean isFavorite, ApiCallback<ChangeFavoritesStatusDTO> callback) {
        String json = AddToFavoritesCommand.Factory.createJson(ladyId.toString(), !isFavorite);

        serviceUsers.addToFavorites(json).enqueue(new ApiResponse<ChangeFavoritesStatusDTO, ChangeFavoritesStatusDTO>(callback) {
            @Override
            protected ChangeFavoritesStatusDTO mapResponse(ChangeFavoritesStatusDTO response) {
                // The response type is already the caller's type, so no unwrapping is needed.
                return response;
            }
        });
    }

    public void getProfile(String id, ApiCallback<LadyProfileDTO> callback) {
        serviceUsers.getProfile(id).enqueue(new ApiResponse<WrapperLadyProfileDTO, LadyProfileDTO>(callback) {
            @Override
            protected LadyProfileDTO mapResponse(WrapperLadyProfileDTO response) {
                // The caller receives only the inner profile, not the wrapper.
                return response.getLadyProfileDTO();
            }
        });
    }

    /**
     * A new ApiResponse is built per request because each one holds its own callback.
     */
    private ApiResponse<WrapperLadiesDTO, List<LadyDTO>> createApiResponse(ApiCallback<List<LadyDTO>> callback) {
        return new ApiResponse<WrapperLadiesDTO, List<LadyDTO>>(callback) {
            @Override
            protected List<LadyDTO> mapResponse(WrapperLadiesDTO response) {
                return response.getLadies();
            }
        };
    }
}
