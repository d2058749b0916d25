package com.ixvetec.model.beans;

import java.io.Serializable;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * A link shared with a post.
 */
public class LinkAttachment implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;
    private String title;

    /**
     * The link as HTML, for example {@code <a href="http://x.example/">X</a>}. The URL is the
     * text when there is no title; with no URL only the escaped title is returned.
     */
    public String toHtml() {
        String text = StringUtils.isEmpty(title) ? url : title;
        String escapedText = StringEscapeUtils.escapeHtml4(text == null ? "" : text);
        if (StringUtils.isEmpty(url)) {
            return escapedText;
        }
        return "<a href=\"" + StringEscapeUtils.escapeHtml4(url) + "\">" + escapedText + "</a>";
    }
}
