package com.ixvetec.client.httprequest;

/**
 * Name/value pair of a request: a form parameter, a header, or a part name with a file path.
 */
public class BasicNameValuePair extends org.apache.http.message.BasicNameValuePair {

    private static final long serialVersionUID = 1L;

    public BasicNameValuePair(String name, String value) {
	super(name, value);
    }

}
