package com.ixvetec.server.requests;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvetec.BrandConstants;
import com.ixvetec.authentication.AuthenticationInfo;
import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.client.httprequest.HTTPRequest;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.AppError;
import com.ixvetec.util.ServicesManager;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.message.BasicNameValuePair;

/**
 * Base of every forum API call: POSTs api_m, api_key, s and the method's parameters to
 * BRAND_URL/api.php on a background thread, reads the JSON reply ({"response": ...} or
 * {"error": {"code": ..., "errors": {...}}}) and reports to the listener on the main looper. A
 * request may be executed again; each run sends the parameters it holds at asyncExecute time.
 */
public abstract class ServerRequest<T> implements IServerRequest {

    private static final String TAG = ServerRequest.class.getSimpleName();

    private static final String API_PATH = "/api.php";

    /**
     * Code of the AppError delivered when the forum can't be reached or its reply can't be read.
     */
    public static final String NETWORK_ERROR_CODE = "network_error";

    protected static final Gson GSON = new Gson();

    private static final Executor EXECUTOR = Executors
	    .newCachedThreadPool(new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger();

		@Override
		public Thread newThread(Runnable r) {
		    Thread thread = new Thread(r, "ServerRequest-"
			    + count.incrementAndGet());
		    thread.setDaemon(true);
		    return thread;
		}
	    });

    /**
     * Runs started by asyncExecute whose result has not been delivered yet.
     */
    private static final List<Execution<?>> PENDING = new ArrayList<Execution<?>>();

    private final String apiMethod;
    private final Type payloadType;
    private ServerRequestListener<T> listener;
    private ServerRequestParams serverRequestParams = new ServerRequestParams();

    /**
     * @param apiMethod the api_m value.
     * @param payloadType type of the reply's "response" member.
     * @param listener may be null.
     */
    protected ServerRequest(String apiMethod, Type payloadType,
	    ServerRequestListener<T> listener) {
	this.apiMethod = apiMethod;
	this.payloadType = payloadType;
	this.listener = listener;
    }

    /**
     * Replaces the listener for the next runs (a PaginableListAdapter puts its own in front of
     * the caller's).
     */
    public void setServerRequestListener(ServerRequestListener<T> listener) {
	this.listener = listener;
    }

    @Override
    public void setServerRequestParams(ServerRequestParams params) {
	this.serverRequestParams = params != null ? params
		: new ServerRequestParams();
    }

    @Override
    public void asyncExecute() {
	// Parameters (and the session) are taken now, on the caller's thread.
	final List<BasicNameValuePair> postParameters = buildPostParameters();
	final Execution<T> execution = new Execution<T>(listener);
	synchronized (PENDING) {
	    PENDING.add(execution);
	}
	EXECUTOR.execute(new Runnable() {
	    @Override
	    public void run() {
		T result = null;
		AppError error = null;
		try {
		    result = send(postParameters);
		} catch (ServerRequestException e) {
		    error = e.getError();
		}
		deliver(execution, result, error);
	    }
	});
    }

    /**
     * Runs the request on the calling thread (never call it on the main thread) and returns the
     * payload; no listener is called.
     */
    public T syncExecute() throws ServerRequestException {
	return send(buildPostParameters());
    }

    /**
     * Drops the pending deliveries of every run started with that listener: none of its
     * callbacks is called for them.
     */
    public static void cancelRequestsForListener(
	    ServerRequestListener<?> listener) {
	if (listener == null) {
	    return;
	}
	synchronized (PENDING) {
	    Iterator<Execution<?>> it = PENDING.iterator();
	    while (it.hasNext()) {
		Execution<?> execution = it.next();
		if (execution.listener == listener) {
		    execution.canceled = true;
		    it.remove();
		}
	    }
	}
    }

    /**
     * api_m, api_key, s, the method's parameters, then addExtraParameters.
     */
    protected List<BasicNameValuePair> buildPostParameters() {
	List<BasicNameValuePair> result = new ArrayList<BasicNameValuePair>();
	result.add(new BasicNameValuePair("api_m", apiMethod));
	result.add(new BasicNameValuePair("api_key",
		BrandConstants.API_KEY == null ? "" : BrandConstants.API_KEY));
	result.add(new BasicNameValuePair("s", getSession()));
	result.addAll(serverRequestParams.getParams());
	addExtraParameters(result);
	return result;
    }

    /**
     * Hook for parameters that change between runs (the page of a paginated call).
     */
    protected void addExtraParameters(List<BasicNameValuePair> postParameters) {
    }

    /**
     * Sends the form; a multipart call overrides it.
     */
    protected void sendHttpRequest(IHTTPRequest httpRequest, String url,
	    List<BasicNameValuePair> postParameters) throws IOException {
	httpRequest.sendPostRequest(url, postParameters, null);
    }

    /**
     * Turns the reply object into the payload; by default the "response" member read as the
     * payload type.
     */
    protected T parsePayload(JsonObject reply) {
	return GSON.fromJson(reply.get("response"), payloadType);
    }

    protected static String getApiUrl() {
	String url = BrandConstants.BRAND_URL == null ? ""
		: BrandConstants.BRAND_URL.trim();
	while (url.endsWith("/")) {
	    url = url.substring(0, url.length() - 1);
	}
	return url + API_PATH;
    }

    private static String getSession() {
	IAuthenticator authenticator = ServicesManager.getAuthenticator();
	AuthenticationInfo info = authenticator != null ? authenticator
		.getAuthenticationInfo() : null;
	return info != null ? info.getSession() : "";
    }

    private T send(List<BasicNameValuePair> postParameters)
	    throws ServerRequestException {
	String body;
	try {
	    IHTTPRequest httpRequest = new HTTPRequest();
	    sendHttpRequest(httpRequest, getApiUrl(), postParameters);
	    int responseCode = httpRequest.getResponseCode();
	    body = httpRequest.getResponseMessage();
	    if (responseCode != HttpURLConnection.HTTP_OK) {
		throw new IOException("HTTP " + responseCode);
	    }
	} catch (IOException e) {
	    throw networkError(e);
	} catch (RuntimeException e) {
	    throw networkError(e);
	}

	JsonObject reply;
	try {
	    JsonElement root = JsonParser.parseString(body == null ? "" : body);
	    if (!root.isJsonObject()) {
		throw new IllegalStateException("not a JSON object: " + body);
	    }
	    reply = root.getAsJsonObject();
	} catch (RuntimeException e) {
	    throw networkError(e);
	}

	JsonElement error = reply.get("error");
	if (error != null && error.isJsonObject()) {
	    throw new ServerRequestException(parseError(error.getAsJsonObject()),
		    null);
	}
	try {
	    return parsePayload(reply);
	} catch (RuntimeException e) {
	    throw networkError(e);
	}
    }

    private ServerRequestException networkError(Exception e) {
	Log.w(TAG, apiMethod + " failed: " + e);
	Map<String, String> errors = new HashMap<String, String>();
	errors.put(NETWORK_ERROR_CODE, String.valueOf(e.getMessage()));
	return new ServerRequestException(new AppError(NETWORK_ERROR_CODE,
		errors), e);
    }

    private static AppError parseError(JsonObject error) {
	JsonElement code = error.get("code");
	Map<String, String> errors = new HashMap<String, String>();
	JsonElement fields = error.get("errors");
	if (fields != null && fields.isJsonObject()) {
	    for (Map.Entry<String, JsonElement> entry : fields.getAsJsonObject()
		    .entrySet()) {
		JsonElement value = entry.getValue();
		String text = null;
		if (value != null && value.isJsonPrimitive()) {
		    text = value.getAsString();
		} else if (value != null && !value.isJsonNull()) {
		    text = value.toString();
		}
		errors.put(entry.getKey(), text);
	    }
	}
	return new AppError(code != null && code.isJsonPrimitive() ? code
		.getAsString() : "", errors);
    }

    private void deliver(final Execution<T> execution, final T result,
	    final AppError error) {
	new Handler(Looper.getMainLooper()).post(new Runnable() {
	    @Override
	    public void run() {
		synchronized (PENDING) {
		    if (execution.canceled) {
			return;
		    }
		    PENDING.remove(execution);
		}
		ServerRequestListener<T> target = execution.listener;
		if (target == null) {
		    return;
		}
		if (error != null) {
		    target.onServerRequestError(error);
		} else {
		    target.onServerRequestSuccess(result);
		}
	    }
	});
    }

    /**
     * One run: the listener it reports to, and whether it was canceled.
     */
    private static class Execution<R> {

	final ServerRequestListener<R> listener;
	boolean canceled;

	Execution(ServerRequestListener<R> listener) {
	    this.listener = listener;
	}
    }

}
