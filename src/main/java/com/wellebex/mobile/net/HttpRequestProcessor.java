/*
 * Runs each NetRequest on its own RequestThread, as an HTTP or HTTPS GET or POST or as an asset
 * read. Every network call builds a new DefaultHttpClient from the shared httpParams and reuses
 * the cookie store kept from the last 200 response. handleResponse then stores header-derived
 * values in the static sessionId and serviceNumber and in owner state, gunzips and buffers the
 * body, hands it to the request's handler, and caches it. Failures end in failWith, which
 * completes the request with a message string.
 */
package com.wellebex.mobile.net;

import android.os.Build;
import android.util.Log;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.hsbrowser.AppStarter;
import com.wellebex.mobile.util.AppConfig;
import com.wellebex.mobile.util.DeviceInfo;
import com.wellebex.mobile.util.HeaderDecoder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpRequestProcessor
{
    /**
     * Supplies the Android context, the cache, stored values and the current-url and ready state
     * that responses update; the constructor dereferences it, so it must not be null.
     */
    private NetClient owner = null;
    /**
     * Taken from the client of the last 200 response and set on each later client, so cookies
     * carry across requests; while it is null, each client starts with its own empty store.
     */
    private CookieStore cookieStore = null;
    /**
     * 设置全局HTTP超时
     */
    private BasicHttpParams httpParams = null;
    /**
     * 用于解码 Service-Number 的 sessionId
     */
    public static String sessionId;
    /**
     * Service-Number header field 存储
     */
    public static String serviceNumber;
    
    private static final String TAG = "RequestProcessor";
    
    
    /**
     * Builds the params that every client of this instance shares: NetConfig timeouts cast to int,
     * a socket buffer of 8192 bytes, and the user agent.
     */
    public HttpRequestProcessor(NetClient owner) {
       this.owner = owner;
       if (httpParams == null) {
    	   httpParams = new BasicHttpParams();
    	   // 设置连接超时
           HttpConnectionParams.setConnectionTimeout(this.httpParams, (int)NetConfig.connectTimeout);
           // 设置读取超时
           HttpConnectionParams.setSoTimeout(this.httpParams, (int)NetConfig.readTimeout);
           // Stale checking is off; each client's connection manager is shut down once its single
           // request ends.
           HttpConnectionParams.setStaleCheckingEnabled(this.httpParams, false);
           HttpConnectionParams.setSocketBufferSize(this.httpParams, 8192);
           Build bl = new Build();  //设备属性对象
           String biosString = "UNKNOWN";
           if("noconnect".equals(AppConfig.deviceModel))
        	   biosString="UNKNOWN";
           else
               biosString = AppConfig.deviceModel;
           // The format is appId;BRAND;MODEL;release;width*height;breeze 2.1.1;model;username. For
           // example, a design size of 720.0 by 1280.0 gives 720*1280, and a deviceModel of
           // noconnect is sent as UNKNOWN.
           HttpProtocolParams.setUserAgent(this.httpParams, AppConfig.appId+";"+bl.BRAND+";"+bl.MODEL+";"+Build.VERSION.RELEASE+";" + (int)AppConfig.designWidth + "*" + (int)AppConfig.designHeight + ";breeze 2.1.1;" + biosString+";"+DeviceInfo.getInstance(owner.context).getUsername());
       }
    }
 
    /**
     * Rebuilds the same user agent string in the shared httpParams, so later values of deviceModel
     * or the username are picked up. It does nothing when params, owner or context is null, and it
     * logs any exception instead of throwing it.
     */
    public void refreshUserAgent(){
        try {
          if(httpParams == null||owner==null||owner.context==null)return;
          Build bl = new Build();  //设备属性对象
          HttpProtocolParams.setUserAgent(
            this.httpParams, 
            AppConfig.appId+";"+bl.BRAND+";"+bl.MODEL+";"+Build.VERSION.RELEASE+";" + (int)AppConfig.designWidth + "*" + (int)AppConfig.designHeight +";breeze 2.1.1;" + ("noconnect".equals(AppConfig.deviceModel) ? "UNKNOWN" : AppConfig.deviceModel)+";"+DeviceInfo.getInstance(owner.context).getUsername());
        } catch(Exception e){
          Log.e(TAG, "fail to refreshNetStateParam");
        }
    }

    /**
     * The next client starts with a fresh store, and the first 200 response after that replaces
     * this field again.
     */
    public void clearCookies() {
       this.cookieStore = null;
    }

    /**
     * sub-thread
     * @param request
     */
    public void startRequest(final NetRequest request) {
       (new RequestThread(this, request)).start();
    }
    
    /**
     * Returns the eight characters at indexes 2 through 9 of the DeviceInfo username. A username
     * shorter than 10 characters throws StringIndexOutOfBoundsException, which also makes
     * Service-Number decoding fail.
     */
    public String getDeviceToken(){
		return DeviceInfo.getInstance(owner.context).getUsername().substring(2,10);
	}
    
    /**
     * Only status 200 counts as success: it saves cookies and header values, delivers the body and
     * caches it. Any other status fails the request with the numeric code as text.
     */
    private void handleResponse(NetRequest request, DefaultHttpClient httpclient, HttpResponse response) throws Exception {
		if (response.getStatusLine().getStatusCode() == 200) {
			cookieStore = httpclient.getCookieStore();
			// save session id
			List<Cookie> cookies = cookieStore.getCookies();
			for (Cookie cookie : cookies) {
				// Only the first cookie whose name contains SESSIONID is used, because the loop
				// breaks after it.
				if (cookie.getName().indexOf("SESSIONID") == -1)
					continue;
				String val = cookie.getValue();
				if (val == null)
					continue;
				int i = val.lastIndexOf(":");
				if (i == -1)
					i = val.length() - 1;
				else
					i--;
				// The value is the eight characters that end just before the character preceding
				// the last colon. For example, in "abcdefghijklmnop:1" the colon is at 16, so i is
				// 15 and the result is "hijklmno". With no colon, the final character is skipped
				// instead. If fewer than 9 characters lie before that point, substring throws.
				sessionId = val.substring(i - 8, i);
				break;
			}
			Header[] headers = response.getAllHeaders();
			for (Header header : headers) {
				String name = header.getName();
				String val = header.getValue();
				// The name is matched case-sensitively, unlike the two manifest headers. Decoding
				// uses the sessionId set by the cookie loop above, so that loop has to run first;
				// without a SESSIONID cookie, the previous static value is used.
				if (name.equals("Service-Number")) {
					// 解码 Service-Number
					serviceNumber = HeaderDecoder.decode(val, AppStarter.browser.getResources().getString(R.string.wellebex), getDeviceToken(), sessionId);
				} else if (name.equalsIgnoreCase("manifestMD5")) {
					owner.setCurrentUrl(val.trim());
				} else if (name.equalsIgnoreCase("manifest-change")) {
					owner.ready = Boolean.parseBoolean(val);
				}
			}

			InputStream in = response.getEntity().getContent();
			byte[] data;
			try {
			Header contentEncoding = response.getFirstHeader("Content-Encoding");
			// The body is unzipped whenever the server declares gzip, even when no Accept-Encoding
			// header was sent.
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				in = new GZIPInputStream(in);
			}
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];

			while (true) {
				int readLength = in.read(buffer, 0, buffer.length);
				if (readLength == -1)
					break;
				bao.write(buffer, 0, readLength);
			}
			data = bao.toByteArray();
			bao.close();
			} finally {
				// The stream is closed even if a read fails; the exception still propagates.
				in.close();
			}

			// View URLs go to the document callback with a null document; all other URLs get plain
			// data. Either call clears the handler.
			if (owner.isViewUrl(request.getUri().toString())) {
				request.completeDocument(data, null);
			} else {
				request.complete(data);

			}
			// Caching happens after the handler has already run, under the URI string as the key.
			owner.saveToCache(request, request.getUri().toString(), data);

		} else {
			// For example, a 404 response completes the request with the result "404".
			failWith(request, "" + response.getStatusLine().getStatusCode());
		}
		// This runs after either branch. An exception thrown above skips it and travels up to
		// RequestThread.
		request.reset();

	}
    
    /**
     * sub-thread
     * @param request
     * @throws Exception 
     */
    final void requestHttp(NetRequest request) throws Exception {
    	// Each client is used for one request, and its connection manager is shut down in the
    	// finally block below.
    	DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
    	try {
    	if(cookieStore != null){
    		httpClient.setCookieStore(cookieStore);
    	}
    	
    	if(request.method==0){//GET
    		HttpGet httpGet = new HttpGet(withParams(request));	
    		// Gzip is offered only when NetConfig.enabled is set.
    		if(NetConfig.enabled)
    			httpGet.addHeader("Accept-Encoding", "gzip");
    		httpGet.addHeader("client-version", AppConfig.appKey);
    		HttpResponse response = httpClient.execute(httpGet);
    		handleResponse(request, httpClient, response);
    	}else if(request.method==1){//POST
    		HttpPost httpPost = new HttpPost(request.getUri());
    		
    		if(NetConfig.enabled)
    			httpPost.addHeader("Accept-Encoding", "gzip");
    		httpPost.addHeader("client-version", AppConfig.appKey);
    		//设置更新提示标记
            request.addParam("update-noticed", owner.getValue("update-noticed", "true"));

    		List<NameValuePair> pairs =  new ArrayList<NameValuePair>();
    		if(request.getParams()!=null){
		    	for(Iterator<?> it = request.getParams().entrySet().iterator();it.hasNext();){
		    		Entry<String, String> e = (Entry<String, String>)it.next();
		    		String key = (String) e.getKey();
		    		String value = (String)e.getValue();
		    		pairs.add(new BasicNameValuePair(key, value));
		    	}
    		}
    		// The form body is always UTF-8, whatever request.charset says.
    		httpPost.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
    		HttpResponse response = httpClient.execute(httpPost);
    		handleResponse(request, httpClient, response);
    	}else{
    		// Any method other than 0 or 1 completes with this message, and nothing is sent.
    		failWith(request,"the method is unsupported");
    	}
    	} finally {
    		httpClient.getConnectionManager().shutdown();
    	}
    }
    
    /**
     * The url of a GET with the request's parameters as its encoded (UTF-8) query
     */
    final String withParams(NetRequest request) throws Exception {
    	String url = request.getUri().toString();
    	if(request.getParams()!=null){
    		for(Entry<String, String> e : request.getParams().entrySet()){
    			url += (url.indexOf('?') < 0 ? "?" : "&") + URLEncoder.encode(e.getKey(), "UTF-8") + "=" + URLEncoder.encode(e.getValue(), "UTF-8");
    		}
    	}
    	return url;
    }

    /**
     * 使用内置证书库发起 HTTPS 请求
     * @param request
     * @throws Exception 
     */
    final void requestHttps(NetRequest request) throws Exception {
    	// The flow matches requestHttp, except that this client gets an https scheme backed by the
    	// bundled certificate store.
    	DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
    	try {

    	KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
    	InputStream certificate = owner.context.getResources().openRawResource(R.raw.cacerts);
        // A null password loads the store without an integrity check.
        trustStore.load(certificate, null);
        certificate.close();
        
    	SSLSocketFactory factory = null;
    	// Both factories use the same store and the browser-compatible hostname verifier; only SDK
    	// 10 and below use TrustAllSocketFactory.
    	if(Build.VERSION.SDK_INT <= 10){ // android 2.3 及以下
	    	factory = new TrustAllSocketFactory(trustStore);
    		factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
    	}else{
    		factory = new SSLSocketFactory(trustStore);
    		factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
    	}

		// The scheme is registered only on this client, which is discarded after the request.
		Scheme sch = new Scheme("https", factory, 443); // http端口是80，https端口是443
		httpClient.getConnectionManager().getSchemeRegistry().register(sch);

    	if(cookieStore != null){
    		httpClient.setCookieStore(cookieStore);
    	}
    	
    	if(request.method==0){//GET
    		HttpGet httpGet = new HttpGet(withParams(request));	
    		
    		if(NetConfig.enabled)
    			httpGet.addHeader("Accept-Encoding", "gzip");
    		// Keep-alive is requested only on HTTPS calls.
    		httpGet.addHeader("Connection", "keep-alive");
    		httpGet.addHeader("client-version", AppConfig.appKey);
    		HttpResponse response = httpClient.execute(httpGet);
    		handleResponse(request, httpClient, response);
    	}else if(request.method==1){//POST
    		HttpPost httpPost = new HttpPost(request.getUri());
    		
    		if(NetConfig.enabled)
    			httpPost.addHeader("Accept-Encoding", "gzip");
    		httpPost.addHeader("Connection", "keep-alive");
    		httpPost.addHeader("client-version", AppConfig.appKey);
    		//设置更新提示标记
            request.addParam("update-noticed", owner.getValue("update-noticed", "true"));
    		List<NameValuePair> pairs =  new ArrayList<NameValuePair>();
    		if(request.getParams()!=null){
		    	for(Iterator<?> it = request.getParams().entrySet().iterator();it.hasNext();){
		    		Entry<String, String> e = (Entry<String, String>)it.next();
		    		String key = (String) e.getKey();
		    		String value = (String)e.getValue();
		    		pairs.add(new BasicNameValuePair(key, value));
		    	}
    		}
    		httpPost.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
    		HttpResponse response = httpClient.execute(httpPost);
    		handleResponse(request, httpClient, response);
    	}else{
    		failWith(request,"the method is unsupported");
    	}
    	} finally {
    		httpClient.getConnectionManager().shutdown();
    	}
	}
    /**
     * sub-thread
     * @param request
     * @param message
     */
    final void failWith(final NetRequest request, final String message) {
    	// The message reaches the handler's onResult as a String, and the handler is then cleared.
    	// Every failure also sets the static NetClient.enabled to true.
    	request.completeWith(message);
    	NetClient.enabled=true;
    } 
    /**
     * sub-thread
     * @throws Exception 
     */
    final void loadAsset(NetRequest request) throws Exception{
    			String fileName;
    			// Short or null URLs return without ever notifying the handler or resetting the
    			// request.
    			if(request.url==null||request.url.length() <= 6)
    				return;
    			if(request.url.startsWith("file:///")){
    				fileName = request.url.substring(8);// 去掉 "file:///" 前缀
    			} else 
    			fileName = request.url.substring(6);
    			InputStream in =  owner.context.getAssets().open(fileName);
    			ByteArrayOutputStream bao = new ByteArrayOutputStream();
    			byte[] buffer = new byte[1024];
    			
    			while (true) {
    				int readLength = in.read(buffer, 0, buffer.length);
    				if(readLength == -1)	break;
    				bao.write(buffer, 0, readLength);
    			}
    			byte[] data = bao.toByteArray();
    			in.close();
    			bao.close();
    			
    			// Completion and reset follow the same rules as in handleResponse, but nothing is
    			// cached.
    			if(owner.isViewUrl(request.getUri().toString())){
    				
    				request.completeDocument(data, null);
    			}else request.complete(data);
    			request.reset();
    }
}
