/*
 * Data holder for one activity-stream entry: text fields for type, title, preview, author, date,
 * forum and thread, an int post id, and the attached pictures in the nested Attach list. getAttach
 * replaces a null list with an empty one and stores it, so callers can iterate without a null
 * check.
 */
package com.ixvetec.model.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the activity stream: a forum post, article, blog entry or photo.
 */
public class ActivityItem {

    /** "forum", "article", "blog" or "photo". */
    private String contenttype;
    private String title;
    private String preview;
    private String userid;
    private String username;
    private String avatarurl;
    /** Already formatted for display. */
    private String date;
    private String forumtitle;
    private String threadid;
    /**
     * An int, so it reads 0 when never set, while threadid is text and reads null.
     */
    private int postid;
    /**
     * Starts empty, but if it is ever set to null, getAttach repairs it.
     */
    private List<Attach> attach = new ArrayList<Attach>();

    public String getContenttype() {
        return contenttype;
    }

    public void setContenttype(String contenttype) {
        this.contenttype = contenttype;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPreview() {
        return preview;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getForumtitle() {
        return forumtitle;
    }

    public String getThreadid() {
        return threadid;
    }

    public void setThreadid(String threadid) {
        this.threadid = threadid;
    }

    public int getPostid() {
        return postid;
    }

    /**
     * Returns the stored list itself, so adding to the result changes this item.
     */
    public List<Attach> getAttach() {
        if (attach == null) {
            attach = new ArrayList<Attach>();
        }
        return attach;
    }

    /**
     * A picture attached to an activity item (or held in an album).
     */
    public static class Attach {

        /**
         * The only field; it is text, not a number.
         */
        private String attachmentid;

        public String getAttachmentid() {
            return attachmentid;
        }
    }
}
