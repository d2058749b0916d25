package com.ixvetec.server.requests;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * The parameters of one API method, in the order they are sent. A null value is sent as "".
 */
public class ServerRequestParams {

    private final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

    public ServerRequestParams add(String name, String value) {
	params.add(new BasicNameValuePair(name, value == null ? "" : value));
	return this;
    }

    public ServerRequestParams add(String name, int value) {
	return add(name, Integer.toString(value));
    }

    /**
     * Booleans are sent as "1" / "0".
     */
    public ServerRequestParams add(String name, boolean value) {
	return add(name, value ? "1" : "0");
    }

    /**
     * A list is sent comma separated (null or empty: "").
     */
    public ServerRequestParams add(String name, List<String> values) {
	StringBuilder joined = new StringBuilder();
	if (values != null) {
	    for (String value : values) {
		if (joined.length() > 0) {
		    joined.append(',');
		}
		joined.append(value);
	    }
	}
	return add(name, joined.toString());
    }

    public List<BasicNameValuePair> getParams() {
	return Collections.unmodifiableList(params);
    }

}
