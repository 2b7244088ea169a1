/*
 * Receives a profile reply split across "info", "anketa", "album", "data" and "questionarie"
 * sections and flattens it into one LadyProfileDTO. Gson fills the private nested classes.
 * getLadyProfileDTO then copies their fields section by section, turns the 0/1 mailbox flag into a
 * boolean and the avatar map into a single URL. The info, anketa and data sections are
 * dereferenced without checks, so all three must be present.
 */
package com.selvazo.datinglib.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WrapperLadyProfileDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("info")
    private InfoDTO info;
    @SerializedName("anketa")
    private AnketaDTO anketa;
    @SerializedName("album")
    private List<ImageDTO> images;
    @SerializedName("data")
    private DataDTO otherData;
    @SerializedName("questionarie")
    private List<QuestionnaireItemDTO> items;

    /**
     * Builds a new LadyProfileDTO on each call; the id comes from the "data" section, not from
     * "info".
     */
    public LadyProfileDTO getLadyProfileDTO() {
        LadyProfileDTO ladyProfileDTO = new LadyProfileDTO();
        ladyProfileDTO.setId(otherData.id);
        ladyProfileDTO.setName(info.name);
        ladyProfileDTO.setAge(info.age);
        ladyProfileDTO.setCity(info.city);
        ladyProfileDTO.setCountry(info.country);
        ladyProfileDTO.setDateOfBirthday(info.dateOfBirthday);
        ladyProfileDTO.setGender(info.gender);
        ladyProfileDTO.setMinAge(info.minAge);
        ladyProfileDTO.setMaxAge(info.maxAge);
        ladyProfileDTO.setJob(info.job);
        ladyProfileDTO.setEducationType(info.educationType);
        ladyProfileDTO.setEducationList(info.educationList);
        ladyProfileDTO.setSearchGender(info.searchGender);

        ladyProfileDTO.setHeight(anketa.height);
        ladyProfileDTO.setWeight(anketa.weight);
        // Details come from AnketaDTO.getItems, so weight, height and languages appear both as
        // their own fields and as the first three detail rows.
        ladyProfileDTO.setDetails(anketa.getItems());
        ladyProfileDTO.setLanguages(anketa.languages);

        ladyProfileDTO.setImageUrl(otherData.getImageUrl());
        ladyProfileDTO.setIsFavorite(otherData.isFavorite);
        ladyProfileDTO.setHoroscopeSign(otherData.horoscopeSign);
        ladyProfileDTO.setStatus(otherData.status);
        // Only a value of exactly 1 counts as ignored; 0, 2 or a missing key (which leaves 0) give
        // false.
        ladyProfileDTO.setMailboxIgnore(otherData.mailboxIgnore == 1);

        ladyProfileDTO.setImages(images);
        ladyProfileDTO.setQuestionnaire(items);
        return ladyProfileDTO;
    }

    /**
     * Fields without SerializedName, such as country, city, age and job, match JSON keys of the
     * same name.
     */
    private static class InfoDTO implements Serializable {
        @SerializedName("fname")
        String name;
        String country;
        String city;
        int age;
        @SerializedName("date_birthday")
        String dateOfBirthday;
        @SerializedName("gender")
        Gender gender;
        @SerializedName("min_age")
        int minAge;
        @SerializedName("max_age")
        int maxAge;
        @SerializedName("search_gender")
        Gender searchGender;
        String job;
        @SerializedName("education_type")
        String educationType;
        @SerializedName("education_list")
        String educationList;
        @SerializedName("login")
        String login;
    }

    private static class AnketaDTO implements Serializable {
        String languages;
        /**
         * Inside "anketa", the "info" key holds the extra detail rows.
         */
        @SerializedName("info")
        List<DetailItemDTO> items;
        String weight;
        String height;

        /**
         * Returns a fresh list with Weight, Height and Languages rows, each with id 0, followed by
         * the server's detail rows in order; two server rows give five entries. items must be
         * non-null, since addAll throws NullPointerException on null.
         */
        public List<DetailItemDTO> getItems() {
            List<DetailItemDTO> detailItems = new ArrayList<>();
            detailItems.add(new DetailItemDTO(0, "Weight", weight));
            detailItems.add(new DetailItemDTO(0, "Height", height));
            detailItems.add(new DetailItemDTO(0, "Languages", languages));
            detailItems.addAll(items);
            return detailItems;
        }
    }

    private static class DataDTO implements Serializable {
        @SerializedName("id")
        int id;
        /**
         * The avatar arrives as a string map, and only its "path" entry is used.
         */
        @SerializedName("avatar")
        private Map<String, String> imageUrl;
        @SerializedName("is_fav")
        int isFavorite;
        @SerializedName("horoscope_sign")
        String horoscopeSign;
        @SerializedName("binary_status")
        int status;
        int mailboxIgnore;

        public String getImageUrl() {
            // Returns the "path" entry, or null when the map lacks it; imageUrl itself must be
            // non-null.
            if (!imageUrl.isEmpty() && imageUrl.containsKey("path"))
                return imageUrl.get("path");
            return null;
        }
    }
}
