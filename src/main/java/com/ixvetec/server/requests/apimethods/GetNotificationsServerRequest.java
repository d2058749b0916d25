/*
 * Requests notifications through the paginable base. The constructor adds only the type parameter;
 * the page size and page number are set afterwards with setPerPage and setPage, as
 * ServerRequestBuilder does.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.model.beans.NotificationResponse;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequestParams;

/**
 * api_m "notifications": The notifications of one type, page by page.
 */
public class GetNotificationsServerRequest extends PaginableServerRequest<NotificationResponse> {

    public static final String API_METHOD = "notifications";

    public GetNotificationsServerRequest(String type,
	    ServerRequestListener<PaginableServerResponse<NotificationResponse>> listener) {
	super(API_METHOD, NotificationResponse.class, listener);
	setServerRequestParams(new ServerRequestParams()
		.add("type", type));
    }

}
