/*
 * Wraps the output stream of a multipart body in a counter, so the PostFileListener gets a running
 * byte total as the body is written.
 */
package com.ixvetec.client.httprequest;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * Multipart entity that reports to a PostFileListener how many bytes of the body have been
 * written.
 */
public class UploadMultipartEntity extends MultipartEntity {

    private final PostFileListener listener;

    public UploadMultipartEntity(HttpMultipartMode mode,
	    PostFileListener listener) {
	super(mode);
	this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
	// A new counter is made on each writeTo, so writing the body again starts the total from zero.
	super.writeTo(new CountingOutputStream(outstream, listener));
    }

    private static class CountingOutputStream extends FilterOutputStream {

	private final PostFileListener listener;
	private long transferred;

	CountingOutputStream(OutputStream out, PostFileListener listener) {
	    super(out);
	    this.listener = listener;
	    this.transferred = 0;
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
	    out.write(b, off, len);
	    // Adds len, the bytes actually written, not the array length; overriding this keeps
	    // FilterOutputStream from writing byte by byte through write(int).
	    transferred += len;
	    report();
	}

	@Override
	public void write(int b) throws IOException {
	    out.write(b);
	    transferred++;
	    report();
	}

	private void report() {
	    if (listener != null) {
		listener.onProgress(transferred);
	    }
	}
    }

}
