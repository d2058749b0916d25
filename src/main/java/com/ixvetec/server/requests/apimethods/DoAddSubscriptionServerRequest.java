package com.ixvetec.server.requests.apimethods;

import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;

/**
 * api_m "subscription_add": Subscribes to a thread; delivers true (now subscribed).
 */
public class DoAddSubscriptionServerRequest extends ServerRequest<Boolean> {

    public static final String API_METHOD = "subscription_add";

    public DoAddSubscriptionServerRequest(String forumId, String threadId,
	    String password, ServerRequestListener<Boolean> listener) {
	super(API_METHOD, Boolean.class, listener);
	setServerRequestParams(createServerRequestParams(forumId, threadId,
		password));
    }

    public static ServerRequestParams createServerRequestParams(String forumId,
	    String threadId, String password) {
	ServerRequestParams params = new ServerRequestParams();
	params.add("forumid", forumId);
	params.add("threadid", threadId);
	params.add("password", password);
	return params;
    }

}
