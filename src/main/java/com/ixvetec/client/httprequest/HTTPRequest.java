/*
 * Sends blocking HTTP GET, form POST and multipart file-upload requests through one Apache
 * HttpClient, and keeps the last response for later reading. The constructor sets the connect and
 * read timeouts, registers plain http on port 80 and https on port 443 through
 * TlsSniSocketFactory, pools connections with a thread-safe manager, and adds a gzip-decoding
 * response interceptor. Each send method builds the request, copies the caller's headers onto it,
 * runs execute on the calling thread and stores the result in httpResponse. The getters read only
 * that stored response, so they return defaults until a send method has completed.
 */
package com.ixvetec.client.httprequest;

import com.ixvetec.server.requests.TlsSniSocketFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HTTPRequest implements IHTTPRequest {

    private final static String ENCODING = "UTF-8";

    /**
     * Connect timeout, in milliseconds.
     */
    private final static int CONN_TIMEOUT = 10000;
    /**
     * Socket read timeout, in milliseconds; it also serves as the fallback value for the
     * request_timeout form parameter.
     */
    private final static int SO_TIMEOUT = 30000;

    /**
     * The same params object is handed to the connection manager and the client, so later changes
     * to it apply to requests made afterwards.
     */
    private final HttpParams httpParams;
    private HttpClient httpClient;
    private HttpResponse httpResponse;

    public HTTPRequest() {
	httpParams = new BasicHttpParams();
	HttpConnectionParams.setConnectionTimeout(httpParams, CONN_TIMEOUT);
	HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);

	SchemeRegistry schemeRegistry = new SchemeRegistry();
	schemeRegistry.register(new Scheme("http", PlainSocketFactory
		.getSocketFactory(), 80));
	schemeRegistry.register(new Scheme("https",
		new TlsSniSocketFactory(), 443));
	ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(
		httpParams, schemeRegistry);

	final DefaultHttpClient httpClient = new DefaultHttpClient(cm,
		httpParams);
	// Every response passes through this interceptor, so callers always read decoded bodies.
	httpClient.addResponseInterceptor(createGzipHttpResponseInterceptor());
	this.httpClient = httpClient;
    }

    @Override
    public int getResponseCode() {
	// Returns 0 if no request has been sent yet.
	int responseCode = 0;
	if (httpResponse != null) {
	    responseCode = httpResponse.getStatusLine().getStatusCode();
	}
	return responseCode;
    }

    @Override
    public String getResponseMessage() throws ParseException, IOException {
	String responseStr = null;
	if (httpResponse != null) {
	    // Reads the whole entity body into a String, using the charset the entity declares.
	    responseStr = EntityUtils.toString(httpResponse.getEntity());
	}
	return responseStr;
    }

    @Override
    public String getHeader(String name) {
	String headerValue = null;
	if (httpResponse != null) {
	    Header header = httpResponse.getFirstHeader(name);
	    if (header != null) {
		headerValue = header.getValue();
	    }
	}
	return headerValue;
    }

    @Override
    public String[] getAllHeaders(String name) {
	// Null means no request has been sent; otherwise the array holds one value per matching header
	// in response order.
	String[] headerValues = null;
	if (httpResponse != null) {
	    Header[] headers = httpResponse.getHeaders(name);
	    headerValues = new String[headers.length];
	    int i = 0;
	    for (Header header : headers) {
		headerValues[i] = header.getValue();
		i++;
	    }
	}
	return headerValues;
    }

    @Override
    public void sendGetRequest(String url, List<BasicNameValuePair> headers)
	    throws IOException {
	HttpGet httpGetRequest = new HttpGet(url);
	if (headers != null) {
	    for (BasicNameValuePair nameValue : headers) {
		// setHeader replaces any earlier header with the same name, so if the list holds two
		// "Accept" entries, the later one is sent.
		httpGetRequest.setHeader(new BasicHeader(nameValue.getName(),
			nameValue.getValue()));
	    }
	}
	this.httpResponse = httpClient.execute(httpGetRequest);
    }

    @Override
    public void sendPostRequest(String url,
	    List<BasicNameValuePair> postParameters,
	    List<BasicNameValuePair> headers) throws IOException {
	HttpPost httpPostRequest = new HttpPost(url);
	// The form body is built before the timeout scan, so a request_timeout entry is also sent to
	// the server as an ordinary field.
	UrlEncodedFormEntity ent = new UrlEncodedFormEntity(postParameters,
		ENCODING);

	httpPostRequest.setEntity(ent);
	if (headers != null) {
	    for (BasicNameValuePair nameValue : headers) {
		httpPostRequest.setHeader(new BasicHeader(nameValue.getName(),
			nameValue.getValue()));
	    }
	}
	if (postParameters != null) {
	    for (BasicNameValuePair nameValue : postParameters) {
		// Only the first request_timeout entry is used; for example "5000" sets a 5000 ms connect
		// timeout, while a value that is not a number sets 30000. The value stays in httpParams
		// for later calls on this instance.
		if ("request_timeout".equals(nameValue.getName())) {
		    int timeout = SO_TIMEOUT;
		    try {
			timeout = Integer.parseInt(nameValue.getValue());
		    } catch (NumberFormatException ignored) {
		    }
		    HttpConnectionParams.setConnectionTimeout(httpParams,
			    timeout);
		    break;
		}
	    }
	}
	this.httpResponse = httpClient.execute(httpPostRequest);
    }

    @Override
    public void sendPostFileRequest(String url, String sourceFileUri,
	    String partName, List<BasicNameValuePair> postParameters,
	    List<BasicNameValuePair> headers) throws IOException {
	HttpPost httpPostRequest = new HttpPost(url);
	if (headers != null) {
	    for (BasicNameValuePair nameValue : headers) {
		httpPostRequest.setHeader(new BasicHeader(nameValue.getName(),
			nameValue.getValue()));
	    }
	}
	// The file sits in the part named partName, and each post parameter becomes a separate text
	// part.
	FileBody bin = new FileBody(new File(sourceFileUri));
	MultipartEntity reqEntity = new MultipartEntity(
		HttpMultipartMode.BROWSER_COMPATIBLE);
	reqEntity.addPart(partName, bin);
	if (postParameters != null) {
	    for (BasicNameValuePair nameValue : postParameters) {
		reqEntity.addPart(nameValue.getName(), new StringBody(nameValue
			.getValue()));
	    }
	}
	httpPostRequest.setEntity(reqEntity);
	this.httpResponse = httpClient.execute(httpPostRequest);
    }

    @Override
    public void sendPostFileRequest(String url,
	    List<BasicNameValuePair> attachParametersAndFileUri,
	    List<BasicNameValuePair> postParameters,
	    List<BasicNameValuePair> headers) throws IOException {
	HttpPost httpPostRequest = new HttpPost(url);
	if (headers != null) {
	    for (BasicNameValuePair nameValue : headers) {
		httpPostRequest.setHeader(new BasicHeader(nameValue.getName(),
			nameValue.getValue()));
	    }
	}

	MultipartEntity reqEntity = new MultipartEntity(
		HttpMultipartMode.BROWSER_COMPATIBLE);

	// Each pair's name is the part name and its value the file path; the list is iterated without
	// a null check, so callers must pass one.
	for (BasicNameValuePair attachValuePair : attachParametersAndFileUri) {
	    String sourceFileUri = attachValuePair.getValue();
	    String partName = attachValuePair.getName();

	    FileBody bin = new FileBody(new File(sourceFileUri));
	    reqEntity.addPart(partName, bin);
	}

	if (postParameters != null) {
	    for (BasicNameValuePair nameValue : postParameters) {
		reqEntity.addPart(nameValue.getName(), new StringBody(nameValue
			.getValue()));
	    }
	}
	httpPostRequest.setEntity(reqEntity);
	this.httpResponse = httpClient.execute(httpPostRequest);

    }

    protected HttpResponseInterceptor createGzipHttpResponseInterceptor() {
	return new HttpResponseInterceptor() {

	    @Override
	    public void process(HttpResponse response, HttpContext context)
		    throws HttpException, IOException {
		HttpEntity entity = response.getEntity();
		// A response without a body (204, 304) has no entity and nothing to decode.
		Header ceheader = entity == null ? null : entity.getContentEncoding();
		// A gzip token anywhere in the Content-Encoding elements triggers decoding, and the body
		// is wrapped only once.
		if (ceheader != null) {
		    HeaderElement[] codecs = ceheader.getElements();
		    for (int i = 0; i < codecs.length; i++) {
			if (codecs[i].getName().equalsIgnoreCase("gzip")) {
			    response
				    .setEntity(new GzipDecompressingEntity(
					    response.getEntity()));
			    return;
			}
		    }
		}

	    }
	};
    }

    /**
     * Decompresses lazily: each getContent call wraps the inner entity's stream in a new
     * GZIPInputStream.
     */
    class GzipDecompressingEntity extends HttpEntityWrapper {

	public GzipDecompressingEntity(final HttpEntity entity) {
	    super(entity);
	}

	@Override
	public InputStream getContent() throws IOException,
		IllegalStateException {

	    // the wrapped entity's getContent() decides about
	    // repeatability
	    InputStream wrappedin = wrappedEntity.getContent();

	    return new GZIPInputStream(wrappedin);
	}

	@Override
	public long getContentLength() {
	    // length of ungzipped content is not known
	    return -1;
	}

    }

    @Override
    public void sendPostFileRequestAsync(String url, String sourceFileUri,
	    String partName, List<BasicNameValuePair> postParameters,
	    List<BasicNameValuePair> headers, PostFileListener postFileListener)
	    throws IOException {
	HttpPost httpPostRequest = new HttpPost(url);
	if (headers != null) {
	    for (BasicNameValuePair nameValue : headers) {
		httpPostRequest.setHeader(new BasicHeader(nameValue.getName(),
			nameValue.getValue()));
	    }
	}
	FileBody bin = new FileBody(new File(sourceFileUri));

	MultipartEntity reqEntity;
	// With a listener, the body is built as an UploadMultipartEntity that receives the listener;
	// without one, this matches sendPostFileRequest exactly.
	if (postFileListener != null) {
	    reqEntity = new UploadMultipartEntity(
		    HttpMultipartMode.BROWSER_COMPATIBLE, postFileListener);
	} else {
	    reqEntity = new MultipartEntity(
		    HttpMultipartMode.BROWSER_COMPATIBLE);
	}
	reqEntity.addPart(partName, bin);
	if (postParameters != null) {
	    for (BasicNameValuePair nameValue : postParameters) {
		reqEntity.addPart(nameValue.getName(), new StringBody(nameValue
			.getValue()));
	    }
	}
	httpPostRequest.setEntity(reqEntity);
	// Despite the method name, execute still blocks the calling thread until the response arrives.
	this.httpResponse = httpClient.execute(httpPostRequest);

    }

    @Override
    public void sendPostFileRequestAsync(String url,
	    List<BasicNameValuePair> attachParametersAndFileUri,
	    List<BasicNameValuePair> postParameters,
	    List<BasicNameValuePair> headers, PostFileListener postFileListener)
	    throws IOException {
	HttpPost httpPostRequest = new HttpPost(url);
	if (headers != null) {
	    for (BasicNameValuePair nameValue : headers) {
		httpPostRequest.setHeader(new BasicHeader(nameValue.getName(),
			nameValue.getValue()));
	    }
	}

	MultipartEntity reqEntity;
	// Same listener choice as the single-file variant; the parts are then filled the same way as
	// in the non-async list overload.
	if (postFileListener != null) {
	    reqEntity = new UploadMultipartEntity(
		    HttpMultipartMode.BROWSER_COMPATIBLE, postFileListener);
	} else {
	    reqEntity = new MultipartEntity(
		    HttpMultipartMode.BROWSER_COMPATIBLE);
	}

	for (BasicNameValuePair attachValuePair : attachParametersAndFileUri) {
	    String sourceFileUri = attachValuePair.getValue();
	    String partName = attachValuePair.getName();

	    FileBody bin = new FileBody(new File(sourceFileUri));
	    reqEntity.addPart(partName, bin);
	}

	if (postParameters != null) {
	    for (BasicNameValuePair nameValue : postParameters) {
		reqEntity.addPart(nameValue.getName(), new StringBody(nameValue
			.getValue()));
	    }
	}
	httpPostRequest.setEntity(reqEntity);
	this.httpResponse = httpClient.execute(httpPostRequest);

    }

}
