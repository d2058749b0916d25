package com.ixvetec.model.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a private message folder.
 */
public class PrivateMessageListItem {

    private String pmid;
    /** -1 for the sent items folder. */
    private int folderid;
    private String title;
    private String formattedDate;
    private boolean unread;
    /** The sender, or the recipients in the sent items folder. */
    private List<RecipientInfo> recipientinfos = new ArrayList<RecipientInfo>();

    public String getPmid() {
        return pmid;
    }

    public int getFolderid() {
        return folderid;
    }

    public String getTitle() {
        return title;
    }

    public String getFormattedDate() {
        return formattedDate;
    }

    public boolean isUnread() {
        return unread;
    }

    public List<RecipientInfo> getRecipientinfos() {
        if (recipientinfos == null) {
            recipientinfos = new ArrayList<RecipientInfo>();
        }
        return recipientinfos;
    }

    /**
     * A user named by a private message row.
     */
    public static class RecipientInfo {

        private String username;

        public String getUsername() {
            return username;
        }
    }
}
