package com.ixvetec.model.beans;

/**
 * A friend of a user, or a pending friend request to the current user.
 */
public class Friend {

    private String userid;
    private String username;
    private String usertitle;
    private String avatarurl;
    /** False for a pending request to the current user. */
    private boolean alreadyFriend;

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getUsertitle() {
        return usertitle;
    }

    public void setUsertitle(String usertitle) {
        this.usertitle = usertitle;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public boolean isAlreadyFriend() {
        return alreadyFriend;
    }

    public void setAlreadyFriend(boolean alreadyFriend) {
        this.alreadyFriend = alreadyFriend;
    }
}
