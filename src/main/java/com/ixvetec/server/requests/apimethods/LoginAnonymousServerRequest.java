/*
 * Sends login_anonymous with no parameters of its own, so only the method name, the
 * AuthenticationInfo result type and the listener reach the base class.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.authentication.AuthenticationInfo;
import com.ixvetec.server.requests.ServerRequest;

/**
 * api_m "login_anonymous": Opens an anonymous session.
 */
public class LoginAnonymousServerRequest extends ServerRequest<AuthenticationInfo> {

    public static final String API_METHOD = "login_anonymous";

    public LoginAnonymousServerRequest(ServerRequestListener<AuthenticationInfo> listener) {
	super(API_METHOD, AuthenticationInfo.class, listener);
    }

}
