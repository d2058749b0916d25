package com.ixvetec.model.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * Payload of the "show_thread" call: one page of a thread's posts.
 */
public class ShowThreadResponse {

    private Thread thread;
    private int totalPages;
    /** Empty when nothing is unread. */
    private String firstUnreadPostId;
    private String lastPostId;
    /** Null when the thread has no poll. */
    private Poll poll;
    private List<Post> posts = new ArrayList<Post>();

    public Thread getThread() {
        return thread;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public String getFirstUnreadPostId() {
        return firstUnreadPostId;
    }

    public String getLastPostId() {
        return lastPostId;
    }

    public Poll getPoll() {
        return poll;
    }

    public List<Post> getPosts() {
        if (posts == null) {
            posts = new ArrayList<Post>();
        }
        return posts;
    }
}
