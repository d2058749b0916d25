/*
 * Holds the folder list of a private message folders reply; getFolders stores and returns an empty
 * list in place of null.
 */
package com.ixvetec.model.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * Payload of the "pm_folders" call.
 */
public class PrivateFoldersResponse {

    private List<PrivateEditFoldersItem> folders = new ArrayList<PrivateEditFoldersItem>();

    public List<PrivateEditFoldersItem> getFolders() {
        if (folders == null) {
            folders = new ArrayList<PrivateEditFoldersItem>();
        }
        return folders;
    }
}
