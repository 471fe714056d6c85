/*
 * Shared constants for the package. They cover URI scheme names, preference file names, text keys
 * for callback, API, XMPP and device settings, notification setting keys and action strings, and
 * groups of numeric codes, states, modes, kinds and network types. Three static flags stay
 * mutable.
 */
package com.wellebex.mobile.util;

public class GlobalFlags {

	/**
	 * Scheme names are lowercase, so a case-sensitive equals check will not match "HTTP".
	 */
	public static final String SCHEME_FILE = "file";

	public static final String SCHEME_HTTP = "http";

	public static final String SCHEME_HTTPS = "https";

	/**
	 * Consecutive codes from 96 to 104. Each value equals the number in its constant's name.
	 */
	public static final int CODE_96 = 96;

	public static final int CODE_97 = 97;
	
	public static final int CODE_98 = 98;
	
	public static final int CODE_99 = 99;

	public static final int CODE_100 = 100;

	public static final int CODE_101 = 101;

	public static final int CODE_102 = 102;

	public static final int CODE_103 = 103;

	public static final int CODE_104 = 104;
	/**
	 * 是否第一次启动
	 */
	public static final String FIRST_START = "first_start";
	/**
	 * 客户应用配置信息文件名
	 */
	public static final String CLIENT_PREFERENCES = "client_preferences";

	/**
	 * Each key's text equals its constant name. Changing the text would break the link to any
	 * value already saved under the old text.
	 */
	public static final String CALLBACK_ACTIVITY_PACKAGE_NAME = "CALLBACK_ACTIVITY_PACKAGE_NAME";

	public static final String CALLBACK_ACTIVITY_CLASS_NAME = "CALLBACK_ACTIVITY_CLASS_NAME";

	public static final String API_KEY = "API_KEY";

	public static final String VERSION = "VERSION";

	public static final String XMPP_HOST = "XMPP_HOST";

	public static final String XMPP_PORT = "XMPP_PORT";

	public static final String XMPP_USERNAME = "XMPP_USERNAME";

	public static final String XMPP_PASSWORD = "XMPP_PASSWORD";

	public static final String DEVICE_ID = "DEVICE_ID";

	public static final String EMULATOR_DEVICE_ID = "EMULATOR_DEVICE_ID";

	public static final String NOTIFICATION_ICON = "NOTIFICATION_ICON";

	/**
	 * -1 lies outside the non-negative values of the STATE, MODE, KIND and NET groups, so it
	 * cannot clash with any of them.
	 */
	public static final int NO_VALUE = -1;

	public static final String SETTINGS_NOTIFICATION_ENABLED = "SETTINGS_NOTIFICATION_ENABLED";

	public static final String SETTINGS_SOUND_ENABLED = "SETTINGS_SOUND_ENABLED";

	public static final String SETTINGS_VIBRATE_ENABLED = "SETTINGS_VIBRATE_ENABLED";

	public static final String SETTINGS_TOAST_ENABLED = "SETTINGS_TOAST_ENABLED";

	public static final String NOTIFICATION_ID = "NOTIFICATION_ID";

	public static final String NOTIFICATION_API_KEY = "NOTIFICATION_API_KEY";

	public static final String NOTIFICATION_TITLE = "NOTIFICATION_TITLE";

	public static final String NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE";

	public static final String NOTIFICATION_URI = "NOTIFICATION_URI";

	public static final String URL = "url";

	/**
	 * All three actions share one dotted prefix and differ only in their last part.
	 */
	public static final String ACTION_SHOW_NOTIFICATION = "com.wellebex.mobile.push.SHOW_NOTIFICATION";

	public static final String ACTION_NOTIFICATION_CLICKED = "com.wellebex.mobile.push.NOTIFICATION_CLICKED";

	public static final String ACTION_NOTIFICATION_CLEARED = "com.wellebex.mobile.push.NOTIFICATION_CLEARED";

	/**
	 * The states run from 0 to 7 with no gaps.
	 */
	public static final int STATE_0 = 0;

	public static final int STATE_1 = 1;

	public static final int STATE_2 = 2;

	public static final int STATE_3 = 3;

	public static final int STATE_4 = 4;

	public static final int STATE_5 = 5;

	public static final int STATE_6 = 6;

	public static final int STATE_7 = 7;

	/**
	 * These equal CODE_100 and CODE_101. Comparing against either name gives the same result, and
	 * the two cannot both be case labels in a single switch.
	 */
	public static final int CODE_100_ALT = 100;

	public static final int CODE_101_ALT = 101;
	
	public static final int NET_NONE = 0;

	public static final int NET_ONE = 1;

	public static final int NET_TWO = 2;

	/**
	 * Unlike these uppercase labels, NO_CONNECT is lowercase, so any comparison must use its exact
	 * text.
	 */
	public static final String NETWORK_WIFI = "WIFI";

	public static final String NETWORK_WWAN = "WWAN";

	public static final String NETWORK_UNKNOWN = "UNKNOWN";

	public static final String NO_CONNECT = "noconnect";

	/**
	 * Names of two separate preference files.
	 */
	public static final String MY_SHARED_PREFERENCES = "mySharedPreferences";

	public static final String SCRIPT_SHARED_PREFERENCES = "scriptSharedPreferences";

	/**
	 * StringResolver.entropy checks for MODE_0: with it, an all-digit string scores 1.0.
	 */
	public static final int MODE_0 = 0;

	public static final int MODE_1 = 1;

	public static final int MODE_2 = 2;

	public static final int MODE_3 = 3;

	public static final int KIND_0 = 0;

	public static final int KIND_1 = 1;

	/**
	 * Not final, so this is not a compile-time constant. Readers see any value assigned at runtime
	 * instead of an inlined false.
	 */
	public static boolean DEBUG = false;

	/** Push is on (system property pushopen). */
	public static boolean pushOpen = false;

	/** RendererContext.startSession sends the device token to AppConfig.deviceTokenUrl. */
	public static boolean sendDeviceTokenEnabled = false;
}
