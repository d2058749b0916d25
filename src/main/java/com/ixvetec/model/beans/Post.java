/*
 * Holds one post of a thread as data read through getters; only the deletion, moderation and
 * moderate-mode selection flags have setters. The four attachment list getters replace a null list
 * with a stored empty one, and the has*Attachments checks go through them, so none returns or
 * dereferences null. Both approval getters report the inverse of their moderated flag. The class
 * is Serializable, but the transient selection flag is not written.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A post of a thread.
 */
public class Post implements Serializable {

    private static final long serialVersionUID = 1L;

    private String postid;
    private String userid;
    private String username;
    private String avatarurl;
    private String longFormattedPostDate;
    /** Who deleted the post; empty when unknown. */
    private String del_username;
    /** "postbit_ignore" for a post of an ignored user. */
    private String postbit_type;
    /** HTML; may be null, then message_plain is shown. */
    private String message;
    private String message_plain;
    private String message_bbcode;
    private String signature;
    private LinkAttachment linkAttachment;
    private boolean deleted;
    /** True while the post waits for approval. */
    private boolean moderated;
    /** True while the post's attachments wait for approval. */
    private boolean moderatedattachment;
    private List<Attachment> attachments = new ArrayList<Attachment>();
    private List<Attachment> moderatedattachments = new ArrayList<Attachment>();
    private List<Attachment> allImageAttachments = new ArrayList<Attachment>();
    private List<Attachment> otherattachments = new ArrayList<Attachment>();
    /** Local selection state of moderate mode; not part of the reply. */
    private transient boolean checkedForModerate;

    /**
     * Null becomes "", so a post without an id still gives a string that can be compared or
     * appended without a null check.
     */
    public String getPostid() {
        return postid == null ? "" : postid;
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

    public String getLongFormattedPostDate() {
        return longFormattedPostDate;
    }

    public String getDel_username() {
        return del_username;
    }

    public String getPostbit_type() {
        return postbit_type;
    }

    public String getMessage() {
        return message;
    }

    public String getMessage_plain() {
        return message_plain;
    }

    public String getMessage_bbcode() {
        return message_bbcode;
    }

    public String getSignature() {
        return signature;
    }

    public LinkAttachment getLinkAttachment() {
        return linkAttachment;
    }

    /**
     * Being transient, this flag reads back as false after the post is serialized and read again,
     * so a selection does not survive that round trip.
     */
    public boolean isCheckedForModerate() {
        return checkedForModerate;
    }

    public void setCheckedForModerate(boolean checkedForModerate) {
        this.checkedForModerate = checkedForModerate;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Approval is the inverse of the moderated flag: setModerated(true) makes this false, and
     * because the flag defaults to false a post counts as approved until told otherwise.
     */
    public boolean isApproved() {
        return !moderated;
    }

    public void setModerated(boolean moderated) {
        this.moderated = moderated;
    }

    /**
     * Same inversion for attachments: this is false only while setModeratedattachment(true) is in
     * effect.
     */
    public boolean isAttachmentsApproved() {
        return !moderatedattachment;
    }

    public void setModeratedattachment(boolean moderatedattachment) {
        this.moderatedattachment = moderatedattachment;
    }

    /**
     * Goes through the getter rather than the field, so a null list counts as empty instead of
     * throwing.
     */
    public boolean hasAttachments() {
        return !getAttachments().isEmpty();
    }

    public boolean hasModeratedAttachments() {
        return !getModeratedattachments().isEmpty();
    }

    public boolean hasImageAttachments() {
        return !getAllImageAttachments().isEmpty();
    }

    public boolean hasOtherAttachments() {
        return !getOtherattachments().isEmpty();
    }

    /**
     * A null field is replaced by a new empty list that is also stored, so later calls return the
     * same instance and items added through it are kept.
     */
    public List<Attachment> getAttachments() {
        if (attachments == null) {
            attachments = new ArrayList<Attachment>();
        }
        return attachments;
    }

    public List<Attachment> getModeratedattachments() {
        if (moderatedattachments == null) {
            moderatedattachments = new ArrayList<Attachment>();
        }
        return moderatedattachments;
    }

    public List<Attachment> getAllImageAttachments() {
        if (allImageAttachments == null) {
            allImageAttachments = new ArrayList<Attachment>();
        }
        return allImageAttachments;
    }

    public List<Attachment> getOtherattachments() {
        if (otherattachments == null) {
            otherattachments = new ArrayList<Attachment>();
        }
        return otherattachments;
    }
}
