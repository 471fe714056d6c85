/*
 * Turns a DOM element into a single-line numeric entry field: it copies value, hint, enabled
 * state, limits and render style from the bound element and an Amount, and writes edits back to
 * the element's "value" attribute. applyStyle sets text, gravity, padding, font and color.
 * refreshStyle only reloads size, decorations and shadow extra on focus and touch. The shadow
 * extras (addwidth, addheight) and baseRightPadding computed there are later used by onMeasure and
 * onDraw. On blur, typed text is normalised to at most two decimals and checked against the
 * minimum. onDraw paints a clear icon that a tap in onTouchEvent acts on.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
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

/**
 * Style fields are filled from the element's render state by applyStyle or refreshStyle and then
 * read by onMeasure and onDraw, so a style call must happen before the next measure or draw pass
 * to take effect.
 */
public class UNumber extends EditText implements Component {
	protected Background background = null;
	protected Background9 background9 = null;
	protected Insets padding = null;
	protected Border border = null;
	/**
	 * Passed unchanged to the DrawUtil background and border calls so both use the same corner
	 * rounding.
	 */
	protected float[][] borderRadii = null;
	protected Shadow boxShadow = null;
	protected Font font = null;
	protected HexColor fontColor = null;
	protected Length width = null;
	protected Length height = null;
	/**
	 * Measured size without the shadow extra until a width or height length is set, in which case
	 * onMeasure stores it with the extra added; containers read it through getRealWidth and
	 * getRealHeight.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;
	public Element element;

	protected int align = -1;
	protected int valign = -1;
	/**
	 * 1 shows the view; any other value hides it with View.GONE.
	 */
	protected int visibility = 1;
	/**
	 * 0, 1 and 2 select left, centered and right text gravity; any other value leaves the current
	 * gravity.
	 */
	private int textAlign = -1;
	private static final String TAG = "Input";
	private Bitmap removeBitmap;
	/**
	 * -1 means no maximum; it is only enforced by checkValue and only when maxlen is -1.
	 */
	private double max = -1;// 输入框最大值，一般限制输入最大金额
	private boolean maxequ = true;// max或min是否可以与输入的值相等，默认可以
	private double min = -1;// 输入框最小值，一般限制输入最小金额
	private boolean minequ = true;// max或min是否可以与输入的值相等，默认可以
	/**
	 * When not -1, checkValue limits the digits before the decimal point instead of checking max.
	 */
	private int maxlen = -1;// 输入框限制长度
	private Handler handler = null;
	/**
	 * Extra width and height taken by the box shadow, added to the measured size in onMeasure;
	 * reset to 0 whenever no blurred shadow is present.
	 */
	private int addwidth = 0;
	private int addheight = 0;
	/**
	 * Right padding from the last applyStyle, without the clear icon; onDraw widens or restores
	 * the right padding from this base.
	 */
	private int baseRightPadding = 0;

	/**
	 * The handler is used without a null check by clear and is skipped by updateComponent when
	 * null; amount supplies the limits that applyStyle copies into this view.
	 */
	public UNumber(Context context, Amount amount, Handler handler) {
		super(context);
		this.handler = handler;
		this.amount = amount;
		setBackgroundColor(Color.TRANSPARENT);
		setSingleLine();// 只填写一行
		setEllipsize(TextUtils.TruncateAt.END);// 超过部分用点点
	}

	@Override
	public void bindElement(Element element) {
		this.element = element;
		this.initComponent(getContext());
		// The input type is applied after the element is bound and initComponent has run.
		setInputType(8194);
	}

	@Override
	public void unbindElement() {
		this.element = null;
		releaseResources();
	}

	@Override
	public void initComponent(Context context) {

	}

	@Override
	public void destroyComponent() {

	}

	/**
	 * The element's value is cleared at once, while the view side is posted to the handler and so
	 * runs later on the handler's queue.
	 */
	public void clear() {
		if (element != null)
			element.setAttribute("value", "");
		handler.post(new UNumberClearRunnable(this));
	}

