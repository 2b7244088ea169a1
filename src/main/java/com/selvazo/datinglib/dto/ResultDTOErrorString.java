/*
 * Holds an operation reply whose "error" is a single string, alongside "session" and "tag" values.
 * The result text maps to ResultStatus the same case-insensitive way it is written back by
 * setResult, as upper-case "OK" or "ERROR".
 */
package com.selvazo.datinglib.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * DTO объект, который содержит 4 поля.
 * result - результат выполнения операции в виде строки (ok или error), переводится в {@link ResultStatus}
 * error - возникшие ошибки.
 */
public class ResultDTOErrorString implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("result")
    private String resultString;
    @SerializedName("error")
    private String error;
    @SerializedName("session")
    private String session;
    @SerializedName("tag")
    private String tag;

    public ResultStatus getResult() {
        // Any text other than "OK" in any letter case, for example "fail", maps to ERROR;
        // resultString must not be null here.
        return resultString.equalsIgnoreCase("OK") ? ResultStatus.OK : ResultStatus.ERROR;
    }

    public void setResult(ResultStatus result) {
        switch (result) {
            case OK:
                this.resultString = "OK";
                break;
            case ERROR:
                this.resultString = "ERROR";
                break;
        }
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getTag() {
        // Lower-cases the tag using the default locale on each read, so "AUTH" reads as "auth"; a
        // missing tag stays null.
        return tag != null ? tag.toLowerCase() : null;
    }

    @Override
    public String toString() {
        return "ResultDTOErrorString{" +
                "result=" + resultString +
                ", error='" + error + '\'' +
                ", tag='" + tag + '\'' +
                '}';
    }
}
