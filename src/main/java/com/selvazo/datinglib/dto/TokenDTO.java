package com.selvazo.datinglib.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of a login answer: {"result":"ok"|"error","id":int,"sid":str}. The sid (session id)
 * is the token and must be present, even if empty.
 */
public class TokenDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null when "result" is missing or not a ResultStatus name.
     */
    private ResultStatus result;

    private int id;

    @SerializedName("sid")
    private String token;

    public ResultStatus getResult() {
        return result;
    }

    public int getId() {
        return id;
    }

    /**
     * Null when "sid" is absent, "" when it is sent empty; the two differ.
     */
    public String getToken() {
        return token;
    }
}
