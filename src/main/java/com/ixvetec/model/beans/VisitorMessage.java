package com.ixvetec.model.beans;

/**
 * A message left on a member's profile.
 */
public class VisitorMessage {

    /** Id of the author. */
    private String userid;
    private String username;
    /** BBCode. */
    private String message;
    private String formattedDate;
    private String avatarurl;

    /**
     * Never null ("" when unknown).
     */
    public String getUserid() {
        return userid == null ? "" : userid;
    }

    public String getUsername() {
        return username;
    }

    public String getMessage() {
        return message;
    }

    public String getFormattedDate() {
        return formattedDate;
    }

    public String getAvatarurl() {
        return avatarurl;
    }
}
