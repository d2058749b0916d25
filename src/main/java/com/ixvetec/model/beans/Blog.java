/*
 * Read-only holder of one blog entry in a list: title, poster id and name, avatar URL, preview and
 * date.
 */
package com.ixvetec.model.beans;

/**
 * One blog entry of a blog list.
 */
public class Blog {

    private String blogtitle;
    /**
     * The poster fields carry a postedby_ prefix, unlike userid and username in the other beans.
     */
    private String postedby_userid;
    private String postedby_username;
    private String avatarurl;
    private String preview;
    private String date;

    public String getBlogtitle() {
        return blogtitle;
    }

    public String getPostedby_userid() {
        return postedby_userid;
    }

    public String getPostedby_username() {
        return postedby_username;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public String getPreview() {
        return preview;
    }

    public String getDate() {
        return date;
    }
}
