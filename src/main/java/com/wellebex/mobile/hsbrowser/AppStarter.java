/*
 * Bootstraps the app's main screen. initApp reads the launch intent, shows the splash layout and
 * stops at a signing-key check; startBehindCheck then copies system properties, display metrics
 * and saved preferences into the static AppConfig, labels the network, builds the NetClient,
 * HSMLPanel and RendererContext, and sends the first page request. A ControllerObserver registered
 * on the controller's observable reposts every change onto the UI handler bound to the main
 * looper. The static browser and controller fields are shared with other classes, and activity
 * callbacks for menus, keys, background and resume delegate to the methods here.
 */
package com.wellebex.mobile.hsbrowser;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.net.NetClient;
import com.wellebex.mobile.net.NetConfig;
import com.wellebex.mobile.push.NotificationSettingsActivity;
import com.wellebex.mobile.push.PushRegistrar;
import com.wellebex.mobile.ui.HSMLPanel;
import com.wellebex.mobile.util.AppConfig;
import com.wellebex.mobile.util.GlobalFlags;
import com.wellebex.mobile.util.Notifier;
import com.wellebex.mobile.util.StringResolver;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.message.BasicNameValuePair;


public class AppStarter {

    /**
     * Static so other classes can reach the activity; each new AppStarter overwrites it.
     */
    public static HSBrowser browser;

	private HSMLPanel panel;

	private LocationClient locationClient;

	/**
	 * Null until startBehindCheck builds it, and still null if that constructor throws; handleKey
	 * tests for null before using it.
	 */
	public static RendererContext controller;

	ControllerObserver observer;

	NetClient httpClient;

	private UiHandler uiHandler;

	/**
	 * Posted with a delay of AppConfig.startTime by enterBackground and removed by
	 * startBehindCheck and resumeFromBackground, so returning before the delay elapses cancels it.
	 */
	private Runnable hideSplashTask = new ComponentUpdateTask(this);

	/**
	 * Taken from the NOTIFICATION_URI extra of the launch intent; when non-empty it is sent as a
	 * url parameter with the first page request.
	 */
	private String pendingUri;

