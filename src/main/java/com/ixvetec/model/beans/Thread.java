package com.ixvetec.model.beans;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * A forum thread. NB the name clashes with java.lang.Thread, so users import it explicitly.
 */
public class Thread implements Serializable {

    private static final long serialVersionUID = 1L;

    private String threadid;
    private String forumid;
    private String threadtitle;
    private String prefix;
    /** HTML form of the prefix; may be null. */
    private String prefixRich;
    private String postusername;
    private int replycount;
    /** Null when the reply did not say; 1 when the user may moderate. */
    private Integer canmoderate;
    private boolean subscribed;
    private boolean hot;
    private boolean replied;
    private boolean deleted;
    private boolean sticky;
    private boolean approved = true;
    private boolean closed;
    /** JSON key "new" (a Java keyword). */
    @SerializedName("new")
    private boolean isNew;
    private String lastpostdate;
    /** Local selection state of moderate mode; not part of the reply. */
    private transient boolean checkedForModerate;

    public Thread() {
    }

    public String getThreadid() {
        return threadid;
    }

    public void setThreadid(String threadid) {
        this.threadid = threadid;
    }

    public String getForumid() {
        return forumid;
    }

    public String getThreadtitle() {
        return threadtitle;
    }

    public void setThreadtitle(String threadtitle) {
        this.threadtitle = threadtitle;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getPrefixRich() {
        return prefixRich;
    }

    public String getPostusername() {
        return postusername;
    }

    public int getReplycount() {
        return replycount;
    }

    /**
     * 1 when the user may moderate the thread, Integer.MIN_VALUE when unknown.
     */
    public int canModerate() {
        return canmoderate == null ? Integer.MIN_VALUE : canmoderate.intValue();
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public boolean isHot() {
        return hot;
    }

    public boolean isReplied() {
        return replied;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isSticky() {
        return sticky;
    }

    public boolean isApproved() {
        return approved;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isNew() {
        return isNew;
    }

    public String getLastpostdate() {
        return lastpostdate;
    }

    public boolean isCheckedForModerate() {
        return checkedForModerate;
    }

    public void setCheckedForModerate(boolean checkedForModerate) {
        this.checkedForModerate = checkedForModerate;
    }
}
