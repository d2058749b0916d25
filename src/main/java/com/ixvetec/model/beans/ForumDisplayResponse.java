package com.ixvetec.model.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * Payload of the "forum_display" call: a forum, its subforums and one page of its threads.
 */
public class ForumDisplayResponse {

    private Forum forum;
    private List<Forum> subforums = new ArrayList<Forum>();
    private List<Thread> threads = new ArrayList<Thread>();

    public Forum getForum() {
        return forum;
    }

    public List<Forum> getSubforums() {
        if (subforums == null) {
            subforums = new ArrayList<Forum>();
        }
        return subforums;
    }

    public List<Thread> getThreads() {
        if (threads == null) {
            threads = new ArrayList<Thread>();
        }
        return threads;
    }
}
