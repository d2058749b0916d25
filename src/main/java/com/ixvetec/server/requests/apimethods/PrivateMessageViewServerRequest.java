/*
 * Loads one private message by its id, the only parameter, and hands it to the listener as a
 * PrivateMessage.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.model.beans.PrivateMessage;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;

/**
 * api_m "pm_view": One private message (the forum marks it read).
 */
public class PrivateMessageViewServerRequest extends ServerRequest<PrivateMessage> {

    public static final String API_METHOD = "pm_view";

    /**
     * Viewing changes state on the forum, so the same request made again returns the message
     * already marked read.
     */
    public PrivateMessageViewServerRequest(String pmid,
	    ServerRequestListener<PrivateMessage> listener) {
	super(API_METHOD, PrivateMessage.class, listener);
	setServerRequestParams(new ServerRequestParams()
		.add("pmid", pmid));
    }

}
