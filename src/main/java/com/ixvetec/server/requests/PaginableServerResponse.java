package com.ixvetec.server.requests;

import com.ixvetec.model.beans.PageNav;

/**
 * One page of a paginated call: the page's content and its PageNav.
 */
public class PaginableServerResponse<T> {

    private final T responseContent;
    private final PageNav pageNav;

    public PaginableServerResponse(T responseContent, PageNav pageNav) {
	this.responseContent = responseContent;
	this.pageNav = pageNav;
    }

    public T getResponseContent() {
	return responseContent;
    }

    public PageNav getPageNav() {
	return pageNav;
    }

}
