package com.ixvetec.model.beans;

/**
 * A forum notice, as HTML.
 */
public class Notice {

    private String noticeHtml;

    public String getNoticeHtml() {
        return noticeHtml;
    }
}
