// Stand-in for the iFlytek UI SDK's SynthesizerDialog: speaks the text with Android's TextToSpeech.
package com.iflytek.ui;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

public class SynthesizerDialog {
	private final Context context;
	private String text;
	private int speed = 50, volume = 100;
	private TextToSpeech tts;

	public SynthesizerDialog(Context context, String params) {
		this.context = context;
	}

	public void setText(String text, String params) {
		this.text = text;
	}

	/**
	 * Ignored, unlike the SDK, which uses the named voice.
	 */
	public void setVoiceName(String name) {
	}

	/** 0..100, 50 is normal speed. */
	public void setSpeed(int speed) {
		this.speed = speed;
	}

	/** 0..100. */
	public void setVolume(int volume) {
		this.volume = volume;
	}

	public void setBackgroundSound(String sound) {
	}

	/**
	 * No dialog is shown, unlike the SDK's.
	 */
	public void show() {
		tts = new TextToSpeech(context, status -> {
			if (status != TextToSpeech.SUCCESS)
				return;
			Bundle params = new Bundle();
			params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, volume / 100f);
			tts.setSpeechRate(Math.max(speed, 1) / 50f);
			tts.speak(text, TextToSpeech.QUEUE_FLUSH, params, "synthesizer");
		});
	}
}
