package com.ixvetec.server.requests.apimethods;

import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequestParams;

/**
 * api_m "search_results": the results of a search id, page by page.
 */
public class SearchShowResultsServerRequest<T> extends
	PaginableServerRequest<T> {

    public static final String API_METHOD = "search_results";

    /**
     * @param resultType class of the reply's content (GlobalSearchResponse).
     */
    public SearchShowResultsServerRequest(Class<T> resultType,
	    String searchId,
	    ServerRequestListener<PaginableServerResponse<T>> listener) {
	super(API_METHOD, resultType, listener);
	ServerRequestParams params = new ServerRequestParams();
	params.add("searchid", searchId);
	setServerRequestParams(params);
    }

}
