package com.ixvetec.client.httprequest;

/**
 * Progress of a multipart upload (see UploadMultipartEntity). Called on the sending thread.
 */
public interface PostFileListener {

    /**
     * @param bytesWritten bytes of the request body written so far.
     */
    void onProgress(long bytesWritten);

}
