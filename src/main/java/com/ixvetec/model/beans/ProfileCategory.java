/*
 * Pairs a category title with its profile fields; getFields stores an empty list in place of null,
 * so callers can iterate without checking.
 */
package com.ixvetec.model.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of profile fields, for example "About Me".
 */
public class ProfileCategory {

    private String title;
    private List<ProfileField> fields = new ArrayList<ProfileField>();

    public String getTitle() {
        return title;
    }

    public List<ProfileField> getFields() {
        if (fields == null) {
            fields = new ArrayList<ProfileField>();
        }
        return fields;
    }
}
