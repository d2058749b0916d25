/*
 * Holds an album's title, description, picture count and pictures, reusing ActivityItem.Attach for
 * the pictures; getPictures stores and returns an empty list instead of null.
 */
package com.ixvetec.model.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * A photo album of a user.
 */
public class Album {

    private String title;
    private String description;
    /**
     * Kept separate from the list; nothing here ties it to getPictures().size().
     */
    private int picturecount;
    private List<ActivityItem.Attach> pictures = new ArrayList<ActivityItem.Attach>();

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getPicturecount() {
        return picturecount;
    }

    public List<ActivityItem.Attach> getPictures() {
        if (pictures == null) {
            pictures = new ArrayList<ActivityItem.Attach>();
        }
        return pictures;
    }
}
