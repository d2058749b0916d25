/*
 * Lists one user's albums through the paginable base, which receives the method name and the
 * AlbumListResponse type. The only parameter is userid, which is sent empty when userId is null.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.model.beans.AlbumListResponse;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequestParams;

/**
 * api_m "album_list": A user's albums, page by page.
 */
public class AlbumListServerRequest extends PaginableServerRequest<AlbumListResponse> {

    public static final String API_METHOD = "album_list";

    public AlbumListServerRequest(String userId,
	    ServerRequestListener<PaginableServerResponse<AlbumListResponse>> listener) {
	super(API_METHOD, AlbumListResponse.class, listener);
	setServerRequestParams(new ServerRequestParams()
		.add("userid", userId));
    }

}
