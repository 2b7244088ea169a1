package com.selvazo.datinglib.dto;

import java.io.Serializable;

/**
 * Gson model of one profile detail row: {"id":int,"name":str,"value":str}; the value may hold
 * HTML.
 */
public class DetailItemDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Missing keys leave 0 or null.
     */
    private int id;

    private String name;

    private String value;

    /**
     * Gson fills the fields without calling this; it is for building rows in code.
     */
    public DetailItemDTO(int id, String name, String value) {
        this.id = id;
        this.name = name;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
