// Stand-in for the iFlytek speech SDK's SpeechError: why a recognition ended without text.
package com.iflytek.speech;

public class SpeechError {
	private final int code;
	private final String desc;

	public SpeechError(int code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	/** PcmPlayer's playback error: (type, code). */
	public SpeechError(int type, int code) {
		this(code, "type " + type);
	}

	public int getErrorCode() { return code; }

	public String getErrorDesc() { return desc; }

	public int getErrorType() { return 0; }
}
