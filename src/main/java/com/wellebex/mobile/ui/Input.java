/*
 * An EditText bound to a DOM Element, driven by the element's attributes and render state.
 * bindElement stores the element, and applyStyle then sets the input type and length filter, the
 * length limits, hint, value and enabled state, and copies padding, border, shadow, font and
 * alignment into the view. onMeasure sizes the view from the declared width and height plus a
 * shadow allowance, and onDraw paints the backgrounds, a remove or microphone icon, the text and
 * the border. Focus loss writes the text back to the "value" attribute and validates it by type
 * and regex. releaseResources recycles the icon bitmaps, which applyStyle and onDraw decode again
 * when needed.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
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
import com.wellebex.mobile.util.StringResolver;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.ui.RecognizerDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * A text field bound to an Element. The Element sees it through the Component interface and gets
 * it back through getBoundElement.
 */
public class Input extends EditText implements Component {

	/**
	 * Null before bindElement and after unbindElement; most callbacks check for null before using
	 * it.
	 */
	protected Element element;

	/**
	 * These style fields are filled from the element's render state by applyStyle, and
	 * refreshStyle replaces several of them.
	 */
	protected Background background = null;
	protected Background9 background9 = null;
	protected Insets padding = null;
	/**
	 * Starts as zero insets, so onMeasure has margins to subtract even before a render state has
	 * supplied them.
	 */
	protected Insets margin = new Insets(0, 0, 0, 0);
	protected Border border = null;
	protected float[][] borderRadii = null;
	protected Shadow boxShadow = null;
	protected Font font = null;
	protected HexColor fontColor = null;
	protected Length width = null;
	protected Length height = null;
	/**
	 * Written by onMeasure and returned by getRealWidth and getRealHeight; this class reads the
	 * same values from its parent's view to size percentage lengths.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;
	/**
	 * Codes 0, 1 and 2 map to left, centre and right (valign: top, centre and bottom); -1 or any
	 * other value leaves that axis of the layout gravity as it was.
	 */
	protected int align = -1;
	protected int valign = -1;
	/**
	 * 1 means visible; applyStyle turns every other value into View.GONE.
	 */
	protected int visibility = 1;
	/**
	 * 0 is left, 1 is centre and 2 is right; any other value leaves the current gravity unchanged.
	 */
	private int textAlign = -1;
	private static final String TAG = "Input";
	/**
	 * Holds the most recently compiled pattern; every email or regex check overwrites it.
	 */
	private Pattern pattern;
	/**
	 * -1 means no limit. applyStyle parses both from attributes, and a value that fails to parse
	 * also becomes -1.
	 */
	public int minlen = -1;
	public int maxlen = -1;
	/**
	 * Used by clear and updateComponent to post work to the thread that owns the view.
	 */
	private Handler handler = null;
	/**
	 * Decoded from drawable resources on demand and recycled by releaseResources.
	 */
	private Bitmap microphonebitmap, removeBitmap;
	/**
	 * Comes from the "voice" attribute through Boolean.parseBoolean, so only "true" in any letter
	 * case turns it on.
	 */
	private boolean voiceinputsupported = false;

	/**
	 * Extra width and height for the box shadow. onMeasure adds them to the measured size, and
	 * refreshStyle recomputes them.
	 */
	private int addwidth = 0;
	private int addheight = 0;
	private boolean hasDrawBackground = false;
	/**
	 * Kept for the max-length toast and for the speech dialog.
	 */
	private Context context;

