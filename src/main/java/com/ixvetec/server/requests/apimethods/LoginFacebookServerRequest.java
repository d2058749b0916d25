package com.ixvetec.server.requests.apimethods;

import com.ixvetec.authentication.AuthenticationInfo;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;

/**
 * api_m "login_facebook": Sign-in with a Facebook signed request; "badlogin_facebook" when no
 * account is linked to it.
 */
public class LoginFacebookServerRequest extends ServerRequest<AuthenticationInfo> {

    public static final String API_METHOD = "login_facebook";

    public LoginFacebookServerRequest(String signedRequest,
	    ServerRequestListener<AuthenticationInfo> listener) {
	super(API_METHOD, AuthenticationInfo.class, listener);
	setServerRequestParams(new ServerRequestParams()
		.add("signed_request", signedRequest));
    }

}
