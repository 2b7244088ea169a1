/*
 * Wraps the "countries" JSON array as a list of ListItem, stored and returned as given; the list
 * is null when the key is absent.
 */
package com.selvazo.datinglib.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WrapperCountriesDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("countries")
    private List<ListItem> countries;

    public List<ListItem> getCountries() {
        return countries;
    }

    public void setCountries(List<ListItem> countries) {
        this.countries = countries;
    }
}