	/**
	 * With API level 11 or later the view uses a software layer. The background is made
	 * transparent so the DrawUtil calls in onDraw do the painting, and the text stays on one line
	 * with an ellipsis at the end.
	 */
	public Input(Context context, Handler handler) {
		super(context);
		if (Build.VERSION.SDK_INT >= 11) {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		this.handler = handler;
		this.context = context;
		setBackgroundColor(Color.TRANSPARENT);
		this.setSingleLine();
		this.setEllipsize(TextUtils.TruncateAt.END);
	}

	/**
	 * The order matters: applyStyle reads attributes through element, so element must be stored
	 * first, and onload fires only after the style has been applied.
	 */
	@Override
	public void bindElement(Element e) {
		this.element = e;
		this.element.bindView(this);
		initComponent(getContext());
		applyStyle();
		element.onload();
	}

	/**
	 * The element is cleared before resources are released, so later focus, touch and text
	 * callbacks skip their element work.
	 */
	@Override
	public void unbindElement() {
		this.element = null;
		releaseResources();
	}

	/**
	 * Called on blur. It stores the value, then stops at the first failing rule and shows an error
	 * dialog for it. An empty value passes with no dialog. The minimum length is enforced here
	 * only when minlen is above 1, and maxlen is not checked.
	 */
	public void unFoucsCheck(String value) {
		if (value == null)
			value = "";
		element.setAttribute("value", value);
		if (value != null && value.length() > 0) {
			// Example: with minlen 6 and value "1234", the dialog shows the minlen message
			// followed by 6, and no further checks run.
			if (minlen > 1 && value.length() < minlen) {
				AlertHelper.showErrorDialog(element,
						StringResolver.getStringResource(R.string.minlen) + minlen + "\u4f4d",
						this);
				return;
			}
			String type = element.getAttribute("type");
			if (type != null) {
				// A mobile value must pass PhoneNumberUtils.isGlobalPhoneNumber and also be
				// exactly 11 characters that start with "1". For example "13800000000" passes and
				// "23800000000" fails the second test.
				if (type.equals("mobile")) {
					if (!android.telephony.PhoneNumberUtils
							.isGlobalPhoneNumber(value)) {
						AlertHelper.showErrorDialog(element,
								StringResolver.getStringResource(R.string.phoneAlertMsg),
								this);
						return;
					}
					if (!value.startsWith("1") || value.length() != 11) {
						AlertHelper.showErrorDialog(element,
								StringResolver.getStringResource(R.string.phoneAlertMsg),
								this);
						return;
					}
				} else if (type.equals("card")) {
					char[] chars = value.toCharArray();
					if (chars.length != 15 && chars.length != 18) {
						AlertHelper.showErrorDialog(element,
								StringResolver.getStringResource(R.string.cardAlertMsg),
								this);
						return;
					}
					if (chars.length == 15) {
						for (char c : chars) {
							if (!Character.isDigit(c)) {
								AlertHelper
										.showErrorDialog(
												element,
												StringResolver
														.getStringResource(R.string.cardAlertMsg),
												this);
								return;
							}
						}
					} else if (chars.length == 18) {
						// only the last character may be 'x' or 'X'
						for (int i = 0; i < chars.length; i++) {
							char c = chars[i];
							if (Character.isDigit(c)) {
								continue;
							}
							// A non-digit in any position before the last fails at once.
							if (i < chars.length - 1) {
								AlertHelper.showErrorDialog(element,
										StringResolver
												.getStringResource(R.string.cardAlertMsg),
										this);
								return;
							}
							if ((c != 'x') && (c != 'X')) {
								AlertHelper.showErrorDialog(element,
										StringResolver
												.getStringResource(R.string.cardAlertMsg),
										this);
								return;
							}
						}

					}
				} else if (type.equals("email")) {
					pattern = Pattern
							.compile("^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w{2,3}){1,3})$");
					if (!isValidInput(pattern, value)) {
						AlertHelper.showErrorDialog(element,
								StringResolver.getStringResource(R.string.emailAlertMsg),
								this);
						return;
					}
				} else if (type.equals("digital")) {
					char[] chars = value.toCharArray();
					for (char c : chars) {
						if (!Character.isDigit(c)) {
							AlertHelper
									.showErrorDialog(
											element,
											StringResolver
													.getStringResource(R.string.digitalMsg),
											this);
							return;
						}
					}
				}
			}
			// The regex attribute runs after the type rules and must match the whole value. A
			// pattern that fails to compile throws PatternSyntaxException, which is caught, so the
			// value passes.
			String regex = element.getAttribute("regex");
			if (regex != null) {
				try {
					pattern = Pattern.compile(regex);
					if (!isValidInput(pattern, value)) {
						AlertHelper.showErrorDialog(element,
								StringResolver.getStringResource(R.string.regexAlertMsg),
								this);
						return;
					}
				} catch (PatternSyntaxException pse) {
				}
			}
		}
	}

	/**
	 * 校验
	 * 
	 * @return true if input correct
	 */
	public boolean check() {
		if (element == null)
			return true;
		String value = getText().toString();
		if (value == null) {
			value = "";
		}
		if (value != null && value.length() > 0) {
			if ((minlen != -1 && value.length() < minlen)) {
				return false;
			}
			String type = element.getAttribute("type");
			if (type != null) {
				if (type.equals("mobile")) {
					if (!android.telephony.PhoneNumberUtils
							.isGlobalPhoneNumber(value)) {
						return false;
					}
					if (!value.startsWith("1") || value.length() != 11) {
						return false;
					}
				} else if (type.equals("card")) {
					char[] chars = value.toCharArray();
					if (chars.length != 15 && chars.length != 18) {
						return false;
					}
					if (chars.length == 15) {
						for (char c : chars) {
							if (!Character.isDigit(c)) {
								return false;
							}
						}
					} else if (chars.length == 18) {
						for (int i = 0; i < chars.length; i++) {
							char c = chars[i];
							if (Character.isDigit(c)) {
								continue;
							}
							if (i < chars.length - 1) {
								return false;
							}
							if ((c != 'x') && (c != 'X')) {
								return false;
							}
						}

					}
				} else if (type.equals("email")) {
					pattern = Pattern
							.compile("^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w{2,3}){1,3})$");
					if (!isValidInput(pattern, value)) {
						return false;
					}
				} else if (type.equals("digital")) {
					char[] chars = value.toCharArray();
					for (char c : chars) {
						if (!Character.isDigit(c)) {
							return false;
						}
					}
				}
			}
			String regex = element.getAttribute("regex");
			if (regex != null) {
				try {
					pattern = Pattern.compile(regex);
					if (!isValidInput(pattern, value)) {
						return false;
					}
				} catch (PatternSyntaxException pse) {
				}
			}
		}
		return true;
	}

	/**
	 * 校验
	 * 
	 * @return true if input correct
	 */
	public boolean checkValue(String value) {
		if (value != null && value.length() > 0) {
			// Example: with minlen 4 and maxlen 6, "123" and "1234567" both fail and "12345" goes
			// on to the type checks.
			if ((minlen != -1 && value.length() < minlen)
					|| (maxlen != -1 && value.length() > maxlen)) {
				return false;
			}
			String type = element.getAttribute("type");
			if (type != null) {
				if (type.equals("mobile")) {
					if (!android.telephony.PhoneNumberUtils
							.isGlobalPhoneNumber(value)) {
						return false;
					}
					if (!value.startsWith("1") || value.length() != 11) {
						return false;
					}
				} else if (type.equals("card")) {
					char[] chars = value.toCharArray();
					if (chars.length != 15 && chars.length != 18) {
						return false;
					}
					if (chars.length == 15) {
						for (char c : chars) {
							if (!Character.isDigit(c)) {
								return false;
							}
						}
					} else if (chars.length == 18) {
						for (int i = 0; i < chars.length; i++) {
							char c = chars[i];
							if (Character.isDigit(c)) {
								continue;
							}
							if (i < chars.length - 1) {
								return false;
							}
							if ((c != 'x') && (c != 'X')) {
								return false;
							}
						}

					}
				} else if (type.equals("email")) {
					pattern = Pattern
							.compile("^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w{2,3}){1,3})$");
					if (!isValidInput(pattern, value)) {
						return false;
					}
				} else if (type.equals("digital")) {
					char[] chars = value.toCharArray();
					for (char c : chars) {
						if (!Character.isDigit(c)) {
							return false;
						}
					}
				}
			}
			String regex = element.getAttribute("regex");
			if (regex != null) {
				try {
					pattern = Pattern.compile(regex);
					if (!isValidInput(pattern, value)) {
						return false;
					}
				} catch (PatternSyntaxException pse) {
				}
			}
		}
		return true;
	}

	/**
	 * Matcher.matches needs the whole input to match, so no anchors are needed in the pattern.
	 */
	public boolean isValidInput(Pattern pattern, String input) {
		Matcher match = pattern.matcher(input);
		return match.matches();
	}

	/**
	 * Empty here; bindElement calls it before applyStyle.
	 */
	@Override
	public void initComponent(Context context) {
	}

	@Override
	public void destroyComponent() {

	}

	/**
	 * The attribute is cleared at once, while clearing the visible text is posted through handler.
	 * The handler passed to the constructor must therefore not be null.
	 */
	public void clear() {
		if (element != null)
			element.setAttribute("value", "");
		handler.post(new InputClearTask(this));
	}

	/**
	 * Posts a refresh task; nothing happens while the handler or the element is null.
	 */
	@Override
	public void updateComponent() {
		if (handler != null && element != null) {
			handler.post(new InputRefreshTask(this));
		}
	}

	@Override
	public int getRealWidth() {
		return this.realWidth;
	}

	@Override
	public int getRealHeight() {
		return this.realHeight;
	}

	/**
	 * Applies the attribute settings, then the render-state style. Inside a FrameLayout parent it
	 * sets only the view's own appearance. Under any other parent it also installs wrap-content
	 * LinearLayout params with gravity from align and valign plus the margins.
	 */
	@Override
	public void applyStyle() {
		if (element != null) {
			// A null type leaves the input type and filters unchanged. Card and mobile also cap
			// typing at 18 and 11 characters, and an unknown type becomes plain text.
			String type = element.getAttribute("type");
			if (type != null) {
				if (type.equals("email")) {
					setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				} else if (type.equals("card")) {
					setInputType(InputType.TYPE_CLASS_TEXT);
					setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							18) });
				} else if (type.equals("mobile")) {
					setInputType(InputType.TYPE_CLASS_PHONE);
					setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							11) });
				} else if (type.equals("digital")) {
					setInputType(InputType.TYPE_CLASS_NUMBER);
				} else {
					setInputType(InputType.TYPE_CLASS_TEXT);
				}
			}

			// Bitmaps are decoded only when missing or recycled, as they are after
			// releaseResources.
			if (microphonebitmap == null || microphonebitmap.isRecycled()) {
				microphonebitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.microphone);
			}
			// the padding below needs the remove icon's width before the first draw
			if (removeBitmap == null || removeBitmap.isRecycled()) {
				removeBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.remove);
			}

			// Re-read on every call, so removing the attribute turns voice input off.
			this.voiceinputsupported = Boolean.parseBoolean(element
					.getAttribute("voice"));

			String minlenString = element.getAttribute("minlen");
			String maxlenString = element.getAttribute("maxlen");
			String tip = element.getAttribute("tip");
			// A missing attribute leaves the previous limit in place; only a failed parse resets
			// it to -1.
			if (minlenString != null) {
				try {
					minlen = Integer.parseInt(minlenString);
				} catch (Exception e) {
					minlen = -1;
				}
			}
			if (maxlenString != null) {
				try {
					maxlen = Integer.parseInt(maxlenString);
				} catch (Exception e) {
					maxlen = -1;
				}
			}
			if (tip != null) {
				this.setHint(tip);
			}
			// This runs after minlen and maxlen are parsed so checkValue sees the current limits.
			// A value that fails is cleared from both the attribute and the view; a null value
			// leaves the text alone.
			String value = element.getAttribute("value");
			if (value != null) {
				if (checkValue(value)) {
					this.setText(value);
					moveCursonToEnd();
				} else {
					this.element.setAttribute("value", "");
					this.setText("");
				}
			}
			// When disable is not "true", the enabled and focusable flags are set again only if
			// one of them is currently off.
			boolean disable = Boolean.parseBoolean(element
					.getAttribute("disable"));
			if (disable) {
				this.setFocusable(false);
				this.setEnabled(false);
			} else {
				if (!this.isEnabled() || !this.isFocusable()) {
					this.setEnabled(true);
					this.setFocusable(true);
				}
			}

			// The render state is refreshed before it is read, so it reflects the attributes set
			// above.
			element.refreshRenderState();
			if (getParent() != null && getParent() instanceof FrameLayout) {

				RenderState renderState = element.getRenderState();
				visibility = renderState.getVisibility();
				width = renderState.getWidth();
				height = renderState.getHeight();
				font = renderState.getFont();
				fontColor = renderState.getColor();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				padding = renderState.getPaddingInsets();
				textAlign = renderState.getTextAlign();
				borderRadii = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();

				if (visibility == 1) {
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}
				// For textAlign 0, the first AND keeps only horizontal bits, the OR adds vertical
				// centre, and the second AND keeps only vertical bits. Whatever the old gravity
				// was, the result is therefore LEFT with CENTER_VERTICAL; textAlign 2 gives RIGHT
				// with CENTER_VERTICAL the same way.
				int textAlignFlags = getGravity();
				if (textAlign == 0) {
					textAlignFlags &= Gravity.HORIZONTAL_GRAVITY_MASK;
					textAlignFlags |= Gravity.CENTER_VERTICAL;
					textAlignFlags &= Gravity.FILL_VERTICAL
							| Gravity.CENTER_VERTICAL;
					textAlignFlags |= Gravity.LEFT;
					setGravity(textAlignFlags);
				} else if (textAlign == 1) {
					setGravity(Gravity.CENTER);
				} else if (textAlign == 2) {
					textAlignFlags &= Gravity.HORIZONTAL_GRAVITY_MASK;
					textAlignFlags |= Gravity.CENTER_VERTICAL;
					textAlignFlags &= Gravity.FILL_VERTICAL
							| Gravity.CENTER_VERTICAL;
					textAlignFlags |= Gravity.RIGHT;
					setGravity(textAlignFlags);
				}
				// Right padding gets 4 extra, and with voice input it also gets the microphone
				// width minus the remove width minus 8. Example: right 10, microphone 48 wide,
				// remove 32 wide gives 10 + 4 + 48 - 32 - 8 = 22. The change is made on the Insets
				// object itself, which onDraw later reads. Border insets are then added on every
				// side.
				int paddingLeft = 0, paddingTop = 0, paddingRight = 0, paddingBottom = 0;
				addwidth = 0;
				addheight = 0;
				if (padding != null) {
					padding.right += 4;
					if (voiceinputsupported && microphonebitmap != null
							&& !microphonebitmap.isRecycled()) {
						padding.right += microphonebitmap.getWidth()
								- removeBitmap.getWidth() - 4 * 2;
					}
					paddingLeft = padding.left;
					paddingTop = padding.top;
					paddingRight = padding.right;
					paddingBottom = padding.bottom;
				}
				if (border != null) {
					paddingLeft += border.insets.left;
					paddingTop += border.insets.top;
					paddingRight += border.insets.right;
					paddingBottom += border.insets.bottom;
				}
				// Half the shadow radius plus the offset goes on the side the shadow falls toward;
				// a zero offset adds nothing on that axis. Example: radius 8 gives 4; offsetY 3
				// gives bottom 7 and offsetX -2 gives left 6, so addwidth is 6 and addheight is 7.
				if (boxShadow != null) {
					float radius = boxShadow.getRadius() / 2.0F;
					if (radius > 0) {
						float offsetX = boxShadow.getOffsetX();
						float offsetY = boxShadow.getOffsetY();
						int paddingShadowLeft = 0;
						int paddingShadowRight = 0;
						int paddingShadowTop = 0;
						int paddingShadowBottom = 0;

						if (offsetY > 0) {
							if (radius + offsetY > 0)
								paddingShadowBottom = Math.round(radius
										+ offsetY);
						} else if (offsetY != 0) {
							if (radius - offsetY > 0)
								paddingShadowTop = Math.round(radius - offsetY);
						}
						if (offsetX > 0) {
							if (radius + offsetX > 0)
								paddingShadowRight = Math.round(radius
										+ offsetX);
						} else if (offsetX != 0) {
							if (radius - offsetX > 0)
								paddingShadowLeft = Math
										.round(radius - offsetX);
						}

						addwidth = paddingShadowLeft + paddingShadowRight;
						addheight = paddingShadowTop + paddingShadowBottom;

						paddingLeft += paddingShadowLeft;
						paddingTop += paddingShadowTop;
						paddingRight += paddingShadowRight;
						paddingBottom += paddingShadowBottom;
					}
				}
				this.setPadding(paddingLeft, paddingTop, paddingRight,
						paddingBottom);

				// fontStyle 1 is bold and 2 is italic. In this branch bold is faked on the paint
				// over a normal typeface, while the LinearLayout branch uses Typeface.BOLD.
				if (font != null) {
					setTextSize(font.fontSize);
					if (font.fontStyle == 2) {
						this.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					} else {
						this.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
					}
					this.getPaint().setFakeBoldText(font.fontStyle == 1);
				}
				if (fontColor != null) {
					this.setTextColor(fontColor.getRGB());
				}

				// The render state is released only after every value has been copied out of it.
				renderState.release();
			} else {
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				setLayoutParams(p);
				RenderState renderState = element.getRenderState();
				visibility = renderState.getVisibility();
				align = renderState.getAlign();
				valign = renderState.getVAlign();
				textAlign = renderState.getTextAlign();
				width = renderState.getWidth();
				height = renderState.getHeight();
				padding = renderState.getPaddingInsets();
				margin = renderState.getMarginInsets();
				font = renderState.getFont();
				fontColor = renderState.getColor();

				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				borderRadii = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();

				if (visibility == 1) {
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}
				int textAlignFlags = getGravity();
				if (textAlign == 0) {
					textAlignFlags &= Gravity.HORIZONTAL_GRAVITY_MASK;
					textAlignFlags |= Gravity.CENTER_VERTICAL;
					textAlignFlags &= Gravity.FILL_VERTICAL
							| Gravity.CENTER_VERTICAL;
					textAlignFlags |= Gravity.LEFT;
					setGravity(textAlignFlags);
				} else if (textAlign == 1) {
					setGravity(Gravity.CENTER);
				} else if (textAlign == 2) {
					textAlignFlags &= Gravity.HORIZONTAL_GRAVITY_MASK;
					textAlignFlags |= Gravity.CENTER_VERTICAL;
					textAlignFlags &= Gravity.FILL_VERTICAL
							| Gravity.CENTER_VERTICAL;
					textAlignFlags |= Gravity.RIGHT;
					setGravity(textAlignFlags);
				}

				// Each AND keeps the other axis's bits, and the OR then sets this axis to exactly
				// the chosen value. Example: align 1 and valign 0 give CENTER_HORIZONTAL with TOP.
				int gravity = p.gravity;

				if (align == 0) {
					gravity &= Gravity.FILL_VERTICAL | Gravity.LEFT;
					gravity |= Gravity.LEFT;
				} else if (align == 1) {
					gravity &= Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL;
					gravity |= Gravity.CENTER_HORIZONTAL;
				} else if (align == 2) {
					gravity &= Gravity.FILL_VERTICAL | Gravity.RIGHT;
					gravity |= Gravity.RIGHT;
				}
				if (valign == 0) {
					gravity &= Gravity.FILL_HORIZONTAL | Gravity.TOP;
					gravity |= Gravity.TOP;
				} else if (valign == 1) {
					gravity &= Gravity.FILL_HORIZONTAL | Gravity.CENTER_VERTICAL;
					gravity |= Gravity.CENTER_VERTICAL;
				} else if (valign == 2) {
					gravity &= Gravity.FILL_HORIZONTAL | Gravity.BOTTOM;
					gravity |= Gravity.BOTTOM;
				}
				p.gravity = gravity;
				int paddingLeft = 0, paddingTop = 0, paddingRight = 0, paddingBottom = 0;
				addwidth = 0;
				addheight = 0;
				if (padding != null) {
					padding.right += 4;
					if (voiceinputsupported && microphonebitmap != null
							&& !microphonebitmap.isRecycled()) {
						padding.right += microphonebitmap.getWidth()
								- removeBitmap.getWidth() - 4 * 2;
					}
					paddingLeft = padding.left;
					paddingTop = padding.top;
					paddingRight = padding.right;
					paddingBottom = padding.bottom;
				}
				if (border != null) {
					paddingLeft += border.insets.left;
					paddingTop += border.insets.top;
					paddingRight += border.insets.right;
					paddingBottom += border.insets.bottom;
				}

				if (boxShadow != null) {
					float radius = boxShadow.getRadius() / 2.0F;
					if (radius > 0) {
						float offsetX = boxShadow.getOffsetX();
						float offsetY = boxShadow.getOffsetY();
						int paddingShadowLeft = 0;
						int paddingShadowRight = 0;
						int paddingShadowTop = 0;
						int paddingShadowBottom = 0;

						if (offsetY > 0) {
							if (radius + offsetY > 0)
								paddingShadowBottom = Math.round(radius
										+ offsetY);
						} else if (offsetY != 0) {
							if (radius - offsetY > 0)
								paddingShadowTop = Math.round(radius - offsetY);
						}
						if (offsetX > 0) {
							if (radius + offsetX > 0)
								paddingShadowRight = Math.round(radius
										+ offsetX);
						} else if (offsetX != 0) {
							if (radius - offsetX > 0)
								paddingShadowLeft = Math
										.round(radius - offsetX);
						}

						addwidth = paddingShadowLeft + paddingShadowRight;
						addheight = paddingShadowTop + paddingShadowBottom;

						paddingLeft += paddingShadowLeft;
						paddingTop += paddingShadowTop;
						paddingRight += paddingShadowRight;
						paddingBottom += paddingShadowBottom;
					}
				}
				this.setPadding(paddingLeft, paddingTop, paddingRight,
						paddingBottom);

				// The margin insets go onto the LinearLayout params, not into the padding.
				if (margin != null) {
					p.leftMargin = margin.left;
					p.topMargin = margin.top;
					p.rightMargin = margin.right;
					p.bottomMargin = margin.bottom;
				}

				if (font != null) {
					setTextSize(font.fontSize);
					if (font.fontStyle == 1) {
						this.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
					} else if (font.fontStyle == 2) {
						this.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					} else {
						this.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
					}
				}
				if (fontColor != null) {
					this.setTextColor(fontColor.getRGB());
				}
				renderState.release();
			}
		}
	}

	/**
	 * Re-reads size, background, border, radii and shadow, and recomputes only addwidth and
	 * addheight. Padding, font, gravity and visibility stay as applyStyle left them. Focus and
	 * touch handlers call it so that focus and hover states can restyle the view.
	 */
	public void refreshStyle() {
		if (element != null) {
			element.refreshRenderState();
			addwidth = 0;
			addheight = 0;
			// Both branches read the same fields and do the same arithmetic.
			if (getParent() != null && getParent() instanceof FrameLayout) {
				RenderState renderState = element.getRenderState();
				width = renderState.getWidth();
				height = renderState.getHeight();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				borderRadii = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();
				// Only the shadow allowance is recomputed here, not the padding. addwidth and
				// addheight are reset, then set again only for a shadow of positive radius.
				if (boxShadow != null) {
					float radius = boxShadow.getRadius() / 2.0F;
					if (radius > 0) {
						float offsetX = boxShadow.getOffsetX();
						float offsetY = boxShadow.getOffsetY();
						int paddingShadowLeft = 0;
						int paddingShadowRight = 0;
						int paddingShadowTop = 0;
						int paddingShadowBottom = 0;

						if (offsetY > 0) {
							if (radius + offsetY > 0)
								paddingShadowBottom = Math.round(radius
										+ offsetY);
						} else if (offsetY != 0) {
							if (radius - offsetY > 0)
								paddingShadowTop = Math.round(radius - offsetY);
						}
						if (offsetX > 0) {
							if (radius + offsetX > 0)
								paddingShadowRight = Math.round(radius
										+ offsetX);
						} else if (offsetX != 0) {
							if (radius - offsetX > 0)
								paddingShadowLeft = Math
										.round(radius - offsetX);
						}

						addwidth = paddingShadowLeft + paddingShadowRight;
						addheight = paddingShadowTop + paddingShadowBottom;

					}
				}
				renderState.release();
			} else {
				RenderState renderState = element.getRenderState();
				width = renderState.getWidth();
				height = renderState.getHeight();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				borderRadii = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();
				if (boxShadow != null) {
					float radius = boxShadow.getRadius() / 2.0F;
					if (radius > 0) {
						float offsetX = boxShadow.getOffsetX();
						float offsetY = boxShadow.getOffsetY();
						int paddingShadowLeft = 0;
						int paddingShadowRight = 0;
						int paddingShadowTop = 0;
						int paddingShadowBottom = 0;

						if (offsetY > 0) {
							if (radius + offsetY > 0)
								paddingShadowBottom = Math.round(radius
										+ offsetY);
						} else if (offsetY != 0) {
							if (radius - offsetY > 0)
								paddingShadowTop = Math.round(radius - offsetY);
						}
						if (offsetX > 0) {
							if (radius + offsetX > 0)
								paddingShadowRight = Math.round(radius
										+ offsetX);
						} else if (offsetX != 0) {
							if (radius - offsetX > 0)
								paddingShadowLeft = Math
										.round(radius - offsetX);
						}

						addwidth = paddingShadowLeft + paddingShadowRight;
						addheight = paddingShadowTop + paddingShadowBottom;

					}
				}
				renderState.release();
			}
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		// Text longer than maxlen is cut back and a toast is shown. setText calls this method
		// again, but the new length equals maxlen, so the branch does not repeat. A limit of 0 is
		// never enforced here, and neither is any limit while no element is bound.
		if (element != null && maxlen > 0 && text.length() > maxlen) {
			Toast.makeText(
					context,
					context.getResources().getString(R.string.inputmaxlen,
							maxlen), Toast.LENGTH_SHORT).show();
			setText(text.subSequence(0, maxlen));
			moveCursonToEnd();
		}
	}

	/**
	 * Puts the caret after the last character; for "abc" the selection becomes 3.
	 */
	public void moveCursonToEnd() {
		if (getText() != null)
			Selection.setSelection(getText(), getText().length());
	}

	/**
	 * super runs first. On gain, the element becomes the document's last focus element and onfocus
	 * fires. On loss, the text is stored as "value" and validated, possibly with a dialog, before
	 * onblur fires. Both paths call refreshStyle afterward.
	 */
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused) {
			if (element != null) {
				element.ownerDocument.setLastFocusElement(element);
				element.onfocus();
				refreshStyle();
			}
		} else {
			if (element != null) {
				String value = getText().toString();
				if (value == null) {
					value = "";
				}
				element.setAttribute("value", value);
				unFoucsCheck(value);
				element.onblur();
				refreshStyle();
			}
		}
	}

	/**
	 * super handles the cursor and the keyboard first. Focus is requested on every event, and true
	 * is always returned so the view gets the whole gesture. Actions other than down and up do
	 * nothing further.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		requestFocus();
		requestFocusFromTouch();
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
				// Hit test for the microphone: a strip at the right edge as wide as the icon, and
				// a band centred vertically as tall as it. Example: a 300x60 view with a 40x40
				// icon accepts x 260 to 300 and y 10 to 50. It applies only while focused, empty
				// and voice-enabled.
				if (element.focus
						&& getText().length() == 0
						&& voiceinputsupported
						&& microphonebitmap != null
						&& !microphonebitmap.isRecycled()
						&& event.getX() >= getMeasuredWidth()
								- microphonebitmap.getWidth()
						&& event.getX() <= getMeasuredWidth()
						&& event.getY() >= (getMeasuredHeight() - microphonebitmap
								.getHeight()) / 2
						&& event.getY() <= (getMeasuredHeight() + microphonebitmap
								.getHeight()) / 2) {
					voiceReconizer();
				}
				// tapping the remove icon clears the input
				if (element.focus
						&& getText().length() != 0
						&& removeBitmap != null
						&& !removeBitmap.isRecycled()
						&& event.getX() >= getMeasuredWidth()
								- removeBitmap.getWidth()
						&& event.getX() <= getMeasuredWidth()
						&& event.getY() >= (getMeasuredHeight() - removeBitmap
								.getHeight()) / 2
						&& event.getY() <= (getMeasuredHeight() + removeBitmap
								.getHeight()) / 2) {

					element.setAttribute("value", "");
					setText("");
				}
				element.onclick();
			}
			refreshStyle();
			break;
		}
		return true;
	}

	/**
	 * A new dialog is built on each call with the configured speech app id, the "sms" engine and a
	 * 16 kHz sample rate; results go to a listener that holds this Input.
	 */
	public void voiceReconizer() {
		SpeechRecognitionListener l = new SpeechRecognitionListener(this);
		RecognizerDialog dialog = new RecognizerDialog(this.context,
				"appid=" + com.wellebex.mobile.util.AppConfig.speechAppId);
		dialog.setEngine("sms", null, null);
		dialog.setSampleRate(SpeechConfig.RATE.rate16k);
		dialog.setListener(l);
		dialog.show();
	}

	/**
	 * Measures in EXACTLY mode whenever a length is declared. A lengthType 1 length is taken as
	 * its value. A lengthType 2 length is a percentage of the parent view's real size, minus this
	 * view's margins and the parent's padding and border. The shadow allowance is then added. With
	 * no declared length, the incoming spec is passed through and realWidth or realHeight is the
	 * spec size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mode = MeasureSpec.EXACTLY;
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// These start as the spec sizes and are replaced below when a length is declared.
		realWidth = widthSize;
		realHeight = heightSize;
		widthSize += addwidth;
		heightSize += addheight;
		StyledSheetRenderState renderState = null;
		Insets padding = null;
		Insets borderInsets = null;
		// The parent's render state supplies the padding and border to subtract. Without a parent
		// element, percentages use the parent's full real size.
		if (element != null && element.getParentElement() != null) {
			renderState = element.getParentElement().getRenderState();
			padding = renderState.getPaddingInsets();
			borderInsets = renderState.getBorder().insets;
		}
		if (width != null) {
			if (width.lengthType == 2) {
				Component component = (Component) element.getParentElement()
						.getView();
				int componentWidth = component.getRealWidth();
				if (renderState != null) {
					// Example: parent real width 400, margins 10+10, parent padding 5+5 and border
					// 1+1 at 50% give (400 - 20 - 10 - 2) * 0.5 = 184. With addwidth 6, the view
					// is measured 190 wide.
					widthSize = (int) ((componentWidth - margin.left
							- margin.right - padding.left - padding.right
							- borderInsets.left - borderInsets.right) * (width.value / 100d));
				} else {
					widthSize = (int) (component.getRealWidth() * (width.value / 100d));
				}
			}
			widthSize = width.lengthType == 1 ? width.value
					: widthSize;
			realWidth = widthSize + addwidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize + addwidth,
					mode);
		}
		if (height != null) {
			if (height.lengthType == 2) {
				Component component = (Component) element.getParentElement()
						.getView();
				int componentHeight = component.getRealHeight();
				if (renderState != null) {
					heightSize = (int) ((componentHeight - margin.top
							- margin.bottom - padding.top - padding.bottom
							- borderInsets.top - borderInsets.bottom) * (height.value / 100d));
				} else {
					heightSize = (int) (component.getRealHeight() * (height.value / 100d));
				}
			}
			heightSize = height.lengthType == 1 ? height.value
					: heightSize;
			realHeight = heightSize + addheight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize
					+ addheight, mode);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * The layers are drawn bottom to top: nine-patch background, plain background, icons, then the
	 * text from super, then the border over everything. Right padding is adjusted on each draw: it
	 * reserves room for the remove icon while focused with text and falls back to padding plus 4
	 * otherwise. A bound element is expected here, because element.focus is read directly.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		DrawUtil.drawBackground9(this, background9, canvas, borderRadii, boxShadow);
		DrawUtil.drawBackground(this, background, canvas, borderRadii, boxShadow);
		// releaseResources recycles this bitmap, so it is decoded again before use.
		if (removeBitmap == null || removeBitmap.isRecycled()) {
			removeBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.remove);
		}
		if (element.focus && getText().length() > 0) {
			if (padding != null)
				this.setPadding(getPaddingLeft(), getPaddingTop(), padding.right
						+ DrawUtil.extraRight(border, boxShadow) + removeBitmap.getWidth() + 4, getPaddingBottom());
			int measuredWidth = getMeasuredWidth();
			int measuredHeight = getMeasuredHeight();
			// Scroll offsets are added because the canvas is translated by the text scroll;
			// without them the icon would move with long text. Example: measured height 60, icon
			// height 40 and scrollY 0 give top 10.
			int viewTop = getScrollY();
			int viewLeft = getScrollX();
			float top = viewTop + (measuredHeight - removeBitmap.getHeight())
					/ 2;
			float left = viewLeft + measuredWidth - removeBitmap.getWidth() - 4;
			canvas.drawBitmap(removeBitmap, left, top, null);
		} else if (getText().length() == 0 && padding != null) {
			// 设置padding
			this.setPadding(getPaddingLeft(), getPaddingTop(), padding.right
					+ DrawUtil.extraRight(border, boxShadow) + 4, getPaddingBottom());
		} else if (!element.focus && padding != null) {
			this.setPadding(getPaddingLeft(), getPaddingTop(), padding.right
					+ DrawUtil.extraRight(border, boxShadow) + 4, getPaddingBottom());
		}
		// The microphone is drawn flush with the right edge whenever the text is empty and voice
		// input is on, focused or not.
		if (getText().length() == 0 && voiceinputsupported
				&& microphonebitmap != null) {
			int measuredWidth = getMeasuredWidth();
			int measuredHeight = getMeasuredHeight();
			int viewTop = getScrollY();
			int viewLeft = getScrollX();
			float top = viewTop + (measuredHeight - microphonebitmap.getHeight())
					/ 2;
			float left = viewLeft + measuredWidth - microphonebitmap.getWidth();
			canvas.drawBitmap(microphonebitmap, left, top, null);
		}
		super.onDraw(canvas);
		DrawUtil.drawBorder(this, border, canvas, borderRadii, boxShadow);
	}

	/**
	 * Clears margin, padding, border, font, colour and sizes, and recycles both bitmaps.
	 * Background, background9, borderRadii and boxShadow are left as they are.
	 */
	@Override
	public void releaseResources() {
		margin = null;
		padding = null;
		border = null;
		font = null;
		fontColor = null;
		width = null;
		height = null;
		if (microphonebitmap != null) {
			microphonebitmap.recycle();
			microphonebitmap = null;
		}
		if (removeBitmap != null) {
			removeBitmap.recycle();
			removeBitmap = null;
		}
	}

	/**
	 * Maps a strength score to one of four resource strings: exactly 0 gives an empty word; above
	 * 0 and below 6 gives level 0; 6 up to 8 gives level 1; 8 up to 12 gives level 2. Every other
	 * value, including 12 and up, negatives and NaN, gives level 3. Example: 7.5 gives
	 * pwdStrength1. AppStarter.browser must be set to read the strings.
	 */
	public static final String getStrengthWord(double strength) {
		String word = "";
		String strong_0 = AppStarter.browser.getResources().getString(R.string.pwdStrength0);
		String strong_1 = AppStarter.browser.getResources().getString(R.string.pwdStrength1);
		String strong_2 = AppStarter.browser.getResources().getString(R.string.pwdStrength2);
		String strong_3 = AppStarter.browser.getResources().getString(R.string.pwdStrength3);
		if (0.0 == strength) {
			word = "";
		} else if (0.0 < strength && strength < 6.0) {
			word = strong_0;

		} else if (6.0 <= strength && strength < 8.0) {
			word = strong_1;

		} else if (8.0 <= strength && strength < 12.0) {
			word = strong_2;

		} else {
			word = strong_3;
		}
		return (word + "");
	}

	/**
	 * Returns null while no element is bound.
	 */
	@Override
	public Element getBoundElement() {
		return element;
	}

}
