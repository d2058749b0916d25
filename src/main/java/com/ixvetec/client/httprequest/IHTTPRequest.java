/*
 * Defines a stateful HTTP client. Each send method performs one GET or POST, as plain form fields
 * or as multipart with files, and keeps the response. Afterwards getResponseCode,
 * getResponseMessage and the header getters read that stored response. The async upload variants
 * also take a PostFileListener to report upload progress.
 */
package com.ixvetec.client.httprequest;

import java.io.IOException;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * One HTTP exchange at a time: a send method stores the response, the getters read it.
 */
public interface IHTTPRequest {

    int getResponseCode();

    String getResponseMessage() throws IOException;

    String getHeader(String name);

    /**
     * Returns every value of a header that can repeat, where getHeader gives a single one.
     */
    String[] getAllHeaders(String name);

    void sendGetRequest(String url, List<BasicNameValuePair> headers)
	    throws IOException;

    void sendPostRequest(String url, List<BasicNameValuePair> postParameters,
	    List<BasicNameValuePair> headers) throws IOException;

    void sendPostFileRequest(String url, String sourceFileUri,
	    String partName, List<BasicNameValuePair> postParameters,
	    List<BasicNameValuePair> headers) throws IOException;

    void sendPostFileRequest(String url,
	    List<BasicNameValuePair> attachParametersAndFileUri,
	    List<BasicNameValuePair> postParameters,
	    List<BasicNameValuePair> headers) throws IOException;

    void sendPostFileRequestAsync(String url, String sourceFileUri,
	    String partName, List<BasicNameValuePair> postParameters,
	    List<BasicNameValuePair> headers, PostFileListener postFileListener)
	    throws IOException;

    void sendPostFileRequestAsync(String url,
	    List<BasicNameValuePair> attachParametersAndFileUri,
	    List<BasicNameValuePair> postParameters,
	    List<BasicNameValuePair> headers, PostFileListener postFileListener)
	    throws IOException;

}
