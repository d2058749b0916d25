/*
 * Posts a blog entry: the title and then the message are added as parameters, and the Boolean
 * result goes to the given listener. A null field is sent empty.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;

/**
 * api_m "blog_publish": Publishes a blog entry of the signed-in user.
 */
public class BlogPublishServerRequest extends ServerRequest<Boolean> {

    public static final String API_METHOD = "blog_publish";

    public BlogPublishServerRequest(String title, String message,
	    ServerRequestListener<Boolean> listener) {
	super(API_METHOD, Boolean.class, listener);
	setServerRequestParams(new ServerRequestParams()
		.add("title", title)
		.add("message", message));
    }

}
