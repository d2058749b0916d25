package com.ixvetec.model.beans;

/**
 * A private message folder.
 */
public class PrivateEditFoldersItem {

    /** 0 inbox, -1 sent items, other values the user's own folders. */
    private int folderid;
    private String foldername;

    public int getFolderid() {
        return folderid;
    }

    public String getFoldername() {
        return foldername;
    }
}
