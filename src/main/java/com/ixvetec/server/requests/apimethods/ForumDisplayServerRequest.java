/*
 * Requests one forum's page through the paginable base, which receives the method name and the
 * ForumDisplayResponse type. forumid and password are the only parameters this class adds, and a
 * null password is sent as an empty value.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.model.beans.ForumDisplayResponse;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequestParams;

/**
 * api_m "forum_display": A forum with its subforums and a page of its threads
 * ("forumpasswordmissing" error).
 */
public class ForumDisplayServerRequest extends PaginableServerRequest<ForumDisplayResponse> {

    public static final String API_METHOD = "forum_display";

    public ForumDisplayServerRequest(String forumId, String password,
	    ServerRequestListener<PaginableServerResponse<ForumDisplayResponse>> listener) {
	super(API_METHOD, ForumDisplayResponse.class, listener);
	setServerRequestParams(new ServerRequestParams()
		.add("forumid", forumId)
		.add("password", password));
    }

}
