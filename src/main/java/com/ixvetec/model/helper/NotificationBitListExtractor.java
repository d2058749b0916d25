/*
 * Copies the entries of one notification sub-list page into a new list, or returns an empty list
 * when the page or its content is null.
 */
package com.ixvetec.model.helper;

import java.util.ArrayList;
import java.util.List;

import com.ixvetec.model.beans.NotificationBit;
import com.ixvetec.model.beans.NotificationResponse;
import com.ixvetec.server.requests.PaginableServerResponse;

/**
 * The entries of a notification sub-list page.
 */
public class NotificationBitListExtractor implements ListExtractor<NotificationBit, NotificationResponse> {

    @Override
    public List<NotificationBit> getList(PaginableServerResponse<NotificationResponse> response) {
        List<NotificationBit> list = new ArrayList<NotificationBit>();
        if (response != null && response.getResponseContent() != null) {
            // The result is a fresh list, so callers can change it without touching the list held
            // by the reply content.
            list.addAll(response.getResponseContent().getNotificationBits());
        }
        return list;
    }
}
