/*
 * Wraps the list of notification entries; getNotificationBits never returns null and stores an
 * empty list in place of a null field.
 */
package com.ixvetec.model.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * Payload of the "notifications" call.
 */
public class NotificationResponse {

    private List<NotificationBit> notificationBits = new ArrayList<NotificationBit>();

    public List<NotificationBit> getNotificationBits() {
        if (notificationBits == null) {
            notificationBits = new ArrayList<NotificationBit>();
        }
        return notificationBits;
    }
}
