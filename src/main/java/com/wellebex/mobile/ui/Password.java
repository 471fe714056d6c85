/*
 * A masked password field bound to a DOM element that takes input from its own popup number
 * keypad, whose digit keys are shuffled each time the keypad is built, instead of the system
 * keyboard. bindElement runs initComponent, which clears the value, may add the strength watcher
 * and builds the popup once. It then runs applyStyle, which reads the length limits, value,
 * disable flag and render-state style into fields. Those style fields and the shadow room in
 * addwidth and addheight are shared by onMeasure for sizing and by onDraw for the backgrounds,
 * strength label, clear icon and border. Touch and focus open the keypad and scroll the page so
 * the field stays above it; blur, back, detach and release close it and undo that scroll through
 * scrolldis.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.hsbrowser.AppStarter;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.render.Border;
import com.wellebex.mobile.render.Font;
import com.wellebex.mobile.render.HexColor;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.render.Shadow;
import com.wellebex.mobile.render.StyledSheetRenderState;
import com.wellebex.mobile.ui.plus.AlertHelper;
import com.wellebex.mobile.util.AppConfig;
import com.wellebex.mobile.util.StringResolver;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;

public class Password extends EditText implements Component {

	private static final String TAG = "Password";
	/**
	 * The bound DOM element; it is null before bindElement and after unbindElement, and many
	 * handlers check it before use.
	 */
	protected Element element;

	protected Background background = null;
	protected Background9 background9 = null;
	/**
	 * Style insets read by applyStyle; onDraw rebuilds the view padding from them on each draw
	 * while they are set.
	 */
	protected Insets padding = null;
	protected Insets margin = new Insets(0, 0, 0, 0);
	protected Border border = null;
	protected float[][] borderRadii = null;
	protected Shadow boxShadow = null;
	protected Font font = null;
	protected HexColor fontColor = null;
	protected Length width = null;
	protected Length height = null;
	/**
	 * Final measured size in pixels, including shadow room; other components read it through
	 * getRealWidth and getRealHeight for percentage sizes.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;
	protected int align = -1;
	protected int valign = -1;
	/**
	 * 1 means visible; any other value from the render state hides the view with GONE.
	 */
	protected int visibility = 1;

	private int textAlign = -1;

	/**
	 * Length limits from the minlen and maxlen attributes; -1 means no limit.
	 */
	public int minlen = -1;
	public int maxlen = -1;

	private Context context;
	/**
	 * Clear icon, decoded lazily in onDraw; until the first draw it is null, so applyStyle adds no
	 * icon room to the right padding.
	 */
	private Bitmap removeBitmap;
	private Handler handler = null;
	private StrengthWatcher sTextWatcher;
	private String strengthword = "";
	private Paint paint = new Paint();

	/**
	 * Extra pixels that the box shadow needs around the content; set by applyStyle and
	 * refreshStyle and added to the size in onMeasure.
	 */
	private int addwidth = 0;
	private int addheight = 0;
	/**
	 * Pixels the content view was scrolled up when the keypad opened; closeKeyBoardPanel scrolls
	 * back by this amount and zeroes it, so the undo happens once.
	 */
	private int scrolldis = 0;
	private boolean disable = false;

	private int strengthfontsize = 10; // 在输入框中显示的强度字体大小
	private LinearLayout rootview;
	private PopupWindow popupWindow;
	/**
	 * One listener instance shared by every keypad key.
	 */
	private OnClickListener keydownOnClickListener = new PasswordKeypadClickListener(this);

	/**
	 * The field starts transparent, single-line and without long-press menus, and the strength
	 * paint is sized from strengthfontsize in pixels; the keypad popup is not built until init.
	 */
	public Password(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		this.context = context;
		setBackgroundColor(Color.TRANSPARENT);
		setSingleLine();
		setLongClickable(false);
		setEllipsize(TextUtils.TruncateAt.END);
		setInputType(129);
		paint.setAntiAlias(true);
		paint.setTextSize(AppConfig.dpToPx(strengthfontsize));
	}

	/**
	 * Builds the keypad popup only the first time, so later calls reuse the same popup and its
	 * shuffled layout; each call still reapplies password masking and puts the cursor at the end.
	 */
	public void init(Context context) {
		this.context = context;
		
		if (popupWindow == null) {
			View keyboardview = createKeyBoardView(context);
			keyboardview.setVisibility(View.VISIBLE);
			
			popupWindow = new PopupWindow(
					keyboardview,
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		}

		setTransformationMethod(PasswordTransformationMethod.getInstance());
		setSelection(getText().length());
	}

	/**
	 * 创建键盘
	 * 
	 * @param context
	 */
	public View createKeyBoardView(Context context) {
		// 生成键盘实例，并设置监听
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is chosen by AppConfig.loggedIn when the keypad is built; because init builds
		// the popup once, a later change of that flag does not swap the layout.
		if (AppConfig.loggedIn) {
			rootview = (LinearLayout) layoutInflater.inflate(R.layout.passwordkeyboard, null);
		} else {
		rootview = (LinearLayout) layoutInflater.inflate(R.layout.passwordkeyboardnofeedback, null);
		}
		
		String[] digital = new String[]{"1","2","3","4","5","6","7","8","9","0"};
		// Shuffling the ten digit labels with a SecureRandom gives each built keyboard a key
		// layout in which every ordering is equally likely.
		Collections.shuffle(Arrays.asList(digital), new SecureRandom());

		// Only the direct children of each LinearLayout row are examined; any other child of the
		// root view is left without a listener.
		for (int i = 0; i < rootview.getChildCount(); i++) {
			View viewrow = rootview.getChildAt(i);
			if (viewrow != null && viewrow instanceof LinearLayout) {
				LinearLayout rowlayout = (LinearLayout) viewrow;

				for (int j = 0; j < rowlayout.getChildCount(); j++) {
					View view = rowlayout.getChildAt(j);
					if (view == null) {
						continue;
					}
					// Each digit key takes the label at a fixed index of the shuffled array, so
					// the ten digit keys together show every digit exactly once.
					switch (view.getId()) {
					case R.id.keyboard11:
						((Button) view).setText(digital[0]);
						view.setOnClickListener(keydownOnClickListener);
						break;
					case R.id.keyboard12:
						((Button) view).setText(digital[1]);
						view.setOnClickListener(keydownOnClickListener);
						break;
					case R.id.keyboard13:
						((Button) view).setText(digital[2]);
						view.setOnClickListener(keydownOnClickListener);
						break;
					case R.id.keyboard21:
						((Button) view).setText(digital[3]);
						view.setOnClickListener(keydownOnClickListener);
						break;
					case R.id.keyboard22:
						((Button) view).setText(digital[4]);
						view.setOnClickListener(keydownOnClickListener);
						break;
					case R.id.keyboard23:
						((Button) view).setText(digital[5]);
						view.setOnClickListener(keydownOnClickListener);
						break;
					case R.id.keyboard31:
						((Button) view).setText(digital[6]);
						view.setOnClickListener(keydownOnClickListener);
						break;
					case R.id.keyboard32:
						((Button) view).setText(digital[7]);
						view.setOnClickListener(keydownOnClickListener);
						break;
					case R.id.keyboard33:
						((Button) view).setText(digital[8]);
						view.setOnClickListener(keydownOnClickListener);
						break;
					// The two action keys carry tags instead of digit labels and keep whatever
					// text the layout gives them.
					case R.id.keyboard41:
						view.setTag("finish");
						view.setOnClickListener(keydownOnClickListener);
						break;
					case R.id.keyboard42:
						((Button) view).setText(digital[9]);
						view.setOnClickListener(keydownOnClickListener);
						break;
					case R.id.keyboard43:
						view.setTag("delete");
						view.setOnClickListener(keydownOnClickListener);
						break;
					// Views without an id (View.NO_ID is -1) get no listener; any other unlisted
					// id still gets the shared listener.
					case -1:
						continue;
					default:
						view.setOnClickListener(keydownOnClickListener);
						break;
					}
				}
			}
		}
		return rootview;
	}

	/**
	 * Returns false until init has created the popup.
	 */
	private final boolean isKeyBoardShowing() {
		if (popupWindow != null) {
			return popupWindow.isShowing();
		}
		return false;
	}

	/**
	 * Shows the keypad at the bottom of the parent view only when the parent has window focus,
	 * then scrolls the page so the field sits above the keypad.
	 */
	private void showKeyBoardPanel() {
		if (popupWindow != null
				&& !isKeyBoardShowing()) {
			View parentView = (View) getParent();
			if (parentView != null && parentView.hasWindowFocus()
					&& popupWindow != null) {

				popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
				popupWindow.update();

				int[] loc = new int[2];
				this.getLocationOnScreen(loc);

				// The keypad height is taken as a fixed 240 dp converted to pixels rather than
				// measured from the popup.
				float kbheight = AppConfig.dpToPxRounded(240.0F);
				if (AppStarter.controller != null && AppStarter.controller.rootPanel != null) {
					int[] loc2 = new int[2];
					AppStarter.controller.rootPanel.getLocationOnScreen(loc2);
					int h;
					int offsetY = (int) AppConfig.offsetY;
					
					// The visible height comes from the root panel's measured height on tablets,
					// otherwise from AppConfig.offsetY.
					if (AppConfig.isTablet) {
						h = AppStarter.controller.rootPanel.getMeasuredHeight();
					} else {
						h = offsetY;
					}
					
					float containerHeight =
							h - kbheight;
					
					// 目前正在编辑的控件的底部
					int elementBottom = loc[1] + this.getMeasuredHeight();
					int eleBottomInDocCache = elementBottom - loc2[1];
					
					// Positive when the field's bottom, measured from the root panel's top, falls
					// below the space left above the keypad. For example, h 1000 and a 720 px
					// keypad leave 280, and a field bottom at 400 gives a scroll of 120.
					scrolldis = (int) (eleBottomInDocCache - containerHeight);

					
					// A zero or negative distance means the field is already visible; scrolldis
					// then stays non-positive, so closing does not scroll back.
					if (scrolldis > 0) {
						AppStarter.controller.rootPanel.contentView.scrollBy(0,
								scrolldis);
					}
				}
			}
		}
	}

	/**
	 * Returns whether a visible keypad was closed, which lets onKeyDown consume the back key only
	 * in that case.
	 */
	final boolean onCloseKeyBoardPanel() {
		if (isKeyBoardShowing()) {
			closeKeyBoardPanel();
			return true;
		}
		return false;
	}

	/**
	 * 关闭弹出键盘
	 */
	private final void closeKeyBoardPanel() {
		if (popupWindow != null) {
			
			// The scroll is undone before dismissing, using the amount saved when the keypad
			// opened; scrolldis is zeroed first, so a second close does not scroll again.
			if (scrolldis > 0) {
				int bs = scrolldis;
				scrolldis = 0;
				if (AppStarter.controller != null
						&& AppStarter.controller.rootPanel != null
						&& AppStarter.controller.rootPanel.contentView != null) {
					AppStarter.controller.rootPanel.contentView.scrollBy(0, -bs);
				}
			}
			popupWindow.dismiss();
		}
	}

	/**
	 * Clears the element's value at once and posts the view's own reset to the handler, so the
	 * visible text changes later on the handler's thread.
	 */
	public void clear() {
		if (element != null) {
			element.setAttribute("value", "");
		}
		handler.post(new PasswordClearTask(this));
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthafter) {
		if (element != null) {
			// Truncation only applies while an element is bound and maxlen is 1 or more, so -1 and
			// 0 never truncate. The setText call re-enters this method with length equal to
			// maxlen, which stops the recursion.
			if (maxlen > 0 && text.length() > maxlen) {
				// For example, with maxlen 6, pasting eight digits shows the limit toast, keeps
				// the first six and moves the cursor to the end.
				Toast.makeText(context,
						context.getResources().getString(R.string.inputmaxlen, maxlen),
						Toast.LENGTH_SHORT).show();
				setText(text.subSequence(0, maxlen));
				moveCursonToEnd();

			}
		}
	}

	/**
	 * 清除数据
	 * 
	 */
	public void clearDate() {
		if (element != null) {
			element.setAttribute("value", "");
		}
	}

	/**
	 * Order matters: the element must be set before initComponent and applyStyle read its
	 * attributes, and onload runs last on a fully styled view.
	 */
	@Override
	public void bindElement(Element element) {
		this.element = element;
		element.bindView(Password.this);
		initComponent(getContext());
		applyStyle();
		this.element.onload();
	}

	/**
	 * The value attribute is cleared first; a strength watcher is added only when the strength
	 * attribute parses as true, and each call adds a new watcher.
	 */
	@Override
	public void initComponent(Context context) {
		clearDate();
		// 在输入框中出现强度显示
		if (Boolean.parseBoolean(element.getAttribute("strength"))) {
			sTextWatcher = new StrengthWatcher();
			addTextChangedListener(sTextWatcher);
		}

		init(context);
	}

	public String getStrengthString() {
		return strengthword;
	}

	public void setStrengthString(String str) {
		strengthword = str;
	}

	/**
	 * onunload runs while the element is still bound; then the reference is dropped and the style
	 * fields and keypad views are released.
	 */
	@Override
	public void unbindElement() {
		if (element != null) {
			element.onunload();
		}
		element = null;
		releaseResources();
	}

	/**
	 * Reads tip, length limits, value and disable from the element, then style from its render
	 * state. The FrameLayout branch styles only the view itself; the other branch also builds
	 * LinearLayout parameters with alignment and margins.
	 */
	@Override
	public void applyStyle() {
		if (element == null) {
			return;
		}

		String value;

		String tip = element.getAttribute("tip");
		String maxString = element.getAttribute("maxlen");
		String minString = element.getAttribute("minlen");
		
		value = element.getAttribute("value");
		if (tip != null) {
			setHint(tip);
		}
		// An absent attribute keeps the previous limit; an unparsable one resets it to -1.
		if (maxString != null) {
			try {
				maxlen = Integer.parseInt(maxString);
			} catch (Exception e) {
				maxlen = -1;
			}
		}
		if (minString != null) {
			try {
				minlen = Integer.parseInt(minString);
			} catch (Exception e) {
				minlen = -1;
			}
		}

		// A value that breaks the limits is dropped from both the element and the field. For
		// example, with minlen 6, the value 123 is cleared, while 123456 is shown with the cursor
		// at the end.
		if (value != null) {
			if (checkValue(value)) {
				setText(value);
				moveCursonToEnd();
			} else {
				clearDate();
				setText("");
			}
		}

		// Boolean.parseBoolean returns true only for true in any letter case, so a missing or
		// other value enables the field again.
		disable = Boolean.parseBoolean(element.getAttribute("disable"));
		if (disable) {
			setFocusable(false);
			setEnabled(false);
		} else {
			if (!(isEnabled() && isFocusable())) {
				setEnabled(true);
				setFocusable(true);
			}
		}

		// The render state is refreshed before it is read so the style fields below match the
		// element's current state.
		element.refreshRenderState();

		if (getParent() != null && getParent() instanceof FrameLayout) {
			RenderState rs = element.getRenderState();
			visibility = rs.getVisibility();
			width = rs.getWidth();
			height = rs.getHeight();
			font = rs.getFont();
			fontColor = rs.getColor();
			background = rs.getBackground();
			background9 = rs.getBackground9();
			border = rs.getBorder();
			padding = rs.getPaddingInsets();
			textAlign = rs.getTextAlign();
			borderRadii = rs.getBorderRadius();
			boxShadow = rs.getBoxShadow();

			if (visibility == 1) {
				setVisibility(View.VISIBLE);
			} else {
				setVisibility(View.GONE);
			}

			// textAlign 0, 1 and 2 select left, centre and right; any other value keeps the
			// current gravity.
			int textalign = getGravity();
			// 文本的对齐
			if (textAlign == 0) {
				setGravity((textalign & Gravity.CENTER_HORIZONTAL)
						| Gravity.CENTER_VERTICAL | Gravity.LEFT);
			} else if (textAlign == 1) {
				setGravity(Gravity.CENTER);
			} else if (textAlign == 2) {
				setGravity((textalign & Gravity.CENTER_HORIZONTAL)
						| Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			}

			// 将边框尺寸增加到padding里面
			int pl = 0, pt = 0, pr = 0, pb = 0;
			addwidth = 0;
			addheight = 0;
			// Icon room is added only after onDraw has decoded the clear icon: the icon width plus
			// 8, and 20 more when the strength label is on.
			if (padding != null && removeBitmap != null) {
				padding.right += removeBitmap.getWidth() + 8;
				// 显示强度
				if (Boolean.parseBoolean(element.getAttribute("strength"))) {
					padding.right += 20;
				}
				pl = padding.left;
				pt = padding.top;
				pr = padding.right;
				pb = padding.bottom;
			}
			
			if (border != null) {
				pl += border.insets.left;
				pt += border.insets.top;
				pr += border.insets.right;
				pb += border.insets.bottom;
			}
			
			// 给阴影留空间
			if (boxShadow != null) {
				// Shadow room is half the blur radius plus the offset, on the side the offset
				// points to. For example, radius 8 with offset y 3 gives br 4 and 7 px at the
				// bottom, offset y -3 gives 7 px at the top, and a zero offset adds nothing on
				// that axis.
				float br = boxShadow.getRadius() / 2f;
				if (br > 0) {
					float dx = boxShadow.getOffsetX();
					float dy = boxShadow.getOffsetY();
					int ol = 0;
					int ot = 0;
					int or = 0;
					int ob = 0;
					if (dy > 0) {
						ob = dy + br > 0 ? Math.round(dy + br) : 0;
					} else if (dy != 0) {
						ot = br - dy > 0 ? Math
								.round(br - dy) : 0;
					}
					if (dx > 0) {
						or = dx + br > 0 ? Math.round(dx + br)
								: 0;
					} else if (dx != 0) {
						ol = br - dx > 0 ? Math
								.round(br - dx) : 0;
					}
					addwidth = ol + or;
					addheight = ot + ob;
					pl += ol;
					pt += ot;
					pr += or;
					pb += ob;
				}
			}
			setPadding(pl, pt, pr, pb);

			if (font != null) {
				setTextSize(font.fontSize);
				if (font.fontStyle == 2) { // 斜体
					setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
				} else {
					setTypeface(Typeface.MONOSPACE, Typeface.NORMAL); // setInputType(129)'s face
				}
				// In this branch bold is drawn as fake bold on the text paint rather than with a
				// bold typeface.
				getPaint().setFakeBoldText(font.fontStyle == 1); // 粗体
			}
			if (fontColor != null) {
				setTextColor(fontColor.getRGB());
			}
			rs.release();
		} else {
			// Outside a FrameLayout the view gets fresh wrap-content LinearLayout parameters, and
			// the gravity and margins below are written into this object.
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			setLayoutParams(p);

			RenderState rs = element.getRenderState();
			visibility = rs.getVisibility();
			align = rs.getAlign();
			valign = rs.getVAlign();
			textAlign = rs.getTextAlign();
			width = rs.getWidth();
			height = rs.getHeight();
			padding = rs.getPaddingInsets();
			margin = rs.getMarginInsets();
			font = rs.getFont();
			fontColor = rs.getColor();
			background = rs.getBackground();
			background9 = rs.getBackground9();
			border = rs.getBorder();
			borderRadii = rs.getBorderRadius();
			boxShadow = rs.getBoxShadow();

			if (visibility == 1) {
				setVisibility(View.VISIBLE);
			} else {
				setVisibility(View.GONE);
			}

			int textalign = getGravity();
			if (textAlign == 0) {
				setGravity((textalign & Gravity.CENTER_HORIZONTAL)
						| Gravity.CENTER_VERTICAL | Gravity.LEFT);
			} else if (textAlign == 1) {
				setGravity(Gravity.CENTER);
			} else if (textAlign == 2) {
				setGravity((textalign & Gravity.CENTER_HORIZONTAL)
						| Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			}

			// Each & binds before |, so align keeps the vertical bits and replaces the horizontal
			// ones, and valign does the reverse.
			int tempralign = p.gravity;
			if (align == 0) {
				tempralign = tempralign & (Gravity.VERTICAL_GRAVITY_MASK)
						| Gravity.LEFT;
			} else if (align == 1) {
				tempralign = tempralign & (Gravity.VERTICAL_GRAVITY_MASK)
						| Gravity.CENTER_HORIZONTAL;
			} else if (align == 2) {
				tempralign = tempralign & (Gravity.VERTICAL_GRAVITY_MASK)
						| Gravity.RIGHT;
			}

			if (valign == 0) {
				tempralign = tempralign & (Gravity.HORIZONTAL_GRAVITY_MASK)
						| Gravity.TOP;
			} else if (valign == 1) {
				tempralign = tempralign & (Gravity.HORIZONTAL_GRAVITY_MASK)
						| Gravity.CENTER_VERTICAL;
			} else if (valign == 2) {
				tempralign = tempralign & (Gravity.HORIZONTAL_GRAVITY_MASK)
						| Gravity.BOTTOM;
			}

			p.gravity = tempralign;

			int pl = 0, pt = 0, pr = 0, pb = 0;
			addwidth = 0;
			addheight = 0;
			if (padding != null && removeBitmap != null) {
				padding.right += removeBitmap.getWidth() + 8;
				// 显示强度
				if (Boolean.parseBoolean(element.getAttribute("strength"))) {
					padding.right += 20;
				}
				pl = padding.left;
				pt = padding.top;
				pr = padding.right;
				pb = padding.bottom;
			}
			// 将边框尺寸增加到padding里面
			if (border != null) {
				pl += border.insets.left;
				pt += border.insets.top;
				pr += border.insets.right;
				pb += border.insets.bottom;
			}
			// 给阴影留空间
			if (boxShadow != null) {
				float br = boxShadow.getRadius() / 2f;
				if (br > 0) {
					float dx = boxShadow.getOffsetX();
					float dy = boxShadow.getOffsetY();
					int ol = 0;
					int ot = 0;
					int or = 0;
					int ob = 0;
					if (dy > 0) {
						ob = dy + br > 0 ? Math.round(dy + br) : 0;
					} else if (dy != 0) {
						ot = br - dy > 0 ? Math
								.round(br - dy) : 0;
					}
					if (dx > 0) {
						or = dx + br > 0 ? Math.round(dx + br)
								: 0;
					} else if (dx != 0) {
						ol = br - dx > 0 ? Math
								.round(br - dx) : 0;
					}
					addwidth = ol + or;
					addheight = ot + ob;
					pl += ol;
					pt += ot;
					pr += or;
					pb += ob;
				}
			}
			setPadding(pl, pt, pr, pb);
			if (margin != null) {
				p.leftMargin = margin.left;
				p.topMargin = margin.top;
				p.rightMargin = margin.right;
				p.bottomMargin = margin.bottom;
			}
			if (font != null) {
				setTextSize(font.fontSize);
				// Only this branch resizes the strength label, to one dp smaller than the field's
				// font.
				paint.setTextSize(AppConfig.dpToPx(font.fontSize - 1));
				if (font.fontStyle == 1) { // 粗体
					setTypeface(Typeface.DEFAULT, Typeface.BOLD);
				}
				else if (font.fontStyle == 2) { // 斜体
					setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
				}
				else
					setTypeface(Typeface.MONOSPACE, Typeface.NORMAL); // setInputType(129)'s face
			}
			if (fontColor != null) {
				setTextColor(fontColor.getRGB());
			}

			rs.release();
		}
	}

	/**
	 * Re-reads size, background, border, radius and shadow after the hover or focus flags change,
	 * and recomputes the shadow room; unlike applyStyle it leaves padding, text and gravity alone.
	 */
	public void refreshStyle() {
		if (element != null) {
			element.refreshRenderState();
			addwidth = 0;
			addheight = 0;
			if (getParent() != null && getParent() instanceof FrameLayout) {
				RenderState rs = element.getRenderState();
				width = rs.getWidth();
				height = rs.getHeight();
				background = rs.getBackground();
				background9 = rs.getBackground9();
				border = rs.getBorder();
				borderRadii = rs.getBorderRadius();
				boxShadow = rs.getBoxShadow();

				// 给阴影留空间
				if (boxShadow != null) {
					float br = boxShadow.getRadius() / 2f;
					if (br > 0) {
						float dx = boxShadow.getOffsetX();
						float dy = boxShadow.getOffsetY();
						int ol = 0;
						int ot = 0;
						int or = 0;
						int ob = 0;
						if (dy > 0) {
							ob = dy + br > 0 ? Math.round(dy + br)
									: 0;
						} else if (dy != 0) {
							ot = br - dy > 0 ? Math.round(br - dy)
									: 0;
						}
						if (dx > 0) {
							or = dx + br > 0 ? Math.round(dx + br)
									: 0;
						} else if (dx != 0) {
							ol = br - dx > 0 ? Math.round(br - dx)
									: 0;
						}
						addwidth = ol + or;
						addheight = ot + ob;
					}
				}
				rs.release();
			} else {
				RenderState rs = element.getRenderState();
				width = rs.getWidth();
				height = rs.getHeight();
				background = rs.getBackground();
				background9 = rs.getBackground9();
				border = rs.getBorder();
				borderRadii = rs.getBorderRadius();
				boxShadow = rs.getBoxShadow();
				// 给阴影留空间
				if (boxShadow != null) {
					float br = boxShadow.getRadius() / 2f;
					if (br > 0) {
						float dx = boxShadow.getOffsetX();
						float dy = boxShadow.getOffsetY();
						int ol = 0;
						int ot = 0;
						int or = 0;
						int ob = 0;
						if (dy > 0) {
							ob = dy + br > 0 ? Math.round(dy + br)
									: 0;
						} else if (dy != 0) {
							ot = br - dy > 0 ? Math.round(br - dy)
									: 0;
						}
						if (dx > 0) {
							or = dx + br > 0 ? Math.round(dx + br)
									: 0;
						} else if (dx != 0) {
							ol = br - dx > 0 ? Math.round(br - dx)
									: 0;
						}
						addwidth = ol + or;
						addheight = ot + ob;
					}
				}
				rs.release();
			}
		}
	}

	/**
	 * Draws the backgrounds, then the strength label and clear icon, then the text through super,
	 * and finally the border on top.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		DrawUtil.drawBackground9(this, background9, canvas, this.borderRadii,
				this.boxShadow);
		DrawUtil.drawBackground(this, background, canvas, this.borderRadii,
				this.boxShadow);

		// 绘制清除标记
		if (this.removeBitmap == null || removeBitmap.isRecycled()) {
			removeBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.remove);
		}

		// 显示密码强度
		if (strengthword != null && strengthword.length() != 0) {
			float stringsize = paint.getTextSize();// 显示强度文字大小
			paint.setColor(Color.BLACK);

			int rw = getMeasuredWidth();
			int rh = getMeasuredHeight();
			int sx = getScrollX();
			int sy = getScrollY();
			// The label's right edge sits 3 px left of where the icon starts; adding the scroll
			// offset keeps it fixed while the text scrolls.
			int left = rw + sx - removeBitmap.getWidth() - 3;
			// The baseline is roughly centred. For example, a measured height of 90 and text size 30
			// give a baseline of 60 plus scrollY.
			float ly = (stringsize + rh) / 2 + sy;
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(strengthword, left, ly, paint);
		}

		// This needs a bound element.
		if (element.focus && getText().length() > 0) {
			int rw = getMeasuredWidth();
			int rh = getMeasuredHeight();
			int sx = getScrollX();
			int sy = getScrollY();
			// The icon is centred vertically and placed 4 px from the right edge of the visible
			// area.
			float y = sy + (rh - removeBitmap.getHeight()) / 2;
			float x = rw + sx - 4 - removeBitmap.getWidth();
			// When padding is set, it is reset on every draw from the stored insets and the border
			// and shadow room: the icon width plus 4 while the icon shows, otherwise plus 4.
			if (padding != null) {
				Insets e = extraInsets();
				setPadding(padding.left + e.left, padding.top + e.top, padding.right
						+ e.right + removeBitmap.getWidth() + 4, padding.bottom + e.bottom);
			}
			canvas.drawBitmap(removeBitmap, x, y, null);
		} else if ((getText().length() == 0 && padding != null)
				|| (!element.focus && padding != null)) {
			Insets e = extraInsets();
			setPadding(padding.left + e.left, padding.top + e.top, padding.right
					+ e.right + 4, padding.bottom + e.bottom);
		}

		super.onDraw(canvas);

		DrawUtil.drawBorder(this, border, canvas, this.borderRadii, this.boxShadow);
	}

	/** The border and shadow room applyStyle adds around the padding. */
	private Insets extraInsets() {
		Insets e = new Insets(0, 0, 0, 0);
		if (border != null) {
			e = new Insets(border.insets.top, border.insets.left,
					border.insets.bottom, border.insets.right);
		}
		// This applies the same shadow rule as applyStyle; with no shadow or a zero radius, only
		// the border insets are returned.
		float br = boxShadow != null ? boxShadow.getRadius() / 2f : 0;
		if (br > 0) {
			float dx = boxShadow.getOffsetX();
			float dy = boxShadow.getOffsetY();
			if (dy > 0) {
				e.bottom += Math.round(dy + br);
			} else if (dy != 0 && br - dy > 0) {
				e.top += Math.round(br - dy);
			}
			if (dx > 0) {
				e.right += Math.round(dx + br);
			} else if (dx != 0 && br - dx > 0) {
				e.left += Math.round(br - dx);
			}
		}
		return e;
	}

	/**
	 * Starts from the incoming sizes plus shadow room, then replaces them for a set width or
	 * height: a percentage uses the parent's real size minus this view's margins and the parent's
	 * padding and border.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthmode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int widthsize = MeasureSpec.getSize(widthMeasureSpec);
		int heightsize = MeasureSpec.getSize(heightMeasureSpec);
		realWidth = widthsize;
		realHeight = heightsize;

		widthsize += addwidth;
		heightsize += addheight;

		StyledSheetRenderState rs = null;
		Insets pi = null;
		Insets bi = null;
		// The parent's padding and border insets are read only when a parent element exists.
		if (element != null && element.getParentElement() != null) {
			rs = element.getParentElement().getRenderState();
			pi = rs.getPaddingInsets();
			Border bd = rs.getBorder();
			bi = bd.insets;
		}

		if (width != null) {
			if (width.lengthType == 2) {
				Component view = (Component) element.getParentElement()
						.getView();
				if (rs != null) {
					// For example, a parent real width of 400, margins of 10 and 10, parent
					// padding of 5 and 5, borders of 1 and 1, and width 50 give (400 - 32) * 0.5 =
					// 184 before shadow room is added.
					widthsize = (int) ((view.getRealWidth()
							- margin.left - margin.right - pi.left - pi.right - bi.left - bi.right) * (width.value / 100.0));
				} else {
					widthsize = (int) (view.getRealWidth() * (width.value / 100.0));
				}
			}
			// lengthType 1 is an absolute size. Shadow room is then added on top of it, and
			// realWidth records the final size that child percentages use.
			widthsize = width.lengthType == 1 ? width.value
					: widthsize;
			widthsize += addwidth;
			realWidth = widthsize;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthsize,
					widthmode);
		}

		int heightmode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		if (height != null) {
			if (height.lengthType == 2) {
				Component view = (Component) element.getParentElement()
						.getView();
				if (rs != null) {
					heightsize = (int) ((view.getRealHeight()
							- margin.top - margin.bottom - pi.top - pi.bottom - bi.top - bi.bottom)
							* (height.value / 100.0));
				} else {
					heightsize = (int) (view.getRealHeight() * (height.value / 100.0));
				}
			}
			heightsize = height.lengthType == 1 ? height.value
					: heightsize;
			heightsize += addheight;
			realHeight = heightsize;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightsize,
					heightmode);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Places a collapsed selection at the end of the text; applyStyle and the length truncation
	 * call it after replacing the text.
	 */
	public void moveCursonToEnd() {
		if (this.getText() != null) {
			Selection.setSelection(this.getText(), this.getText().length());
		}
	}

	/**
	 * Hides the system soft keyboard so only the custom keypad takes input; it is skipped while
	 * the view has no window.
	 */
	private void hideSysInput() {
		if (this.getWindowToken() != null) {
			((InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Every touch is consumed: it opens the keypad unless the field is disabled or the keypad is
	 * already showing, hides the system keyboard and takes focus, then tracks hover and handles
	 * the clear icon on release.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!disable && (popupWindow == null || !popupWindow.isShowing())) {
			showKeyBoardPanel();
		}
		hideSysInput();
		this.requestFocus();
		this.requestFocusFromTouch();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (element != null) {
				element.hover = true;
			}
			refreshStyle();
			break;
		case MotionEvent.ACTION_UP:
			if (element != null) {
				element.hover = false;

				// 点击清除标记时清空内容
				if (element.focus && getText().length() != 0 && removeBitmap != null
						&& !removeBitmap.isRecycled()
						&& event.getX() >= (getMeasuredWidth() - removeBitmap.getWidth())
						&& event.getX() <= getMeasuredWidth()
						&& event.getY() >= (getMeasuredHeight() - removeBitmap.getHeight()) / 2
						&& event.getY() <= (getMeasuredHeight() + removeBitmap.getHeight()) / 2) {
					element.setAttribute("value", "");
					setText("");
				}

				// onclick runs on every release, including one that just cleared the text.
				element.onclick();
			}
			refreshStyle();
			break;
		}
		return true;
	}

	/**
	 * Losing focus closes the keypad and runs the minlen check before onblur; gaining focus hides
	 * the script input for this element, records it as the last focused one and opens the keypad.
	 */
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		
		if (!focused) {
			this.closeKeyBoardPanel();
			if (element != null) {
				String value = getText().toString();
				if (value == null) {
					value = "";
				}
				// Only a non-empty value shorter than minlen raises the error; an empty field
				// passes, as in check.
				if (minlen != -1 && value != null && value.length() >= 1
						&& value.length() < minlen) {
					AlertHelper.showErrorDialog(
							element,
							StringResolver.getStringResource(R.string.minlen)
									+ minlen, this);
				}
				element.onblur();
				refreshStyle();
			}
		} else {
			if (element != null) {
				((StyledDocument) element.ownerDocument).scriptExecutor
						.hideInput(element);
				element.ownerDocument.setLastFocusElement(element);
				element.onfocus();
				refreshStyle();
			}

			if (popupWindow == null || !popupWindow.isShowing()) {
				showKeyBoardPanel();
			}
		}
	}

	/**
	 * Empty text or no minlen passes; otherwise the length must reach minlen. maxlen is left out
	 * here because onTextChanged truncates to it while an element is bound.
	 */
	public boolean check() {
		if (element == null) {
			return true;
		}

		String value = getText().toString();
		if (value == null) {
			value = "";
		}
		if (minlen == -1 || value == null || (value != null && value.length() < 1)) {
			return true;
		} else {
			return value.length() >= minlen;
		}
	}

	/**
	 * 检查设置value时的长度校验
	 * 
	 * @param value
	 * @return
	 */
	public boolean checkValue(String value) {
		// For example, with minlen 6 and maxlen 8, 12345 and 123456789 fail, 123456 passes, and an
		// empty or null value always passes.
		if (value == null || (value != null && value.length() < 1)) {
			return true;
		} else {
			return ((minlen == -1 || value.length() >= minlen) && (maxlen == -1 || value.length() <= maxlen));
		}
	}

	@Override
	public int getRealWidth() {
		return realWidth;
	}

	@Override
	public int getRealHeight() {
		return realHeight;
	}

	/**
	 * Does nothing without a handler or a bound element; otherwise it clears the value attribute
	 * and posts a refresh task.
	 */
	@Override
	public void updateComponent() {
		if (handler != null && element != null) {
			element.setAttribute("value", "");
			handler.post(new PasswordRefreshTask(this));
		}
	}

	/**
	 * Closes the keypad, undoing any scroll, then drops the style fields and empties the keypad
	 * views.
	 */
	@Override
	public void releaseResources() {
		onCloseKeyBoardPanel();

		margin = null;
		padding = null;
		border = null;
		font = null;
		fontColor = null;
		width = null;
		height = null;

		if (rootview != null) {
			rootview.removeAllViews();
			rootview = null;
		}
	}

	@Override
	public void destroyComponent() {

	}

	@Override
	public Element getBoundElement() {
		return element;
	}

	/**
	 * The back key is never passed to super: the method returns true when a showing keypad was
	 * closed and false otherwise.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// back键关闭键盘面板
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return onCloseKeyBoardPanel();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Closing here also scrolls the page back, so a field removed while the keypad is up leaves
	 * neither the popup nor the scroll behind.
	 */
	@Override
	protected void onDetachedFromWindow() {
		closeKeyBoardPanel();
		super.onDetachedFromWindow();
	}

	/**
	 * Recomputes the strength word from the text's entropy after each edit; onDraw draws whatever
	 * word is stored in strengthword.
	 */
	class StrengthWatcher implements TextWatcher {

		StrengthWatcher() {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			double str = StringResolver.entropy(s.toString(), 1);
			setStrengthString(Input.getStrengthWord(str));
		}
	}
}
