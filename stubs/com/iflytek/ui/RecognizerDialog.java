// Stand-in for the iFlytek UI SDK's RecognizerDialog: the user types what was said; OK delivers it as the result.
package com.iflytek.ui;

import java.util.ArrayList;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;

public class RecognizerDialog {
	private final Context context;
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, String params) {
		this.context = context;
	}

	/**
	 * Ignored, unlike the SDK, which sets the recognition engine and grammar.
	 */
	public void setEngine(String engine, String params, String grammar) {
	}

	/**
	 * Ignored; no audio is recorded here.
	 */
	public void setSampleRate(SpeechConfig.RATE rate) {
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void show() {
		final EditText input = new EditText(context);
		new AlertDialog.Builder(context).setView(input)
				.setPositiveButton(android.R.string.ok, (d, w) -> {
					ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
					results.add(new RecognizerResult(input.getText().toString()));
					listener.onResults(results, true);
					listener.onEnd(null);
				})
				.setNegativeButton(android.R.string.cancel, (d, w) -> listener.onEnd(new SpeechError(-1, "cancelled")))
				.show();
	}
}
