/*
 * Sends the link_facebook call with the Facebook user id, display name and signed request as its
 * three parameters; the listener receives a Boolean result.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;

/**
 * api_m "link_facebook": Links the signed-in account to a Facebook user.
 */
public class LinkFacebookServerRequest extends ServerRequest<Boolean> {

    public static final String API_METHOD = "link_facebook";

    public LinkFacebookServerRequest(String fbUserId, String fbName,
	    String signedRequest, ServerRequestListener<Boolean> listener) {
	super(API_METHOD, Boolean.class, listener);
	// add returns a params object, so the three parameters are built in one chained expression.
	setServerRequestParams(new ServerRequestParams()
		.add("fbuserid", fbUserId)
		.add("fbname", fbName)
		.add("signed_request", signedRequest));
    }

}
