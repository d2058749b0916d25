/*
 * Serializable forum node: id, title, description, moderation and password flags, thread count,
 * and a subforum list of the same type, so one Forum can carry a whole tree of forums.
 * getSubforums stores and returns an empty list in place of a null field, so a walk down the tree
 * stops at leaves without a null check.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A forum with its subforums.
 */
public class Forum implements Serializable {

    /**
     * A serialized Forum is only read back while this id matches the class's id.
     */
    private static final long serialVersionUID = 1L;

    private String forumid;
    private String title;
    private String description;
    private boolean canmoderate;
    private boolean haspassword;
    private int threadcount;
    private List<Forum> subforums = new ArrayList<Forum>();

    /**
     * An explicit no-argument constructor; the other constructors leave every field at its initial
     * value.
     */
    public Forum() {
    }

    public String getForumid() {
        return forumid;
    }

    public void setForumid(String forumid) {
        this.forumid = forumid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Whether the current user may moderate this forum (unlike Thread.canModerate(), a boolean).
     */
    public boolean canModerate() {
        return canmoderate;
    }

    public boolean isHaspassword() {
        return haspassword;
    }

    public int getThreadcount() {
        return threadcount;
    }

    /**
     * Returns the stored list itself, so adding to the result changes this forum's tree.
     */
    public List<Forum> getSubforums() {
        if (subforums == null) {
            subforums = new ArrayList<Forum>();
        }
        return subforums;
    }
}
