package com.selvazo.dating.db.source;

/**
 * Error when loading data
 */

public enum DataError {
    /**
     * The only value, sent whenever a source has no user to return.
     */
    NO_DATA
}
