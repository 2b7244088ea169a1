package com.selvazo.datinglib.dto;

import java.io.Serializable;

/**
 * One entry of a country or city list; none of its fields is read.
 */
public class ListItem implements Serializable {

    /**
     * With no fields, Gson skips every key, so an entry keeps nothing but its place in the list.
     */
    private static final long serialVersionUID = 1L;
}
