/*
 * Plain holder for a request's URL, method, headers and body.
 */
package com.wellebex.mobile.net;

import java.util.HashMap;

public class RequestInfo {
	public String url;
	public String method;
	public HashMap<String,String> headers = new HashMap<String,String>();
	public String body;
}
