/*
 * Copies the hits of one search results page into a new list, or returns an empty list when the
 * page or its content is null.
 */
package com.ixvetec.model.helper;

import java.util.ArrayList;
import java.util.List;

import com.ixvetec.model.beans.BasicContentItem;
import com.ixvetec.model.beans.GlobalSearchResponse;
import com.ixvetec.server.requests.PaginableServerResponse;

/**
 * The hits of a search results page.
 */
public class GlobalSearchResponseListExtractor implements ListExtractor<BasicContentItem, GlobalSearchResponse> {

    @Override
    public List<BasicContentItem> getList(PaginableServerResponse<GlobalSearchResponse> response) {
        List<BasicContentItem> list = new ArrayList<BasicContentItem>();
        // Checking both the reply and its content means that a missing reply and a reply without
        // content both give an empty list rather than an exception.
        if (response != null && response.getResponseContent() != null) {
            list.addAll(response.getResponseContent().getResults());
        }
        return list;
    }
}
