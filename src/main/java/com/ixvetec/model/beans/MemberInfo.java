/*
 * Read-only profile header: user id, name, title and avatar URL, with no setters; any field left
 * unset reads as null.
 */
package com.ixvetec.model.beans;

/**
 * Header data of a member profile.
 */
public class MemberInfo {

    private String userid;
    private String username;
    private String usertitle;
    private String avatarurl;

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getUsertitle() {
        return usertitle;
    }

    public String getAvatarurl() {
        return avatarurl;
    }
}
