/*
 * Fetches the forum index: the request carries no parameters of its own, only the method name, the
 * ApiForumResponse result type and the listener.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.model.beans.ApiForumResponse;
import com.ixvetec.server.requests.ServerRequest;

/**
 * api_m "forum_home": The forum index with the user's notifications.
 */
public class ForumHomeServerRequest extends ServerRequest<ApiForumResponse> {

    public static final String API_METHOD = "forum_home";

    public ForumHomeServerRequest(ServerRequestListener<ApiForumResponse> listener) {
	super(API_METHOD, ApiForumResponse.class, listener);
    }

}
