package com.ixvetec.model.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * Payload of the "pm_list" call: one page of a folder's messages.
 */
public class PrivateMessageListResponse {

    private List<PrivateMessageListItem> messages = new ArrayList<PrivateMessageListItem>();

    public List<PrivateMessageListItem> getMessages() {
        if (messages == null) {
            messages = new ArrayList<PrivateMessageListItem>();
        }
        return messages;
    }
}
