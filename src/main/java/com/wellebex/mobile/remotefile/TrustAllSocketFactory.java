/*
 * Supplies TLS sockets through Apache HttpClient's plain and layered socket factory interfaces. An
 * SSLContext initialised with null arguments, so the default key and trust managers apply, is
 * built on first use and reused after that. Each socket's host name is then checked with the
 * browser-compatible verifier.
 */
package com.wellebex.mobile.remotefile;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TrustAllSocketFactory implements LayeredSocketFactory, SocketFactory
{
	/* SSL 上下文 */
	private SSLContext sslContext = null;



	/**
	 * 创建使用系统默认证书校验的SSL上下文
	 */
	private static SSLContext createSslContext() throws IOException
	{
		try
		{
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, null, null);
			return context;
		} catch (Exception e)
		{
			// Only the message is kept, so the failure's original type and cause are lost.
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * 获取SSL上下文
	 */
	private SSLContext getSslContext() throws IOException
	{
		if (sslContext == null)
		{
			sslContext = createSslContext();
		}
		return sslContext;
	}
	

	/**
	 * Uses the given socket or a new TLS socket, binds locally only when an address or a positive
	 * port is given, connects within the connection timeout, sets the read timeout, then verifies
	 * the host.
	 */
	public Socket connectSocket(Socket socket, String host, int port,InetAddress localAddress, int localPort, HttpParams params)			
	throws IOException, UnknownHostException,ConnectTimeoutException 
	{
		int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);
		InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
		SSLSocket sslsock = (SSLSocket) ((socket != null) ? socket : createSocket());
		
		if ((localAddress != null) || (localPort > 0)) 
		{
		    // we need to bind explicitly
		    if (localPort < 0) 
		    {
		    	// A negative port with an explicit address means any port, so it becomes 0.
		    	localPort = 0; // indicates "any"
		    }
		    InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);
		    sslsock.bind(isa);
		}
		
		sslsock.connect(remoteAddress, connTimeout);
		sslsock.setSoTimeout(soTimeout);
		try
		{
			SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, sslsock);
		} catch (IOException e)
		{
			// The socket is closed before rethrowing so a failed host check does not leave it
			// open.
			sslsock.close();
			throw e;
		}
		
		return sslsock;
	}

	public Socket createSocket() throws IOException {
		return getSslContext().getSocketFactory().createSocket();
}

	public boolean isSecure(Socket socket) throws IllegalArgumentException {

		return true;
	}


	/**
	 * Layers TLS over an existing socket for host and port, then checks the host name; autoClose
	 * decides whether closing the TLS socket also closes the one beneath.
	 */
	public Socket createSocket(Socket socket, String host, int port,boolean autoClose) throws IOException, UnknownHostException
	{
		SSLSocket sslsock = (SSLSocket) getSslContext().getSocketFactory().createSocket(socket, host, port, autoClose);
		SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, sslsock);
		return sslsock;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj)
	{
		// Every instance equals every other, which matches hashCode returning one class-wide
		// value.
		return ((obj != null) && obj.getClass().equals(TrustAllSocketFactory.class));
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		return TrustAllSocketFactory.class.hashCode();
	}
	
	
	
}
