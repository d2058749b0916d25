/*
 * Subscribes by sending forumid, threadid and password, always in that order. A null password goes
 * out as an empty value, and the listener receives a Boolean.
 */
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
	setServerRequestParams(new ServerRequestParams()
		.add("forumid", forumId)
		.add("threadid", threadId)
		.add("password", password));
    }

}
