// Stand-in for the iFlytek MSC SDK's logger: writes to Android's log.
package com.iflytek.msc.util;

public class MscLogger {
	public static void log(String msg) {
		android.util.Log.d("MscLogger", msg);
	}
}
