/*
 * Performs one NetRequest off the calling thread, choosing requestHttp, requestHttps or loadAsset
 * by scheme. Any exception is turned into a failure message, so handler callbacks run on this
 * thread.
 */
package com.wellebex.mobile.net;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.hsbrowser.AppStarter;

import java.net.ConnectException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.HttpHostConnectException;

class RequestThread extends Thread
{

	private final NetRequest request;
	final HttpRequestProcessor processor;
	RequestThread(final HttpRequestProcessor processor, final NetRequest request) {
		this.processor = processor;
		this.request = request;
	}

	public void run() {
		try {
			if(request.scheme == "http")
				processor.requestHttp(request);
	        else if(request.scheme == "https")
	        	processor.requestHttps(request);
			else 
				processor.loadAsset(request);
		} catch (Exception e) {
			e.printStackTrace();
			// Failures to connect, resolve the host or complete the TLS handshake get the neterror
			// string; every other exception gets the nullpointer string.
			if((e instanceof HttpHostConnectException)||(e instanceof ConnectException)||(e instanceof SSLHandshakeException)||(e instanceof UnknownHostException)){
				processor.failWith(request, AppStarter.browser.getResources().getString(R.string.neterror));
			}else {
				processor.failWith(request, AppStarter.browser.getResources().getString(R.string.nullpointer));
			}
				
		}
	}
}
