/*
 * A numeric input box that mirrors an Element. bindElement attaches it, and applyStyle then reads
 * the element's range or min/max, type, value, tip and disable attributes and its render state
 * into fields, and applies padding, gravity, font and layout parameters from them. The upper bound
 * is enforced while typing in onTextChanged, and the lower bound is checked when focus leaves;
 * check and checkValue test values against the same bounds. onMeasure turns the stored width and
 * height lengths into pixel sizes. onDraw paints the background, the border and a clear icon, and
 * onTouchEvent hit-tests that icon to empty the field.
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
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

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
 * Style fields written by applyStyle and refreshStyle are read later by onMeasure and onDraw, so
 * measuring and drawing reflect the most recent style pass.
 */
public class Number extends EditText implements Component {

	private static final String TAG = "Input";

	/**
	 * Null before bindElement and after unbindElement; most callbacks test it and do nothing while
	 * it is null.
	 */
	protected Element element;

	protected Background background = null;
	protected Background9 background9 = null;
	protected Insets padding = null;
	/**
	 * Starts as zero insets so onMeasure can subtract margins before any render state has been
	 * applied; releaseResources sets it to null.
	 */
	protected Insets margin = new Insets(0, 0, 0, 0);
	protected Border border = null;
	protected float[][] borderRadii = null;
	protected Shadow boxShadow = null;
	protected Font font = null;

	protected HexColor fontColor = null;

	protected Length width = null;
	protected Length height = null;

	// 实际宽高，包含border效果和内边距
	protected int realWidth = 0;
	protected int realHeight = 0;

	protected int align = -1;
	protected int valign = -1;
	/**
	 * 1 shows the view and any other value hides it with GONE.
	 */
	protected int visibility = 1;

	// 代表文字在元素中的显示。0为左对齐，1为居中，2为右对齐，-1没设置，交给默认显示处理
	private int textAlign = -1;

	// 输入框的值上下界，如果值为-1，表示没有限制
	private double max = -1;
	/**
	 * True makes the upper bound inclusive ("]"), false exclusive (")"); minequ plays the same
	 * role for the lower bound with "[" and "(".
	 */
	private boolean maxequ = true;
	private double min = -1;
	private boolean minequ = true;
	/**
	 * Raw bound text as written in the attribute, appended to the toast and dialog messages
	 * instead of the parsed double.
	 */
	private String maxstr;
	private String minstr;

	/**
	 * Clear icon, decoded lazily in onDraw and hit-tested in onTouchEvent; it is decoded again if
	 * it has been recycled.
	 */
	private Bitmap removeBitmap;

	/**
	 * Receives the clear and refresh tasks posted by clear and updateComponent.
	 */
	private Handler handler = null;

	// boxShadow属性时宽高需要增加的像素值
	private int addwidth = 0;
	private int addheight = 0;

	private Context context;

	/**
	 * The platform background is made transparent because onDraw paints background, shadow and
	 * border itself through DrawUtil; text is kept to a single line with an ellipsis at the end.
	 */
	public Number(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		this.context = context;
		setBackgroundColor(Color.TRANSPARENT);
		setSingleLine();
		setEllipsize(TruncateAt.END);
	}

	@Override
	public void bindElement(Element element) {
		// The element gets its view before styling runs, and onload fires only after applyStyle
		// has applied attributes and render state.
		this.element = element;
		element.bindView(this);
		this.initComponent(this.getContext());
		this.applyStyle();
		element.onload();
	}

	@Override
	public void unbindElement() {
		element = null;
		releaseResources();
	}

	@Override
	public void initComponent(Context context) {
	}

	@Override
	public void destroyComponent() {
	}

	/**
	 * 清除输入框所有内容
	 */
	public void clear() {
		if (element != null) {
			element.setAttribute("value", "");
		}
		handler.post(new NumberClearTask(this));
	}

