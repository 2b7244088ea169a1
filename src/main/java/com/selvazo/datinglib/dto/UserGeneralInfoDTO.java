/*
 * Carries the country and city choice lists from a reply plus the user's current selection, which
 * Gson reads from a nested "data" object. The current-id getters and setters all go through that
 * nested object, so "data" must have been present in the parsed JSON before any of them is called.
 */
package com.selvazo.datinglib.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserGeneralInfoDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("country")
    private List<ListItem> countries;
    @SerializedName("city")
    private List<ListItem> cities;
    @SerializedName("data")
    private CurrentValues currentValues;

    public List<ListItem> getCountries() {
        return countries;
    }

    public void setCountries(List<ListItem> countries) {
        this.countries = countries;
    }

    public List<ListItem> getCities() {
        return cities;
    }

    public void setCities(List<ListItem> cities) {
        this.cities = cities;
    }

    public int getCurrentCityId() {
        // currentValues stays null when "data" was absent, and this access then throws
        // NullPointerException.
        return currentValues.cityId;
    }

    public void setCurrentCityId(int id) {
        currentValues.cityId = id;
    }

    public int getCurrentCountryId() {
        return currentValues.countryId;
    }

    public void setCurrentCountryId(int id) {
        currentValues.countryId = id;
    }

    /**
     * Missing id_country or id_city keys leave the matching int at 0.
     */
    private static class CurrentValues implements Serializable {

        @SerializedName("id_country")
        int countryId;
        @SerializedName("id_city")
        int cityId;

    }
}
