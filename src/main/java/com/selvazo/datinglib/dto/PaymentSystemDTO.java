/*
 * Holds one payment system as Gson fills it. Each field is read from the JSON key of its own name,
 * except moreInfo, which is read from "more_info". The class has only getters, so Gson's field
 * reflection is the only writer.
 */
package com.selvazo.datinglib.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one payment system ("data"."paysystem"); the name is required.
 */
public class PaymentSystemDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;

    private String name;

    private String url;

    private String description;

    @SerializedName("more_info")
    private String moreInfo;

    private String license;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getMoreInfo() {
        return moreInfo;
    }

    public String getLicense() {
        return license;
    }
}
