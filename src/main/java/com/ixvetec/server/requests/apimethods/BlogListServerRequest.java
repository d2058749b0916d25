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
	setServerRequestParams(createServerRequestParams(sortBy, categoryId,
		userId, username, tags));
    }

    public static ServerRequestParams createServerRequestParams(String sortBy,
	    String categoryId, String userId, String username, String tags) {
	ServerRequestParams params = new ServerRequestParams();
	params.add("sortby", sortBy);
	params.add("categoryid", categoryId);
	params.add("userid", userId);
	params.add("username", username);
	params.add("tags", tags);
	return params;
    }

}
