/*
 * Invisible component that waits for the application to know a position and then loads a location
 * lookup page with longitude, latitude and URL-encoded city into the bound element. Binding starts
 * one background thread that polls the application every 500 ms; unbinding clears the instance
 * flag and joins that thread.
 */
package com.wellebex.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;

import java.net.URI;
import java.net.URLEncoder;

public class Maplonglat extends View implements Component {

	protected Element element;
	private LonLatSendTask sendLocation;
	private Thread sendLocationThread;
	/**
	 * Per instance, unlike in Locations; cleared by unbindElement or just before the page is
	 * loaded.
	 */
	private volatile boolean liveMark = true;
	protected Context context;
	private HSBrowserApplication application;
	
	public Maplonglat(Context context) {
		super(context);
		this.context = context;
		application = (HSBrowserApplication)((Activity)this.context).getApplication();
		this.setVisibility(View.GONE);
	}

	@Override
	public int getRealWidth() {
		return 0;
	}

	@Override
	public int getRealHeight() {
		return 0;
	}

	@Override
	public void applyStyle() {
	}

	@Override
	public void updateComponent() {

	}

	@Override
	public void initComponent(Context context) {
	}

	@Override
	public void bindElement(Element element) {
		this.element = element;
		this.element.bindView(this);
		// Only one polling thread is started per instance.
		if (sendLocation == null) {
			sendLocation = new LonLatSendTask();
			sendLocationThread = new Thread(sendLocation);
			sendLocationThread.start();
		}
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void unbindElement() {
		liveMark = false;
		if (sendLocationThread != null) {
			try {
				sendLocationThread.join();
			} catch (Exception e) {
			}
			sendLocation = null;
			sendLocationThread = null;
		}
	}

	@Override
	public void destroyComponent() {
	}

	// polls the application until a position is known, then opens the lookup page once
	private class LonLatSendTask implements Runnable {
		@Override
		public void run() {
			String lat = null, lon = null;
			while (liveMark) {
				if(application != null){
					lat = application.getLatitude();
					lon = application.getLongitude();
					if (lat != null && lat.length() > 0) {
						try {
							String city = application.getCity();
							if(city == null)
								city = "";
							// A missing city is sent as an empty value.
							city = URLEncoder.encode(city, "UTF-8");
							// keep at most six decimal places
							if(lon.indexOf(".") != -1 && lon.length()-lon.indexOf(".") > 7){
								lon = lon.substring(0, lon.indexOf(".")+7);
							}
							if(lat.indexOf(".") != -1 && lat.length()-lat.indexOf(".") > 7){
								lat = lat.substring(0, lat.indexOf(".")+7);
							}
							String url = "LonAndLat.af?TransCode=ANT_M_0001&FlowSn=30&LONGITUDE="+lon+"&LATITUDE="+lat+"&var-city="+city;
							// Cleared before loading, so a failure after this point is not
							// retried, while one in encoding or trimming is retried on the next
							// poll.
							liveMark = false;
							URI dstUri = new URI(
									url);
							dstUri = element.ownerDocument.url.resolve(dstUri);
							
							
							((StyledDocument)element.ownerDocument).getRendererContext().loadWithParams(element, dstUri,0,"");
						} catch (Exception e) {
						}
					}
				}
				// The sleep runs on every pass, including after the load, since the loop has no
				// break and ends only at its next flag check.
				try {
					Thread.sleep(500);
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public Element getBoundElement(){
		return element;
	}
}
