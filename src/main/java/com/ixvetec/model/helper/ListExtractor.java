package com.ixvetec.model.helper;

import java.util.List;

import com.ixvetec.server.requests.PaginableServerResponse;

/**
 * Turns one page of a paginated reply into the list of items it shows.
 *
 * @param <Item> type of the list items
 * @param <Response> type of the reply's content
 */
public interface ListExtractor<Item, Response> {

    /**
     * The page's items; never null (empty when the reply or its content is missing).
     */
    List<Item> getList(PaginableServerResponse<Response> response);
}