	public AppStarter(HSBrowser browser) {
		AppStarter.browser = browser;
		// Bound to the browser's main looper, so every runnable posted here runs on the UI thread.
		uiHandler = new UiHandler(browser.getMainLooper());
		// Android requires window features to be requested before any content view is set, so the
		// constructor must run before initApp calls setContentView.
		browser.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void initApp() {
	
		Intent intent = browser.getIntent();
		if (intent != null) {
			// getStringExtra returns null when the extra is absent, which leaves pendingUri null
			// and selects the plain first request.
			pendingUri = intent.getStringExtra("NOTIFICATION_URI");
		}

		// May be null; every method here that uses the location client tests for null first.
		locationClient = ((HSBrowserApplication) browser.getApplication()).locationClient;

		browser.setContentView(R.layout.splash);

		// When the check fails, the warning dialog cannot be cancelled and its OK button finishes
		// the activity, so startup goes no further.
		if (!isKeyValid()) {
			showWarningDialog(R.string.keywarn);
		} else {
			startBehindCheck();
		}
	}

	/**
	 * Everything that follows the signature check in initApp.
	 */
	public void startBehindCheck() {
			if (uiHandler != null) {
				// Drops any delayed hideSplashTask still queued so it cannot fire during startup.
				uiHandler.removeCallbacks(hideSplashTask);
			}

			SystemProperties sysProp = new SystemProperties(browser);
			String isCheckEmulator = sysProp.getProperty("isEmulator");
			// The emulator check runs only when the isEmulator property parses as true;
			// Boolean.parseBoolean gives false for null or for any text other than a
			// case-insensitive true.
			if (Boolean.parseBoolean(isCheckEmulator)
					&& AppStarter.isEmulator(browser)) {
				showWarningDialog(R.string.keywarnii);
			} else {
				String client = sysProp.getProperty("sys-client");
				String width = sysProp.getProperty("sys-screenw");
				String height = sysProp.getProperty("sys-screenh");
				String source = sysProp.getProperty("CSSSources");

				String check = sysProp.getProperty("checksum");
				String timeOut = sysProp.getProperty("timeout");
				// Every flag below goes through Boolean.parseBoolean, so a missing or unexpected
				// value yields false.
				AppConfig.debugEnabled = Boolean.parseBoolean(sysProp
						.getProperty("debugon"));
				AppConfig.loggedIn = Boolean.parseBoolean(sysProp
						.getProperty("keyboardfeedback"));
				AppConfig.offline = Boolean.parseBoolean(sysProp
						.getProperty("keyboardrandom"));
				AppConfig.fullScreen = false;
				
				GlobalFlags.pushOpen = Boolean.parseBoolean(sysProp
						.getProperty("pushopen"));

				AppConfig.serverUrl = sysProp.getProperty("manipath");
				AppConfig.cacheDir = sysProp.getProperty("pushpath");
				AppConfig.language = sysProp.getProperty("initpath");
				AppConfig.appId = sysProp.getProperty("sys-client");
				AppConfig.appKey = sysProp.getProperty("sys-version");

				AppConfig.versionName = sysProp.getProperty("ser-version");
				// The sys-screenw and sys-screenh values are stored here as strings and also
				// parsed below into the base width and height.
				AppConfig.channelName = width;
				AppConfig.screenHeight = height;

				AppConfig.sessionId = sysProp.getProperty("var-city");
				AppConfig.token = sysProp.getProperty("encrypt");

				AppConfig.packageName = sysProp.getProperty("guideURL");
				AppConfig.tradePwdRsa = sysProp.getProperty("tradepwdrsa");
				AppConfig.loginPwdRsa = sysProp.getProperty("loginpwdrsa");
				AppConfig.locale = sysProp.getProperty("voiceurl");
				AppConfig.speechAppId = sysProp.getProperty("voice-appid");

				AppConfig.imei = sysProp.getProperty("keyboardSwitch");

				AppConfig.updateEnabled = Boolean.parseBoolean(sysProp
						.getProperty("needlocation"));
				AppConfig.autoScale = Boolean.parseBoolean(sysProp
						.getProperty("checkMac"));

				AppConfig.networkType = sysProp.getProperty("frame-scheme");
				AppConfig.pushEnabled = Boolean.parseBoolean(sysProp
						.getProperty("screenshots"));

				AppConfig.shareChannels = sysProp.getProperty("share-platforms");

				AppConfig.shareAppId = sysProp.getProperty("share-qqappid");
				AppConfig.shareSecret = sysProp.getProperty("share-qqappkey");

				AppConfig.wechatAppId = sysProp.getProperty("share-wxappid");
				AppConfig.wechatSecret = sysProp.getProperty("share-wxappkey");

				AppConfig.sharingEnabled = Boolean.parseBoolean(sysProp
						.getProperty("needgesture"));

				// The raw gesture resource is used only when enabled and the static library is
				// absent or fails to load; a library that loads is kept, and a replacement is
				// created here without being loaded.
				if (AppConfig.sharingEnabled
						&& (gestureLibrary == null || !gestureLibrary.load())) {
					gestureLibrary = GestureLibraries.fromRawResource(browser,
							R.raw.gestures);
				}

				try {
					// BGTimer is in minutes: 1.5 gives 1.5 * 60 * 1000 = 90000 ms. A non-numeric
					// value throws inside the try, which is swallowed and leaves startTime
					// unchanged.
					String time = sysProp.getProperty("BGTimer");
					if (time != null && time.length() > 0) {
						AppConfig.startTime = (long) (Double.valueOf(time) * 60 * 1000);
					}
				} catch (Exception e) {

				}

				// All property reads happen before this release; later steps use only the copied
				// locals and AppConfig fields.
				sysProp.release();

				// Only the exact value aPad marks a tablet; null or any other client string means
				// phone.
				if (client != null) {
					if ("aPad".equals(client)) {
						AppConfig.isTablet = true;
					} else {
						AppConfig.isTablet = false;
					}
				} else {
					AppConfig.isTablet = false;
				}

				// Both sizes must be non-empty; a value Float.valueOf cannot parse is ignored,
				// leaving the earlier base values in place.
				if (width != null && width.length() > 0 && height != null
						&& height.length() > 0) {
					try {
						if (AppConfig.isTablet) {
							AppConfig.baseTabletWidth = Float.valueOf(width);
							AppConfig.baseTabletHeight = Float.valueOf(height);
						} else {
							AppConfig.baseWidth = Float.valueOf(width);
							AppConfig.baseHeight = Float.valueOf(height);
						}
					} catch (Exception e) {

					}
				}

				DisplayMetrics metrics = new DisplayMetrics();
				WindowManager windowManager = (WindowManager) browser
						.getSystemService(Context.WINDOW_SERVICE);
				Display display = windowManager.getDefaultDisplay();
				display.getMetrics(metrics);

				AppConfig.density = metrics.density;
				AppConfig.designWidthPad = metrics.densityDpi;
				// Starting sizes in pixels; ph may be replaced by the raw height below.
				float pw = metrics.widthPixels;
				float ph = metrics.heightPixels;


				int version = Build.VERSION.SDK_INT;

				// Prefer the raw display height (including system bars) where available
				if (version == 13) {
					// API 13 looks up getRealHeight and later levels getRawHeight by reflection;
					// any lookup or invoke failure keeps ph at metrics.heightPixels, and below 13
					// neither is tried.
					try {
						Method mt = display.getClass().getMethod(
								"getRealHeight");
						ph = (Integer) mt.invoke(display);
					} catch (Exception e) {

					}

				} else if (version > 13) {
					try {
						Method mt = display.getClass().getMethod(
								"getRawHeight");
						ph = (Integer) mt.invoke(display);
					} catch (Exception e) {

					}

				}

				int statusBarHeight = 0;

				// Reads the framework's internal status_bar_height dimension id by reflection and
				// resolves it to pixels; on any failure the height falls back to 0, so offsetY
				// below becomes the whole of ph.
				try {
					Class<?> c = Class.forName("com.android.internal.R$dimen");
					Object ob = c.newInstance();
					Field field = c.getField("status_bar_height");
					int x = Integer.parseInt(field.get(ob).toString());
					statusBarHeight = browser.getResources()
							.getDimensionPixelSize(x);
				} catch (Exception e) {
					e.printStackTrace();
					statusBarHeight = 0;
				}

				// Tablets are laid out landscape, so the longer side becomes designWidth: a
				// portrait 800 x 1280 reading gives width 1280 and height 800. Phones keep the
				// reported orientation.
				if (AppConfig.isTablet) {
					if (pw < ph) {
						AppConfig.designHeight = pw;
						AppConfig.designWidth = ph;
					} else {
						AppConfig.designWidth = pw;
						AppConfig.designHeight = ph;
					}
				} else {
					AppConfig.designHeight = ph;
					AppConfig.designWidth = pw;

				}

				AppConfig.updateScale();

				AppConfig.preferences = browser.getSharedPreferences(
						"mySharedPreferences", Context.MODE_PRIVATE);
				// Defaults apply on first run: open is true, huecolor is none, and csspath is the
				// literal text null, which selectCssSource treats as no saved choice.
				AppConfig.initialized = AppConfig.preferences.getBoolean(
						"open", true);
				AppConfig.userName = AppConfig.preferences.getString(
						"huecolor", "none");
				AppConfig.userKey = AppConfig.preferences.getString("csspath",
						"null");

				try {
					// A numeric BGTime preference, also in minutes, overrides the BGTimer property
					// value; a missing or unparsable one leaves it as set above.
					String time = AppConfig.preferences
							.getString("BGTime", "");
					if (time != null && time.length() > 0) {
						AppConfig.startTime = (long) (Double.valueOf(time) * 60 * 1000);
					}
				} catch (Exception e) {

				}

				// Usable height below the status bar: ph 1920 with a 75 px bar gives 1845.
				AppConfig.offsetY = ph - statusBarHeight;
				AppConfig.offsetX = pw;

				// May only show a dialog and return; startup carries on without waiting for the
				// answer.
				requestLocationPermission();
				// guideflag reads as 1 until the first commit below stores 0, so orientation is 1
				// only on the very first start.
				AppConfig.orientation = AppConfig.preferences.getInt(
						"guideflag", 1);
				SharedPreferences.Editor editor = AppConfig.preferences.edit();
				editor.putInt("guideflag", 0);
				editor.commit();

				// timeout is in seconds: 30 gives 30000 ms for both connect and read. This parse
				// sits outside any try, so a value Long.valueOf rejects throws out of the method
				// before the client is built.
				if (timeOut != null) {
					NetConfig.connectTimeout = Long.valueOf(timeOut) * 1000;
					NetConfig.readTimeout = NetConfig.connectTimeout;
				}

				ConnectivityManager conn = (ConnectivityManager) browser
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				// getActiveNetworkInfo returns null when there is no default network, which is
				// reported as noconnect.
				NetworkInfo activeInfo = conn.getActiveNetworkInfo();
				if (activeInfo != null && activeInfo.isAvailable()
						&& activeInfo.isConnected()) {
					int type = activeInfo.getType();
					// Connected networks map to WIFI, WWAN, or UNKNOWN for a type of -1 or any
					// other type.
					if (type == -1) {
						AppConfig.deviceModel = "UNKNOWN";
					} else if (type == ConnectivityManager.TYPE_WIFI) {
						AppConfig.deviceModel = "WIFI";
					} else if (type == ConnectivityManager.TYPE_MOBILE) {
						AppConfig.deviceModel = "WWAN";
					} else {
						AppConfig.deviceModel = "UNKNOWN";
					}
				} else {
					AppConfig.deviceModel = "noconnect";
				}

				// The client is started before the controller is built around it.
				httpClient = new NetClient(browser, new NetConfig());
				httpClient.start();

				panel = new HSMLPanel(browser, uiHandler);

				observer = new ControllerObserver();
				// Any exception from building the controller, parsing CSS sources or sending the
				// first request, including a malformed URI from URI.create, is printed and
				// swallowed.
				try {
					controller = new RendererContext(httpClient, panel,
							browser, uiHandler);
					controller.getObservable().addObserver(observer);
					// Static RendererContext state is reset here because it is shared rather than
					// held by this controller instance.
					RendererContext.requestCount = 0;
					RendererContext.initialized = true;
					if (source != null) {
						// CSSSources is semicolon separated: a;b;c gives three keys, then
						// selectCssSource finds the saved key's index.
						AppConfig.userKeys = source.split(";");
						selectCssSource();
					}

					// Only the exact string false disables checksums; null or any other value
					// enables them.
					if (check != null && check.equals("false")) {
						AppConfig.checksumEnabled = false;
					} else {
						AppConfig.checksumEnabled = true;
					}

					// prefs must be assigned before showPushDialog and showRootWarning, since both
					// write through it.
					prefs = browser.getSharedPreferences(
							"client_preferences", Context.MODE_PRIVATE);
					// The push prompt appears only on a first start with push enabled;
					// showPushDialog clears first_start before showing, so even a dismissed prompt
					// is not shown again.
					if (GlobalFlags.pushOpen
							&& prefs.getBoolean("first_start", true)) {
						showPushDialog();
					}

					// Registration starts here from the property value; the prompt's buttons only
					// change GlobalFlags.pushOpen afterwards and do not undo it.
					if (GlobalFlags.pushOpen) {
						startPushService();
					}

					if (prefs.getBoolean("isShowRootWarn", true)
							&& isRooted()) {
						showRootWarning();
					}

					// With frame-scheme set to around, the rightmenu resource URI is loaded with
					// the initpath URI as a parameter; any other value requests initpath directly
					// into self. In both branches a notification URI is added as a url pair.
					if ("around".equals(AppConfig.networkType)) {
						if (pendingUri != null && pendingUri.length() > 0) {
							controller.loadWithCallback(
									panel,
									URI.create(browser.getResources()
											.getString(R.string.rightmenu)),
									1,
									URI.create(AppConfig.language),
									new BasicNameValuePair("url", pendingUri));
						} else {
							controller.loadWithCallback(
									panel,
									URI.create(browser.getResources()
											.getString(R.string.rightmenu)),
									1,
									URI.create(AppConfig.language));
						}
					} else {

						if (pendingUri != null && pendingUri.length() > 0) {
							controller.sendRegisterRequest(null, panel,
									URI.create(AppConfig.language), "self",
									new BasicNameValuePair("url", pendingUri));
						} else {
							controller.sendRegisterRequest(null, panel,
									URI.create(AppConfig.language), "self");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	}


	/**
	 * Maps the saved userKey to its index in userKeys. An unknown saved key is replaced by the
	 * first entry, so a saved x with keys a;b gives userKey a and index 0; the null marker keeps
	 * userKey and selects index 0.
	 */
	public void selectCssSource() {
		if (!"null".equals(AppConfig.userKey)) {
			for (int i = 0; i < AppConfig.userKeys.length; i++) {
				if (AppConfig.userKey.equals(AppConfig.userKeys[i])) {
					AppConfig.userIndex = i;
					return;
				}
			}
			AppConfig.userKey = AppConfig.userKeys[0];
			AppConfig.userIndex = 0;
		} else {
			AppConfig.userIndex = 0;
		}
	}

	public boolean inflateMenu(Menu menu) {
		MenuInflater mi = browser.getMenuInflater();
		// userKeys must already be filled from CSSSources; this is only called when that property
		// is present.
		mi.inflate(R.menu.menu, menu);
		// Returning true lets the activity display the inflated menu.
		return true;
	}

	public boolean prepareMenu(Menu menu) {
		// Visibility follows GlobalFlags.pushOpen each time the menu is prepared, so answering the
		// push prompt takes effect on the next open.
		MenuItem bankItem = menu.findItem(R.id.push);
		if (GlobalFlags.pushOpen) {
			bankItem.setVisible(true);
		} else {
			bankItem.setVisible(false);
		}
		return true;
	}


    /**
     * Returns true for every item, including ids not listed, so the selection always counts as
     * handled.
     */
    public boolean onMenuItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.connect:
                showInfoDialog(StringResolver.getStringResource(R.string.conbanktitle), StringResolver.getStringResource(R.string.conbank));
                break;
            case R.id.help:
                showInfoDialog(StringResolver.getStringResource(R.string.bankhelptitle), StringResolver.getStringResource(R.string.bankhelpinfo));
                break;
            case R.id.about:
                showInfoDialog(StringResolver.getStringResource(R.string.aboutbanktitle), StringResolver.getStringResource(R.string.aboutbankinfo));
                break;
            case R.id.push:
                openNotificationSettings();

                break;
            case R.id.off:
                showExitDialog();

                break;
        }

        return true;
    }

    /**
     * The client_preferences store, assigned in startBehindCheck and written by the push and root
     * dialogs.
     */
    SharedPreferences prefs;

    /**
     * first_start is committed as false before the dialog appears. Allow sets pushOpen true;
     * Cancel, Back or Home sets it false and Back or Home also dismiss. The key listener returns
     * false, so the key still gets its normal handling.
     */
    public void showPushDialog() {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("first_start", false);
        editor.commit();
        AlertDialog.Builder alertDialogBuilder = new Builder(browser);
        alertDialogBuilder.setTitle(R.string.pushdialogtitle);
        alertDialogBuilder.setMessage("\""
			+ browser.getResources().getString(R.string.appname) + "\""
			+ browser.getResources().getString(R.string.pushdialoginfo));
        alertDialogBuilder.setPositiveButton(R.string.allow,
                new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GlobalFlags.pushOpen = true;
                    }
                });

        alertDialogBuilder.setNegativeButton(R.string.btnCancel,
			new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					GlobalFlags.pushOpen = false;
				}
			});

