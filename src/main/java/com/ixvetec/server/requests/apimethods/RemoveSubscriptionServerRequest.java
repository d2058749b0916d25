/*
 * Unsubscribes from a thread by sending both its forum id and thread id with subscription_remove;
 * the listener receives a Boolean.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;

/**
 * api_m "subscription_remove": Unsubscribes from a thread; delivers false (no longer subscribed).
 */
public class RemoveSubscriptionServerRequest extends ServerRequest<Boolean> {

    public static final String API_METHOD = "subscription_remove";

    /**
     * Both ids are Strings, so passing them swapped still compiles; forumId must come first.
     */
    public RemoveSubscriptionServerRequest(String forumId, String threadId,
	    ServerRequestListener<Boolean> listener) {
	super(API_METHOD, Boolean.class, listener);
	setServerRequestParams(new ServerRequestParams()
		.add("forumid", forumId)
		.add("threadid", threadId));
    }

}
