/*
 * Serves network requests for the app: cached content is answered directly, and every other
 * request goes into a bounded queue that a single daemon worker thread drains into
 * HttpRequestProcessor. For URLs listed in the manifest, the content is kept in private files and
 * checked against the MD5 hex the manifest records. The constructor restores the memory cache and
 * persistent values from serialized files, loads app properties and parses the manifest. start()
 * must be called before queued requests are processed, and saveState() writes the state back to
 * disk.
 */
package com.wellebex.mobile.net;

import android.content.Context;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.DocumentRegistry;
import com.wellebex.mobile.hsbrowser.AppStarter;
import com.wellebex.mobile.util.ByteCodec;
import com.wellebex.mobile.util.FunctionItem;
import com.wellebex.mobile.util.Md5Util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

public class NetClient {
	
	private static final String TAG = "NetClient";

	
	public String baseUrl = null;
	
	public int port = 80;
	
	public String scheme = "http";
	
	public Context context;
	
	public static boolean enabled = true;
	
	private Properties properties;
	
	private NetConfig config;
	
	/**
	 * Keyed by the full URL string; replaced by the map read from cache.plist and written back by
	 * saveState.
	 */
	private ConcurrentHashMap<String, byte[]> memoryCache = new ConcurrentHashMap<String, byte[]>();

	/**
	 * Values saved with saveToDisk "true"; kept across runs through userKey.plist.
	 */
	private ConcurrentHashMap<String, String> persistentValues = new ConcurrentHashMap<String, String>();

	/**
	 * Values that live only in memory for this client.
	 */
	private ConcurrentHashMap<String, String> sessionValues = new ConcurrentHashMap<String, String>();

	/**
	 * Maps a URL (DOMAIN prefix plus path) to the expected MD5 hex of its decoded content, plus a
	 * "VERSION" entry.
	 */
	private ConcurrentHashMap<String, String> manifest = new ConcurrentHashMap<String, String>();
	
	/**
	 * Oldest first; trimViewUrls keeps only the last maxViewCount entries.
	 */
	private ArrayList<String> viewUrls = new ArrayList<String>();
	
	private int maxViewCount = 5;
	
	private HttpRequestProcessor dispatcher;
	
	/**
	 * Also the monitor for wait/notify between callers of handleRequest and the worker thread.
	 */
	private final ArrayBlockingQueue<NetRequest> requestQueue;
	
	private String currentUrl = "";
	
	private boolean stopped;

	private Thread worker;
	
