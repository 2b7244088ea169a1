package com.selvazo.datinglib.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one lady in a list ("search_res").
 */
public class LadyDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Absent keys leave int fields at 0, so a missing status reads as offline.
     */
    private int id;

    @SerializedName("fname")
    private String name;

    private int age;

    private String city;

    private String country;

    /**
     * The avatar's full URL; the list shows it as it comes.
     */
    @SerializedName("icon_path")
    private String imageUrl;

    /**
     * Non-zero means online.
     */
    @SerializedName("binary_status")
    private int status;

    /**
     * Sent for favourites only: any value, even 0, marks a favourite.
     */
    @SerializedName("is_fav")
    private Integer isFavorite;

    /**
     * "Male" or "Female".
     */
    private Gender gender;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getAge() {
        return age;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Boxed, so callers must check for null before unboxing to int.
     */
    public Integer getIsFavorite() {
        return isFavorite;
    }

    /**
     * Null when "gender" is missing or matches neither name.
     */
    public Gender getGender() {
        return gender;
    }
}
