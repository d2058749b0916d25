package com.ixvetec.model.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * Payload of the "forum_home" call: the notification counters and the top-level forums.
 */
public class ApiForumResponse {

    private int notificationsTotal;
    private List<Notification> notifications = new ArrayList<Notification>();
    private List<Forum> forums = new ArrayList<Forum>();

    public int getNotificationsTotal() {
        return notificationsTotal;
    }

    public List<Notification> getNotifications() {
        if (notifications == null) {
            notifications = new ArrayList<Notification>();
        }
        return notifications;
    }

    /**
     * Top-level forums, each holding its subforums.
     */
    public List<Forum> getForums() {
        if (forums == null) {
            forums = new ArrayList<Forum>();
        }
        return forums;
    }
}
