/*
 * Reads a remote file's length, MIME type and name from response headers, and wraps execution so
 * redirects are followed and statuses other than 200 and 206 become AppException. fetchFileInfo
 * and supportsRange each send a GET, read only its status or headers, then abort it rather than
 * read the body.
 */
package com.wellebex.mobile.remotefile;

import android.webkit.URLUtil;

import java.io.IOException;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

import com.wellebex.mobile.exception.AppException;

public class HttpFileFetcher extends HttpExecutor {


	public RemoteFile fetchFileInfo(String url) throws IOException, AppException {
		
		HttpGet headRequest =new HttpGet(url);
		
		Header[] headers = headRequest.getAllHeaders();
		for(Header header:headers)
		{
			System.out.println("headr request:"+header.getValue());
		}
		HttpResponse headResponse = execute(headRequest);
		
		RemoteFile remoteFile =new RemoteFile(url);
		
		long remoteFileLength = -1;
        String fileName;
        String contentDisposition = null;
        String contentType = null;
        Header contentLengthHeader=headResponse.getFirstHeader("Content-Length");
        Header contentDispositionHeader=headResponse.getFirstHeader("Content-Disposition");
        Header contentTypeHeader=headResponse.getFirstHeader("Content-Type");

        // Content-Length is used when it parses, otherwise the entity's own length; with neither
        // the length stays -1, which DownloadTask treats as unknown.
        if(contentLengthHeader!=null)
        {
        	String contentLength = contentLengthHeader.getValue();
        	try
        	{
        		
        		remoteFileLength = Long.parseLong(contentLength);
        		
        	}
        	catch(Exception e)
        	{
        		HttpEntity entity = headResponse.getEntity();
        		if(entity!=null)
        			remoteFileLength = entity.getContentLength();
        		
        	}
        	
        	
        }
        else
        {
        	HttpEntity entity = headResponse.getEntity();
    		if(entity!=null)
    			remoteFileLength = entity.getContentLength();
        	
        }
        
        if(contentDispositionHeader!=null)
        	contentDisposition = contentDispositionHeader.getValue();
        
        if(contentTypeHeader!=null)
        {
        	contentType=contentTypeHeader.getValue();
        	remoteFile.setMimeType(contentType);
        }

        
        // guessFileName works from the URL, Content-Disposition and MIME type, and either header
        // value may be null here.
        fileName=URLUtil.guessFileName(url, contentDisposition, contentType);
		remoteFile.setLength(remoteFileLength);
		remoteFile.setFileName(fileName);
		headRequest.abort();
        return remoteFile;
        

	}


	@Override
	public HttpResponse execute(HttpRequestBase request) throws IOException, AppException {

		HttpResponse response = super.execute(request);
		
		StatusLine statusLine = response.getStatusLine();
		if(statusLine==null)
			throw new AppException("httpdownload no status line! ");
		
		int statusCode=statusLine.getStatusCode();
		// The Location value is resolved against the current URI, so relative targets work, and
		// execute recurses so each hop of a chain is followed; the old body is consumed first to
		// release the connection.
		if(statusCode==301||statusCode==302)
		{
			//转跳时由location头指定转跳url
			Header locationHeader = response.getFirstHeader("location");
			String newUrl = locationHeader.getValue();
			HttpEntity redirectEntity = response.getEntity();
			if(redirectEntity!=null)
				redirectEntity.consumeContent();
			HttpRequestBase newRequest = (HttpRequestBase)request;
			newRequest.setURI(newRequest.getURI().resolve(URI.create(newUrl)));
			response=execute(newRequest);
		}else if(statusCode==206||statusCode==200)
		{
			//do nothing
		}
		else
		{
			// The body is consumed before throwing so the connection is released.
			HttpEntity errorEntity = response.getEntity();
			if(errorEntity!=null)
				errorEntity.consumeContent();
			throw new AppException("httpdownload error status code : " + statusCode);
		}
		return response;
	}

	
	/**
	 * Asks for bytes 0 to fileLen and returns true only on 206; a 200, any other status (which
	 * execute throws on) or an I/O failure gives false.
	 */
	public boolean supportsRange(String url,long fileLen){
		
		HttpGet headRequest =new HttpGet(url);
		headRequest.addHeader("Range", "bytes=0-"+fileLen);
		try {
			HttpResponse headResponse = execute(headRequest);
			int statusCode=headResponse.getStatusLine().getStatusCode();
			headRequest.abort();
			if(206==statusCode)
				return true;
		} catch (IOException e) {
			
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
}
