/*
 * Holds an operation reply whose "error" field is a map of messages. The raw "result" text is
 * turned into a ResultStatus on read and written back as upper-case text by setResult. getError
 * flattens the map into one block of text.
 */
package com.selvazo.datinglib.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

/**
 * DTO объект, который содержит 2 поля.
 * result - результат выполнения операции в виде строки (ok или error), переводится в {@link ResultStatus}
 * error - возникшие ошибки.
 */
public class ResultDTOErrorMap implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("result")
    private String resultString;
    @SerializedName("error")
    private Map<String, String> error;

    /**
     * Joins each entry as "key : value" followed by a newline, in the map's iteration order;
     * {"email":"taken"} gives "email : taken\n". A null map gives null, and an empty map gives an
     * empty string.
     */
    public String getError() {
        if (error == null)
            return null;

        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : error.entrySet()) {
            builder.append(entry.getKey());
            builder.append(" : ");
            builder.append(entry.getValue());
            builder.append("\n");
        }

        return builder.toString();
    }

    public void setError(Map<String, String> error) {
        this.error = error;
    }

    public ResultStatus getResult() {
        // "OK" in any letter case gives OK, and any other text, such as "error", gives ERROR;
        // resultString must be set before this is called.
        return resultString.equalsIgnoreCase("OK") ? ResultStatus.OK : ResultStatus.ERROR;
    }

    public void setResult(ResultStatus result) {
        // A null argument makes the switch throw NullPointerException, so the stored text always
        // comes from one of the two constants.
        switch (result) {
            case OK:
                this.resultString = "OK";
                break;
            case ERROR:
                this.resultString = "ERROR";
                break;
        }
    }

    @Override
    public String toString() {
        // Prints Object's default text followed by the raw error map; the result field is left
        // out.
        return super.toString() + " ResultDTOErrorMap { error = " + error + "}";
    }
}
