/*
 * Holds one request's URI, method, scheme, parameters and the single ResponseHandler that receives
 * its outcome. The complete methods deliver once and then drop the handler, so any later delivery
 * is ignored. sendData, sendChunk and notifyCode keep the handler for further calls.
 */
package com.wellebex.mobile.net;

import com.wellebex.mobile.dom.StyledDocument;

import java.net.URI;
import java.util.HashMap;

/**
 * 网络请求
 */
public class NetRequest
{
    public URI uri = null;
    public String url = null;
    /**
     * 默认：GET
     */
    public int method = 0;
    /**
     * 默认：UTF-8
     */
    public String charset = "UTF-8";
    /**
     * 默认：http
     */
    public String scheme = "http";
    
    private HashMap<String,String> params = null;
    private ResponseHandler handler = null;
    
    /**
     * 请求类型：98 先读内存缓存，100 取消等待中的请求
     */
    public int type = 100;
    
    public NetRequest(URI uri) {
		this.url = uri.toString();
		this.uri = uri;
		// "https:" does not start with "http:", so the order of these checks is safe; any other
		// URL keeps the "http" scheme. A null uri throws here.
		if (this.url.startsWith("file:")) {
			scheme = "file";
		} else if (this.url.startsWith("http:")) {
			scheme = "http";
		} else if (this.url.startsWith("https:")) {
			scheme = "https";
		}
	}

	public boolean hasParams(){
		if(params!=null&&params.size()>0)return true;
		return false;
	}
	
	public URI getUri(){
		return uri;
	}
	public void reset(){
		if(params!=null)params.clear();
		params=null;
		handler = null;
	}
	
	public void setHandler(ResponseHandler handler) {
		this.handler = handler;
	}

	/**
	 * The argument is ignored; whatever handler is set gets cleared.
	 */
	public void removeHandler(ResponseHandler handler) {
		this.handler = null;
	}
	
	public void sendChunk(byte[] data) {
		if (handler != null && handler instanceof NetCallback) {
			((NetCallback) handler).onSuccess(data);
		}
	}
	public void complete(byte[] data) {
		if (handler != null)
			handler.onData(data);
		this.handler = null;
	}
	/**
	 * Throws ClassCastException if the handler is not a DocumentResponseHandler.
	 */
	public void completeDocument(byte[] data, StyledDocument doc) {
		if (handler != null)
			((DocumentResponseHandler) handler).onDocumentData(data, doc);
		this.handler = null;
	}
	public void sendData(byte[] data) {
		if (handler != null){
			handler.onData(data);
		}
	}
    
	public void notifyCode(int code){
		if (handler != null){
			handler.onError(code);
		}
	}
	public void completeWith(Object result) {
		if (handler != null)
			handler.onResult(result);
		this.handler = null;
	}
	
	/**
	 * The map is created on first use, and a repeated name overwrites the earlier value.
	 */
	public void addParam(final String name, final String value) {
		if (this.params == null) {
			this.params = new HashMap<String, String>();
		}
		this.params.put(name, value);		
	}
	public void addParams(final HashMap<String,String> pars) {
		if (this.params == null) {
			this.params = new HashMap<String, String>();
		}
		this.params.putAll(pars);		
	}

	/**
	 * Returns the live map, or null until a parameter is added or after reset.
	 */
	public HashMap<String,String> getParams(){
		return this.params;
	}
}
