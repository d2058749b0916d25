package com.ixvetec.authentication;

/**
 * A forum session: the session id sent as "s", and whose it is.
 */
public class AuthenticationInfo {

    private String session;
    private String userid;
    private String username;
    private boolean anonymous;

    public AuthenticationInfo() {
	super();
    }

    public AuthenticationInfo(String session, String userid, String username,
	    boolean anonymous) {
	super();
	this.session = session;
	this.userid = userid;
	this.username = username;
	this.anonymous = anonymous;
    }

    /**
     * "" when there is no session.
     */
    public String getSession() {
	return session == null ? "" : session;
    }

    /**
     * "" when there is no user.
     */
    public String getUserid() {
	return userid == null ? "" : userid;
    }

    public String getUsername() {
	return username == null ? "" : username;
    }

    public boolean isAnonymous() {
	return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
	this.anonymous = anonymous;
    }

}
