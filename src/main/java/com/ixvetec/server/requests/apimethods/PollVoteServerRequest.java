/*
 * Casts a vote in a poll: the poll id, the chosen option ids and the multiple flag are sent, and
 * the listener receives a Boolean.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;

import java.util.List;

/**
 * api_m "poll_vote": votes for the given options of a poll.
 */
public class PollVoteServerRequest extends ServerRequest<Boolean> {

    public static final String API_METHOD = "poll_vote";

    public PollVoteServerRequest(String pollId, List<String> optionIds,
	    boolean multiple, ServerRequestListener<Boolean> listener) {
	super(API_METHOD, Boolean.class, listener);
	ServerRequestParams params = new ServerRequestParams();
	params.add("pollid", pollId);
	// The whole list goes to a single add call, so every chosen option is sent under the one
	// optionids parameter name.
	params.add("optionids", optionIds);
	params.add("multiple", multiple);
	setServerRequestParams(params);
    }

}
