package com.ixvetec.server.requests.apimethods;

import com.ixvetec.authentication.ConfigurationInfo;
import com.ixvetec.server.requests.ServerRequest;

/**
 * api_m "api_init": The forum configuration (Facebook login, minimum post length, content type
 * ids).
 */
public class ApiInitServerRequest extends ServerRequest<ConfigurationInfo> {

    public static final String API_METHOD = "api_init";

    public ApiInitServerRequest(ServerRequestListener<ConfigurationInfo> listener) {
	super(API_METHOD, ConfigurationInfo.class, listener);
    }

}
