package com.ixvetec.authentication;

import com.ixvetec.model.beans.ContentTypes;

/**
 * The forum configuration read at app init (api_init).
 */
public class ConfigurationInfo {

    private boolean facebookEnabled;
    private int postMinChars;
    private ContentTypes contenttypes;

    public boolean isFacebookEnabled() {
	return facebookEnabled;
    }

    public int getPostMinChars() {
	return postMinChars;
    }

    /**
     * The forum's content type ids; never null (empty before app init).
     */
    public ContentTypes getContenttypes() {
	if (contenttypes == null) {
	    contenttypes = new ContentTypes();
	}
	return contenttypes;
    }

}
