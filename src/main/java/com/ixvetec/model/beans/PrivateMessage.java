/*
 * Holds one private message's title, body, sender id and name, and a date kept as a string; every
 * value is read-only here, with no setters and no null handling.
 */
package com.ixvetec.model.beans;

/**
 * A private message, as shown by the message screen.
 */
public class PrivateMessage {

    private String title;
    private String message;
    private String fromuserid;
    private String fromusername;
    private String formattedDate;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getFromuserid() {
        return fromuserid;
    }

    public String getFromusername() {
        return fromusername;
    }

    public String getFormattedDate() {
        return formattedDate;
    }
}
