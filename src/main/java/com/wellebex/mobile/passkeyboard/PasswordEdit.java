/*
 * A password EditText that never uses the system soft keyboard: touching it or giving it focus
 * shows a PopupWindow at the bottom of its parent, holding button keyboards built once by
 * createKeyBoardView during construction. The digit keys are always laid out in random order, and
 * letters and symbols are shuffled only when AppConfig.offline is set. Every keyboard button that
 * has an id shares one click listener, which is given this view; function keys are marked with
 * tags such as "delete", "abc", "123", "#+=", "space" and "shiftoff". When the panel would cover
 * the field, the shared root panel's content is scrolled up, and scrolldis remembers that distance
 * so closing can scroll it back. Losing focus, the back key, detaching from the window and
 * unbindElement all close the panel.
 */
package com.wellebex.mobile.passkeyboard;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.hsbrowser.AppStarter;
import com.wellebex.mobile.util.AppConfig;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;

/**
 * 自定义密码输入框，点击或获得焦点时弹出自定义键盘，返回键关闭键盘
 */
public class PasswordEdit extends EditText {
	/**
	 * Keyboard views built by createKeyBoardView. Only numkeyboard is added to rootview there;
	 * abckeyboard and symbolkeyboard are inflated with rootview's layout params but are left
	 * detached.
	 */
	LinearLayout numkeyboard;
	LinearLayout abckeyboard;
	LinearLayout symbolkeyboard;
	LinearLayout rootview;
	Button sysinput;
	Button finish;
	Button cancel;
	/**
	 * Letter key buttons, with abc[k] being the button that shows letter[k] after any shuffle. A
	 * slot stays null if the layout has no button with the matching id.
	 */
	Button[] abc = new Button[26];
	private PopupWindow popupWindow;
	Context context;
	String defaultText = "";
	String tempText = "";
	/**
	 * Pixels the content view was scrolled up when the panel opened. It is zero when nothing was
	 * scrolled, and closing uses it to undo exactly that amount.
	 */
	private int scrolldis = 0;

	/**
	 * This field initializer runs before any constructor body. The listener therefore already
	 * exists when init calls createKeyBoardView and attaches it to every key.
	 */
	private View.OnClickListener keydownOnClickListener = new PasswordKeyClickListener(this);

	public PasswordEdit(Context context) {
		super(context);
		this.context = context;
		// Long-click is turned off only in this constructor; the two constructors used for XML
		// inflation leave it as the attributes set it.
		this.setLongClickable(false);
		init(context);
	}

	public PasswordEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PasswordEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setDefaultText(String text) {
		this.defaultText = text;
		// PasswordTextWatcher copies tempText back into defaultText after each change.
		this.tempText = text;
	}

	public String getDefaultText() {
		return defaultText;
	}

	/**
	 * Builds the popup only while popupWindow is still null, so calling init again reuses the
	 * existing panel and keys. Each call does add another text watcher, though.
	 */
	public void init(Context context) {
		this.context = context;
		if (popupWindow == null) {
			View menuView = createKeyBoardView(context);
			menuView.setVisibility(View.VISIBLE);
			// The popup spans the full width and is only as tall as the keyboard layout.
			popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		}

		// Moves the cursor to the end of any text that was already set, for example from XML
		// attributes.
		this.setSelection(this.getText().length());

		/**
		 * 添加 watcher 可以在编辑框触发文字相关事件的时候得到一些事件参数和回调支持
		 */
		PasswordTextWatcher textWatcher = new PasswordTextWatcher(this);
		this.addTextChangedListener(textWatcher);
	}

	/**
	 * 判断键盘是否显示，返回true 则已经显示，false尚未show
	 */
	private final boolean isKeyBoardShowing() {
		return (popupWindow != null) ? popupWindow.isShowing() : false;
	}

