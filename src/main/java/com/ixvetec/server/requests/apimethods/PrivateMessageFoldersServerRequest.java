/*
 * Fetches the signed-in user's private message folders with a pm_folders call that carries no
 * parameters of its own; the reply is read as PrivateFoldersResponse.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.model.beans.PrivateFoldersResponse;
import com.ixvetec.server.requests.ServerRequest;

/**
 * api_m "pm_folders": The private message folders of the signed-in user.
 */
public class PrivateMessageFoldersServerRequest extends ServerRequest<PrivateFoldersResponse> {

    public static final String API_METHOD = "pm_folders";

    public PrivateMessageFoldersServerRequest(ServerRequestListener<PrivateFoldersResponse> listener) {
	super(API_METHOD, PrivateFoldersResponse.class, listener);
    }

}
