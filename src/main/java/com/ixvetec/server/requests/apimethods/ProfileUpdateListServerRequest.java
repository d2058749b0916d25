/*
 * Answers a friend request from the given user: userid and the accept flag are sent with
 * buddy_update, and the listener receives a Boolean.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;

/**
 * api_m "buddy_update": Accepts or declines a friend request.
 */
public class ProfileUpdateListServerRequest extends ServerRequest<Boolean> {

    public static final String API_METHOD = "buddy_update";

    public ProfileUpdateListServerRequest(String userId, boolean accept,
	    ServerRequestListener<Boolean> listener) {
	super(API_METHOD, Boolean.class, listener);
	// The same call serves both answers; only the accept value differs.
	setServerRequestParams(new ServerRequestParams()
		.add("userid", userId)
		.add("accept", accept));
    }

}
