package com.ixvetec.server.requests.apimethods;

import com.ixvetec.server.requests.ServerRequest;

/**
 * api_m "logout": Ends the current session on the forum.
 */
public class LogoutServerRequest extends ServerRequest<Boolean> {

    public static final String API_METHOD = "logout";

    public LogoutServerRequest(ServerRequestListener<Boolean> listener) {
	super(API_METHOD, Boolean.class, listener);
    }

}
