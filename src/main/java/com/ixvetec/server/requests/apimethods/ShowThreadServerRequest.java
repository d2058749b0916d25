package com.ixvetec.server.requests.apimethods;

import com.ixvetec.model.beans.ShowThreadResponse;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequestParams;

/**
 * api_m "show_thread": a page of a thread's posts (10 a page). With gotoNewPost or a post id the
 * forum picks the page (the first unread post's, or that post's), so no page is sent.
 */
public class ShowThreadServerRequest extends
	PaginableServerRequest<ShowThreadResponse> {

    public static final String API_METHOD = "show_thread";

    private static final int POSTS_PER_PAGE = 10;

    private final boolean pageChosenByForum;

    /**
     * @param postId null or "" for none.
     */
    public ShowThreadServerRequest(String threadId, String password,
	    boolean gotoNewPost, String postId,
	    ServerRequestListener<PaginableServerResponse<ShowThreadResponse>> listener) {
	super(API_METHOD, ShowThreadResponse.class, listener);
	setPerPage(POSTS_PER_PAGE);
	pageChosenByForum = gotoNewPost
		|| (postId != null && postId.length() > 0);
	ServerRequestParams params = new ServerRequestParams();
	params.add("threadid", threadId);
	params.add("password", password);
	params.add("gotonewpost", gotoNewPost);
	params.add("postid", postId);
	setServerRequestParams(params);
    }

    @Override
    protected boolean isPageSent() {
	return !pageChosenByForum;
    }

}
