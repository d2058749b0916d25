/*
 * Lists blog entries page by page. All five filters are always added, in a fixed order, so an
 * unset filter is sent as an empty value rather than left out. For example, with only sortBy set,
 * categoryid, userid, username and tags all go out empty.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.model.beans.BlogListResponse;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequestParams;

/**
 * api_m "blog_list": Blog entries filtered by one of sort order, category, user id, user name or
 * tags.
 */
public class BlogListServerRequest extends PaginableServerRequest<BlogListResponse> {

    public static final String API_METHOD = "blog_list";

    public BlogListServerRequest(String sortBy, String categoryId, String userId,
	    String username, String tags,
	    ServerRequestListener<PaginableServerResponse<BlogListResponse>> listener) {
	super(API_METHOD, BlogListResponse.class, listener);
	setServerRequestParams(new ServerRequestParams()
		.add("sortby", sortBy)
		.add("categoryid", categoryId)
		.add("userid", userId)
		.add("username", username)
		.add("tags", tags));
    }

}
