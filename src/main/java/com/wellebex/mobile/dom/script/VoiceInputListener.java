package com.wellebex.mobile.dom.script;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;

/**
 * recognize(id): collects the recognised text and, when recognition ends without error, writes it
 * as the value of the element with that id (through SetAttribute, so the view is refreshed).
 */
class VoiceInputListener implements RecognizerDialogListener {
	final ScriptExecutor executor;
	private final Object[] param;
	private final StringBuilder text = new StringBuilder();

	VoiceInputListener(ScriptExecutor executor, Object[] param) {
		this.executor = executor;
		this.param = param;
	}

	@Override
	public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
		for (RecognizerResult result : results)
			text.append(result.text);
	}

	@Override
	public void onEnd(SpeechError error) {
		if (error == null && param[0] instanceof String) {
			executor.SetAttribute(new Object[] { param[0], "value", text.toString() });
		}
	}
}
