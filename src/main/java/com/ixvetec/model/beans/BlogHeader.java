/*
 * Read-only header of one user's blog: owner id and name, blog title and avatar URL; unset fields
 * read as null.
 */
package com.ixvetec.model.beans;

/**
 * Header of one user's blog.
 */
public class BlogHeader {

    private String userid;
    private String username;
    private String title;
    private String avatarurl;

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getTitle() {
        return title;
    }

    public String getAvatarurl() {
        return avatarurl;
    }
}
