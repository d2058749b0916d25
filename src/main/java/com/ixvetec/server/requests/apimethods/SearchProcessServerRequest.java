/*
 * Builds one search_process call from a query and its filters: each of the seven arguments is sent
 * under its own parameter name, and the listener receives the reply as a String.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;

import java.util.List;

/**
 * api_m "search_process": runs a search and delivers its search id (for
 * SearchShowResultsServerRequest). Errors: "words_very_common", "invalid_tag_specified",
 * "searchnoresults".
 */
public class SearchProcessServerRequest extends ServerRequest<String> {

    public static final String API_METHOD = "search_process";

    /**
     * Values for the searchType argument, sent as the searchtype parameter to say whether the
     * query is a keyword, a user name or a tag.
     */
    public static final String SEARCH_TYPE_KEYWORD = "keyword";
    public static final String SEARCH_TYPE_USERNAME = "username";
    public static final String SEARCH_TYPE_TAG = "tag";

    /**
     * @param contentTypes content type ids (ContentTypes); empty = all.
     */
    public SearchProcessServerRequest(String query, String searchType,
	    List<String> contentTypes, String searchDate, String beforeAfter,
	    String sortBy, String sortOrder, ServerRequestListener<String> listener) {
	super(API_METHOD, String.class, listener);
	// The arguments map one-to-one onto parameters; none is checked, defaulted or combined here,
	// so any validation happens on the forum side and comes back as one of the listed errors.
	ServerRequestParams params = new ServerRequestParams();
	params.add("query", query);
	params.add("searchtype", searchType);
	params.add("contenttypes", contentTypes);
	params.add("searchdate", searchDate);
	params.add("beforeafter", beforeAfter);
	params.add("sortby", sortBy);
	params.add("sortorder", sortOrder);
	setServerRequestParams(params);
    }

}