	/**
	 * 弹出自定义键盘的方法
	 */
	private void showKeyBoardPanel() {
		// Both guards are needed: showing an already visible popup a second time would also scroll
		// the content a second time.
		if (popupWindow != null && !isKeyBoardShowing()) {
			// If the parent does not have window focus yet, for example while the window is still
			// appearing, nothing happens; a later touch calls this again.
			View parent = (View) this.getParent();
			// 父视图需已获得窗口焦点才弹出键盘
			if (parent != null && parent.hasWindowFocus() && popupWindow != null) {
				popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
				popupWindow.update();

				// location[1] is the field's top edge on the screen. It is compared with the root
				// panel's top, loc[1], to find how far down the panel the field sits.
				int[] location = new int[2];
				this.getLocationOnScreen(location);

				// The height the keyboard is assumed to take, converted from 240 dp to pixels.
				float offsetPanel = AppConfig.dpToPxRounded(240.0F);

				if (AppStarter.controller != null && AppStarter.controller.rootPanel != null) {
					int[] loc = new int[2];
					AppStarter.controller.rootPanel.getLocationOnScreen(loc);

					// Visible content height. It comes from AppConfig.offsetY on phones and from
					// the root panel's measured height on tablets.
					int contentLimit = (int) AppConfig.offsetY;

					if (AppConfig.isTablet) {
						contentLimit = AppStarter.controller.rootPanel.getMeasuredHeight();
					}

					// 输入框被键盘遮挡时上滚内容
					scrolldis = (int) (location[1] + this.getMeasuredHeight() - loc[1] - (contentLimit - offsetPanel));
					// The field's bottom, measured from the panel top, minus the space left above
					// the keyboard. Example: field top 1500, height 100, panel top 200,
					// contentLimit 1600, keyboard 720 px gives 1500+100-200-(1600-720) = 520, so
					// the content scrolls up 520 px. A negative result means the field is already
					// visible, and nothing scrolls.
					if (scrolldis > 0) {
						AppStarter.controller.rootPanel.contentView.scrollBy(0, scrolldis);
					}
				}
			}
		}
	}

	/**
	 * 关闭自定义键盘的方法, 有按键事件的时候调用，如 返回键，或者焦点变化的值要关闭键盘的情况
	 * 
	 * @return 返回键盘是否关闭，true，如果真的关闭了，false，键盘没弹，不用关键盘
	 */
	final boolean onCloseKeyBoardPanel() {
		// Returns true only when a visible panel was actually dismissed, which lets onKeyDown
		// decide whether it consumed the back key.
		boolean isClosed = false;
		if (isKeyBoardShowing()) {
			closeKeyBoardPanel();
			isClosed = true;
		}

		return isClosed;
	}

	/**
	 * 关 闭键盘具体实现
	 * 
	 */
	private final void closeKeyBoardPanel() {
		if (popupWindow != null) {
			if (scrolldis > 0) {
				// scrolldis is reset before scrolling back, so a second close does not scroll the
				// content again. It is reset even when contentView is null and the scroll cannot
				// be undone.
				int tmpdis = scrolldis;
				scrolldis = 0;
				if (AppStarter.controller != null && AppStarter.controller.rootPanel != null && AppStarter.controller.rootPanel.contentView != null) {
					AppStarter.controller.rootPanel.contentView.scrollBy(0, -tmpdis);
				}
			}

			popupWindow.dismiss();
		}
	}

