/*
 * Dismisses one notification using its threadid and dismissid parameters. Both are always sent, a
 * null one as an empty value, and the listener gets a Boolean.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;

/**
 * api_m "notification_dismiss": Marks a notification as seen.
 */
public class DismissNotificationServerRequest extends ServerRequest<Boolean> {

    public static final String API_METHOD = "notification_dismiss";

    public DismissNotificationServerRequest(String threadId, String dismissId,
	    ServerRequestListener<Boolean> listener) {
	super(API_METHOD, Boolean.class, listener);
	setServerRequestParams(new ServerRequestParams()
		.add("threadid", threadId)
		.add("dismissid", dismissId));
    }

}
