/*
 * Builds the activity request. The constructor registers the method name, the ActivityResponse
 * result type and the listener with the base class, then installs the two parameters. The static
 * parameter builder can also be called on its own to get the same sortby/type list without
 * creating a request.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.model.beans.ActivityResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;

/**
 * api_m "activity": Recent or popular activity; sortby "recent"/"popular", type
 * "all"/"forum"/"cms"/"blog"/"photos".
 */
public class ActivityServerRequest extends ServerRequest<ActivityResponse> {

    public static final String API_METHOD = "activity";

    public ActivityServerRequest(String sortBy, String type,
	    ServerRequestListener<ActivityResponse> listener) {
	super(API_METHOD, ActivityResponse.class, listener);
	setServerRequestParams(createServerRequestParams(sortBy, type));
    }

    public static ServerRequestParams createServerRequestParams(String sortBy,
	    String type) {
	ServerRequestParams params = new ServerRequestParams();
	params.add("sortby", sortBy);
	params.add("type", type);
	return params;
    }

}
