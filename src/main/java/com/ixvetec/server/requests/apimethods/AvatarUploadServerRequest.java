/*
 * Uploads an avatar by overriding only the HTTP step. The constructor keeps the path, and
 * sendHttpRequest sends the file from that path as a multipart post, together with the usual POST
 * parameters, instead of a plain form post. The part name is fixed, and the last argument to
 * sendPostFileRequest is always null.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.ServerRequest;

import java.io.IOException;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * api_m "avatar_upload": sends an image file as the signed-in user's avatar, multipart, the file
 * in part "upload".
 */
public class AvatarUploadServerRequest extends ServerRequest<Boolean> {

    public static final String API_METHOD = "avatar_upload";

    private static final String FILE_PART_NAME = "upload";

    private final String filePath;

    public AvatarUploadServerRequest(String filePath,
	    ServerRequestListener<Boolean> listener) {
	super(API_METHOD, Boolean.class, listener);
	this.filePath = filePath;
    }

    @Override
    protected void sendHttpRequest(IHTTPRequest httpRequest, String url,
	    List<BasicNameValuePair> postParameters) throws IOException {
	httpRequest.sendPostFileRequest(url, filePath, FILE_PART_NAME,
		postParameters, null);
    }

}
