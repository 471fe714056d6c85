/*
 * Keeps one client per executor, built on first use, with a pooling connection manager that
 * registers http on port 80 and https on 443. execute runs each request on that client and builds
 * it first if needed. createGet only wraps the url in a GET request.
 */
package com.wellebex.mobile.remotefile;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;

import com.wellebex.mobile.exception.AppException;
import com.wellebex.mobile.net.NetConfig;

/**
 * Sends the download requests: one client per executor, https through TrustAllSocketFactory,
 * timeouts of NetConfig. Whoever is done with it shuts its connection manager down.
 */
public class HttpExecutor {
	private DefaultHttpClient client;

	public DefaultHttpClient getClient() {
		if (client == null) {
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", new TrustAllSocketFactory(), 443));
			// A pooling manager lets several download threads send requests through this one
			// client at the same time.
			client = new DefaultHttpClient(new PoolingClientConnectionManager(registry));
			// Both NetConfig values are cast to int milliseconds: the first limits how long
			// opening a connection may take, the second how long a socket read may wait.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), (int) NetConfig.connectTimeout);
			HttpConnectionParams.setSoTimeout(client.getParams(), (int) NetConfig.readTimeout);
		}
		return client;
	}

	public HttpGet createGet(String url) {
		return new HttpGet(url);
	}

	/**
	 * Errors from the client pass to the caller, and a response's entity must be consumed or its
	 * request aborted before the pooled connection can be used again.
	 */
	public HttpResponse execute(HttpRequestBase request) throws IOException, AppException {
		return getClient().execute(request);
	}
}
