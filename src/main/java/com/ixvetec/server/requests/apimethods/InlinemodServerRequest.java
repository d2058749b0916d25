package com.ixvetec.server.requests.apimethods;

import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;

import java.util.List;

/**
 * api_m "inlinemod": a moderator action on posts ("nopermission" for others).
 */
public class InlinemodServerRequest extends ServerRequest<Boolean> {

    public static final String API_METHOD = "inlinemod";

    public static final String DELETE_POSTS = "deleteposts";
    public static final String UNDELETE_POSTS = "undeleteposts";
    public static final String APPROVE_POSTS = "approveposts";
    public static final String UNAPPROVE_POSTS = "unapproveposts";
    public static final String APPROVE_ATTACHMENTS = "approveattachments";
    public static final String UNAPPROVE_ATTACHMENTS = "unapproveattachments";
    public static final String COPY_POSTS = "copyposts";
    public static final String MOVE_POSTS = "moveposts";

    /**
     * @param action one of the constants above.
     * @param destForumId and title: only for COPY_POSTS / MOVE_POSTS (the new thread), else null.
     */
    public InlinemodServerRequest(String action, List<String> postIds,
	    String destForumId, String title,
	    ServerRequestListener<Boolean> listener) {
	super(API_METHOD, Boolean.class, listener);
	ServerRequestParams params = new ServerRequestParams();
	params.add("do", action);
	params.add("postids", postIds);
	params.add("destforumid", destForumId);
	params.add("title", title);
	setServerRequestParams(params);
    }

}
