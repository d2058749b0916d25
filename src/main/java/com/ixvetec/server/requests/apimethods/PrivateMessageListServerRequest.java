/*
 * Lists one private message folder page by page: the folder id is the only parameter set here, and
 * each page reaches the listener as a PaginableServerResponse of PrivateMessageListResponse.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.model.beans.PrivateMessageListResponse;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequestParams;

/**
 * api_m "pm_list": The messages of a folder (0 inbox, -1 sent), page by page.
 */
public class PrivateMessageListServerRequest extends PaginableServerRequest<PrivateMessageListResponse> {

    public static final String API_METHOD = "pm_list";

    /**
     * folderId is an int, unlike the String ids of the other requests, so it goes to add as a
     * number.
     */
    public PrivateMessageListServerRequest(int folderId,
	    ServerRequestListener<PaginableServerResponse<PrivateMessageListResponse>> listener) {
	super(API_METHOD, PrivateMessageListResponse.class, listener);
	setServerRequestParams(new ServerRequestParams()
		.add("folderid", folderId));
    }

}
