/*
 * Sends a new album's title, description and type, in that order, as album_create with a Boolean
 * result. A null value goes out as an empty string, so a null title reaches the server as an empty
 * title.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;

/**
 * api_m "album_create": Creates an album ("fieldmissing" when the title is empty).
 */
public class AlbumUpdateAlbumServerRequest extends ServerRequest<Boolean> {

    public static final String API_METHOD = "album_create";

    public AlbumUpdateAlbumServerRequest(String title, String description,
	    String type, ServerRequestListener<Boolean> listener) {
	super(API_METHOD, Boolean.class, listener);
	setServerRequestParams(new ServerRequestParams()
		.add("title", title)
		.add("description", description)
		.add("type", type));
    }

}
