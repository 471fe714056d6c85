/*
 * Click handler for an on-screen keypad that feeds a Password field. Untagged buttons insert their
 * label text at the cursor. A view tagged delete removes one character, a view tagged finish
 * closes the keypad panel, and any other tagged view does nothing.
 */
package com.wellebex.mobile.ui;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.view.View;

class PasswordKeypadClickListener implements View.OnClickListener {
	final Password		owner;

	PasswordKeypadClickListener(Password password) {
		super();
		this.owner = password;
	}

	@SuppressLint("ServiceCast")
	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if (tag == null) {
			if (v instanceof android.widget.Button) {
				android.widget.Button key = ((android.widget.Button) v);
				String addstring = key.getText().toString();
				int selectionStart = owner.getSelectionStart();
				int selectionEnd = owner.getSelectionEnd();
				Editable editableText = owner.getEditableText();
				// 有选中
				if (selectionEnd > selectionStart) {
					editableText.replace(selectionStart, selectionEnd, addstring);
				} else if (selectionStart < 0 || selectionStart >= editableText.length()) {
					// 尾部追加
					editableText.append(addstring);
				} else {
					// 中间插入，不替换
					editableText.insert(selectionStart, addstring);
				}
				
			}
		} else {
			if ("delete".equals(tag)) {
				Editable editableText = owner.getEditableText();
				int selectionStart = owner.getSelectionStart();
				// Removes the character before the cursor and ignores any selection end; at
				// position 0 nothing happens. For example, with 1234 and the cursor at 2, the
				// result is 134.
				if (selectionStart > 0) {
					editableText.replace(selectionStart - 1, selectionStart, "");
				}
			} else if ("finish".equals(tag)) {
				owner.onCloseKeyBoardPanel();
			}
		}
	}
}
