/*
 * Fetches the signed-in user's subscribed threads, filtered by a searchtype, which is its only
 * parameter; the reply is read as ViewSubscriptionResponse.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.model.beans.ViewSubscriptionResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;

/**
 * api_m "view_subscription": The signed-in user's subscribed threads; searchtype
 * "all"/"forum"/"blog".
 */
public class ViewSubscriptionServerRequest extends ServerRequest<ViewSubscriptionResponse> {

    public static final String API_METHOD = "view_subscription";

    public ViewSubscriptionServerRequest(String searchType,
	    ServerRequestListener<ViewSubscriptionResponse> listener) {
	super(API_METHOD, ViewSubscriptionResponse.class, listener);
	setServerRequestParams(createRequestParams(searchType));
    }

    /**
     * Public and static, so the parameters can be built without a request instance; the
     * constructor goes through it too, so a change here affects both.
     */
    public static ServerRequestParams createRequestParams(String searchType) {
	ServerRequestParams params = new ServerRequestParams();
	params.add("searchtype", searchType);
	return params;
    }

}
