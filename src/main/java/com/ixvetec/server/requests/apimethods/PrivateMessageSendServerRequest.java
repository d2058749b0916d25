/*
 * Sends a new private message: recipientid, title and message are the three parameters, and the
 * listener receives a Boolean.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;

/**
 * api_m "pm_send": Sends a private message ("pm_wait", "fieldmissing" errors).
 */
public class PrivateMessageSendServerRequest extends ServerRequest<Boolean> {

    public static final String API_METHOD = "pm_send";

    /**
     * Takes a single recipient id; the three strings are added as given, with no check here.
     */
    public PrivateMessageSendServerRequest(String recipientId, String title,
	    String message, ServerRequestListener<Boolean> listener) {
	super(API_METHOD, Boolean.class, listener);
	setServerRequestParams(new ServerRequestParams()
		.add("recipientid", recipientId)
		.add("title", title)
		.add("message", message));
    }

}
