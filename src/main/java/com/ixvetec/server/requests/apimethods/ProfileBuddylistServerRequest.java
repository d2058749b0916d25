package com.ixvetec.server.requests.apimethods;

import com.ixvetec.model.beans.ProfileBuddylistResponse;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;

/**
 * api_m "buddylist": The signed-in user's friends and pending friend requests, page by page.
 */
public class ProfileBuddylistServerRequest extends PaginableServerRequest<ProfileBuddylistResponse> {

    public static final String API_METHOD = "buddylist";

    public ProfileBuddylistServerRequest(ServerRequestListener<PaginableServerResponse<ProfileBuddylistResponse>> listener) {
	super(API_METHOD, ProfileBuddylistResponse.class, listener);
    }

}
