/*
 * Holds only a category title, with no setter.
 */
package com.ixvetec.model.beans;

/**
 * A blog category.
 */
public class BlogCategory {

    private String title;

    public String getTitle() {
        return title;
    }
}
