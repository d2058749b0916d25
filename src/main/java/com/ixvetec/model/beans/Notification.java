package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * One notification counter, for example unread private messages.
 */
public class Notification implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Type key, for example "pmunread", "friendreqcount", "Reply" or "Subscription". */
    private String name;
    /** The count as text. */
    private String total;
    private String phrase;

    public String getName() {
        return name;
    }

    public String getTotal() {
        return total;
    }

    public String getPhrase() {
        return phrase;
    }
}