	@Override
	public void updateComponent() {
		// With no handler or no element there is nothing to refresh, so no runnable is posted.
		if (handler == null || element == null)
			return;
		handler.post(new UNumberRefreshRunnable(this));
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
	 * Lays out text, hint and enabled state first, then copies the render state into the fields
	 * and applies gravity, padding, font and color.
	 */
	@Override
	public void applyStyle() {
		// 当输入框被放入支持动画效果的容器内则不随父容器变化布局
		if (element != null) {
			String value = element.getAttribute("value");// 获取显示的文字
			String tip = element.getAttribute("tip");
			// Limits are copied from amount on every call, so changes to it take effect on the
			// next applyStyle.
			min = amount.min;
			maxlen = amount.maxlen;
			max = amount.max;
			maxequ = amount.maxequ;
			minequ = amount.minequ;
			if (value != null) {
				// A value that fails checkValue, such as non-numeric text or one below min, is
				// also cleared in the element so both sides agree.
				if (checkValue(value)) {
					setText(value);
					moveCursonToEnd();
				} else {
					element.setAttribute("value", "");
					setText("");
				}
			}
			if (Boolean.parseBoolean(element.getAttribute("disable"))) {
				setFocusable(false);
				setEnabled(false);
			} else {
				setFocusable(true);
				setEnabled(true);
			}
			if (tip != null) {
				setHint(tip);
			}
			element.refreshRenderState();
			// A FrameLayout parent keeps its own layout params and placement; any other or no
			// parent gets new LinearLayout params carrying the align and valign gravity.
			if (getParent() == null || !(getParent() instanceof FrameLayout)) {
				// New params are made on each call, so gravity2 below always starts from their
				// default gravity, not from earlier alignment.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				setLayoutParams(params);
				RenderState renderState = element.getRenderState();
				visibility = renderState.getVisibility();
				align = renderState.getAlign();
				valign = renderState.getVAlign();
				width = renderState.getWidth();
				height = renderState.getHeight();
				padding = renderState.getPaddingInsets();
				font = renderState.getFont();
				fontColor = renderState.getColor();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				borderRadii = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();
				textAlign = renderState.getTextAlign();
				if (visibility == 1) {
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}
				// 对齐方式
				int gravity = getGravity();
				int gravity2 = params.gravity;
				// 设置文字对齐方式
				if (textAlign == 0) {
					// Keeps horizontal bits, forces vertical centering, then replaces the
					// horizontal part with LEFT.
					gravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL;
					gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.LEFT;
					setGravity(gravity);
				} else if (textAlign == 1) {
					gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
					setGravity(gravity);
				} else if (textAlign == 2) {
					gravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL;
					gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.RIGHT;
					setGravity(gravity);
				}
				// 在父容器中的水平和垂直对齐方式
				if (align == 0) {
					// Each branch keeps the vertical bits and sets the horizontal part; valign
					// below then keeps the horizontal bits and sets the vertical part.
					gravity2 = gravity2 & Gravity.VERTICAL_GRAVITY_MASK | Gravity.LEFT;
				} else if (align == 1) {
					gravity2 = gravity2 & Gravity.VERTICAL_GRAVITY_MASK | Gravity.CENTER_HORIZONTAL;
				} else if (align == 2) {
					gravity2 = gravity2 & Gravity.VERTICAL_GRAVITY_MASK | Gravity.RIGHT;
				}
				if (valign == 0) {
					gravity2 = gravity2 & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.TOP;
				} else if (valign == 1) {
					gravity2 = gravity2 & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL;
				} else if (valign == 2) {
					gravity2 = gravity2 & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.BOTTOM;
				}
				params.gravity = gravity2;

				addwidth = 0;
				addheight = 0;
				int leftPadding = 0;
				int topPadding = 0;
				int rightPadding = 0;
				int bottomPadding = 0;
				// The right inset gets 4 more pixels before the padding is summed.
				if (padding != null) {
					padding.right += 4;
					leftPadding = padding.left;
					topPadding = padding.top;
					rightPadding = padding.right;
					bottomPadding = padding.bottom;
				}
				// Border widths are added on top of the padding so text stays inside the drawn
				// border.
				if (border != null) {
					leftPadding = leftPadding + border.insets.left;
					topPadding = topPadding + border.insets.top;
					rightPadding = rightPadding + border.insets.right;
					bottomPadding = bottomPadding + border.insets.bottom;
				}
				if (boxShadow != null) {
					// Half the shadow radius is used as blur. For radius 6, offsetY 2 and offsetX
					// -1: sBlur 3, shadowBottom round(3+2)=5, shadowLeft round(3+1)=4, so addwidth
					// 4 and addheight 5.
					float sBlur = boxShadow.getRadius() / 2;
					if (sBlur > 0) {
						float shX = boxShadow.getOffsetX();
						float shY = boxShadow.getOffsetY();
						int shadowTop = 0;
						int shadowBottom = 0;
						int shadowLeft = 0;
						int shadowRight = 0;
						if (shY > 0) {
							// Only the side the shadow is offset toward gets room; a zero offset
							// on an axis adds nothing on that axis, even with blur.
							shadowBottom = sBlur + shY > 0 ? Math.round(sBlur + shY) : 0;
						} else if (shY != 0) {
							shadowTop = sBlur - shY > 0 ? Math.round(sBlur - shY) : 0;
						}
						if (shX > 0) {
							shadowRight = sBlur + shX > 0 ? Math.round(sBlur + shX) : 0;
						} else if (shX != 0) {
							shadowLeft = sBlur - shX > 0 ? Math.round(sBlur - shX) : 0;
						}
						addwidth = shadowLeft + shadowRight;
						addheight = shadowTop + shadowBottom;
						leftPadding += shadowLeft;
						topPadding += shadowTop;
						rightPadding += shadowRight;
						bottomPadding += shadowBottom;
					}
				}
				// Padding is padding, plus border, plus shadow room.
				setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
				// Saved so onDraw can widen the right padding for the clear icon and return to
				// this value once the icon is hidden.
				baseRightPadding = rightPadding;
				// 设置字体、大小
				if (font != null) {
					setTextSize(font.fontSize);
					// fontStyle 1 uses a bold typeface, 2 italic, any other value normal.
					if (font.fontStyle == 1) {
						setTypeface(Typeface.DEFAULT, Typeface.BOLD);
					}
					else if (font.fontStyle == 2) {
						setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					}
					else
						setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
				}
				// 设置字体颜色
				if (fontColor != null) {
					setTextColor(fontColor.getRGB());
				}
				renderState.release();
			} else {
				// The text gravity is set as in the other branch, but layout params, align and
				// valign are left untouched.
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
				// 设置文字对齐方式
				int gravity = getGravity();
				if (textAlign == 0) {
					gravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL;
					gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.LEFT;
					setGravity(gravity);
				} else if (textAlign == 1) {
					gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
					setGravity(gravity);
				} else if (textAlign == 2) {
					gravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL;
					gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.RIGHT;
					setGravity(gravity);
				}

				addwidth = 0;
				addheight = 0;
				int leftPadding = 0;
				int topPadding = 0;
				int rightPadding = 0;
				int bottomPadding = 0;
				if (padding != null) {
					padding.right += 4;
					leftPadding = padding.left;
					topPadding = padding.top;
					rightPadding = padding.right;
					bottomPadding = padding.bottom;
				}
				if (border != null) {
					leftPadding = leftPadding + border.insets.left;
					topPadding = topPadding + border.insets.top;
					rightPadding = rightPadding + border.insets.right;
					bottomPadding = bottomPadding + border.insets.bottom;
				}
				if (boxShadow != null) {
					float sBlur = boxShadow.getRadius() / 2;
					if (sBlur > 0) {
						float shX = boxShadow.getOffsetX();
						float shY = boxShadow.getOffsetY();
						int shadowTop = 0;
						int shadowBottom = 0;
						int shadowLeft = 0;
						int shadowRight = 0;
						if (shY > 0) {
							shadowBottom = sBlur + shY > 0 ? Math.round(sBlur + shY) : 0;
						} else if (shY != 0) {
							shadowTop = sBlur - shY > 0 ? Math.round(sBlur - shY) : 0;
						}
						if (shX > 0) {
							shadowRight = sBlur + shX > 0 ? Math.round(sBlur + shX) : 0;
						} else if (shX != 0) {
							shadowLeft = sBlur - shX > 0 ? Math.round(sBlur - shX) : 0;
						}
						addwidth = shadowLeft + shadowRight;
						addheight = shadowTop + shadowBottom;
						leftPadding += shadowLeft;
						topPadding += shadowTop;
						rightPadding += shadowRight;
						bottomPadding += shadowBottom;
					}
				}
				setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
				baseRightPadding = rightPadding;
				// 设置字体、大小
				if (font != null) {
					setTextSize(font.fontSize);
					// Bold is rendered with fake bold on the paint over a normal or italic
					// typeface, unlike the bold typeface used in the other branch.
					if (font.fontStyle == 2) {
						setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					} else {
						setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
					}
					getPaint().setFakeBoldText(font.fontStyle == 1);
				}
				// 设置字体颜色
				if (fontColor != null) {
					setTextColor(fontColor.getRGB());
				}
				renderState.release();
			}
		}
	}

	/**
	 * This refreshes the decorations and the shadow extra on focus and touch without touching
	 * text, gravity or padding. addwidth and addheight are reset, then set again only when there
	 * is a shadow with blur.
	 */
	public void refreshStyle() {
		// 当输入框被放入支持动画效果的容器内则不随父容器变化布局
		if (element != null) {
			// The render state is refreshed first so the values reflect the current hover and
			// focus state.
			element.refreshRenderState();
			addwidth = 0;
			addheight = 0;
			// Both branches do the same work here; unlike applyStyle, padding is not changed, so
			// only the measured extra follows the new shadow.
			if (getParent() == null || !(getParent() instanceof FrameLayout)) {
				RenderState renderState = element.getRenderState();
				width = renderState.getWidth();
				height = renderState.getHeight();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				borderRadii = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();
				if (boxShadow != null) {
					float sBlur = boxShadow.getRadius() / 2;
					if (sBlur > 0) {
						float shX = boxShadow.getOffsetX();
						float shY = boxShadow.getOffsetY();
						int topPadding = 0;
						int bottomPadding = 0;
						int leftPadding = 0;
						int rightPadding = 0;
						if (shY > 0) {
							// Same side rule as applyStyle: offset 0 on an axis leaves both of its
							// sides at 0.
							bottomPadding += sBlur + shY > 0 ? Math.round(sBlur + shY) : 0;
						} else if (shY != 0) {
							topPadding += sBlur - shY > 0 ? Math.round(sBlur - shY) : 0;
						}
						if (shX > 0) {
							rightPadding += sBlur + shX > 0 ? Math.round(sBlur + shX) : 0;
						} else if (shX != 0) {
							leftPadding += sBlur - shX > 0 ? Math.round(sBlur - shX) : 0;
						}
						addwidth = rightPadding + leftPadding;
						addheight = topPadding + bottomPadding;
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
					float sBlur = boxShadow.getRadius() / 2;
					if (sBlur > 0) {
						float shX = boxShadow.getOffsetX();
						float shY = boxShadow.getOffsetY();
						int topPadding = 0;
						int bottomPadding = 0;
						int leftPadding = 0;
						int rightPadding = 0;
						if (shY > 0) {
							bottomPadding += sBlur + shY > 0 ? Math.round(sBlur + shY) : 0;
						} else if (shY != 0) {
							topPadding += sBlur - shY > 0 ? Math.round(sBlur - shY) : 0;
						}
						if (shX > 0) {
							rightPadding += sBlur + shX > 0 ? Math.round(sBlur + shX) : 0;
						} else if (shX != 0) {
							leftPadding += sBlur - shX > 0 ? Math.round(sBlur - shX) : 0;
						}
						addwidth = rightPadding + leftPadding;
						addheight = topPadding + bottomPadding;
					}
				}
				renderState.release();
			}
		}
	}

	/**
	 * Places the caret after the last character so further typing appends.
	 */
	public void moveCursonToEnd() {
		if (getText() != null)
			Selection.setSelection(getText(), getText().length());
	}

	@Override
	protected void onTextChanged(CharSequence s, int start, int before, int count) {
		super.onTextChanged(s, start, before, count);
		// A leading dot gets a 0 in front, e.g. ".5" becomes "0.5"; the resulting setText fires
		// this method again, but the text then starts with "0", so it stops.
		if (s.toString().startsWith(".")) {
			s = "0" + s;
			element.setAttribute("value", s.toString());
			setText(s);
			moveCursonToEnd();
		}
	}

	private Amount amount;

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused) {
			if (element != null) {
				// The owning document records this element as the last focused one before the
				// element's focus handler runs.
				element.ownerDocument.setLastFocusElement(element);
				element.onfocus();
				refreshStyle();
			}
		} else {
			if (element != null) {
				// On blur the text is normalised and written back to the element and view before
				// onblur runs.
				String value = getText().toString();
				if (value == null) {
					value = "";
				}
				if (value != null && value.length() > 0) {
					// Leading zeros are dropped unless the text is "0" or starts "0.": "007.125"
					// becomes "7.125". A trailing dot is then removed, and anything past two
					// decimals is cut, so the result is "7.12".
					while (value.startsWith("0") && !value.startsWith("0.") && value.length() != 1) {
						value = value.substring(1);
					}
					if (value.endsWith(".")) {
						value = value.substring(0, value.length() - 1);
					}
					if (value.contains(".")) {
						if (value.indexOf(".") + 3 < value.length()) {
							value = value.substring(0, value.indexOf(".") + 3);
						}
					}
					// Only the minimum is checked here; on failure a dialog is shown but the
					// normalised value is still stored.
					if (min != -1) {
						if (minequ) {
							if (Double.valueOf(value) >= min) {

							} else {
								AlertHelper.showErrorDialog(element, StringResolver.getStringResource(R.string.minvaleq) + amount.minstr, this);
							}
						} else {
							if (Double.valueOf(value) > min) {

							} else {
								AlertHelper.showErrorDialog(element, StringResolver.getStringResource(R.string.minval) + amount.minstr, this);
							}
						}
					}
				}
				element.setAttribute("value", value);
				setText(value);
				moveCursonToEnd();
				element.onblur();
				refreshStyle();
			}
		}
	}

