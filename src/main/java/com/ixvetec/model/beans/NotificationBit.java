package com.ixvetec.model.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a notification sub-list: a reply to, or new post in, a thread.
 */
public class NotificationBit {

    private String forumId;
    private String forumTitle;
    private String threadId;
    private String threadTitle;
    private String dismissId;
    /** "Subscription" for a subscribed thread, anything else for a reply. */
    private String notificationId;
    private int otherUsersCount;
    private List<Friend> users = new ArrayList<Friend>();

    public String getForumId() {
        return forumId;
    }

    public String getForumTitle() {
        return forumTitle;
    }

    public String getThreadId() {
        return threadId;
    }

    public String getThreadTitle() {
        return threadTitle;
    }

    public String getDismissId() {
        return dismissId;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public int getOtherUsersCount() {
        return otherUsersCount;
    }

    public List<Friend> getUsers() {
        if (users == null) {
            users = new ArrayList<Friend>();
        }
        return users;
    }
}
