package com.ixvetec.server.requests.apimethods;

import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;

/**
 * api_m "new_reply": Prepares a reply to a thread: the minimum length and the post hash.
 */
public class NewReplyServerRequest extends ServerRequest<HashInfo> {

    public static final String API_METHOD = "new_reply";

    public NewReplyServerRequest(String threadId, String password,
	    ServerRequestListener<HashInfo> listener) {
	super(API_METHOD, HashInfo.class, listener);
	setServerRequestParams(new ServerRequestParams()
		.add("threadid", threadId)
		.add("password", password));
    }

}
