/*
 * Produces TLS sockets for the Apache HTTP client in two stages. First, connectSocket opens a
 * plain TCP socket, binding it if asked, with the client's timeouts; then createSocket layers the
 * platform's TLS over it for the same host and port. Layering sets the server name only for host
 * names, turns on host-name checking, and finishes the handshake before returning, so certificate
 * and handshake failures surface as IOException from connectSocket. One default SSLSocketFactory
 * is held, and nothing is kept per connection.
 */
package com.ixvetec.server.requests;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.regex.Pattern;

import javax.net.ssl.SNIHostName;
import javax.net.ssl.SNIServerName;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTPS sockets from the platform's default SSLSocketFactory (so the default trust store
 * applies), with the server name sent (SNI) and the certificate's host name checked during the
 * handshake (endpoint identification "HTTPS").
 */
public class TlsSniSocketFactory implements LayeredSocketFactory {

    private static final Pattern IP_ADDRESS = Pattern
	    .compile("^[0-9.]+$|^\\[?[0-9a-fA-F:]*:[0-9a-fA-F:.]*\\]?$");

    private final SSLSocketFactory sslSocketFactory = (SSLSocketFactory) SSLSocketFactory
	    .getDefault();

    @Override
    public Socket createSocket() throws IOException {
	return new Socket();
    }

    @Override
    public Socket connectSocket(Socket sock, String host, int port,
	    InetAddress localAddress, int localPort, HttpParams params)
	    throws IOException {
	// Reuses the socket the connection manager passed in; otherwise it makes a new, unconnected
	// one.
	Socket plain = sock != null ? sock : createSocket();
	// Binds only when a local address or a positive port is requested; a negative port is clamped
	// to 0, which lets the system choose one.
	if (localAddress != null || localPort > 0) {
	    plain.bind(new InetSocketAddress(localAddress, Math.max(localPort, 0)));
	}
	// The read timeout is set before connecting, so reads on this socket time out from the start.
	plain.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
	try {
	    plain.connect(new InetSocketAddress(host, port),
		    HttpConnectionParams.getConnectionTimeout(params));
	} catch (SocketTimeoutException e) {
	    // Rethrown as ConnectTimeoutException so the HTTP client can tell a connect timeout apart
	    // from a read timeout.
	    throw new ConnectTimeoutException("Connect to " + host + ":" + port
		    + " timed out");
	}
	// autoClose is true, so closing the TLS socket also closes this plain one.
	return createSocket(plain, host, port, true);
    }

    @Override
    public boolean isSecure(Socket sock) {
	// A socket counts as secure only once it is wrapped; the plain socket from createSocket() does
	// not.
	return sock instanceof SSLSocket;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
	    boolean autoClose) throws IOException {
	SSLSocket sslSocket = (SSLSocket) sslSocketFactory.createSocket(socket,
		host, port, autoClose);
	SSLParameters sslParameters = sslSocket.getSSLParameters();
	// SNI carries host names only, never address literals.
	if (!IP_ADDRESS.matcher(host).matches()) {
	    sslParameters.setServerNames(Collections
		    .<SNIServerName> singletonList(new SNIHostName(host)));
	}
	// Makes the handshake fail when the server's certificate does not match host.
	sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
	sslSocket.setSSLParameters(sslParameters);
	// The handshake runs here, eagerly, so its errors are raised inside connectSocket instead of
	// on the first write.
	sslSocket.startHandshake();
	return sslSocket;
    }

}
