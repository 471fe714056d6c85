/*
 * Provides a single-line password field that mirrors an Element: bindElement registers a text
 * watcher and then applyStyle copies the element's attributes (minlen, maxlen, tip,
 * passwordverify, value, disable, regex, strength) and its render state into fields, padding and
 * layout params. onMeasure sizes the view from those fields plus the shadow extents
 * addwidth/addheight. onDraw paints the background, an optional strength label, a clear icon and
 * the border. Input is checked against length, the letters-and-digits rule and the element's regex
 * when focus is lost (with dialogs), in check() and in checkValue(). hasDrawBackground is shared
 * by the drawing, text and style paths: every change resets it so the next draw repaints the
 * decorations.
 */
package com.wellebex.mobile.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.passkeyboard.PasswordEdit;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class MyPasswordInput extends PasswordEdit implements Component {

	private static final String TAG = "Input";

	/**
	 * Element this view mirrors; it is null before bindElement and after unbindElement, and most
	 * callbacks skip their work while it is null.
	 */
	protected Element element;

	protected Background background = null;
	protected Background9 background9 = null;
	protected Insets padding = null;
	/**
	 * Starts as zero insets; only applyStyle's non-FrameLayout branch replaces it, and
	 * releaseResources sets it to null.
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
	 * Pixel size fixed by the last onMeasure, including shadow extents; other components read it
	 * through getRealWidth/getRealHeight to resolve percentage sizes.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;

	/**
	 * Horizontal placement inside a LinearLayout parent: 0 left, 1 centre, 2 right; -1 leaves the
	 * layout gravity untouched.
	 */
	protected int align = -1;

	/**
	 * Vertical placement inside a LinearLayout parent: 0 top, 1 centre, 2 bottom; -1 leaves the
	 * layout gravity untouched.
	 */
	protected int valign = -1;

	/**
	 * 1 shows the view; any other value from the render state makes it GONE.
	 */
	protected int visibility = 1;
	// 文字排列 0 左对齐 1 居中 2 右对齐
	private int textAlign = -1;

	/**
	 * Clear icon drawn at the right edge while focused; decoded in applyStyle and recycled in
	 * releaseResources, and its width also sets the extra right padding.
	 */
	private Bitmap removeBitmap;

	/**
	 * Length limits taken from the element's minlen/maxlen attributes; -1 means no limit, and an
	 * unparsable attribute also yields -1.
	 */
	public int minlen = -1;
	public int maxlen = -1;

	private Handler handler = null;


	/**
	 * Strength label size in dp, converted to pixels in the constructor; it applies until
	 * applyStyle's LinearLayout branch replaces it with the font size.
	 */
	private int strengthfontsize = 10;

	/**
	 * Paint used only for the strength label, kept apart from the TextView's own text paint.
	 */
	protected Paint paint = new Paint();

	private PasswordWatcher sTextWatcher;

	/**
	 * Label from getStrengthWord drawn at the right; empty means no label.
	 */
	private String strengthword = "";

	/**
	 * Extra width and height taken by the box shadow, recomputed by applyStyle and refreshStyle
	 * and added to the size in onMeasure.
	 */
	private int addwidth = 0;
	private int addheight = 0;

	private boolean passwordVerify = false;// 密码输入时是否包含数字加字母
	private Pattern pattern;

	/**
	 * True once onDraw has painted background, label, icon and border for the current draw call;
	 * any text or style change resets it so the next pass repaints them.
	 */
	private boolean hasDrawBackground = false;

	private String oldText = "";

	private Context context;

	private String msg = "";

	/**
	 * The handler is kept for clear and updateComponent, which post their work to it instead of
	 * changing the text directly.
	 */
	public MyPasswordInput(Context context, Handler handler) {
		super(context);

		// On API 11 and above the view is forced onto a software layer.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		this.handler = handler;
		this.context = context;
		// A transparent background leaves the view's background to DrawUtil in onDraw.
		setBackgroundColor(0);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
		paint.setAntiAlias(true);
		paint.setTextSize(AppConfig.dpToPx(strengthfontsize));

	}



	@Override
	public Element getBoundElement() {
		return element;
	}

	/**
	 * The order matters: the value attribute is emptied and the text watcher added before
	 * applyStyle, so applyStyle's setText sets empty text with the watcher in place, and onload
	 * fires only after the view is styled.
	 */
	@Override
	public void bindElement(Element element) {
		this.element = element;
		this.element.bindView(this);

		element.setAttribute("value", "");

		initComponent(getContext());

		applyStyle();

		this.element.onload();
	}

	/**
	 * onunload runs while element is still set, then releaseResources recycles the clear icon; a
	 * later applyStyle decodes it again.
	 */
	@Override
	public void unbindElement() {
		super.unbindElement();

		if (element != null) {
			element.onunload();
		}

		element = null;

		this.releaseResources();
	}

	/**
	 * Runs when focus is lost; null and empty text skip every check. Length is checked first, but
	 * only when minlen is above 1; a short entry shows an alert and empties the default text.
	 * Otherwise the letters-and-digits rule and then the regex are checked. A password-rule
	 * failure shows its own dialog and returns before the regex is tried, a regex mismatch only
	 * alerts and keeps the text, and an invalid regex is ignored.
	 */
	public void unFoucsCheck(String str) {

		if (str == null) {
			str = "";
		}

		if (str != null && str.length() > 0) {
			if (minlen > 1 && str.length() < minlen) {

				AlertHelper.showErrorDialog(
						element,
						StringResolver.getStringResource(R.string.minlen) + minlen
								+ "位", this);
				setDefaultText("");
			} else {
				// 密码是否包含数字加字母模式
				element.getAttribute("type");
				if (passwordVerify == true) {

					// Under matches() the whole text must be 0 to 100 ASCII letters or digits and
					// be neither all digits nor all letters: "abc123" passes, "123456" and
					// "abcdef" fail, and "abc_12" fails on the underscore.
					pattern = Pattern
							.compile("(?!^\\d+$)(?!^[a-zA-Z]+$)[0-9a-zA-Z]{0,100}");// 不能为纯数字/纯字母但可以是字母数字结合在一起
					if (isValidInput(pattern, str) == false) {
						ShowErrInput("请输入由数字与字母组成的密码");
						return;
					}

				}

				String regex = element.getAttribute("regex");

				if (regex != null) {
					try {
						pattern = Pattern.compile(regex);
						if (isValidInput(pattern, str) == false) {
							AlertHelper
									.showErrorDialog(
											this.element,
											StringResolver
													.getStringResource(R.string.regexAlertMsg),
											this);
						}
					} catch (PatternSyntaxException ex) {
						// Syntax error in the regular expression
					}
				}
			}
		}
	}

	/**
	 * Builds a modal alert with an OK button; the click and key listeners get this widget as their
	 * argument.
	 */
	public void ShowErrInput(String str) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(str)
				.setTitle(StringResolver.getStringResource(R.string.alertErrorTitle))
				.setPositiveButton(StringResolver.getStringResource(R.string.btnOk),
						new PasswordDialogClickListener(this));
		builder.setOnKeyListener(new PasswordDialogKeyListener(this));
		builder.show();
	}

	/**
	 * Silent counterpart of the focus-loss checks: true when unbound or empty, false when shorter
	 * than minlen, failing the password rule or failing the regex. Here any minlen other than -1
	 * applies, and maxlen is not checked. An invalid regex counts as a pass.
	 */
	public boolean check() {

		boolean regl = true;

		if (element == null) {
			return true;
		}
		String str = getText().toString();
		if (str == null) {
			str = "";
		}

		if (str != null && str.length() > 0) {
			if (minlen != -1 && str.length() < minlen) {
				return false;
			}

			// 密码是否包含数字加字母模式
			if (passwordVerify == true) {

				pattern = Pattern
						.compile("(?!^\\d+$)(?!^[a-zA-Z]+$)[0-9a-zA-Z]{0,100}");// 不能为纯数字/纯字母但可以是字母数字结合在一起
				if (isValidInput(pattern, str) == false) {
					return false;
				}

			}

			String regex = element.getAttribute("regex");

			if (regex != null) {
				try {
					pattern = Pattern.compile(regex);
					if (isValidInput(pattern, str) == false) {
						regl = false;
					}
				} catch (PatternSyntaxException ex) {
					// Syntax error in the regular expression
				}
			}
		}

		return regl;
	}

	/**
	 * Checks a candidate value, used by applyStyle before a value attribute is shown. Null or
	 * empty values pass; otherwise minlen, maxlen, the password rule and the regex must all hold.
	 * An element must be bound when the value is non-empty, because the regex is read from it.
	 */
	public boolean checkValue(String value) {

		String str = value;

		if (str != null && str.length() > 0) {
			if (minlen != -1 && str.length() < minlen) {
				return false;
			}
			if (maxlen != -1 && str.length() > maxlen) {
				return false;
			}
			// 密码是否包含数字加字母模式
			if (passwordVerify == true) {

				pattern = Pattern
						.compile("(?!^\\d+$)(?!^[a-zA-Z]+$)[0-9a-zA-Z]{0,100}");// 不能为纯数字/纯字母但可以是字母数字结合在一起
				if (isValidInput(pattern, str) == false) {
					return false;
				}

			}
			String regex = this.element.getAttribute("regex");

			if (regex != null) {
				try {
					pattern = Pattern.compile(regex);
					if (isValidInput(pattern, str) == false) {
						return false;
					}
				} catch (PatternSyntaxException ex) {
					// Syntax error in the regular expression
				}
			}
		}
		return true;
	}

	/**
	 * matches() needs the whole input to match the pattern, not just a part of it.
	 */
	public boolean isValidInput(Pattern pattern, String input) {
		Matcher matcher = pattern.matcher(input);
		boolean isMatch = matcher.matches();

		return isMatch;
	}

	/**
	 * Each call adds a new PasswordWatcher; bindElement calls it once for each binding.
	 */
	@Override
	public void initComponent(Context context) {

		sTextWatcher = new PasswordWatcher();
		addTextChangedListener(sTextWatcher);

	}

	@Override
	public void destroyComponent() {

	}

	/**
	 * The element value is emptied at once, while the widget change is posted as a
	 * MyPasswordClearTask to the handler; handler must be non-null here.
	 */
	public void clear() {

		if (element != null) {
			element.setAttribute("value", "");
		}

		handler.post(new MyPasswordClearTask(this));
	}

	/**
	 * Empties the value attribute and posts a refresh task; nothing happens while handler or
	 * element is null.
	 */
	@Override
	public void updateComponent() {
		if (handler != null && element != null) {

			element.setAttribute("value", "");

			handler.post(new MyPasswordRefreshTask(this));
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
	 * Reads the element attributes first, then the render state. Absent attributes leave the
	 * earlier field values as they are, and a missing or false disable attribute re-enables the
	 * field. The styling differs by parent: a FrameLayout parent keeps its layout params and
	 * ignores align, valign and margin, while any other parent gets new WRAP_CONTENT LinearLayout
	 * params with gravity and margins. Every branch releases the render state after reading it.
	 */
	@Override
	public void applyStyle() {

		hasDrawBackground = false;
		if (element != null) {
			// The clear icon is decoded again if releaseResources recycled it.
			if (removeBitmap == null || removeBitmap.isRecycled()) {
				removeBitmap = BitmapFactory.decodeResource(this.getResources(),
						R.drawable.remove);
			}

			String minlength = element.getAttribute("minlen");
			String maxlength = element.getAttribute("maxlen");
			String tip = element.getAttribute("tip");
			// 密码是否包含数字加字母模式
			String passwordverify = element
					.getAttribute("passwordverify");
			if (passwordverify != null) {
				passwordVerify = Boolean.parseBoolean(passwordverify);
			}
			if (minlength != null) {
				try {
					minlen = Integer.parseInt(minlength);
				} catch (Exception ex) {
					minlen = -1;
				}
			}
			if (maxlength != null) {
				try {
					maxlen = Integer.parseInt(maxlength);
				} catch (Exception ex) {
					maxlen = -1;
				}
			}
			if (tip != null) {
				setHint(tip);
			}

			// A stored value is shown only if checkValue accepts it; otherwise both the attribute
			// and the text are emptied.
			String value = element.getAttribute("value");
			boolean isOk = false;

			if (value != null) {
				isOk = checkValue(value);
				if (isOk) {
					setText(value);
					moveCursonToEnd();
				} else {
					element.setAttribute("value", "");
					setText("");
				}
			}

			boolean disable = Boolean.parseBoolean(element
					.getAttribute("disable"));
			if (disable) {
			
				setFocusable(false);
				setEnabled(false);
			} else {
				if (!this.isEnabled() || !this.isFocusable()) {
					setEnabled(true);
					setFocusable(true);
					
				}
			}

			element.refreshRenderState();

			if (getParent() != null && getParent() instanceof FrameLayout) {
				RenderState state = element.getRenderState();

				visibility = state.getVisibility();
				width = state.getWidth();
				height = state.getHeight();
				font = state.getFont();
				fontColor = state.getColor();
				background = state.getBackground();
				background9 = state.getBackground9();
				border = state.getBorder();
				padding = state.getPaddingInsets();
				textAlign = state.getTextAlign();
				
				borderRadii = state.getBorderRadius();
				boxShadow = state.getBoxShadow();
				
				if (visibility == 1) {
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}

				// With textAlign 0 the masks reduce to CENTER_VERTICAL | LEFT whatever the old
				// gravity was, because the old horizontal bits are removed by the vertical mask;
				// textAlign 2 gives CENTER_VERTICAL | RIGHT.
				int gravity = getGravity();

				if (textAlign == 0) {
					setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK
							| Gravity.CENTER_VERTICAL) & Gravity.VERTICAL_GRAVITY_MASK | Gravity.LEFT);
				} else if (textAlign == 1) {
					setGravity(Gravity.CENTER);
				} else if (textAlign == 2) {
					setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK
							| Gravity.CENTER_VERTICAL) & Gravity.VERTICAL_GRAVITY_MASK | Gravity.RIGHT);
				}

				// Padding adds up in three layers: CSS padding (with room for the icon), then
				// border insets, then shadow extents. For example, right padding 10 and a 40px
				// icon give 58, or 78 with a strength label, before the border and shadow are
				// added.
				int paddingLeft = 0, paddingTop = 0, paddingRight = 0, paddingBottom = 0;
				addwidth = 0;
				addheight = 0;
				if (padding != null && removeBitmap != null) {
					// 为清除图标留出右侧空间
					padding.right += removeBitmap.getWidth() + 8;
					if (Boolean.parseBoolean(element
							.getAttribute("strength"))) {// 是密码强度指示器
						padding.right += 20;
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
					// Half the blur radius plus the offset spills to one side only. With radius 8
					// and offsetY 2 the bottom grows by round(4+2)=6; with offsetY -2 the top
					// grows by 6; with an offset of 0 neither side grows.
					float shadowRadius = boxShadow.getRadius() / 2.0F;
					if (shadowRadius > 0) {
						int left, top, bottom, right;
						left = top = bottom = right = 0;
						float boxShadowOffsetX = boxShadow.getOffsetX();
						float boxShadowOffsetY = boxShadow.getOffsetY();

						if (boxShadowOffsetY > 0) {
							if (shadowRadius + boxShadowOffsetY > 0) {
								bottom = Math.round(shadowRadius
										+ boxShadowOffsetY);
							}
						} else if (boxShadowOffsetY != 0) {
							if (shadowRadius - boxShadowOffsetY > 0) {
								top = Math.round(shadowRadius
										- boxShadowOffsetY);
							}
						}

						if (boxShadowOffsetX > 0) {
							if (shadowRadius + boxShadowOffsetX > 0) {
								right = Math.round(shadowRadius
										+ boxShadowOffsetX);
							}
						} else if (boxShadowOffsetX != 0) {
							if (shadowRadius - boxShadowOffsetX > 0) {
								left = Math.round(shadowRadius
										- boxShadowOffsetX);
							}
						}

						addwidth = left + right;
						addheight = top + bottom;
						
						paddingLeft += left;
						paddingTop += top;
						paddingRight += right;
						paddingBottom += bottom;

					}
				}
					
				setPadding(paddingLeft, paddingTop, paddingRight,
						paddingBottom);

				// Bold is faked on the text paint here, whereas the LinearLayout branch uses a
				// bold typeface.
				if (font != null) {
					setTextSize(font.fontSize);

					if (font.fontStyle == 2) {
						setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					} else {
						setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
					}
					getPaint().setFakeBoldText(font.fontStyle == 1);
				}
				if (fontColor != null) {
					setTextColor(fontColor.getRGB());
				}

				state.release();
			} else {// 父节点不是FrameLayout

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				this.setLayoutParams(layoutParams);

				RenderState state = element.getRenderState();

				visibility = state.getVisibility();
				align = state.getAlign();
				valign = state.getVAlign();
				textAlign = state.getTextAlign();
				width = state.getWidth();
				height = state.getHeight();
				padding = state.getPaddingInsets();
				margin = state.getMarginInsets();
				font = state.getFont();
				fontColor = state.getColor();
				background = state.getBackground();
				background9 = state.getBackground9();
				border = state.getBorder();
				borderRadii = state.getBorderRadius();
				boxShadow = state.getBoxShadow();

				if (visibility == 1) {
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}

				int gravity = getGravity();

				if (textAlign == 0) {
					setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK
							| Gravity.CENTER_VERTICAL) & Gravity.VERTICAL_GRAVITY_MASK | Gravity.LEFT);
				} else if (textAlign == 1) {
					setGravity(Gravity.CENTER);
				} else if (textAlign == 2) {
					setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK
							| Gravity.CENTER_VERTICAL) & Gravity.VERTICAL_GRAVITY_MASK | Gravity.RIGHT);
				}

				// align replaces only the horizontal bits of the layout gravity and valign only
				// the vertical bits, so the two settings combine.
				gravity = layoutParams.gravity;
				if (align == 0) {
					gravity = gravity & Gravity.VERTICAL_GRAVITY_MASK
							| Gravity.LEFT;
				} else if (align == 1) {
					gravity = gravity & Gravity.VERTICAL_GRAVITY_MASK
							| Gravity.CENTER_HORIZONTAL;
				} else if (align == 2) {
					gravity = gravity & Gravity.VERTICAL_GRAVITY_MASK
							| Gravity.RIGHT;
				}

				if (valign == 0) {
					gravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK
							| Gravity.TOP;
				} else if (valign == 1) {
					gravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK
							| Gravity.CENTER_VERTICAL;
				} else if (valign == 2) {
					gravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK
							| Gravity.BOTTOM;
				}

				layoutParams.gravity = gravity;

				int paddingLeft = 0, paddingTop = 0, paddingRight = 0, paddingBottom = 0;
				addwidth = 0;
				addheight = 0;
				if (padding != null && removeBitmap != null) {

					// 为清除图标留出右侧空间
					padding.right += removeBitmap.getWidth() + 8;
					if (Boolean.parseBoolean(element
							.getAttribute("strength"))) {// 是密码强度指示器
						padding.right += 20;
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
					float shadowRadius = boxShadow.getRadius() / 2.0F;
					if (shadowRadius > 0) {
						int left, top, bottom, right;
						left = top = bottom = right = 0;
						float boxShadowOffsetX = boxShadow.getOffsetX();
						float boxShadowOffsetY = boxShadow.getOffsetY();

						if (boxShadowOffsetY > 0) {
							if (shadowRadius + boxShadowOffsetY > 0) {
								bottom = Math.round(shadowRadius
										+ boxShadowOffsetY);
							}
						} else if (boxShadowOffsetY != 0) {
							if (shadowRadius - boxShadowOffsetY > 0) {
								top = Math.round(shadowRadius
										- boxShadowOffsetY);
							}
						}

						if (boxShadowOffsetX > 0) {
							if (shadowRadius + boxShadowOffsetX > 0) {
								right = Math.round(shadowRadius
										+ boxShadowOffsetX);
							}
						} else if (boxShadowOffsetX != 0) {
							if (shadowRadius - boxShadowOffsetX > 0) {
								left = Math.round(shadowRadius
										- boxShadowOffsetX);
							}
						}

						addwidth = left + right;
						addheight = top + bottom;
						
						paddingLeft += left;
						paddingTop += top;
						paddingRight += right;
						paddingBottom += bottom;

					}
				}

				setPadding(paddingLeft, paddingTop, paddingRight,
						paddingBottom);

				if (margin != null) {
					layoutParams.leftMargin = margin.left;
					layoutParams.topMargin = margin.top;
					layoutParams.rightMargin = margin.right;
					layoutParams.bottomMargin = margin.bottom;
					
				}

				if (font != null) {
					setTextSize(font.fontSize);

					
					// Only this branch sizes the strength label to match the text font.
					paint.setTextSize(AppConfig.dpToPx(font.fontSize));

					if (font.fontStyle == 1) {
						setTypeface(Typeface.DEFAULT, Typeface.BOLD);
					} else if (font.fontStyle == 2) {
						setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					} else {
						setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
					}
				}
				if (fontColor != null) {
					setTextColor(fontColor.getRGB());
				}

				state.release();

			}

		}

	}

	/**
	 * Lighter pass run on focus and touch changes, which may switch the render state. It refreshes
	 * size, background, border, radii and shadow, so a hover or focus style can change the drawing
	 * and the measured size.
	 */
	public void refreshStyle() {

		hasDrawBackground = false;
		if (element != null) {

			element.refreshRenderState();
			addwidth = 0;
			addheight = 0;

			if (getParent() != null && getParent() instanceof FrameLayout) {

				RenderState state = element.getRenderState();

				width = state.getWidth();
				height = state.getHeight();
				background = state.getBackground();
				background9 = state.getBackground9();
				border = state.getBorder();
				borderRadii = state.getBorderRadius();
				boxShadow = state.getBoxShadow();
				
				// Only addwidth and addheight are recomputed here. Padding, font and gravity keep
				// their applyStyle values. With no shadow, or a radius of 0 or less, the extents
				// stay 0.
				if (boxShadow != null) {
					int left, top, bottom, right;
					left = top = bottom = right = 0;
					float shadowRadius = boxShadow.getRadius() / 2.0F;
					if (shadowRadius > 0) {
						float boxShadowOffsetX = boxShadow.getOffsetX();
						float boxShadowOffsetY = boxShadow.getOffsetY();

						if (boxShadowOffsetY > 0) {
							if (shadowRadius + boxShadowOffsetY > 0) {
								bottom = Math.round(shadowRadius
										+ boxShadowOffsetY);
							}
						} else if (boxShadowOffsetY != 0) {
							if (shadowRadius - boxShadowOffsetY > 0) {
								top = Math.round(shadowRadius
										- boxShadowOffsetY);
							}
						}

						if (boxShadowOffsetX > 0) {
							if (shadowRadius + boxShadowOffsetX > 0) {
								right = Math.round(shadowRadius
										+ boxShadowOffsetX);
							}
						} else if (boxShadowOffsetX != 0) {
							if (shadowRadius - boxShadowOffsetX > 0) {
								left = Math.round(shadowRadius
										- boxShadowOffsetX);
							}
						}
						addwidth = left + right;
						addheight = top + bottom;
					}
					
				}

				state.release();
			} else {// 父节点不是FrameLayout
				RenderState state = element.getRenderState();

				width = state.getWidth();
				height = state.getHeight();

				background = state.getBackground();
				background9 = state.getBackground9();
				border = state.getBorder();
				borderRadii = state.getBorderRadius();
				boxShadow = state.getBoxShadow();
				if (boxShadow != null) {
					int left, top, bottom, right;
					left = top = bottom = right = 0;
					float shadowRadius = boxShadow.getRadius() / 2.0F;
					if (shadowRadius > 0) {
						float boxShadowOffsetX = boxShadow.getOffsetX();
						float boxShadowOffsetY = boxShadow.getOffsetY();

						if (boxShadowOffsetY > 0) {
							if (shadowRadius + boxShadowOffsetY > 0) {
								bottom = Math.round(shadowRadius
										+ boxShadowOffsetY);
							}
						} else if (boxShadowOffsetY != 0) {
							if (shadowRadius - boxShadowOffsetY > 0) {
								top = Math.round(shadowRadius
										- boxShadowOffsetY);
							}
						}

						if (boxShadowOffsetX > 0) {
							if (shadowRadius + boxShadowOffsetX > 0) {
								right = Math.round(shadowRadius
										+ boxShadowOffsetX);
							}
						} else if (boxShadowOffsetX != 0) {
							if (shadowRadius - boxShadowOffsetX > 0) {
								left = Math.round(shadowRadius
										- boxShadowOffsetX);
							}
						}
						addwidth = left + right;
						addheight = top + bottom;
					}
					
				}
				state.release();
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Overrides the TextView callback; the maxlen limit applies only while an element is bound.
	 */
	@Override
	protected void onTextChanged(CharSequence s, int start, int before,
			int after) {

		hasDrawBackground = false;
		if (element != null) {

			// Text longer than maxlen is cut back to maxlen, and the last character of the default
			// text is dropped to match. The setText below re-enters this method with length equal
			// to maxlen, so it does not loop. A maxlen of 0 disables this limit.
			if (this.maxlen > 0 && s.length() > this.maxlen) {
				Toast.makeText(context,
						context.getResources().getString(R.string.inputmaxlen, this.maxlen), Toast.LENGTH_SHORT).show();
				setText(s.subSequence(0, this.maxlen));
				setDefaultText(getDefaultText().substring(0,getDefaultText().length()-1));
				moveCursonToEnd();
				return;
			}
		}

	}

	/**
	 * Places the cursor after the last character, so a later append goes to the end.
	 */
	public void moveCursonToEnd() {
		if (getText() != null) {
			Selection.setSelection(getText(), getText().length());
		}
	}

	/**
	 * On focus the element becomes the document's last focused element before onfocus fires. On
	 * blur the text is validated before onblur fires. Both paths then refresh the style for
	 * focus-dependent rules, and the system soft keyboard is hidden in both cases.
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
				
				String str = getText().toString();
				if (str == null) { 
					str = "";
				}
				unFoucsCheck(str);
				element.onblur();
				
				refreshStyle();
			}
		}
		hideSysInput();
	}

	/**
	 * Skipped while the view is detached, since there is no window token then.
	 */
	private void hideSysInput() {
		if (getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Every touch is consumed (true is returned) and moves focus here while keeping the soft
	 * keyboard hidden. Down sets hover and up clears it, and each restyles the view; onclick fires
	 * on every up, after any clear.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		super.onTouchEvent(event);
		
		hideSysInput();

		requestFocus();
		requestFocusFromTouch();

		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:

			if (element != null) {
				element.hover = true;
				
			}
			
			refreshStyle();
			break;
		case MotionEvent.ACTION_UP:

			if (element != null) {
				element.hover = false;
				
				// 点击右侧清除图标时清空输入
				if (element.focus
						&& getText().length() != 0
						&& removeBitmap != null
						&& !removeBitmap.isRecycled()
						&& event.getX() >= (this.getMeasuredWidth()
								- removeBitmap.getWidth())
						&& event.getX() <= this.getMeasuredWidth()
						&& event.getY() >= (this.getMeasuredHeight() - removeBitmap
								.getHeight()) / 2
						&& event.getY() <= (this.getMeasuredHeight() + removeBitmap
								.getHeight()) / 2) {
					element.setAttribute("value", "");
					setText("");
				}
				element.onclick();
			}
			
			refreshStyle();

			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_CANCEL:
			break;

		}

		return true;
	}

	/**
	 * Width and height are taken from the style instead of the parent where they are set. Type 1
	 * is a fixed value. Type 2 is a percentage of the parent's real size less this view's margins
	 * and the parent's padding and border: a 400px parent, margins 10+10, padding 5+5 and border
	 * 1+1 at 50% give (400-32)*0.5=184, then realWidth adds addwidth. Percentages need a parent
	 * element and a non-null margin.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// getMode of the EXACTLY constant is EXACTLY, so both rebuilt specs force an exact size.
		int widthMode = MeasureSpec
				.getMode(MeasureSpec.EXACTLY);

		int sourceWidth = MeasureSpec.getSize(widthMeasureSpec);
		int sourceHeight = MeasureSpec.getSize(heightMeasureSpec);

		realWidth = sourceWidth;
		realHeight = sourceHeight;

		int width, height;
		width = sourceWidth + addwidth;
		height = sourceHeight +addheight;
		
		Insets borderInsets = null;
		StyledSheetRenderState pRenderState = null;
		Insets pPadding = null;

		int w = 0;
		int h = 0;

		if (this.element != null && this.element.getParentElement() != null) {
			pRenderState = this.element.getParentElement().getRenderState();
			pPadding = pRenderState.getPaddingInsets();
			borderInsets = pRenderState.getBorder().insets;
		}

		if (this.width != null) {
			w = width;
			if (this.width.lengthType == 2) {
				Component view = (Component) this.element
						.getParentElement().getView();

				if (pRenderState != null) {
					w = (int) ((view.getRealWidth() - margin.left
							- margin.right - pPadding.left
							- pPadding.right - borderInsets.left - borderInsets.right) * (this.width.value / 100.0));
				} else {
					w = (int) (view.getRealWidth() * (this.width.value / 100.0));
				}
			} else if (this.width.lengthType == 1) {
				w = this.width.value;
			}
			realWidth = w + addwidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth,
					widthMode);
		}

		if (this.height != null) {
			h = height;
			if (this.height.lengthType == 2) {
				Component view = (Component) this.element
						.getParentElement().getView();
				if (pRenderState != null) {
					h = (int) ((view.getRealHeight() - margin.top
							- margin.bottom - pPadding.top - pPadding.bottom - borderInsets.top - borderInsets.bottom) * (this.height.value / 100.0));
				} else {
					h = (int) (view.getRealHeight() * (this.height.value / 100.0));
				}
			} else if (this.height.lengthType == 1) {
				h = this.height.value;
			}
			realHeight = h + addheight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					realHeight, widthMode);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	/**
	 * 绘制显示内容
	 */
	@Override
	@SuppressLint("WrongCall")
	public void draw(Canvas canvas) {
		hasDrawBackground = false;
		onDraw(canvas);
	}

	/**
	 * Painting order is background and nine-patch, strength label, clear icon, border, then the
	 * TextView text. The decorations are skipped while hasDrawBackground is already true, and an
	 * element must be bound because its focus flag is read.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		if (!hasDrawBackground) {
			// 绘制背景
			DrawUtil.drawBackground(this, background, canvas, borderRadii,
					boxShadow);
			DrawUtil.drawBackground9(this, background9, canvas, borderRadii,
					boxShadow);
			
		}

		if (strengthword == null || strengthword.length() == 0
				|| hasDrawBackground) {
		} else {
			float fontsize = paint.getTextSize();
			paint.setColor(Color.BLACK);
			int rw = getMeasuredWidth();
			int rh = getMeasuredHeight();
			int scrollX = getScrollX();
			int scrollY = getScrollY();
			paint.setTextAlign(Paint.Align.RIGHT);
			// Scroll offsets are added so the label stays pinned to the visible right edge while
			// single-line text scrolls. It sits 3px left of the clear icon's width, e.g. a width
			// 300 and a 40px icon put its right edge at 257. The baseline is (height + text size)
			// / 2. Requires removeBitmap to be loaded.
			canvas.drawText(strengthword, scrollX + rw - removeBitmap.getWidth()
					- 3, scrollY + (rh + fontsize) / 2.0f, paint);
		}

		// The clear icon appears only while focused with text present, matching the condition
		// onTouchEvent uses to clear.
		if (element.focus && getText().length() > 0) {
			if (hasDrawBackground) {

			} else {
				// 默认情况
				int rw = getMeasuredWidth();
				int rh = getMeasuredHeight();

				int scrollX = getScrollX();
				int scrollY = getScrollY();
				float top = scrollY + (rh - removeBitmap.getHeight()) / 2;
				// The icon sits 4px from the right edge and is centred vertically. E.g. a width
				// 300 and a 40px icon give left = scrollX + 256.
				float left = scrollX + rw - 4 - removeBitmap.getWidth();

				// 执行绘制功能， 第一个参数为图片对象，第二个参数为左侧边缘到屏幕距离，第三个参数为顶部边缘到屏幕距离，第四个参数为绘画工具。
				canvas.drawBitmap(removeBitmap, left, top, null);
			}

		}

		if (!hasDrawBackground) {
			// 绘制边框
			DrawUtil.drawBorder(this, border, canvas, borderRadii, boxShadow);
		}
		// Set before super.onDraw so only one decoration pass is drawn until the next draw call or
		// change resets the flag.
		hasDrawBackground = true;

		super.onDraw(canvas);
	}

	/**
	 * Drops the style references and recycles the clear icon. Drawing, measuring or touch handling
	 * that needs these values must wait for applyStyle to run again.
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

		if (removeBitmap != null) {
			removeBitmap.recycle();
			removeBitmap = null;
		}
	}

	/*
	 * 返回密码强度字符串
	 */
	public static final String getStrengthWord(double value) {

		String value0 = com.wellebex.mobile.hsbrowser.AppStarter.browser
				.getResources().getString(R.string.pwdStrength0);
		String value1 = com.wellebex.mobile.hsbrowser.AppStarter.browser
				.getResources().getString(R.string.pwdStrength1);
		String value2 = com.wellebex.mobile.hsbrowser.AppStarter.browser
				.getResources().getString(R.string.pwdStrength2);
		String value3 = com.wellebex.mobile.hsbrowser.AppStarter.browser
				.getResources().getString(R.string.pwdStrength3);
		// 若暂时非上述4种数字规则时必须修改该代码
		String strength = "";
		if (0.0 == value) {
			strength = "";
		} else {
			if (0.0 < value && value < 6.0) {
				strength = value0;

			} else if (6.0 <= value && value < 8.0) {
				strength = value1;
			} else if (8.0 <= value && value < 12.0) {
				strength = value2;
			} else
				strength = value3;
		}

		return strength + "";
	}

	protected String getStrengthString() {

		return strengthword;
	}

	protected void setStrengthString(String str) {
		strengthword = str;
	}

	/**
	 * Recomputes the strength label after each edit when the element's strength attribute is true;
	 * otherwise the label keeps its last value. It needs a bound element.
	 */
	class PasswordWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			if (Boolean.parseBoolean(element.getAttribute("strength"))) {// 显示密码强度
				
				// The strength shown is the entropy of the text (mode 0).
				double value = StringResolver.entropy(s
						.toString(), 0);
				String str = MyPasswordInput.getStrengthWord(value);
				setStrengthString(str);
			}

			// Reset after every edit so the next draw repaints the label and the clear icon.
			hasDrawBackground = false;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {


		}

	}


}
