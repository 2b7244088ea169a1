package com.selvazo.datinglib.model;

import java.io.Serializable;

/**
 * One titled row of a profile: a questionnaire answer or a detail such as height.
 */
public class QuestionnaireItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Final, so an item cannot change once built; Java serialization still restores them on read.
     */
    private final int id;
    private final String name;
    private final String value;

    /**
     * Nothing is checked; a null name or value is kept as given.
     */
    public QuestionnaireItem(int id, String name, String value) {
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
