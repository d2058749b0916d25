package com.ixvetec.server.requests;

import com.ixvetec.error.AppError;

/**
 * A forum API call. asyncExecute runs it off the main thread and reports to its listener on the
 * main thread.
 */
public interface IServerRequest {

    void asyncExecute();

    /**
     * Replaces the method parameters used by the next asyncExecute.
     */
    void setServerRequestParams(ServerRequestParams params);

    /**
     * Result of a request, always called on the main thread.
     */
    interface ServerRequestListener<T> {

	void onServerRequestSuccess(T response);

	void onServerRequestError(AppError error);

	void onServerRequestCanceled();
    }

}
