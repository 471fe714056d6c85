/*
 * Invisible component that starts the application's shared location client and, once the
 * application holds a latitude, sends latitude and longitude to the URL in the bound element's dst
 * attribute. The constructor may first ask the user for permission through a dialog, based on
 * AppConfig flags and a stored preference. Binding starts a background thread that polls the
 * application every 500 ms; unbinding clears the shared static flag and waits for that thread.
 */
package com.wellebex.mobile.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.net.NetRequest;
import com.wellebex.mobile.util.AppConfig;

import java.net.URI;

public class Locations extends View implements Component {
	private static final boolean DEBUG = false;
	private static final String TAG = "Locations";
	protected Context context;
	private LocationClient mLocClient;
	protected Element element;
	private LocationSendTask sendLocation;
	private Thread sendLocationThread;
	/**
	 * Static, so every Locations instance shares it. Unbinding one stops all polling loops, and
	 * binding a new task sets it true again for all.
	 */
	public static volatile boolean liveMark = true;
	private HSBrowserApplication application;

	public Locations(Context context) {
		super(context);
		this.context = context;
		// The context must be an Activity whose application is an HSBrowserApplication, or these
		// casts throw.
		application = (HSBrowserApplication)((Activity)this.context).getApplication();
		this.setVisibility(View.GONE);
		this.mLocClient = ((HSBrowserApplication) ((Activity) context)
				.getApplication()).locationClient;
		// Locating starts at construction time, before any element is bound.
		startLocatonSevice();
	}

	/** The constructor ComponentFactory calls (R.raw.ui_component); the handler is not needed. */
	public Locations(Context context, Handler handler) {
		this(context);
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

	public void startLocatonSevice() {
		final Activity act = (Activity) context;
		// When updateEnabled is set, the dialog appears until the requestLocation preference is
		// true; otherwise the preference is stored as true and locating starts at once.
		if (AppConfig.updateEnabled) {
			// ask the user once before locating
			if (!AppConfig.preferences.getBoolean("requestLocation", false)) {
				AlertDialog.Builder build = new AlertDialog.Builder(act);
				build.setTitle(R.string.alertPromptTitle);
				build.setMessage("\""
						+ act.getResources().getString(R.string.appname)
						+ "\"要定位您的位置信息,是否允许?");
				build.setPositiveButton(R.string.btnOk,
						new LocationGrantClickListener(this));
				build.setNegativeButton(R.string.btnCancel,
						new LocationDenyClickListener(this));
				build.setOnKeyListener(new LocationBackKeyListener(this));
				build.create().show();
			} else {
				this.startLocation();
			}
		} else {
			AppConfig.preferences.edit()
					.putBoolean("requestLocation", true).commit();
			this.startLocation();
		}
	}
	
	public void startLocation(){
		if (mLocClient != null) {
			if (!mLocClient.isStarted()) {
				mLocClient.start();
			}
			LocationClientOption option = new LocationClientOption(); // 配置 定位请求
			option.setOpenGps(true);
			option.setCoorType("gcj02");
			option.setAddrType("all");
			// The client is asked to report every 5000 ms, using GPS and gcj02 coordinates.
			option.setScanSpan(5000);
			mLocClient.setLocOption(option);
			mLocClient.requestLocation();
		}
	}

	@Override
	public void bindElement(Element element) {
		this.element = element;
		this.element.bindView(this);
		// Only one polling thread per instance; setting the static flag true also re-enables loops
		// of other instances.
		if (sendLocation == null) {
			liveMark = true;
			sendLocation = new LocationSendTask();
			sendLocationThread = new Thread(sendLocation);
			sendLocationThread.start();
		}
	}

	@Override
	public void releaseResources() {
		System.out.println();
	}

	@Override
	public void unbindElement() {
		// join blocks the calling thread until the loop next checks the flag, which can take up to
		// one 500 ms sleep.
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
		System.out.println();
	}

	public void sendLocation(String lat, String lon) {
		// With no dst attribute nothing is sent.
		if (element.getAttribute("dst") != null) {
			String dstStr = element.getAttribute("dst");
			try {
				URI dstUri = URI.create(dstStr);
				// A relative dst is resolved against the document URL; any failure while building
				// or sending the request is dropped silently.
				dstUri = element.ownerDocument.url.resolve(dstUri);
				NetRequest req = new NetRequest(dstUri);
				req.method = 1;
				req.type = 100;
				req.addParam("latitude", lat);
				req.addParam("longitude", lon);
				req.setHandler(new LocationNetCallback(this));
				element.ownerDocument.getRendererContext().getHttpClient().handleRequest(req);
			} catch (Exception e) {
			}
		}
	}

	// polls the application until a position is known, then posts it once
	private class LocationSendTask implements Runnable {
		@Override
		public void run() {
			String lat = null, lon = null;
			while (liveMark) {
				if (application != null) {
					lat = application.getLatitude();
					lon = application.getLongitude();
					if (lat != null && lat.length() > 0) {
						try {
							// The flag is cleared before sending, so at most one send happens; if
							// an exception escapes, it is printed and the loop ends at its next
							// check.
							liveMark = false;
							sendLocation(lat, lon);
							break;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					try {
						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	@Override
	public Element getBoundElement(){
		return element;
	}
}