	@Override
	public void updateComponent() {
		// Nothing is posted when the view was built without a handler or is not bound.
		if (handler != null && element != null) {
			handler.post(new NumberRefreshTask(this));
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

	@Override
	public void applyStyle() {
		if (element != null) {
			String val = element.getAttribute("range");
			// A non-empty range attribute takes priority over separate min and max attributes.
			// Both bounds are reset to -1 (no limit) first, so a malformed range leaves the field
			// unbounded.
			if (val != null && val.length() > 0) {
				max = -1;
				min = -1;
				String[] range = val.trim().split(",");
				// Each half needs its bracket plus at least one character, so a value such as
				// "[,5]" is rejected here.
				if (range.length != 2 || range[0].length() <= 1 || range[1].length() <= 1) {
					// 格式错误
				} else {
					try {
						// Example "[0,100)": left is "[", right is ")", minstr is "0" and maxstr
						// is "100", giving min 0 inclusive and max 100 exclusive.
						String left = range[0].substring(0, 1);
						String right = range[1].substring(range[1].length() - 1);
						minstr = range[0].substring(1);
						maxstr = range[1].substring(0, range[1].length() - 1);
						if (("[".equals(left) || "(".equals(left)) && ("]".equals(right) || ")".equals(right))) {
							// 格式正确
							double min = "-".equals(minstr) ? -1 : Double.parseDouble(minstr);
							double max = "+".equals(maxstr) ? -1 : Double.parseDouble(maxstr);
							this.min = min;
							this.max = max;
							if ("[".equals(left)) {
								minequ = true;
							} else {
								minequ = false;
							}
							if ("]".equals(right)) {
								maxequ = true;
							} else {
								maxequ = false;
							}
						} else {
							// 格式错误
						}
					} catch (Exception e) {
						// 格式错误
					}
				}
			} else {
				// Without a range, both bounds are inclusive. An absent min or max attribute
				// leaves the previously stored bound unchanged, and unparsable text resets it to
				// -1.
				minequ = true;
				maxequ = true;
				maxstr = element.getAttribute("max");
				minstr = element.getAttribute("min");
				if (maxstr != null) {
					try {
						max = Double.valueOf(maxstr);
					} catch (Exception e) {
						max = -1;
					}
				}
				if (minstr != null) {
					try {
						min = Double.valueOf(minstr);
					} catch (Exception e) {
						min = -1;
					}
				}
			}
			String value = element.getAttribute("value");
			String tip = element.getAttribute("tip");

			String t = element.getAttribute("type");
			// Only type "integer" drops the decimal flag; any other or missing type allows
			// decimals.
			if (t != null && "integer".equals(t)) {
				setInputType(InputType.TYPE_CLASS_NUMBER);
			} else {
				setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			}

			if (value != null) {
				// An initial value outside the bounds or not numeric is discarded, both on screen
				// and in the element, so the element never holds a rejected value after styling.
				if (checkValue(value)) {
					this.setText(value);
					moveCursonToEnd();
				} else {
					this.setText("");
					element.setAttribute("value", "");
				}
			}

			if (Boolean.parseBoolean(element.getAttribute("disable"))) {
				setFocusable(false);
				setEnabled(false);
			} else {
				// Focus and enabled state are only restored when one of them was turned off, which
				// avoids resetting them on every style pass.
				if (!isEnabled() || !isFocusable()) {
					setFocusable(true);
					setEnabled(true);
				}
			}

			if (tip != null) {
				setHint(tip);
			}
			element.refreshRenderState();
			// Inside a FrameLayout, the parent's layout params are left untouched, so align,
			// valign and margin are not read in this branch.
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
					this.setVisibility(VISIBLE);
				} else {
					this.setVisibility(GONE);
				}

				int align = this.getGravity();

				if (textAlign == 0) {
					// Because & binds tighter than |, this evaluates to CENTER_VERTICAL | LEFT
					// (0x10 | 0x03) whatever the current gravity was, so text ends up vertically
					// centred and left aligned.
					align = (align & 7 | Gravity.CENTER_VERTICAL) & 0x70 | Gravity.LEFT;
					this.setGravity(align);
				} else if (textAlign == 1) {
					align = Gravity.CENTER;
					this.setGravity(align);
				} else if (textAlign == 2) {
					align = (align & 7 | Gravity.CENTER_VERTICAL) & 0x70 | Gravity.RIGHT;
					this.setGravity(align);
				}

				int paddingLeft = 0;
				int paddingTop = 0;
				int paddingRight = 0;
				int paddingBottom = 0;
				addwidth = 0;
				addheight = 0;
				// Total padding is the style padding (right side plus 4 pixels), plus the border
				// insets, plus the shadow extents. For example, padding 5, border 1 and a right
				// shadow extent of 4 give a right padding of 5+4+1+4 = 14.
				if (padding != null) {
					padding.right += 4;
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
				
				if(boxShadow != null){
					// The shadow only grows the side it is offset toward. Radius 6 with offsetY 2
					// gives blur 3 and bottom extra round(3+2) = 5; offsetX -1 gives left extra
					// round(3+1) = 4. A zero offset adds nothing on that axis, and the extras are
					// stored in addwidth and addheight for onMeasure.
					float blurRadius = boxShadow.getRadius()/2f;
					if(blurRadius > 0){
						float offsetX = boxShadow.getOffsetX();
						float offsetY = boxShadow.getOffsetY();
						
						int ptb = 0;
						int pbb = 0;
						
						if(offsetY > 0){
							if(blurRadius + offsetY > 0){
								pbb = Math.round(blurRadius + offsetY);
							}
						}else if(offsetY != 0){
							if(blurRadius - offsetY > 0){
								ptb = Math.round(blurRadius - offsetY);
							}
						}
						
						int plb = 0;
						int prb = 0;
						
						if(offsetX > 0){
							if(blurRadius + offsetX > 0){
								prb = Math.round(blurRadius + offsetX);
							}
						}else if(offsetX != 0){
							if(blurRadius - offsetX > 0){
								plb = Math.round(blurRadius - offsetX);
							}
						}
						
						addwidth = plb + prb;
						addheight = ptb + pbb;
						paddingLeft += plb;
						paddingTop += ptb;
						paddingRight += prb;
						paddingBottom += pbb;
					}
				}
				
				this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

				if (font != null) {
					this.setTextSize(font.fontSize);
					if (font.fontStyle == 2) {
						setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					} else {
						setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
					}
					// This branch renders bold with fake-bold painting on a normal or italic
					// typeface, while the LinearLayout branch switches to Typeface.BOLD.
					this.getPaint().setFakeBoldText(font.fontStyle == 1);
				}
				if (fontColor != null) {
					this.setTextColor(fontColor.getRGB());
				}
				renderState.release();
			} else {
				// init params
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				this.setLayoutParams(params);

				RenderState renderState = element.getRenderState();
				visibility = renderState.getVisibility();
				align = renderState.getAlign();
				valign = renderState.getVAlign();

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

				textAlign = renderState.getTextAlign();

				if (visibility == 1) {
					this.setVisibility(VISIBLE);
				} else {
					this.setVisibility(GONE);
				}

				int align = this.getGravity();

				if (textAlign == 0) {
					align = (align & 7 | Gravity.CENTER_VERTICAL) & 0x70 | Gravity.LEFT;
					this.setGravity(align);
				} else if (textAlign == 1) {
					align = Gravity.CENTER;
					this.setGravity(align);
				} else if (textAlign == 2) {
					align = (align & 7 | Gravity.CENTER_VERTICAL) & 0x70 | Gravity.RIGHT;
					this.setGravity(align);
				}

				int gravity = params.gravity;
				// Each axis of the layout gravity is replaced separately: align clears the
				// horizontal bits and keeps the vertical mask 0x70, and valign clears the vertical
				// bits and keeps the horizontal mask 7.
				if (this.align == 0) {
					gravity = gravity & 0x70;
					gravity = gravity | Gravity.LEFT;
				} else if (this.align == 1) {
					gravity = gravity & 0x70;
					gravity = gravity | Gravity.CENTER_HORIZONTAL;
				} else if (this.align == 2) {
					gravity = gravity & 0x70;
					gravity = gravity | Gravity.RIGHT;
				}

				if (valign == 0) {
					gravity = gravity & 7;
					gravity = gravity | Gravity.TOP;
				} else if (valign == 1) {
					gravity = gravity & 7;
					gravity = gravity | Gravity.CENTER_VERTICAL;
				} else if (valign == 2) {
					gravity = gravity & 7;
					gravity = gravity | Gravity.BOTTOM;
				}
				params.gravity = gravity;
				int paddingLeft = 0;
				int paddingTop = 0;
				int paddingRight = 0;
				int paddingBottom = 0;
				addwidth = 0;
				addheight = 0;
				if (padding != null) {
					padding.right += 4;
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
				
				if(boxShadow != null){
					float blurRadius = boxShadow.getRadius()/2f;
					if(blurRadius > 0){
						float offsetX = boxShadow.getOffsetX();
						float offsetY = boxShadow.getOffsetY();
						
						int ptb = 0;
						int pbb = 0;
						
						if(offsetY > 0){
							if(blurRadius + offsetY > 0){
								pbb = Math.round(blurRadius + offsetY);
							}
						}else if(offsetY != 0){
							if(blurRadius - offsetY > 0){
								ptb = Math.round(blurRadius - offsetY);
							}
						}
						
						int plb = 0;
						int prb = 0;
						
						if(offsetX > 0){
							if(blurRadius + offsetX > 0){
								prb = Math.round(blurRadius + offsetX);
							}
						}else if(offsetX != 0){
							if(blurRadius - offsetX > 0){
								plb = Math.round(blurRadius - offsetX);
							}
						}
						
						addwidth = plb + prb;
						addheight = ptb + pbb;
						paddingLeft += plb;
						paddingTop += ptb;
						paddingRight += prb;
						paddingBottom += pbb;
					}
				}
				this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

				if (margin != null) {
					params.leftMargin = margin.left;
					params.topMargin = margin.top;
					params.rightMargin = margin.right;
					params.bottomMargin = margin.bottom;
				}

				if (font != null) {
					this.setTextSize(font.fontSize);
					if (font.fontStyle == 1) {
						setTypeface(Typeface.DEFAULT, Typeface.BOLD);
					}
					else if (font.fontStyle == 2) {
						setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					}
					else
						setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
				}
				if (fontColor != null) {
					this.setTextColor(fontColor.getRGB());
				}
				renderState.release();
			}
		}
	}

	/**
	 * Re-reads size, background, border, radii and shadow after focus or hover changes and
	 * recomputes the shadow extras. It does not reapply padding, font or gravity, so those keep
	 * the values set by applyStyle.
	 */
	public void refreshStyle() {
		if (element != null) {
			element.refreshRenderState();
			// The extras are zeroed first, so a shadow that was removed, or whose radius became
			// zero, no longer enlarges the measured size.
			addwidth = 0;
			addheight = 0;
			if (getParent() != null && getParent() instanceof FrameLayout) {
				RenderState renderState = element.getRenderState();

				width = renderState.getWidth();
				height = renderState.getHeight();

				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				
				borderRadii = renderState.getBorderRadius();
				
				boxShadow = renderState.getBoxShadow();
				
				if(boxShadow != null){
					float blurRadius = boxShadow.getRadius()/2f;
					if(blurRadius > 0){
						float offsetX = boxShadow.getOffsetX();
						float offsetY = boxShadow.getOffsetY();
						
						int ptb = 0;
						int pbb = 0;
						
						if(offsetY > 0){
							if(blurRadius + offsetY > 0){
								pbb = Math.round(blurRadius + offsetY);
							}
						}else if(offsetY != 0){
							if(blurRadius - offsetY > 0){
								ptb = Math.round(blurRadius - offsetY);
							}
						}
						
						int plb = 0;
						int prb = 0;
						
						if(offsetX > 0){
							if(blurRadius + offsetX > 0){
								prb = Math.round(blurRadius + offsetX);
							}
						}else if(offsetX != 0){
							if(blurRadius - offsetX > 0){
								plb = Math.round(blurRadius - offsetX);
							}
						}
						
						addwidth = plb + prb;
						addheight = ptb + pbb;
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
				
				textAlign = renderState.getTextAlign();

				if(boxShadow != null){
					float blurRadius = boxShadow.getRadius()/2f;
					if(blurRadius > 0){
						float offsetX = boxShadow.getOffsetX();
						float offsetY = boxShadow.getOffsetY();
						
						int ptb = 0;
						int pbb = 0;
						
						if(offsetY > 0){
							if(blurRadius + offsetY > 0){
								pbb = Math.round(blurRadius + offsetY);
							}
						}else if(offsetY != 0){
							if(blurRadius - offsetY > 0){
								ptb = Math.round(blurRadius - offsetY);
							}
						}
						
						int plb = 0;
						int prb = 0;
						
						if(offsetX > 0){
							if(blurRadius + offsetX > 0){
								prb = Math.round(blurRadius + offsetX);
							}
						}else if(offsetX != 0){
							if(blurRadius - offsetX > 0){
								plb = Math.round(blurRadius - offsetX);
							}
						}
						
						addwidth = plb + prb;
						addheight = ptb + pbb;
					}
				}
				
				renderState.release();
			}
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		int length = text.length();
		if (element != null) {
			// Replacing the text calls this method again with the new text, so ".5" becomes "0.5"
			// and is then checked against max on that second pass.
			if (text.length() > 0 && text.toString().startsWith(".")) {
				// 以点开头时在前面补零
				this.setText("0" + text);
				moveCursonToEnd();
			} else if (max != -1 && text.length() >= 1 && (maxequ ? !(max >= Double.valueOf(text.toString())) : !(max > Double.valueOf(text.toString())))) {
				if (maxequ) {
					Toast.makeText(
							context,
							context.getResources().getString(R.string.inputmaxequ) + maxstr,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							context,
							context.getResources().getString(R.string.inputmaxnoequ) + maxstr,
							Toast.LENGTH_SHORT).show();
				}
				setText(text.subSequence(0, length - 1));
				moveCursonToEnd();
			}
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused) {
			if (element != null) {
				element.ownerDocument.setLastFocusElement(element);
				element.onfocus();
				refreshStyle();
			}
		} else {
			if (element != null) {
				// The element's value attribute is synced from the text whenever focus is lost,
				// before onblur fires.
				String value = getText().toString();
				if (value == null) {
					value = "";
				}
				element.setAttribute("value", value);
				// The lower bound is only enforced here, so intermediate text such as "1" on the
				// way to "15" with min 10 is not rejected while typing. A low value is still
				// stored; the dialog only reports it.
				if (min != -1 && value != null && value.length() >= 1 && (minequ ? !(Double.valueOf(value) >= min) : !(Double.valueOf(value) > min))) {
					if (minequ) {
						AlertHelper.showErrorDialog(element, StringResolver.getStringResource(R.string.minvaleq) + minstr, this);
					} else {
						AlertHelper.showErrorDialog(element, StringResolver.getStringResource(R.string.minval) + minstr, this);
					}
				}
				element.onblur();
				refreshStyle();
			}
		}
	}

	/**
	 * Returns true when the element is unbound, the text is empty or there is no lower bound;
	 * otherwise it returns whether the text meets min. The upper bound is left to onTextChanged.
	 */
	public boolean check() {
		boolean ret = false;
		if (element == null) {
			// 元素已经被删除，默认校验通过
			ret = true;
		} else {
			String value = getText().toString();
			if (value == null) {
				value = "";
			}
			if (!(min == -1 || value == null || value.length() < 1)) {
				if (minequ ? !(Double.valueOf(value) >= min) : !(Double.valueOf(value) > min)) {
					ret = false;
				} else {
					ret = true;
				}
			} else {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Applies both bounds with their inclusive flags. With min 0 exclusive and max 100 inclusive,
	 * "0" fails, "100" passes and "abc" fails through the parse exception; null or empty input
	 * passes.
	 */
	public boolean checkValue(String value) {
		boolean ret = false;
		if (null == value || value.length() == 0) {
			// value是null或value为空字符串时默认校验通过
			ret = true;
		} else {
			try {
				double number = Double.parseDouble(value);
				if (min == -1 || (minequ ? number >= min : number > min)) {
					if (max == -1 || (maxequ ? number <= max : number < max)) {
						ret = true;
					} else {
						ret = false;
					}
				} else {
					ret = false;
				}
			} catch (Exception e) {
				// 格式错误
				ret = false;
			}
		}
		return ret;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The event is always reported as consumed, and any touch also requests focus.
		super.onTouchEvent(event);

		this.requestFocus();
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
						// The hit area is the strip of the icon's width at the right edge,
						// vertically centred on the view's height; it only applies while the field
						// is focused and non-empty.
						if (event.getX() >= getMeasuredWidth() - removeBitmap.getWidth() && event.getX() <= getMeasuredWidth() && event.getY() >= (getMeasuredHeight() - removeBitmap.getHeight()) / 2
								&& event.getY() <= (getMeasuredHeight() + removeBitmap.getHeight()) / 2) {
							element.setAttribute("value", "");
							this.setText("");
						}
					}
				}

				// onclick fires on every touch release, including one that just cleared the text.
				element.onclick();
			}
			refreshStyle();
			break;
		default:
			break;
		}
		return true;
	}

	public void moveCursonToEnd() {
		if (getText() != null) {
			Selection.setSelection(getText(), getText().length());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The rebuilt width and height specs both use the mode held in specModeW.
		int specModeW = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int specSizeW = MeasureSpec.getSize(widthMeasureSpec);
		int specSizeH = MeasureSpec.getSize(heightMeasureSpec);
		// Without a width or height length, the incoming spec size is used; realWidth and
		// realHeight hold that size without the shadow extras.
		realWidth = specSizeW;
		realHeight = specSizeH;
		int defaultWidth = specSizeW + addwidth;
		int defaultHeight = specSizeH + addheight;

		StyledSheetRenderState renderState = null;
		Insets paddingInsets = null;
		Insets borderInsets = null;
		if (element != null && element.getParentElement() != null) {
			renderState = element.getParentElement().getRenderState();
			paddingInsets = renderState.getPaddingInsets();
			borderInsets = renderState.getBorder().insets;
		}

		if (width != null) {
			// lengthType 1 uses value as pixels. lengthType 2 treats value as a percentage of the
			// parent's real width, minus this view's margins and the parent's padding and border:
			// parent 400, margins 10+10, padding 5+5, border 1+1 and width 50 give (400-32)*0.5 =
			// 184.
			if (width.lengthType == 1) {
				defaultWidth = width.value;
			} else if (width.lengthType == 2) {
				// The parent element's view must implement Component to supply its real size.
				Component comp = (Component) element.getParentElement().getView();
				if (renderState != null) {
					defaultWidth = (int) ((comp.getRealWidth() - margin.left - margin.right - paddingInsets.left - paddingInsets.right - borderInsets.left - borderInsets.right) * (width.value / 100.0));
				} else {
					defaultWidth = (int) (comp.getRealWidth() * (width.value / 100.0));
				}
			}
			// The shadow extras are added after the percentage, so they widen the box beyond the
			// computed size.
			defaultWidth += addwidth;
			realWidth = defaultWidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(defaultWidth, specModeW);
		}

		if (height != null) {
			if (height.lengthType == 1) {
				defaultHeight = height.value;
			} else if (height.lengthType == 2) {
				Component comp = (Component) element.getParentElement().getView();
				if (renderState != null) {
					defaultHeight = (int) ((comp.getRealHeight() - margin.top - margin.bottom - paddingInsets.top - paddingInsets.bottom - borderInsets.top - borderInsets.bottom) * (height.value / 100.0));
				} else {
					defaultHeight = (int) (comp.getRealHeight() * (height.value / 100.0));
				}
			}
			defaultHeight += addheight;
			realHeight = defaultHeight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(defaultHeight, specModeW);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Backgrounds are painted before super.onDraw so the text sits on top; the border is drawn
		// after it, over the text area.
		DrawUtil.drawBackground9(this, this.background9, canvas, this.borderRadii, this.boxShadow);
		DrawUtil.drawBackground(this, this.background, canvas, this.borderRadii, this.boxShadow);

		int specSizeW = getMeasuredWidth();
		int specSizeH = getMeasuredHeight();

		if (removeBitmap == null || removeBitmap.isRecycled()) {
			removeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.remove);
		}
		// While focused with text, the right padding is widened by the icon width plus 4 so text
		// stops short of the clear icon. Otherwise it falls back to the style padding plus border
		// and shadow extras plus 4.
		if (element != null && element.focus && getText().length() > 0 && padding != null) {
			this.setPadding(getPaddingLeft(), getPaddingTop(), padding.right + DrawUtil.extraRight(border, boxShadow) + removeBitmap.getWidth() + 4, getPaddingBottom());
			// Scroll offsets are added so the icon stays fixed at the visible right edge while the
			// text scrolls horizontally.
			canvas.drawBitmap(removeBitmap, specSizeW - 4 - removeBitmap.getWidth() + getScrollX(), (specSizeH - removeBitmap.getHeight()) / 2 + getScrollY(), null);
		} else if ((getText().length() == 0 && padding != null) || (element != null && !element.focus && padding != null)) {
			this.setPadding(getPaddingLeft(), getPaddingTop(), padding.right + DrawUtil.extraRight(border, boxShadow) + 4, getPaddingBottom());
		}

		super.onDraw(canvas);

		DrawUtil.drawBorder(this, this.border, canvas, this.borderRadii, this.boxShadow);
	}

	@Override
	public void releaseResources() {
		// The cleared style fields make later onDraw calls skip the padding adjustment, which
		// checks that padding is not null.
		margin = null;
		padding = null;
		border = null;
		font = null;
		fontColor = null;
		width = null;
		height = null;
	}

	@Override
	public Element getBoundElement() {
		return element;
	}
}
