package com.ixvetec.util;

import java.util.regex.Pattern;

/**
 * Removes HTML tags from a text, leaving its content.
 */
public class HtmlTagsCleaner {

    private static final Pattern TAG = Pattern.compile("<[^>]*>");

    private HtmlTagsCleaner() {
    }

    /**
     * "" for null.
     */
    public static String clean(String html) {
	return html == null ? "" : TAG.matcher(html).replaceAll("");
    }

}
