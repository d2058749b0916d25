package com.ixvetec.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Forum passwords entered during this run of the app, by key (a null key is allowed).
 */
public class ForumPasswordHelper {

    public static final Map<String, String> Passwords = new HashMap<String, String>();

    private ForumPasswordHelper() {
    }

}
