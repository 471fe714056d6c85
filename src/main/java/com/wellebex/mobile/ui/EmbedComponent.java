/*
 * Contract for embedded components whose lottery can be started and stopped, along with the
 * attribute key names these components share.
 */
package com.wellebex.mobile.ui;

public interface EmbedComponent {
	public static final String	KEY_RESULT		= "result";
	/**
	 * PhotoAlbumHandler writes the loaded image string to the element under this key.
	 */
	public static final String	KEY_VALUE		= "value";
	public static final String	KEY_ON_RESULT	= "onresult";
	public static final String	KEY_TIMEOUT		= "timeout";
	public static final String	KEY_URL			= "url";
	public static final String	KEY_PRIZE		= "prize";

	public void startLottery();

	public void stopLottery();

}
