package com.ixvetec.server.requests.apimethods;

import com.ixvetec.authentication.AuthenticationInfo;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;

/**
 * api_m "login": Password sign-in; the reply is the new session.
 */
public class LoginServerRequest extends ServerRequest<AuthenticationInfo> {

    public static final String API_METHOD = "login";

    public LoginServerRequest(String username, String password,
	    ServerRequestListener<AuthenticationInfo> listener) {
	super(API_METHOD, AuthenticationInfo.class, listener);
	setServerRequestParams(createServerRequestParams(username, password));
    }

    public static ServerRequestParams createServerRequestParams(String username,
	    String password) {
	ServerRequestParams params = new ServerRequestParams();
	params.add("username", username);
	params.add("password", password);
	return params;
    }

}
