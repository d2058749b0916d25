/*
 * Password sign-in: the username and password are the two parameters of a login call, and the
 * listener receives the resulting AuthenticationInfo.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.authentication.AuthenticationInfo;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;

/**
 * api_m "login": Password sign-in; the reply is the new session.
 */
public class LoginServerRequest extends ServerRequest<AuthenticationInfo> {

    public static final String API_METHOD = "login";

    /**
     * No hashing or encoding step is applied; both strings are added to the params exactly as
     * passed.
     */
    public LoginServerRequest(String username, String password,
	    ServerRequestListener<AuthenticationInfo> listener) {
	super(API_METHOD, AuthenticationInfo.class, listener);
	setServerRequestParams(new ServerRequestParams()
		.add("username", username)
		.add("password", password));
    }

}
