/*
 * Builds the item list of one thread page, with the thread's poll first when the reply has one and
 * the page's posts after it, or an empty list when the page or its content is null.
 */
package com.ixvetec.model.helper;

import java.util.ArrayList;
import java.util.List;

import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.ShowThreadResponse;
import com.ixvetec.server.requests.PaginableServerResponse;

/**
 * The posts of a thread page, preceded by the thread's poll when the reply holds one.
 */
public class ShowThreadListExtractor implements ListExtractor<Post, ShowThreadResponse> {

    @Override
    public List<Post> getList(PaginableServerResponse<ShowThreadResponse> response) {
        List<Post> list = new ArrayList<Post>();
        if (response != null && response.getResponseContent() != null) {
            ShowThreadResponse content = response.getResponseContent();
            // Poll extends Post, so it fits the same list. With no poll, only posts are added; a
            // poll and 20 posts give 21 items, with the poll at index 0.
            if (content.getPoll() != null) {
                list.add(content.getPoll());
            }
            list.addAll(content.getPosts());
        }
        return list;
    }
}
