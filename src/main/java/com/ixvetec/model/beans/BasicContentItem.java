/*
 * Read-only holder of one search hit: content type, title, preview, author id, name and avatar
 * URL, date, and where the post sits. It has no setters, so any field left unset reads as null, or
 * 0 for the post id.
 */
package com.ixvetec.model.beans;

/**
 * One search hit: a post, article or blog entry.
 */
public class BasicContentItem {

    /** "post", "article" or "blog". */
    private String contenttype;
    private String title;
    private String preview;
    private String userid;
    private String username;
    private String avatarurl;
    private String date;
    private String threadid;
    /**
     * An int, unlike threadid, which is text; both locate the hit inside its thread.
     */
    private int postid;

    public String getContenttype() {
        return contenttype;
    }

    public String getTitle() {
        return title;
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

    public String getAvatarurl() {
        return avatarurl;
    }

    public String getDate() {
        return date;
    }

    public String getThreadid() {
        return threadid;
    }

    public int getPostid() {
        return postid;
    }
}
