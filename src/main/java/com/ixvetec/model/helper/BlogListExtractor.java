/*
 * Copies the blog entries of one blog list page into a new list, or returns an empty list when the
 * page or its content is null.
 */
package com.ixvetec.model.helper;

import java.util.ArrayList;
import java.util.List;

import com.ixvetec.model.beans.Blog;
import com.ixvetec.model.beans.BlogListResponse;
import com.ixvetec.server.requests.PaginableServerResponse;

/**
 * The blog entries of a blog list page.
 */
public class BlogListExtractor implements ListExtractor<Blog, BlogListResponse> {

    @Override
    public List<Blog> getList(PaginableServerResponse<BlogListResponse> response) {
        List<Blog> list = new ArrayList<Blog>();
        if (response != null && response.getResponseContent() != null) {
            // The result is a fresh list, so adding to or removing from it leaves the reply's own
            // list untouched.
            list.addAll(response.getResponseContent().getBlogbits());
        }
        return list;
    }
}
