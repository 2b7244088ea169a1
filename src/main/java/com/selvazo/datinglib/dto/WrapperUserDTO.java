/*
 * Parses the current user's account reply, whose parts arrive under "active_user_info", "data_1",
 * "data_2", "data_4" and "data_9", and assembles one UserDTO from them. getUserDTO copies scalar
 * fields and turns the detail rows and questionnaire map into QuestionnaireItem lists. It takes
 * the first image's thumbnail as the avatar and rebuilds the service map with 0/1 flags as
 * booleans. Each section except data_9 is dereferenced without a null check, so it must be present
 * in the JSON.
 */
package com.selvazo.datinglib.dto;

import com.google.gson.annotations.SerializedName;
import com.selvazo.datinglib.model.QuestionnaireItem;
import com.selvazo.datinglib.model.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WrapperUserDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("active_user_info")
    private ActiveUserInfo activeUserInfo;
    @SerializedName("data_1")
    private MainInfo mainInfo;
    @SerializedName("data_2")
    private UserDetails userDetails;
    /**
     * Questionnaire entries keyed by strings in the JSON; getUserDTO uses only the values and
     * drops the keys.
     */
    @SerializedName("data_4")
    private Map<String, QuestionnaireItemDTO> questionnaireItemsDTO;
    @SerializedName("data_9")
    private List<ImageDTO> imagesDTO;

    /**
     * Builds a new UserDTO on each call; id and balance come from active_user_info, and the
     * profile fields from data_1 and data_2.
     */
    public UserDTO getUserDTO() {
        UserDTO userDTO = new UserDTO();
        userDTO.setId(activeUserInfo.id);
        userDTO.setBalance(activeUserInfo.balance);

        userDTO.setLogin(mainInfo.login);
        userDTO.setName(mainInfo.name);
        userDTO.setAge(mainInfo.age);
        userDTO.setCity(mainInfo.city);
        userDTO.setCountry(mainInfo.country);
        userDTO.setDateOfBirthday(mainInfo.dateOfBirthday);
        userDTO.setEducationList(mainInfo.educationList);
        userDTO.setEducationType(mainInfo.educationType);
        userDTO.setGender(mainInfo.gender);
        userDTO.setJob(mainInfo.job);
        userDTO.setMaxAge(mainInfo.maxAge);
        userDTO.setMinAge(mainInfo.minAge);
        userDTO.setNationality(mainInfo.nationality);
        userDTO.setRelationship(mainInfo.relationship);
        userDTO.setSearchGender(mainInfo.searchGender);

        userDTO.setWeight(userDetails.weight);
        userDTO.setHeight(userDetails.height);
        userDTO.setLanguages(userDetails.languages);

        userDTO.setImages(imagesDTO);

        List<QuestionnaireItem> details = new ArrayList<>();
        // Each row becomes a QuestionnaireItem with id 0, its "spr" text as name and its "value"
        // text as value; additionalInfo must not be null.
        for (UserDetails.Info info : userDetails.additionalInfo) {
            details.add(new QuestionnaireItem(0, info.key, info.value));
        }
        userDTO.setDetails(details);

        List<QuestionnaireItem> questionnaire = new ArrayList<>();
        for (QuestionnaireItemDTO questionnaireItemDTO : questionnaireItemsDTO.values()) {
            // Entries that are null or have a null value are skipped; three entries with one null
            // value yield two items.
            if (questionnaireItemDTO == null || questionnaireItemDTO.getValue() == null)
                continue;
            questionnaire.add(new QuestionnaireItem(questionnaireItemDTO.getId(), questionnaireItemDTO.getName(), questionnaireItemDTO.getValue()));
        }
        userDTO.setQuestionnaire(questionnaire);

        // When data_9 is absent or empty no image URL is set; otherwise the first image's
        // thumbnail becomes the avatar.
        if (imagesDTO != null && !imagesDTO.isEmpty()) {
            userDTO.setImageUrl(imagesDTO.get(0).getThumbUrl());
        }

        Map<Integer, User.UserService> usersServices = new HashMap<>();
        // Gson turns the "service" object's keys into Integer keys. Each entry is copied into the
        // model's User.UserService under the same key, and can_use 1 becomes true while any other
        // value becomes false.
        for (int i : activeUserInfo.services.keySet()) {
            User.UserService service = new User.UserService();
            service.setId(activeUserInfo.services.get(i).id);
            service.setPrice(activeUserInfo.services.get(i).price);
            service.setCanUse(activeUserInfo.services.get(i).canUse == 1);
            usersServices.put(i, service);
        }
        userDTO.setUsersServices(usersServices);

        return userDTO;
    }

    private static class ActiveUserInfo {
        @SerializedName("id")
        int id;
        /**
         * The JSON "count" value is the account balance, read as a float.
         */
        @SerializedName("count")
        float balance;
        @SerializedName("service")
        Map<Integer, UserService> services;
    }

    /**
     * Raw JSON form of a service entry, separate from the model's User.UserService that getUserDTO
     * copies it into.
     */
    private static class UserService {
        int id;
        float price;
        @SerializedName("can_use")
        int canUse;
    }

    private static class MainInfo {
        @SerializedName("login")
        String login;

        @SerializedName("fname")
        String name;
        String city;
        String country;

        @SerializedName("date_birthday")
        String dateOfBirthday;
        int age;
        Gender gender;

        @SerializedName("min_age")
        int minAge;
        @SerializedName("max_age")
        int maxAge;
        @SerializedName("search_gender")
        Gender searchGender;

        String nationality;
        String job;
        String relationship;

        @SerializedName("education_type")
        String educationType;
        @SerializedName("education_list")
        String educationList;
    }

    private static class UserDetails {
        String height;
        String weight;
        @SerializedName("info")
        List<Info> additionalInfo;
        String languages;

        /**
         * One extra detail row: "spr" holds its label and "value" its text.
         */
        private static class Info {
            @SerializedName("spr")
            String key;
            @SerializedName("value")
            String value;
        }
    }
}