        alertDialogBuilder.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
                if (arg1 == KeyEvent.KEYCODE_BACK
				&& arg2.getAction() == KeyEvent.ACTION_DOWN) {
					GlobalFlags.pushOpen = false;
					arg0.dismiss();
                } else if (arg1 == KeyEvent.KEYCODE_HOME
				&& arg2.getAction() == KeyEvent.ACTION_DOWN) {
					GlobalFlags.pushOpen = false;
					arg0.dismiss();
                }
                return false;
            }
        });

        AlertDialog alert = alertDialogBuilder.create();

        alert.show();
    }

    /**
     * When updateEnabled, read from the needlocation property, is false, the flag is stored and
     * locating starts without asking. Otherwise the dialog appears until the user accepts once;
     * Cancel, Back or Home store nothing, so the question returns on the next start.
     */
    public void requestLocationPermission() {
        if (AppConfig.updateEnabled) {
            if (!AppConfig.preferences.getBoolean("requestLocation", false)) {
                AlertDialog.Builder alertDialogBuilder = new Builder(browser);
                alertDialogBuilder.setTitle(R.string.alertPromptTitle);
                alertDialogBuilder.setMessage("\""
				+ browser.getResources().getString(R.string.appname)
				+ "\"要定位您的位置信息,是否允许?");
                alertDialogBuilder.setPositiveButton(R.string.btnOk,
                        new OnClickListener() {

                            @Override
						public void onClick(DialogInterface dialog, int which) {
							startLocating();
							AppConfig.preferences.edit()
									.putBoolean("requestLocation", true)
									.commit();
                            }
                        });

                alertDialogBuilder.setNegativeButton(R.string.btnCancel,
				new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
                            }
                        });

                alertDialogBuilder.setOnKeyListener(new OnKeyListener() {
                    @Override
					public boolean onKey(DialogInterface arg0, int arg1,
							KeyEvent arg2) {
						if (arg1 == KeyEvent.KEYCODE_BACK
								&& arg2.getAction() == KeyEvent.ACTION_DOWN) {
							arg0.dismiss();
                            } else if (arg1 == KeyEvent.KEYCODE_HOME
						&& arg2.getAction() == KeyEvent.ACTION_DOWN) {
							arg0.dismiss();
                            }
                            return false;
                        }
                    });

                AlertDialog alert = alertDialogBuilder.create();

                alert.show();
            } else {
                startLocating();
            }
        } else {
            AppConfig.preferences.edit().putBoolean("requestLocation", true)
			.commit();
            startLocating();
        }
    }

    /**
     * Does nothing without a client, for example after the exit dialog stopped and cleared it.
     * Otherwise it starts the client if needed and requests a location with GPS on, gcj02
     * coordinates, full address and a 5000 ms scan span.
     */
    public void startLocating() {
        if (locationClient != null) {
            if (!locationClient.isStarted()) {
                locationClient.start();
            }
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setCoorType("gcj02");
            option.setAddrType("all");
            option.setScanSpan(5000);
            locationClient.setLocOption(option);
            locationClient.requestLocation();
        }
    }

    public void startPushService() {

        // Registers for push with the app icon; called only when GlobalFlags.pushOpen is true.
        PushRegistrar registrar = new PushRegistrar(browser);
        registrar.setIcon(R.drawable.icon);
        registrar.register();
    }

    public void openNotificationSettings() {
	// While fullScreen is true, enterBackground skips the toast and the delayed task;
	// resumeFromBackground clears it again.
	AppConfig.fullScreen = true;
	Intent intent = new Intent(browser, NotificationSettingsActivity.class);
	browser.startActivity(intent);

    }

	public static GestureLibrary gestureLibrary;

	public void onPause() {

	}

	public NetClient getHttpClient() {
		return httpClient;
	}

	/**
	 * Reverses enterBackground: stops the controller's protect service, clears fullScreen, cancels
	 * the delayed task and restarts the location client that enterBackground stopped.
	 */
	public void resumeFromBackground() {
		controller.stopProtectService();

        AppConfig.fullScreen = false;
		if (uiHandler != null) {
			uiHandler.removeCallbacks(hideSplashTask);
		}


		if (locationClient != null) {
			if (!locationClient.isStarted()) {
				locationClient.start();
			}
		}
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) browser
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token, so nothing is hidden.
		if (browser.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(browser.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void showInfoDialog(String title, String msg) {
		// Single-button dialog whose button only uses the OK label, with null passed for the last
		// argument.
		Notifier.getInstance().showSingleDialog(browser, title, msg,
				browser.getResources().getString(R.string.btnOk), null);
	}

	private void showExitDialog() {
		AlertDialog.Builder alertDialogBuilder = new Builder(browser);
		alertDialogBuilder.setTitle(R.string.alertPromptTitle);
		alertDialogBuilder.setMessage(R.string.exit);
		alertDialogBuilder.setPositiveButton(R.string.btnOk,
				new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Stopping and dropping the client before finishing makes later location
						// calls here do nothing.
						if (locationClient != null) {
							locationClient.stop();
							locationClient = null;
						}

						browser.finish();
					}
				});

		alertDialogBuilder.setNegativeButton(R.string.btnCancel,
				new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		AlertDialog alert = alertDialogBuilder.create();

		alert.show();
	}

	/**
	 * Adds no message handling of its own; it exists to post runnables on the main looper.
	 */
	class UiHandler extends Handler {

		public UiHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}

	class ControllerObserver implements Observer {
		/**
		 * Gives the posted update task access to the enclosing AppStarter.
		 */
		final AppStarter appStarter = AppStarter.this;

		@Override
		public void update(Observable observable, Object data) {
			// update may arrive on whichever thread notifies the observable, so the view change is
			// posted to the UI handler.
			uiHandler.post(new ContentViewUpdateTask(this));
		}
	}

	/**
	 * Back calls handleBackKey while the controller exists and isInitialized is false, and
	 * otherwise asks to exit; Menu hides the keyboard. Returns false in every case, so default key
	 * handling still runs.
	 */
	public boolean handleKey(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (controller != null && !controller.isInitialized()) {
				controller.handleBackKey();
			} else {
				showExitDialog();
			}
		}

		if (keyCode == KeyEvent.KEYCODE_MENU) {
			hideKeyboard();
		}
		return false;
	}

	/**
	 * Saves network state and stops location. Unless fullScreen is set, posts hideSplashTask after
	 * startTime and, when startTime exceeds 1000 ms, shows it in minutes: 90000 ms prints 1.5 and
	 * 120000 ms prints 2.
	 */
	public void enterBackground() {
		RendererContext.notifyPending = true;

		if (httpClient != null) {
			httpClient.saveState();
		}

		if (locationClient != null && locationClient.isStarted()) {
			locationClient.stop();
		}

		if (!AppConfig.fullScreen) {
			if (AppConfig.startTime > 1000) {
				double showTime = AppConfig.startTime / 60.0 / 1000.0;
				String content;
				if (showTime % 1 == 0) {
					content = String.valueOf((int) showTime);
				} else {
					content = String.valueOf(showTime);
				}
				String info = browser.getResources().getString(
						R.string.backtitle)
						+ browser.getResources().getString(R.string.appname)
						+ browser.getResources().getString(R.string.backrun)
						+ content
						+ browser.getResources().getString(R.string.backclose);

				Toast.makeText(browser, info, Toast.LENGTH_LONG).show();
			}

			uiHandler.postDelayed(hideSplashTask, AppConfig.startTime);
		}
	}

	private boolean isKeyValid() {
		StringResolver instance = StringResolver.getInstance();
		// Accepts the signature when it matches either configured key, ignoring case; a null
		// signature fails.
		String realKey = instance.getSignature(browser);
		if (realKey != null) {
			final String testKey = browser.getResources().getString(
					R.string.testkey);
			final String realTestKey = browser.getResources().getString(
					R.string.defaultkey);
			if (realKey.equalsIgnoreCase(testKey)
					|| realKey.equalsIgnoreCase(realTestKey)) {
				return true;
			}
		}
		return false;
	}

	private boolean isRooted() {
		// Counts the device as rooted when an su file exists in either system binary directory; an
		// exception during the check counts as not rooted.
		boolean isRooted = false;
		try {
			if ((!new File("/system/bin/su").exists())
					&& (!new File("/system/xbin/su").exists())) {
				isRooted = false;
			} else {
				isRooted = true;
			}
		} catch (Exception e) {
			isRooted = false;
		}
		return isRooted;
	}

	private void showRootWarning() {
		AlertDialog.Builder alertDialogBuilder = new Builder(browser);
		alertDialogBuilder.setTitle(R.string.warntitle);
		alertDialogBuilder.setMessage(R.string.rootwarn);

		// Only a checked box stores isShowRootWarn as false when OK is pressed, so
		// startBehindCheck stops showing this warning; other ways of closing save nothing.
		final CheckBox checkBox = new CheckBox(browser);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		checkBox.setLayoutParams(params);
		checkBox.setText("下次不再提醒");
		checkBox.setChecked(false);
		alertDialogBuilder.setView(checkBox);

		alertDialogBuilder.setPositiveButton(R.string.btnOk, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (checkBox.isChecked()) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("isShowRootWarn", false);
					editor.commit();
				}
			}
		});

		AlertDialog alert = alertDialogBuilder.create();

		alert.show();
	}

	private void showWarningDialog(int strResID) {
		AlertDialog.Builder alertDialogBuilder = new Builder(browser);
		alertDialogBuilder.setTitle(R.string.warntitle);
		alertDialogBuilder.setMessage(strResID);
		alertDialogBuilder.setPositiveButton(R.string.btnOk,
				new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						browser.finish();
					}
				});

		// Not cancellable, so OK is the only way out and it finishes the activity.
		alertDialogBuilder.setCancelable(false);
		AlertDialog alert = alertDialogBuilder.create();

		alert.show();
	}
	
	
	    /**
	     * Only the model names sdk and google_sdk count as an emulator; the context argument is
	     * not used.
	     */
	    public static boolean  isEmulator(Context context){
		boolean istrue = false;
		try {
		if (android.os.Build.MODEL.equals("sdk") || android.os.Build.MODEL.equals("google_sdk"))
		istrue = true;
		}
		catch (Exception e) { 
		e.printStackTrace();
		}
		return istrue;

		}
	


}
