/*
 * Feeds speech recognition results into an Input. The texts in each batch are joined and appended
 * to the field, and the cursor moves to the end. The same text is also collected in totalText,
 * which onEnd prints, or onEnd prints the error details if there is an error.
 */
package com.wellebex.mobile.ui;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;

class SpeechRecognitionListener implements RecognizerDialogListener {
	/**
	 * Grows with every onResults call for the lifetime of this listener and is not reset in this
	 * class.
	 */
	StringBuffer	totalText;
	final Input		input;

	SpeechRecognitionListener(Input input) {
		super();
		this.input = input;
		totalText = new StringBuffer();
	}

	@Override
	public void onResults(ArrayList<RecognizerResult> results, boolean arg1) {
		StringBuilder builder = new StringBuilder();
		for (RecognizerResult recognizerResult : results) {
			builder.append(recognizerResult.text);
		}
		// Appending adds to any text already in the field rather than replacing it.
		this.input.append(builder);
		//光标移到结尾
		this.input.setSelection(this.input.length());
		totalText.append(builder);
	}

	@Override
	public void onEnd(SpeechError error) {
		if (error != null) {
			System.out.println("error code: " + error.getErrorCode() + "desc:" + error.getErrorDesc() + "type:" + error.getErrorType());
		} else {
			System.out.println("totaltextbuffer end : " + totalText);
		}
	}
	
}