	/* 焦点变化事件 */
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// When focus is lost the panel is always closed, and any scroll is undone. When focus is
		// gained it is shown only if it is not already showing.
		if (!focused) {
			closeKeyBoardPanel();
		} else if (popupWindow == null || !popupWindow.isShowing()) {
			showKeyBoardPanel();
		}
	}

	/* 点击事件，有效的按下点击会弹出键盘 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch is consumed, even when the view is disabled. Because super is never called,
		// EditText's own cursor, selection and system input handling never run.
		if (isEnabled()) {
			if (popupWindow == null || !popupWindow.isShowing()) {
				showKeyBoardPanel();
			}
		}
		return true;
	}

	/* 移除前需要关闭键盘，否则有可能窗口推出后键盘仍在 */
	@Override
	protected void onDetachedFromWindow() {
		closeKeyBoardPanel();
		super.onDetachedFromWindow();
	}

	/* 创建自定义键盘视图，数字键位置随机打乱 */
	public View createKeyBoardView(Context context) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The logged-in layouts differ from the "nokeyback" set; the inline note says they add a
		// back button.
		if(AppConfig.loggedIn){ //已经登陆的键盘添加返回按钮
			rootview = (LinearLayout)inflater.inflate(R.layout.keyboardspan, null);
			numkeyboard = (LinearLayout)inflater.inflate(R.layout.keyboardnum, rootview,false);
			abckeyboard = (LinearLayout)inflater.inflate(R.layout.keyboardabc,rootview, false);
			symbolkeyboard = (LinearLayout)inflater.inflate(R.layout.keyboardsymbol,rootview,false);
		}else{
			rootview = (LinearLayout)inflater.inflate(R.layout.keyboardspannokeyback, null);
			numkeyboard = (LinearLayout)inflater.inflate(R.layout.keyboardnumnokeyback, rootview,false);
			abckeyboard = (LinearLayout)inflater.inflate(R.layout.keyboardabcnokeyback,rootview, false);
			symbolkeyboard = (LinearLayout)inflater.inflate(R.layout.keyboardsymbolnokeyback,rootview,false);
		}
        	
        // sysinput, finish and cancel are looked up in rootview itself, not in the three
        // keyboards, so they stay present whichever keyboard is shown.
        sysinput =(Button)rootview.findViewById(R.id.keyboardsysinput);
		sysinput.setOnClickListener(keydownOnClickListener);
		// The key is set INVISIBLE, not GONE, so its space in the row stays reserved.
		if ("false".equals(AppConfig.imei)) {
			sysinput.setVisibility(Button.INVISIBLE);
		}
		finish =(Button)rootview.findViewById(R.id.finish);
		finish.setOnClickListener(keydownOnClickListener);
		cancel =(Button)rootview.findViewById(R.id.cancel);
		cancel.setOnClickListener(keydownOnClickListener);
		String[] number = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0" };
		// Shuffles the digits driven by a SecureRandom, so every ordering is equally likely.
		SecureRandom rnd = new SecureRandom();
		Collections.shuffle(Arrays.asList(number), rnd);
		// Keys are found two levels deep: each row is a LinearLayout child of the keyboard, and
		// each key is a child of a row. Children that are not LinearLayouts are skipped.
		for (int i = 0; i < numkeyboard.getChildCount(); i++) {
			View child = numkeyboard.getChildAt(i);
			if (child != null && child instanceof LinearLayout) {

				LinearLayout vg = (LinearLayout) child;
				for (int j = 0; j < vg.getChildCount(); j++) {

					View childer = vg.getChildAt(j);
					if (childer != null) {
						int id = childer.getId();
						switch (id) {
						// The digit key ids follow a grid pattern: 12–14, 22–24 and 32–34 take
						// number[0..8], and 43 takes number[9]. Example: if the shuffle yields "7"
						// at index 0, the keyboard12 key shows 7.
						case R.id.keyboard12:
							((Button) childer).setText(number[0]);
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard13:
							((Button) childer).setText(number[1]);
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard14:
							((Button) childer).setText(number[2]);
							childer.setOnClickListener(keydownOnClickListener);
							break;
						// Function keys keep the text from their layout and are recognised only by
						// their tag.
						case R.id.keyboard15:
							childer.setTag("delete");
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard22:
							((Button) childer).setText(number[3]);
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard23:
							((Button) childer).setText(number[4]);
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard24:
							((Button) childer).setText(number[5]);
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard32:
							((Button) childer).setText(number[6]);
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard33:
							((Button) childer).setText(number[7]);
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard34:
							((Button) childer).setText(number[8]);
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard41:
							childer.setTag("abc");
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard45:
							childer.setTag("#+=");
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard43:
							((Button) childer).setText(number[9]);
							childer.setOnClickListener(keydownOnClickListener);
							break;
						// Children without an id, such as spacers, get no listener. Any other
						// unmatched id still gets the shared listener but keeps its layout text.
						case Button.NO_ID:

							break;
						default:
							childer.setOnClickListener(keydownOnClickListener);
							break;
						}

					}
				}

			}
		}
		// The number pad is the only keyboard attached at first, so it is what the panel shows
		// when it opens.
		rootview.addView(numkeyboard);

		// Without the shuffle, the 26 letters fill the keys in qwerty row order: ids 11–19 and 10,
		// then 21–29, then 32–38.
		String[] letter = { "q", "w", "e", "r", "t", "y", "u", "i", "o", "p", "a", "s", "d", "f", "g", "h", "j", "k", "l", "z", "x", "c", "v", "b", "n", "m" };

		// Letters are shuffled only when AppConfig.offline is set. Otherwise they keep qwerty
		// order. The shuffle is the same as for the digits.
		if (AppConfig.offline) {
			Collections.shuffle(Arrays.asList(letter), rnd);
		}
		for (int i = 0; i < abckeyboard.getChildCount(); i++) {
			View child = abckeyboard.getChildAt(i);
			if (child != null && child instanceof LinearLayout) {

				LinearLayout vg = (LinearLayout) child;
				for (int j = 0; j < vg.getChildCount(); j++) {

					View childer = vg.getChildAt(j);
					if (childer != null) {
						int id = childer.getId();
						switch (id) {
						case R.id.keyboard11:
							((Button) childer).setText(letter[0]);
							abc[0] = (Button) childer;
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard12:
							((Button) childer).setText(letter[1]);
							abc[1] = (Button) childer;
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard13:
							((Button) childer).setText(letter[2]);
							abc[2] = (Button) childer;
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard14:
							((Button) childer).setText(letter[3]);
							abc[3] = (Button) childer;
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard15:
							((Button) childer).setText(letter[4]);
							abc[4] = (Button) childer;
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard16:
							((Button) childer).setText(letter[5]);
							abc[5] = (Button) childer;
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard17:
							((Button) childer).setText(letter[6]);
							abc[6] = (Button) childer;
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard18:
							((Button) childer).setText(letter[7]);
							abc[7] = (Button) childer;
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard19:
							((Button) childer).setText(letter[8]);
							abc[8] = (Button) childer;
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard10:
							((Button) childer).setText(letter[9]);
							abc[9] = (Button) childer;
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard21:
							((Button) childer).setText(letter[10]);
							abc[10] = (Button) childer;
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard22:
							((Button) childer).setText(letter[11]);
							abc[11] = (Button) childer;
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard23:
							((Button) childer).setText(letter[12]);
							abc[12] = (Button) childer;
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard24:
							((Button) childer).setText(letter[13]);
							abc[13] = (Button) childer;
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard25:
							((Button) childer).setText(letter[14]);
							abc[14] = (Button) childer;
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard26:
							((Button) childer).setText(letter[15]);
							abc[15] = (Button) childer;
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard27:
							((Button) childer).setText(letter[16]);
							abc[16] = (Button) childer;
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard28:
							((Button) childer).setText(letter[17]);
							abc[17] = (Button) childer;
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard29:
							((Button) childer).setText(letter[18]);
							abc[18] = (Button) childer;
							childer.setOnClickListener(keydownOnClickListener);
							break;
						// Key 31 sits before the third row of letters and carries the "shiftoff"
						// tag, so the letters on that row begin at id 32.
						case R.id.keyboard31:
							childer.setTag("shiftoff");
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard32:
							((Button) childer).setText(letter[19]);
							abc[19] = (Button) childer;
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard33:
							((Button) childer).setText(letter[20]);
							abc[20] = (Button) childer;
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard34:
							((Button) childer).setText(letter[21]);
							abc[21] = (Button) childer;
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard35:
							((Button) childer).setText(letter[22]);
							abc[22] = (Button) childer;
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard36:
							((Button) childer).setText(letter[23]);
							abc[23] = (Button) childer;
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard37:
							((Button) childer).setText(letter[24]);
							abc[24] = (Button) childer;
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard38:
							((Button) childer).setText(letter[25]);
							abc[25] = (Button) childer;
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard39:
							childer.setTag("delete");
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard41:
							childer.setTag("123");
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard42:
							childer.setTag("space");
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard43:
							childer.setTag("#+=");
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case Button.NO_ID:

							break;
						default:
							childer.setOnClickListener(keydownOnClickListener);
							break;
						}

					}
				}

			}
		}
		
		// 28 symbols. Ids 11–19 and 10 take indices 0–9, ids 21–29 take 10–18, id 20 takes 19, and
		// ids 31–38 take 20–27.
		String[] symbol = { "~", "`", "!", "@", "#", "$", "%", "^", "&",
				"?", "(", ")", "_", "-", "+", "=", "{", "[", "}", "]", ";",
				"\"", "'", "|", "\\", "<", ">", "." };
		// Symbols are shuffled only when AppConfig.offline is set, the same way as the digits.
		if (AppConfig.offline) {
			Collections.shuffle(Arrays.asList(symbol), rnd);
		}
		for (int i = 0; i < symbolkeyboard.getChildCount(); i++) {
			View child = symbolkeyboard.getChildAt(i);
			if (child != null && child instanceof LinearLayout) {

				LinearLayout vg = (LinearLayout) child;
				for (int j = 0; j < vg.getChildCount(); j++) {

					View childer = vg.getChildAt(j);
					if (childer != null) {
						int id = childer.getId();
						switch (id) {
						case R.id.keyboard11:
							((Button) childer).setText(symbol[0]);
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard12:
							((Button) childer).setText(symbol[1]);
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard13:
							((Button) childer).setText(symbol[2]);			
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard14:
							((Button) childer).setText(symbol[3]);
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard15:
							((Button) childer).setText(symbol[4]);
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard16:
							((Button) childer).setText(symbol[5]);
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard17:
							((Button) childer).setText(symbol[6]);
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard18:
							((Button) childer).setText(symbol[7]);
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard19:
							((Button) childer).setText(symbol[8]);
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard10:
							((Button) childer).setText(symbol[9]);
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard21:
							((Button) childer).setText(symbol[10]);
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard22:
							((Button) childer).setText(symbol[11]);
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard23:
							((Button) childer).setText(symbol[12]);
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard24:
							((Button) childer).setText(symbol[13]);
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard25:
							((Button) childer).setText(symbol[14]);
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard26:
							((Button) childer).setText(symbol[15]);
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard27:
							((Button) childer).setText(symbol[16]);
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard28:
							((Button) childer).setText(symbol[17]);
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard29:
							((Button) childer).setText(symbol[18]);
							childer.setOnClickListener(keydownOnClickListener);
							break;
						// Key 31 shows symbol[20], not a function key as on the letter board;
						// symbol[19] goes to key 20 further down.
						case R.id.keyboard31:
							((Button) childer).setText(symbol[20]);
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard32:
							((Button) childer).setText(symbol[21]);
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard33:
							((Button) childer).setText(symbol[22]);
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard34:
							((Button) childer).setText(symbol[23]);
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard35:
							((Button) childer).setText(symbol[24]);
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard36:
							((Button) childer).setText(symbol[25]);
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard37:
							((Button) childer).setText(symbol[26]);
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard38:
							((Button) childer).setText(symbol[27]);
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard20:
							((Button) childer).setText(symbol[19]);
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard39:
							childer.setTag("delete");
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard41:
							childer.setTag("123");
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard43:
							childer.setTag("abc");
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case R.id.keyboard42:
							childer.setTag("space");
							childer.setOnClickListener(keydownOnClickListener);
							break;
						case Button.NO_ID:

							break;
						default:
							childer.setOnClickListener(keydownOnClickListener);
							break;
						}

					}
				}

			}
		}
		return rootview;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			// The back key is consumed only when the panel was open. Otherwise false is returned
			// without calling super, so the event goes on to the activity as an unhandled back
			// press.
			return this.onCloseKeyBoardPanel();
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Closes the panel, restoring any scroll, and then empties and drops every keyboard view. The
	 * popupWindow is kept, and its content view is the same rootview object, now emptied. init
	 * will not rebuild the keys because popupWindow is not null.
	 */
	public void unbindElement(){
		 onCloseKeyBoardPanel();
		if(numkeyboard!=null){
			numkeyboard.removeAllViews();
			numkeyboard = null;
		}
		if(abckeyboard!=null){
			abckeyboard.removeAllViews();
			abckeyboard = null;
		}
		if(symbolkeyboard!=null){
			symbolkeyboard.removeAllViews();
			symbolkeyboard = null;
		}
		if(rootview!=null){
			rootview.removeAllViews();
			rootview = null;
		}
	}
}
