package com.selvazo.datinglib.api;

/**
 * Errors reported to ApiCallback.onError. The message is set by the reporter where it has one, e.g.
 * the server's error text.
 */
public enum ApiError {
    IO_ERROR,
    SERVER_ERROR,
    PARSING_ERROR,
    TOKEN_ERROR,
    NO_DATA,
    CANCELLED;

    /**
     * Each constant is one shared instance: a message set for one report shows for all until set
     * again.
     */
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
