package com.ixvetec.server.requests.apimethods;

import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;

/**
 * api_m "new_reply_complete": posts a reply to a thread. Errors: "tooshort" (in the field
 * errors), "postfloodcheck", "forumpasswordmissing"...
 */
public class NewReplyCompleteServerRequest extends ServerRequest<Boolean> {

    public static final String API_METHOD = "new_reply_complete";

    /**
     * @param hashInfo the "new_reply" reply, or null (then no post hash is sent).
     */
    public NewReplyCompleteServerRequest(String threadId, String password,
	    String message, String subject, boolean subscribe,
	    HashInfo hashInfo, ServerRequestListener<Boolean> listener) {
	super(API_METHOD, Boolean.class, listener);
	ServerRequestParams params = new ServerRequestParams();
	params.add("threadid", threadId);
	params.add("password", password);
	params.add("message", message);
	params.add("subject", subject);
	params.add("subscribe", subscribe);
	params.add("posthash", hashInfo != null ? hashInfo.getPosthash() : "");
	setServerRequestParams(params);
    }

}
