package com.ixvetec.model.beans;

/**
 * One profile field: a title and its value.
 */
public class ProfileField {

    private String title;
    private String value;

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
