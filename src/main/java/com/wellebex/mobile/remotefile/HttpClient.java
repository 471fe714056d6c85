/*
 * Contract for requests named by an operation string with name-value parameters; requestText
 * returns the response as text, and buildGet and buildPost return request objects for the same
 * inputs.
 */
package com.wellebex.mobile.remotefile;

import java.io.IOException;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

import com.wellebex.mobile.exception.AppDataException;
import com.wellebex.mobile.exception.AppException;

public interface HttpClient
{
	/**
	 * 执行一次请求并返回响应串
	 */
	public abstract String requestText(String op, NameValuePair... params) throws IOException, AppException, AppDataException;
	
	public abstract HttpGet buildGet(String op, NameValuePair... params);
	
	public abstract HttpPost buildPost(String op, NameValuePair... params);
	
}
