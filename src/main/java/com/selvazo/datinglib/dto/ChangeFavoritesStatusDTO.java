package com.selvazo.datinglib.dto;

import java.io.Serializable;

/**
 * Gson model of the answer to a favourites change: {"result":"ok"|"error"}.
 */
public class ChangeFavoritesStatusDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null when "result" is missing or holds a value ResultStatus does not name.
     */
    private ResultStatus result;

    public ResultStatus getResult() {
        return result;
    }
}
