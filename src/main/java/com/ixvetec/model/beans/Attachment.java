package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * A file attached to a post.
 */
public class Attachment implements Serializable {

    private static final long serialVersionUID = 1L;

    private String attachmentid;
    /** HTML-encoded file name. */
    private String filename;
    /** Size as text: whole bytes ("512") or kilobytes with a decimal point ("12.4"). */
    private String filesize;
    private String url;

    public String getAttachmentid() {
        return attachmentid;
    }

    public String getFilename() {
        return filename;
    }

    public String getFilesize() {
        return filesize;
    }

    public String getUrl() {
        return url;
    }
}
