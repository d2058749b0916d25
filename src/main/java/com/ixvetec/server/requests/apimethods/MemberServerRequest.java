/*
 * Requests one member's profile page by page: userid and tab are the parameters set here.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequestParams;

/**
 * api_m "member": A member's profile; tab is "about", "friends" or "visitor_messaging".
 */
public class MemberServerRequest extends PaginableServerRequest<MemberResponse> {

    public static final String API_METHOD = "member";

    /**
     * The listener takes the paginated wrapper rather than MemberResponse itself, because a
     * PaginableServerRequest of T delivers PaginableServerResponse of T, while the base class gets
     * MemberResponse.class.
     */
    public MemberServerRequest(String userId, String tab,
	    ServerRequestListener<PaginableServerResponse<MemberResponse>> listener) {
	super(API_METHOD, MemberResponse.class, listener);
	setServerRequestParams(new ServerRequestParams()
		.add("userid", userId)
		.add("tab", tab));
    }

}
