/*
 * Handles clicks on PasswordEdit's custom keyboard. The real password is kept in
 * passwordEdit.defaultText, and the visible field holds one asterisk per character. Each key that
 * changes text first writes the new password to tempText and then edits the Editable, so that
 * PasswordTextWatcher, reacting to the edit, copies tempText back into defaultText. Function keys
 * are recognised either by identity (sysinput, cancel, finish) or by view tag. The abc, 123 and
 * #+= tags swap which keyboard view sits in rootview.
 */
package com.wellebex.mobile.passkeyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.gzbank.mbank.externalpk.R;

/**
 * 内部操作的点击事件监听器实现类
 * 
 */
class PasswordKeyClickListener implements View.OnClickListener {
	private final PasswordEdit passwordEdit;

	PasswordKeyClickListener(PasswordEdit passwordEdit) {
		this.passwordEdit = passwordEdit;
	}

	@Override
	@SuppressLint("ServiceCast")
	public void onClick(View v) {
		// Character keys carry no tag, and their button label is the text that gets entered.
		Object tag = v.getTag();
		// 点击系统输入法按钮时,关闭密码键盘并弹出系统的输入法
		if (v == passwordEdit.sysinput) {
			passwordEdit.onCloseKeyBoardPanel();
			InputMethodManager imm = (InputMethodManager) passwordEdit.context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(passwordEdit, 0);
		} else if (v == passwordEdit.cancel) {
			// Clearing the field makes the watcher reset defaultText to the empty string.
			passwordEdit.getEditableText().clear();// 清空输入框内容
			passwordEdit.onCloseKeyBoardPanel();
		} else if (v == passwordEdit.finish) {
			passwordEdit.onCloseKeyBoardPanel();
		} else if (tag == null) {
			if (v instanceof Button) {
				String text = ((Button) v).getText().toString();
				int start = passwordEdit.getSelectionStart();
				int end = passwordEdit.getSelectionEnd();
				// A selection is replaced in the stored text, and Math.min keeps both bounds
				// inside it. Example: defaultText "abcd" with selection 1 to 3 and key "x" gives
				// "axd".
				if (end > start) {
					String pwd = passwordEdit.defaultText;
					int len = pwd.length();
					passwordEdit.defaultText = pwd.substring(0, Math.min(start, len)) + text
							+ pwd.substring(Math.min(end, len));
				} else {
					// With no selection the character is appended at the end, wherever the cursor
					// is.
					passwordEdit.defaultText = passwordEdit.defaultText + text;
				}
				passwordEdit.tempText = passwordEdit.defaultText;
				Editable edit = passwordEdit.getEditableText();
				String starText = "";
				if (end > start) {// 选中了一段范围的文本,替换范围内的文本
					// The selected asterisks shrink to one, matching the single stored character.
					// For example, "****" with 1 to 3 selected becomes "***", the same length as
					// "axd".
					edit.replace(start, end, "*");
				} else {
					for (int i = 0; i < passwordEdit.defaultText.length(); i++) {
						starText += "*";// 把输入的字符换成*
					}
					// clear() fires the watcher on an empty field, which blanks defaultText. The
					// append that follows fires it again and restores the value from tempText.
					edit.clear();
					edit.append(starText);
				}
			}
		} else if ("delete".equals(tag)) {// 删除
			Editable edit = passwordEdit.getEditableText();
			// The selection start serves as the cursor. Example: "abcd" with the cursor at 2
			// becomes "acd".
			int end = passwordEdit.getSelectionStart();
			if (end > 0) {
				// Removes the character just before the cursor and the matching stored character.
				// tempText is updated too so that the watcher restores the shortened value.
				String pwd = passwordEdit.defaultText;
				if (end <= pwd.length()) {
					pwd = pwd.substring(0, end - 1) + pwd.substring(end);
				}
				passwordEdit.tempText = pwd;
				edit.replace(end - 1, end, "");
				passwordEdit.defaultText = pwd;
			}
		} else if ("space".equals(tag)) {// 空格
			int start = passwordEdit.getSelectionStart();
			int end = passwordEdit.getSelectionEnd();
			Editable edit = passwordEdit.getEditableText();
			String pwd = passwordEdit.defaultText;
			int len = pwd.length();
			// A space goes at the selection, or at a cursor inside the visible text; a cursor at
			// or past its end appends instead. Example: "abcd" with the cursor at 1 gives "a bcd",
			// and with the cursor at 4 gives "abcd ".
			int from = (end > start || (start >= 0 && start < edit.length())) ? start : len;
			int to = end > start ? end : from;
			pwd = pwd.substring(0, Math.min(from, len)) + " " + pwd.substring(Math.min(to, len));
			passwordEdit.tempText = pwd;
			if (end > start) {
				edit.replace(start, end, "*");
			} else {
				if (start >= 0 && start < edit.length()) {
					edit.insert(start, "*");
				} else {
					edit.append("*");
				}
			}
			passwordEdit.defaultText = pwd;
		} else if ("shiftoff".equals(tag)) {// 切换大小写
			// Shift relabels every letter key in abc, swaps the icon in the first child, and flips
			// the tag so the next click takes the opposite branch.
			for (int i = 0; i < passwordEdit.abc.length; i++) {
				passwordEdit.abc[i].setText(passwordEdit.abc[i].getText()
						.toString().toUpperCase());
			}
			LinearLayout ll = (LinearLayout) v;
			ll.getChildAt(0).setBackgroundResource(R.drawable.keyboard_shifton);
			v.setTag("shifton");
		} else if ("shifton".equals(tag)) {
			for (int i = 0; i < passwordEdit.abc.length; i++) {
				passwordEdit.abc[i].setText(passwordEdit.abc[i].getText()
						.toString().toLowerCase());
			}
			LinearLayout ll = (LinearLayout) v;
			ll.getChildAt(0).setBackgroundResource(R.drawable.keyboard_shiftoff);
			v.setTag("shiftoff");
		} else if ("abc".equals(tag)) {// 切换字母键盘
			// Each switch acts only when the target keyboard is detached, and it first removes
			// whichever other keyboard is attached. Adding a view that already has a parent throws
			// IllegalStateException.
			if (passwordEdit.abckeyboard != null
					&& passwordEdit.abckeyboard.getParent() == null) {
				if (passwordEdit.numkeyboard != null
						&& passwordEdit.numkeyboard.getParent() != null) {
					passwordEdit.rootview
							.removeView(passwordEdit.numkeyboard);
				}
				if (passwordEdit.symbolkeyboard != null
						&& passwordEdit.symbolkeyboard.getParent() != null) {
					passwordEdit.rootview.removeView(passwordEdit.symbolkeyboard);
				}
				passwordEdit.rootview.addView(passwordEdit.abckeyboard);
			}
		} else if ("123".equals(tag)) {// 切换数字键盘
			if (passwordEdit.numkeyboard != null
					&& passwordEdit.numkeyboard.getParent() == null) {
				if (passwordEdit.abckeyboard != null
						&& passwordEdit.abckeyboard.getParent() != null) {
					passwordEdit.rootview.removeView(passwordEdit.abckeyboard);
				}
				if (passwordEdit.symbolkeyboard != null
						&& passwordEdit.symbolkeyboard.getParent() != null) {
					passwordEdit.rootview.removeView(passwordEdit.symbolkeyboard);
				}
				passwordEdit.rootview.addView(passwordEdit.numkeyboard);
			}
		} else if ("#+=".equals(tag)) {
			if (passwordEdit.symbolkeyboard != null
					&& passwordEdit.symbolkeyboard.getParent() == null) {
				if (passwordEdit.numkeyboard != null
						&& passwordEdit.numkeyboard.getParent() != null) {
					passwordEdit.rootview
							.removeView(passwordEdit.numkeyboard);
				}
				if (passwordEdit.abckeyboard != null
						&& passwordEdit.abckeyboard.getParent() != null) {
					passwordEdit.rootview.removeView(passwordEdit.abckeyboard);
				}
				passwordEdit.rootview.addView(passwordEdit.symbolkeyboard);
			}
		}
	}
}
