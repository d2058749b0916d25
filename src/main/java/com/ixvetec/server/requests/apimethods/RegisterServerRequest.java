/*
 * Creates an account from a username, password and email sent with a register call; the reply is
 * AuthenticationInfo, the type the login requests also deliver.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.authentication.AuthenticationInfo;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;

/**
 * api_m "register": Creates an account ("usernametaken", "fieldmissing" errors).
 */
public class RegisterServerRequest extends ServerRequest<AuthenticationInfo> {

    public static final String API_METHOD = "register";

    /**
     * None of the three strings is checked here; an empty or missing field is left for the forum
     * to reject.
     */
    public RegisterServerRequest(String username, String password, String email,
	    ServerRequestListener<AuthenticationInfo> listener) {
	super(API_METHOD, AuthenticationInfo.class, listener);
	setServerRequestParams(new ServerRequestParams()
		.add("username", username)
		.add("password", password)
		.add("email", email));
    }

}
