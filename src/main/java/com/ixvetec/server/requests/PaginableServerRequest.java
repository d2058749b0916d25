package com.ixvetec.server.requests;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvetec.model.beans.PageNav;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * A paginated call: sends page (1-based) and perpage, and delivers the "response" content with
 * the reply's "pagenav".
 */
public abstract class PaginableServerRequest<T> extends
	ServerRequest<PaginableServerResponse<T>> {

    private static final int DEFAULT_PER_PAGE = 20;

    private final Type contentType;
    private volatile int page = 1;
    private volatile int perPage = DEFAULT_PER_PAGE;

    /**
     * @param contentType type of the reply's "response" member.
     */
    protected PaginableServerRequest(String apiMethod, Type contentType,
	    ServerRequestListener<PaginableServerResponse<T>> listener) {
	super(apiMethod, contentType, listener);
	this.contentType = contentType;
    }

    /**
     * The page the next asyncExecute asks for (1-based).
     */
    public void setPage(int page) {
	this.page = page < 1 ? 1 : page;
    }

    public void setPerPage(int perPage) {
	this.perPage = perPage < 1 ? DEFAULT_PER_PAGE : perPage;
    }

    /**
     * False when the forum picks the page itself (ShowThreadServerRequest with a post id).
     */
    protected boolean isPageSent() {
	return true;
    }

    @Override
    protected void addExtraParameters(List<BasicNameValuePair> postParameters) {
	if (isPageSent()) {
	    postParameters.add(new BasicNameValuePair("page", Integer
		    .toString(page)));
	}
	postParameters.add(new BasicNameValuePair("perpage", Integer
		.toString(perPage)));
    }

    @Override
    protected PaginableServerResponse<T> parsePayload(JsonObject reply) {
	T content = GSON.fromJson(reply.get("response"), contentType);
	JsonElement pageNavJson = reply.get("pagenav");
	if (pageNavJson == null || pageNavJson.isJsonNull()) {
	    pageNavJson = new JsonObject();
	}
	PageNav pageNav = GSON.fromJson(pageNavJson, PageNav.class);
	return new PaginableServerResponse<T>(content, pageNav);
    }

}