	public boolean ready = false;


	
	@SuppressWarnings("unchecked")
	public NetClient(Context context, NetConfig config) {

		this.config = config;
		
		this.context = context;
		
		// Fair queue of capacity 200; put blocks callers once it is full.
		requestQueue = new ArrayBlockingQueue<NetRequest>(200, true);

		dispatcher = new HttpRequestProcessor(this);
		
		// The worker is created here but only runs after start().
		initThread();

		FileInputStream streamIn = null;
		ObjectInputStream objectIn = null;
		try
		{
			// A missing or unreadable file, as on first run, leaves the empty map from the field
			// initializer.
			streamIn = context.openFileInput("cache.plist");
			objectIn = new ObjectInputStream(streamIn);
			this.memoryCache=(ConcurrentHashMap<String, byte[]>)objectIn.readObject();
			
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			try {
				if (objectIn != null) {
					objectIn.close();
				}
				if (streamIn != null) {
					streamIn.close();
				}
			} catch (Exception e) {
			}
		}
			
		FileInputStream in = null;
		ObjectInputStream oi = null;
		try
		{
			in = context.openFileInput("userKey.plist");
			oi = new ObjectInputStream(in);
			this.persistentValues=(ConcurrentHashMap<String, String>)oi.readObject();
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			try {
				if (oi != null) {
					oi.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				
			}
		}

		InputStream io = null;
		try {
			properties = new Properties();

			// If loading fails, properties stays empty and getProperty returns null for every key.
			io = context.getResources().openRawResource(R.raw.app);
			
			properties.load(io);
			
		}
		catch (Exception e)
		{
			
		}
		finally
		{
			if(io != null)
			{
				try {
					io.close();
				} catch (Exception e) {
					
				}
			}
		}
		loadManifest();
	}

	public HttpRequestProcessor getDispatcher() {
		return dispatcher;
	}
	
	public NetConfig getConfig() {
		return config;
	}

	public void cancelAll() {
		// Each pending request is reset before the queue is emptied, so none is left half-handled.
		synchronized (requestQueue) {
			if (requestQueue != null) {
				for (NetRequest request : requestQueue) {
					request.reset();
				}
				requestQueue.clear();
			}
		}
	}
	
	/**
	 * Manifest URLs are encoded and written to a private file named by the MD5 hex of the URL,
	 * which handleRequest reads back. Other URLs go to the memory cache only for type 98 requests
	 * whose scheme is not "file".
	 */
	public void saveToCache(NetRequest request, String url, byte[] data) {
		if (manifest.containsKey(url)) {
			String key = Md5Util.md5Hex(url);
			byte[] content = ByteCodec.encode(data);
			FileOutputStream out = null;
			try {
				// If encoding yields null, nothing is written and any older file stays.
				if (content != null) {
					out = context.openFileOutput(key, Context.MODE_PRIVATE);
					out.write(content);
				}
			} catch (Exception e) {

			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (Exception e) {

				}
			}
		} else {
			// only requests of type 98 are kept in the memory cache
			if(request.type == 98 && !request.scheme.equals("file"))
				memoryCache.put(url, data);
		}
	}

	public void handleRequest(NetRequest request) {
		if (stopped)
			return;
		// This string is the key for the manifest, the cache file name and the memory cache.
		String url = request.getUri().toString();
		try {
			
			// type 100 drops all pending requests first
			if (request.type == 100) {
				cancelAll();
			}
			
			if (manifest.containsKey(url)) {
				
				FileInputStream in = null;
				// A missing file leaves in null, so the request falls through to the queue.
				try {
					in = context.openFileInput(Md5Util.md5Hex(url));
				} catch (FileNotFoundException e) {
				}
				
				if (in != null) {
					
					BufferedInputStream bin = new BufferedInputStream(in);
					
					ByteArrayOutputStream bos =  	new ByteArrayOutputStream(); 
					
					int n = 0;
					
					byte[] buffer = new byte[1024];
					
					while( (n=bin.read(buffer,0,buffer.length))!=-1){
						
						bos.write(buffer,0,n);

					};
					
					byte[] data = bos.toByteArray();
					
					bos.close();
					
					bin.close();
					
					in.close();
					
					/**
					 * 解码
					 */
					data = ByteCodec.decode(data);
					
					if(data!=null)
					{
						String md5Hex = Md5Util.md5HexBytes(data);
						// A hit needs the decoded bytes to hash to the manifest value, compared
						// without case. The request is then completed locally and never queued.
						if(md5Hex.equalsIgnoreCase(manifest.get(url)))
						{
							if(this.viewUrls.contains(url))
							{
								// View URLs also get the parsed document that DocumentRegistry
								// holds under the same hash.
								request.completeDocument(data,DocumentRegistry.getDocument(md5Hex));
							}
							else
							{
								request.complete(data);
							}
							synchronized (requestQueue) {
								requestQueue.notifyAll();
							}
							return;
						}
						else
						{
							// On a hash mismatch, the stale bytes are still sent as a chunk, and
							// the request goes on to the queue for a network fetch.
							request.sendChunk(data);
						}
					}
				}
				
			} 
			
			if (request.type == 98) {
				if(memoryCache.containsKey(url))
				{
					// Cached bytes are delivered at once, and the request is still queued so the
					// network copy follows.
					request.sendData(memoryCache.get(url));
					requestQueue.put(request);
				}else {
					requestQueue.put(request);
				}
			} else {
				requestQueue.put(request);
			}
		} catch (Exception e) {

			// On failure the request is not queued and the worker is not woken.
			e.printStackTrace();
			
			return;
		}
		
		// Wakes the worker if it is blocked in takeRequest.
		synchronized (requestQueue) {
			requestQueue.notifyAll();
		}

	}

	private void initThread() {
		stopped = false;
		worker = new WorkerThread(this);
		// As a daemon thread, the worker does not keep the process alive.
		worker.setDaemon(true);
	}
    /**
     * Polls without blocking and, when the queue is empty, waits on its monitor. Returns null only
     * once stopped is set.
     */
    private NetRequest takeRequest() {
    	NetRequest  request = null;
        while (!stopped) {
            if ((request = (NetRequest) this.requestQueue.poll()) != null) 
               return request;
            
            try {
            	synchronized (requestQueue) {
            		// The check runs under the same lock that notifiers take, so a request put
            		// just before it is seen, and one put just after it sends a notify that wakes
            		// this wait.
            		if (!stopped && requestQueue.isEmpty())
            			requestQueue.wait();
            	}
            } catch (InterruptedException ie) { 
            		ie.printStackTrace();
            }
        }
        
        return request;
    }
    
    /**
     * Loops until stopped is set or another thread becomes the worker; the thread argument tells
     * this call which thread it runs on.
     */
    void runQueue(Thread thread) {
    	NetRequest  request = null;
        try {
            while (!stopped && worker == thread) {
                if ((request = takeRequest()) != null) {
                	dispatcher.startRequest(request);
                }
            }
            
            // Requests still pending when the loop ends are dropped.
            requestQueue.clear();
            
        } catch (Exception ex) {
        	ex.printStackTrace();
        	// If the dispatcher throws, the request in hand completes with "Timeout" and the
        	// client stops, so later handleRequest calls return at once.
        	if(request != null)
        	request.completeWith("Timeout");
        	
            if (!stopped)
                stopped = true;
        } 
    }
    
	public void start() {
		worker.start();
	}

	
	public void stop() {
		// The notify wakes a worker waiting in takeRequest so it sees the flag and exits.
		stopped = true;
		synchronized (requestQueue) {
			requestQueue.notifyAll();
		}
	}
	
	/**
	 * Only the exact string "true" selects persistent storage; any other value, null included,
	 * selects the session map.
	 */
	public void putValue(String name, String value, String saveToDisk) {
		if("true".equals(saveToDisk)) {
			persistentValues.put(name, value);
		} else {
			sessionValues.put(name, value);
		}		
	}
	
	/**
	 * Returns "" rather than null when the name is absent.
	 */
	public String getValue(String name, String fromDisk) {
		String val = null;
		
		if("true".equals(fromDisk)) {
			val = (String) persistentValues.get(name);
		} else {
			val = (String) sessionValues.get(name);
		}		
			

		if(val == null) {
			val = "";
		}


		return val;
	}
	
	public void removeValue(String name, String saveToDisk) {
		if("true".equals(saveToDisk)) {
			persistentValues.remove(name);
		} else {
			sessionValues.remove(name);
		}
	}

	public void clearValues() {
		if (persistentValues.size() > 0) {
			persistentValues.clear();
		}
		if (sessionValues.size() > 0){
			sessionValues.clear();
		}
	}
	

	public String getCurrentUrl() {
		return currentUrl;
	}

	public void setCurrentUrl(String url) {
		this.currentUrl = url;
	}
	
	/**
	 * The previous map is cleared, then the given map is used as is.
	 */
	public void setManifest(ConcurrentHashMap<String, String> manifest) {
		this.manifest.clear();
		this.manifest = manifest;
	}

	public String getManifestValue(String key) {
		String value = manifest.get(key);
		if(value == null) {
			value = "";
		}
		return value;
	}
	
	public void putManifestEntry(String key,String value) {
		manifest.put(key, value);
	}
	
	public void addViewUrl(String url) {
		viewUrls.add(url);
	}
	
	public boolean isViewUrl(String url)
	{
		return viewUrls.contains(url);
	}
	
	/**
	 * Example: with 7 URLs and a limit of 5, the first two (oldest) are removed.
	 */
	public void trimViewUrls() {
		if(viewUrls.size()>maxViewCount)
		{
			int remove = viewUrls.size()-maxViewCount; 
			
			for(int i=0;i<remove;i++)
			{
				viewUrls.remove(0);
			}
		}
	}
	
	/**
	 * Reads a line-based file. A "VERSION" line stores the next line under key "VERSION", and a
	 * "DOMAIN" line makes the next line the prefix for later paths. "CACHE" lines are skipped. Any
	 * other line containing a space is read as "path hash [VIEW]".
	 */
	public void loadManifest() {
		FileInputStream in = null;
		try {
			in = context.openFileInput("android.manifest");
		} catch (Exception e) {
		}
		
		if (in != null) {
			try {
				
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						in));
				String buffer = "";
				String basedir = "";
				while (reader.ready()) {
					buffer = reader.readLine();
					if (buffer != null) {
						buffer = buffer.trim();
						if (buffer.length() > 0) {
							if (buffer.equalsIgnoreCase("VERSION")) {
								String key = buffer;
								buffer = reader.readLine();
								if (buffer != null) {
								    buffer = buffer.trim();
								    manifest.put(key, buffer);
								}
							} else if (buffer.equalsIgnoreCase("DOMAIN")) {
								buffer = reader.readLine();
								if (buffer != null) {
									basedir = buffer.trim();
								}
							} else if (buffer.indexOf("#") > 0 && (buffer.indexOf("#") <= 1)) {

							} else if (buffer.equalsIgnoreCase("CACHE")) {

							} else {
								if (buffer.contains(" ")) {
									String[] tmp = buffer.split(" ");
									manifest.put(basedir + tmp[0], tmp[1]);
									if(tmp.length > 2 && tmp[2].equals("VIEW"))
									{
										viewUrls.add(basedir + tmp[0]);
									}
								}
							}
						}
					}
				}
				
				reader.close();
				
				in.close();
				in = null;
				
				// Applies the view limit once the whole file has been read.
				trimViewUrls();
				
			} catch (Exception e) {

			} finally {
				try {
					if (in != null) {
						in.close();
						in = null;
					}
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Writes three files in turn; each step swallows its own failure, so a later step runs even if
	 * an earlier one fails.
	 */
	public void saveState() {
		FileOutputStream out = null;
		ObjectOutputStream os = null;
		try
		{
			out = context.openFileOutput("userKey.plist", Context.MODE_PRIVATE);
			os = new ObjectOutputStream(out);   
			os.writeObject(persistentValues);	
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			try {
				if (os != null) {
					os.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				
			}
		}

		out = null;
		os = null;
		try {
			out = context.openFileOutput(
					"cache.plist", Context.MODE_PRIVATE);
			os = new ObjectOutputStream(out);
			os.writeObject(memoryCache);
		} catch (Exception e) {
			
		} finally {
			try {
				if (os != null)
					os.close();
				if (out != null)
					out.close();
			} catch (Exception e) {
				
			}
		}
		
		out = null;
		try {
			// Item values are escaped before they go into the markup.
			ArrayList<FunctionItem> list = AppStarter.controller.rootPanel.selectedFunctions;
			// Written only when the list exists; an empty list yields "<hsml></hsml>".
			if(list!=null)
			{
				StringBuffer body = new StringBuffer();
				body.append("<hsml>");
				Iterator<FunctionItem> items = list.iterator();
				while(items.hasNext())
				{
					FunctionItem item = items.next();
					String menu = "<menu id=\""+escapeAttr(item.getId())+"\" value=\""+escapeAttr(item.getValue())+"\" icon=\""+escapeAttr(item.getIcon())+"\" onclick=\""+escapeAttr(item.getOnClick())+"\" />";
					body.append(menu);
				}
				body.append("</hsml>");
				out = context.openFileOutput("funcList.hsml", Context.MODE_PRIVATE);   
				String text = body.toString();
				// getBytes() uses the platform default charset.
				out.write(text.getBytes());
			}
		}
		catch(Exception e)
		{
			
		}finally
		{
			try {
				if (out != null) 
					out.close();
			} catch (Exception e) {
				
			}
		}
	}
	
	

	
	/**
	 * The files on disk and viewUrls are left untouched.
	 */
	public void clearAll() {
		this.persistentValues.clear();
		this.memoryCache.clear();
		this.sessionValues.clear();
		this.manifest.clear();
	}
	
	public void clearManifest() {
		this.manifest.clear();
		this.viewUrls.clear();
	}
	
	public String getProperty(String key)
	{
		return properties.getProperty(key);
	}

	/**
	 * A null value becomes "null". '&' is replaced first so the entities added afterwards are not
	 * escaped again; for example a"<b becomes a&quot;&lt;b.
	 */
	private static String escapeAttr(Object value) {
		String s = String.valueOf(value);
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}
	
}
