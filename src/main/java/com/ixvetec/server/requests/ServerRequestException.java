package com.ixvetec.server.requests;

import com.ixvetec.error.AppError;

/**
 * Failure of a synchronous request (ServerRequest.syncExecute): the forum's error or a
 * "network_error".
 */
public class ServerRequestException extends Exception {

    private static final long serialVersionUID = 1L;

    private final AppError error;

    public ServerRequestException(AppError error, Throwable cause) {
	super(error.getCode(), cause);
	this.error = error;
    }

    public AppError getError() {
	return error;
    }

}
