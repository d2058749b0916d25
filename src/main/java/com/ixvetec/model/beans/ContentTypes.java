/*
 * Holds four content-type ids as text, for articles, blog entries, posts and blog comments; each
 * getter returns null when its id is not set.
 */
package com.ixvetec.model.beans;

/**
 * The server's content-type ids, used to narrow a search.
 */
public class ContentTypes {

    private String article;
    private String blogEntry;
    private String post;
    private String blogComment;

    public String getArticle() {
        return article;
    }

    public String getBlogEntry() {
        return blogEntry;
    }

    public String getPost() {
        return post;
    }

    public String getBlogComment() {
        return blogComment;
    }
}
