package com.ixvetec.server.requests.apimethods;

/**
 * Reply of "new_reply": the forum's minimum post length and the hash that the reply sends back.
 */
public class HashInfo {

    private int postMinChars;
    private String posthash;

    public int getPostMinChars() {
	return postMinChars;
    }

    public String getPosthash() {
	return posthash == null ? "" : posthash;
    }

}
