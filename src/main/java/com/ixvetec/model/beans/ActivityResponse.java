/*
 * Wraps the list of activity-stream entries; getActivities never returns null and stores an empty
 * list in place of a null field.
 */
package com.ixvetec.model.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * Payload of the "activity" call.
 */
public class ActivityResponse {

    private List<ActivityItem> activities = new ArrayList<ActivityItem>();

    public List<ActivityItem> getActivities() {
        if (activities == null) {
            activities = new ArrayList<ActivityItem>();
        }
        return activities;
    }
}
