/*
 * Wraps one page of blog entries and the list of blog categories, plus an optional header. Both
 * list getters store and return an empty list in place of a null field, but getBlogHeader has no
 * such repair and returns null when there is no header.
 */
package com.ixvetec.model.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * Payload of the "blog_list" call.
 */
public class BlogListResponse {

    /** Only set when the list is one user's blog. */
    private BlogHeader blogHeader;
    private List<Blog> blogbits = new ArrayList<Blog>();
    private List<BlogCategory> categorybits = new ArrayList<BlogCategory>();

    public BlogHeader getBlogHeader() {
        return blogHeader;
    }

    public List<Blog> getBlogbits() {
        if (blogbits == null) {
            blogbits = new ArrayList<Blog>();
        }
        return blogbits;
    }

    public List<BlogCategory> getCategorybits() {
        if (categorybits == null) {
            categorybits = new ArrayList<BlogCategory>();
        }
        return categorybits;
    }
}
