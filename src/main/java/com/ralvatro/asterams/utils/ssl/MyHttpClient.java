/*
 * A DefaultHttpClient whose connection handling comes from the overridden factory hook. The
 * superclass asks createClientConnectionManager for its manager, which registers plain sockets on
 * port 80 and the nested TLS factory on port 443, both under one SingleClientConnManager built
 * from the constructor's params. The nested factory lazily builds a single SSLContext on first use
 * and hands out TLS sockets from it. These are either fresh sockets that connectSocket then binds
 * and connects, or sockets layered over an existing connection.
 */
package com.ralvatro.asterams.utils.ssl;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HttpClient of RestService: plain http, and https checked by EasyX509TrustManager.
 */
public class MyHttpClient extends DefaultHttpClient {

	final Context context;

	public MyHttpClient(HttpParams params, Context context) {
		super(params);
		this.context = context;
	}

	@Override
	protected ClientConnectionManager createClientConnectionManager() {
		// The superclass calls this when it first needs a connection manager; getParams() returns
		// the HttpParams given to the constructor.
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", new EasySSLSocketFactory(), 443));
		// SingleClientConnManager holds one connection at a time, so this client serves one
		// request at a time.
		return new SingleClientConnManager(getParams(), registry);
	}

	/** SSL sockets whose server chain goes through EasyX509TrustManager (null keystore: the platform's trust store). */
	static class EasySSLSocketFactory implements LayeredSocketFactory {

		private SSLContext sslcontext;

		private SSLContext getSSLContext() throws IOException {
			// Built on first call and reused after that. Null key managers and a null SecureRandom
			// let init fall back to the platform defaults.
			if (sslcontext == null) {
				try {
					sslcontext = SSLContext.getInstance("TLS");
					sslcontext.init(null, new TrustManager[] { new EasyX509TrustManager(null) }, null);
				} catch (Exception e) {
					// Any setup failure reaches callers as an IOException, which they treat as a
					// connection error; only the message is carried over, not the cause.
					throw new IOException(e.getMessage());
				}
			}
			return sslcontext;
		}

		public Socket createSocket() throws IOException {
			return getSSLContext().getSocketFactory().createSocket();
		}

		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
			return getSSLContext().getSocketFactory().createSocket(socket, host, port, autoClose);
		}

		public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort,
				HttpParams params) throws IOException {
			// A null sock means the manager wants a new unconnected socket, so one is made from
			// this factory's SSLContext.
			SSLSocket sslsock = (SSLSocket) ((sock != null) ? sock : createSocket());
			// Binds locally only when an address or a port is asked for; a negative port becomes
			// 0, which lets the system choose one.
			if (localAddress != null || localPort > 0) {
				sslsock.bind(new InetSocketAddress(localAddress, localPort < 0 ? 0 : localPort));
			}
			// The connect timeout and the read timeout both come from the request's HttpParams; in
			// those params 0 means no timeout.
			sslsock.connect(new InetSocketAddress(host, port), HttpConnectionParams.getConnectionTimeout(params));
			sslsock.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
			return sslsock;
		}

		/**
		 * Every socket from this factory counts as secure, whatever state it is in.
		 */
		public boolean isSecure(Socket socket) {
			return true;
		}
	}
}
