/*
 * Keeps defaultText in step with the masked field: after each edit it copies tempText into
 * defaultText, and when the field becomes empty it sets defaultText to the empty string instead.
 */
package com.wellebex.mobile.passkeyboard;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 密码输入框的文本变化监听器实现类,
 * 
 */
class PasswordTextWatcher implements TextWatcher {
	private final PasswordEdit passwordEdit;

	PasswordTextWatcher(PasswordEdit passwordEdit) {
		this.passwordEdit = passwordEdit;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if ("".equals(s.toString())) {
			passwordEdit.defaultText = "";
			return;
		}
		passwordEdit.defaultText = passwordEdit.tempText;
	}
}
