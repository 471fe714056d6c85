package com.wellebex.mobile.util;

import android.content.SharedPreferences;

/**
 * Settings of the running app: AppStarter fills most of them from R.raw.system, the screen and
 * the preferences; scripts change some at run time.
 */
public class AppConfig {
	// values of the system properties (AppStarter.initApp names the property of each)
	public static String appId, appKey, loginPwdRsa, tradePwdRsa;
	public static String serverUrl, cacheDir, language, versionName, channelName, screenHeight;
	public static String sessionId, token, packageName, locale, imei, networkType, deviceTokenUrl;
	public static String shareChannels, shareAppId, shareSecret, wechatAppId, wechatSecret;
	/** voice-appid: the app id of the speech SDK (recognizer and synthesizer). */
	public static String speechAppId;
	public static boolean debugEnabled, loggedIn, offline, updateEnabled, autoScale, pushEnabled;
	public static boolean sharingEnabled, checksumEnabled = true;
	/** Turns on the debug logs. */
	public static boolean forceLandscape;
	/** Set while another screen of the app is in front, so going to the background closes nothing. */
	public static boolean fullScreen;
	/** Background images are not scaled by scaleX/scaleY when set. */
	public static boolean noScaling;
	public static boolean initialized = true, isTablet;
	/** BGTimer: milliseconds in the background before the app closes. */
	public static long startTime = 5 * 60 * 1000;

	// screen: the size the pages are designed for (base), the real one (design) and their ratio
	public static float baseWidth = 320, baseHeight = 480, baseTabletWidth = 1280, baseTabletHeight = 800;
	public static float designWidth, designHeight, offsetX, offsetY;
	public static float density = 1, scaleX = 1, scaleY = 1;
	/** DisplayMetrics.densityDpi */
	public static int designWidthPad = 160;
	/** The guide flag: 1 until the first start has shown the guide. */
	public static int orientation;

	public static String deviceModel, userName;
	/** The style sheets to choose from (CSSSources), the chosen one ("null" for none) and its index. */
	public static String[] userKeys;
	public static String userKey = "null";
	public static int userIndex;
	public static SharedPreferences preferences;

	public static void updateScale() {
		scaleX = designWidth / (isTablet ? baseTabletWidth : baseWidth);
		scaleY = designHeight / (isTablet ? baseTabletHeight : baseHeight);
	}

	public static int dpToPx(float dp) {
		return (int) (dp * density);
	}

	public static int dpToPxRounded(float dp) {
		return (int) (dp * density + 0.5f);
	}

	public static int pxToDp(float px) {
		return (int) (px / density + 0.5f);
	}

	/** The style sheet after the current one, "null" when there is none. */
	public static String nextUser() {
		return userKeys == null || userKeys.length == 0 ? "null" : userKeys[(userIndex + 1) % userKeys.length];
	}

	public static void selectCurrentUserIndex() {
		userIndex = 0;
		for (int i = 0; userKeys != null && i < userKeys.length; i++)
			if (userKeys[i].equals(userKey))
				userIndex = i;
	}
}