	/**
	 * Applies the same normalisation and minimum test as blur, but only returns the result; no
	 * element or view state is changed. An empty field, or no bound element, passes.
	 */
	public boolean check() {
		if (element == null)
			return true;

		String value = getText().toString();
		if (value == null) {
			value = "";
		}
		if (value != null && value.length() > 0) {
			while (value.startsWith("0") && !value.startsWith("0.") && value.length() != 1) {
				value = value.substring(1);
			}
			if (value.endsWith(".")) {
				value = value.substring(0, value.length() - 1);
			}
			if (value.contains(".")) {
				if (value.indexOf(".") + 3 < value.length()) {
					value = value.substring(0, value.indexOf(".") + 3);
				}
			}
			if (min != -1) {
				if (minequ) {
					if (Double.valueOf(value) >= min) {

					} else {
						return false;
					}
				} else {
					if (Double.valueOf(value) > min) {

					} else {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Validates a raw string against the limits. Empty or null passes. Text that does not parse as
	 * a double fails. Then min and, depending on maxlen, either max or the digit count are tested.
	 */
	public boolean checkValue(String value) {
		if (value == null || value.length() <= 0) {
		} else {
			double tp = 0;
			try {
				tp = Double.parseDouble(value);
			} catch (Exception e) {
				return false;
			}
			try {
				// With min at -1 a failing comparison is ignored, so no minimum is enforced.
				if (minequ) {
					if (tp >= min) {

					} else {
						if (min != -1)
							return false;
					}
				} else {
					if (tp > min) {

					} else {
						if (min != -1)
							return false;
					}
				}
			} catch (NumberFormatException e) {
				return false;
			}
			// max is only tested when maxlen is -1; with a maxlen the value's size is judged by
			// its integer digits alone.
			if (maxlen == -1) {
				if (max != -1) {
					try {
						if (maxequ) {
							if (tp > max) {
								return false;
							}
						} else {
							if (tp >= max) {
								return false;
							}
						}
					} catch (Exception e) {
						return false;
					}
				}
			} else {
				// With maxlen 5: "123456" fails at length 6, while "12345.67" passes because its
				// dot sits at index 5, which is not above 5.
				if (value.toString().indexOf(".") == -1) {
					if (value.length() > maxlen) {
						return false;
					}
				} else {
					if (value.indexOf(".") > maxlen) {
						return false;
					}
				}
			}
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch also requests focus, and the event is always reported as handled.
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
					if (element.focus && getText().length() != 0) {
						if (removeBitmap != null && !removeBitmap.isRecycled()) {
							// A release counts as a tap on the clear icon when x lies in the
							// icon's width at the right edge and y in a band of the icon's height
							// centered vertically.
							if (event.getX() >= getMeasuredWidth() - removeBitmap.getWidth() && event.getX() <= getMeasuredWidth() && event.getY() >= (getMeasuredHeight() - removeBitmap.getHeight()) / 2 && event.getY() <= (getMeasuredHeight() + removeBitmap.getHeight()) / 2) {
								element.setAttribute("value", "");
								setText("");
							}
						}
					}
					// onclick runs on every release of a bound element, including a tap that
					// cleared the text.
					element.onclick();
				}
				refreshStyle();
				break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Starts from the sizes offered by the parent; the shadow extra is then added to the local
		// width and height.
		realWidth = width;
		realHeight = height;
		width += addwidth;
		height += addheight;
		StyledSheetRenderState parentRenderState = null;
		Insets parentPadding = null;
		Insets parentBorder = null;
		if (element != null && element.getParentElement() != null) {
			parentRenderState = element.getParentElement().getRenderState();
			parentPadding = parentRenderState.getPaddingInsets();
			parentBorder = parentRenderState.getBorder().insets;
		}
		// A length of type 2 is a percentage of the parent view's real width, less the parent's
		// padding and border when a parent render state exists; type 1 uses the value directly.
		if (this.width != null) {
			if (this.width.lengthType == 2) {

				Component container = (Component) element.getParentElement().getView();
				if (parentRenderState != null) {
					// Example: container 400, parent padding 10 and 10, border 1 and 1, value 50
					// gives (400-20-2)*0.5 = 189, then realWidth adds addwidth.
					width = (int) ((container.getRealWidth() - parentPadding.left - parentPadding.right - parentBorder.left - parentBorder.right) * (this.width.value / 100.0));
				} else {
					width = (int) (container.getRealWidth() * (this.width.value / 100.0));
				}
			}
			realWidth = this.width.lengthType == 1 ? this.width.value : width;
			realWidth = realWidth + addwidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, widthMode);
		}
		if (this.height != null) {

			if (this.height.lengthType == 2) {

				Component container = (Component) element.getParentElement().getView();
				if (parentRenderState != null) {
					height = (int) ((container.getRealHeight() - parentPadding.top - parentPadding.bottom - parentBorder.top - parentBorder.bottom) * (this.height.value / 100.0));
				} else {
					height = (int) (container.getRealHeight() * (this.height.value / 100.0));
				}
			}
			realHeight = this.height.lengthType == 1 ? this.height.value : height;
			realHeight = realHeight + addheight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(realHeight, widthMode);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Backgrounds are painted before super.onDraw so text sits on top, and the border after it
		// so it frames the text.
		DrawUtil.drawBackground9(this, background9, canvas, borderRadii, boxShadow);
		DrawUtil.drawBackground(this, background, canvas, borderRadii, boxShadow);
		// The icon is decoded lazily and decoded again after releaseResources has recycled it.
		if (removeBitmap == null || removeBitmap.isRecycled()) {
			removeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.remove);
		}
		// While focused with text, the right padding grows by the icon width plus 4 so text does
		// not run under the icon. Otherwise it is reset to baseRightPadding.
		if (element.focus && getText().length() > 0) {
			setPadding(getPaddingLeft(), getPaddingTop(), baseRightPadding + removeBitmap.getWidth() + 4, getPaddingBottom());
			int width = realWidth;
			int height = realHeight;
			// getScrollX and getScrollY are added because the canvas is already scrolled with the
			// text, which keeps the icon fixed at the right edge, 4 pixels in, centered
			// vertically.
			float left = width + getScrollX() - 4 - removeBitmap.getWidth();
			float top = (height - removeBitmap.getHeight()) / 2 + getScrollY();
			canvas.drawBitmap(removeBitmap, left, top, null);
		} else if (getText().length() == 0 || !element.focus) {
			setPadding(getPaddingLeft(), getPaddingTop(), baseRightPadding, getPaddingBottom());
		}
		super.onDraw(canvas);
		DrawUtil.drawBorder(this, border, canvas, borderRadii, boxShadow);
	}

	@Override
	public void releaseResources() {
		// Drops the style values and recycles the icon; onDraw decodes the icon again if it is
		// needed later.
		padding = null;
		border = null;
		font = null;
		fontColor = null;
		width = null;
		height = null;
		if (removeBitmap != null) {
			removeBitmap.recycle();
			removeBitmap = null;
		}
	}

	@Override
	public Element getBoundElement() {
		return element;
	}

}
