package com.ixvetec.server.requests.apimethods;

import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;

/**
 * api_m "pm_send": Sends a private message ("pm_wait", "fieldmissing" errors).
 */
public class PrivateMessageSendServerRequest extends ServerRequest<Boolean> {

    public static final String API_METHOD = "pm_send";

    public PrivateMessageSendServerRequest(String recipientId, String title,
	    String message, ServerRequestListener<Boolean> listener) {
	super(API_METHOD, Boolean.class, listener);
	setServerRequestParams(createServerRequestParams(recipientId, title,
		message));
    }

    public static ServerRequestParams createServerRequestParams(String recipientId,
	    String title, String message) {
	ServerRequestParams params = new ServerRequestParams();
	params.add("recipientid", recipientId);
	params.add("title", title);
	params.add("message", message);
	return params;
    }

}
