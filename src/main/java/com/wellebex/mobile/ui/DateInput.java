/*
 * Turns a bound DOM element into a single-line text field that shows a date picker when touched
 * and writes the chosen date back as the element's "value" attribute. applyStyle reads the
 * element's attributes ("tip", "format", "maxdate", "mindate", "value", "disable") and its render
 * state, and from them sets padding, gravity, font, colors and the extra space a box shadow needs.
 * onMeasure turns fixed or percentage sizes into exact measure specs, reading the parent
 * component's real size, and onDraw paints background, text and border through DrawUtil. A date
 * pick runs through onTouchEvent, initDialog, show, onDateSet, setDate and checkDate; a date
 * outside mindate/maxdate or a bad pattern ends in an alert. bindElement must come first, because
 * most paths dereference element.
 */
package com.wellebex.mobile.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.StyledDocument;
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
import com.wellebex.mobile.util.AppConfig;
import com.wellebex.mobile.util.StringResolver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Keeps the selected date as year, zero-based month and day of month, the same scheme
 * DatePickerDialog reports and the deprecated java.util.Date accessors use.
 */
public class DateInput extends EditText implements DatePickerDialog.OnDateSetListener, Component {
	/**
	 * Log tag for the date printed while creating the dialog under forced landscape.
	 */
	private static final String TAG = "DateInput";
	/**
	 * 时间选择弹出框
	 */
	private DatePickerDialog dialog = null;
	/** 绑定的元素 */
	Element element;
	/** 处理控件事件的handler */
	private Handler handler = null;

	/** 文本对齐方式 */
	private int textAlign = -1;
	/** 选中日期的年 */
	private int year = -1;
	/** 选中日期的月 */
	private int month = -1;
	/** 选中日期的日 */
	private int day = -1;
	/** 日期格式 */
	private String formation = "yyyyMMdd";
	/** 最大日期值 */
	private String maxdate = null;
	/**	 最小日期值 */
	private String mindate = null;
	/** 是否禁用 */
	private boolean disable = false;

	/** 实际显示宽 */
	protected int realWidth = 0;
	/** 实际显示高 */
	protected int realHeight = 0;

	/** 控件可见性，1 表示可见 */
	private int visibility = 1;

	/** 控件对齐方式 */
	private int align = -1;

	/** 控件竖直方向对齐方式 */
	private int valign = -1;

	/**	控件的宽 */
	private Length width = null;

	/**	控件的高 */
	private Length height = null;

	/** 控件的内边距 */
	private Insets padding = null;

	/** 控件的字体 */
	private Font font = null;

	/** 控件的外边距 */
	protected Insets margin = new Insets(0, 0, 0, 0);

	/** 控件字体颜色 */
	private HexColor fontColor = null;

	/** 控件背景色 */
	private Background background = null;

	/** 控件背景 */
	private Background9 background9 = null;

	/** 控件边框样式 */
	private Border border = null;

	/** 控件的边框的圆角半径 */
	protected float[][] borderRadii = null;

	/** 阴影 */
	protected Shadow boxShadow = null;

	/** 和阴影相关额外添加的宽 */
	private int addwidth = 0;

	/** 和阴影相关额外添加的高 */
	private int addheight = 0;

	/** 上次处理日期设置的时间 */
	private long curtime = 0;

	/**
	 * Kept for the input method service in hideDialogInput and for building the alert in
	 * ShowErrInput.
	 */
	private Context context;

	/**
	 * 构造方法
	 *
	 * @param context Activity上下文
	 * @param handler 用于投递界面更新的Handler
	 */
	public DateInput(Context context, Handler handler) {
		// Single line with an ellipsis at the end, so a long formatted date is cut off rather than
		// wrapped. A transparent native background lets the background painted in onDraw show
		// through.
		super(context);
		this.handler = handler;
		this.context = context;
		this.setSingleLine();
		setBackgroundColor(Color.TRANSPARENT);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	@Override
	public void bindElement(Element element) {
		// The element learns its view before the style pass, and applyStyle needs element set,
		// since it does nothing while element is null.
		this.element = element;
		this.element.bindView(this);
		initComponent(this.getContext());
		applyStyle();
	}

	@Override
	public void initComponent(Context context) {

	}

	/**
	 * 解除本地的控件的元素绑定
	 */
	@Override
	public void unbindElement() {
		// Style references are dropped and any open picker is dismissed. The next touch then
		// builds a new dialog.
		element = null;
		releaseResources();
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	// 读取元素属性并应用样式
	@Override
	public void applyStyle() {
		// When no element is bound, text, limits and style all stay as they are.
		if (element != null) {
			String hint = this.element.getAttribute("tip");
			String mform = this.element.getAttribute("format");
			String maxdate = this.element.getAttribute("maxdate");
			String mindate = this.element.getAttribute("mindate");
			String value = this.element.getAttribute("value");
			String isdis = this.element.getAttribute("disable");

			if (hint != null) {
				setHint(hint);
			}
			// An absent or empty "format" goes back to yyyyMMdd. The same pattern parses "value",
			// "maxdate" and "mindate" and formats the picked date.
			if (mform != null && mform.length() > 0) {
				formation = mform;
			} else {
				formation = "yyyyMMdd";
			}

			// An empty string counts as no limit, so checkDate skips that bound.
			if (maxdate != null && maxdate.length() > 0) {
				this.maxdate = maxdate;
			} else {
				this.maxdate = null;
			}

			if (mindate != null && mindate.length() > 0) {
				this.mindate = mindate;
			} else {
				this.mindate = null;
			}

			// A null "value" keeps the current text. An empty one clears the text but leaves
			// year/month/day as they were, so a later dialog can still open on the old date.
			if (value != null) {
				if (value.length() == 0) {
					this.setText("");
				} else if (value.length() > 0) {
					this.setText(value);
					moveCursonToEnd();
					SimpleDateFormat sdf = new SimpleDateFormat(formation);
					try {
						// getYear counts from 1900, so 1900 is added back. getMonth is zero-based,
						// so March gives 2, which is what DatePickerDialog expects.
						Date dataString = sdf.parse(value);
						year = dataString.getYear() + 1900;
						month = dataString.getMonth();
						day = dataString.getDate();
					} catch (ParseException e) {
						// When "value" does not match the pattern, the raw text stays shown and
						// the stored date is not changed. An alert with DateInputPositiveListener
						// on its OK button reports the problem.
						AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
						builder.setMessage(StringResolver.getStringResource(R.string.unlegalinitvalue)).setTitle(StringResolver.getStringResource(R.string.errortip))
								.setPositiveButton(StringResolver.getStringResource(R.string.btnOk), new DateInputPositiveListener(this));
						builder.show();
					}
				}
			}

			// parseBoolean gives true only for "true" in any case, so a missing attribute leaves
			// the field enabled.
			disable = Boolean.parseBoolean(isdis);

			// The render state is refreshed before any of its values are read below.
			element.refreshRenderState();
			// Under a FrameLayout parent the existing layout params are kept, and align, valign
			// and margin are not applied. Any other parent gets new LinearLayout WRAP_CONTENT
			// params carrying gravity and margins.
			if (getParent() != null && getParent() instanceof FrameLayout) {
				RenderState renderState = element.getRenderState();
				visibility = renderState.getVisibility();
				width = renderState.getWidth();
				height = renderState.getHeight();
				font = renderState.getFont();
				fontColor =  renderState.getColor();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				padding = renderState.getPaddingInsets();
				textAlign = renderState.getTextAlign();
				borderRadii = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();
				// Only visibility 1 shows the view. Any other value uses GONE, so the view takes
				// no space.
				if (visibility == 1) {
					this.setVisibility(View.VISIBLE);
				} else {
					this.setVisibility(View.GONE);
				}
				int g = this.getGravity();
				// textAlign 0, 1 and 2 map to left, center and right, each vertically centered.
				// Any other value keeps the current gravity.
				if (textAlign == 0) {
					this.setGravity(Gravity.CENTER | Gravity.LEFT);
				} else if (textAlign == 1) {
					this.setGravity(Gravity.CENTER);
				} else if (textAlign == 2) {
					this.setGravity(Gravity.CENTER | Gravity.RIGHT);
				}
				// 重新设置padding
				int l = 0, t = 0, r = 0, b = 0;
				// Reset before the shadow pass, so a shadow removed from the style no longer adds
				// size in onMeasure.
				addwidth = 0;
				addheight = 0;
				if (padding != null) {
					l = padding.left;
					t = padding.top;
					r = padding.right;
					b = padding.bottom;
				}
				// Border insets are added to the style padding, so text sits inside the border
				// that onDraw paints.
				if (border != null) {
					l += border.insets.left;
					t += border.insets.top;
					r += border.insets.right;
					b += border.insets.bottom;
				}
				if (boxShadow != null) { // 有阴影
					// Shadow space is half the blur radius plus the offset, added only on the side
					// the offset points to. For example, half-radius 4, offsetY 3 and offsetX -2
					// give 7 at the bottom (extrayt) and 6 on the left (extraxl), so addwidth is 6
					// and addheight is 7. A zero offset adds nothing on that axis.
					float slider = boxShadow.getRadius() / 2;
					if (slider > 0) {
						float x = boxShadow.getOffsetX();
						float y = boxShadow.getOffsetY();
						int extrax = 0;
						int extray = 0;
						int extraxl = 0;
						int extrayt = 0;
						if (y > 0) {
							if (slider + y > 0) {
								extrayt = Math.round(slider + y);
							}
						} else if (y != 0) {
							if (slider - y > 0) {
								extray = Math.round(slider - y);
							}
						}
						if (x > 0) {
							if (slider + x > 0) {
								extrax = Math.round(slider + x);
							}
						} else if (x != 0) {
							if (slider - x > 0) {
								extraxl = Math.round(slider - x);
							}
						}
						addwidth = extraxl + extrax;
						addheight = extrayt + extray;

						l += extraxl;
						t += extray;
						r += extrax;
						b += extrayt;
					}
				}
				// Final padding is style padding plus border insets plus shadow space.
				this.setPadding(l, t, r, b);

				// 字体
				if (font != null) {
					this.setTextSize(font.fontSize);
					// In this branch bold (fontStyle 1) is drawn as fake bold on the paint over a
					// normal or italic typeface. Style 2 selects italic.
					if(font.fontStyle == 2){
						this.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					}else{
						this.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
					}
					this.getPaint().setFakeBoldText(font.fontStyle == 1);
				}
				// 字体颜色
				if (fontColor != null) {
					this.setTextColor(fontColor.getRGB());
				}
				// Released only after every value above has been read from it.
				renderState.release();
			} else {
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				this.setLayoutParams(param);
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
				fontColor =  renderState.getColor();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				borderRadii = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();
				if (visibility == 1) {
					this.setVisibility(View.VISIBLE);
				} else {
					this.setVisibility(View.GONE);
				}

				// Text alignment inside the field, separate from the align/valign placement
				// applied to the layout params below.
				int g = this.getGravity();
				if (textAlign == 0) {
					this.setGravity(Gravity.CENTER | Gravity.LEFT);
				} else if (textAlign == 1) {
					this.setGravity(Gravity.CENTER);
				} else if (textAlign == 2) {
					this.setGravity(Gravity.CENTER | Gravity.RIGHT);
				}
				// align rewrites only the horizontal gravity bits and keeps the vertical ones
				// masked by FILL_VERTICAL. valign then does the reverse, so both settings survive
				// together.
				int gravity = param.gravity;
				if (align == 0) {
					gravity = (gravity & Gravity.FILL_VERTICAL) | Gravity.LEFT;
				} else if (align == 1) {
					gravity = (gravity & Gravity.FILL_VERTICAL) | Gravity.CENTER_HORIZONTAL;
				} else if (align == 2) {
					gravity = (gravity & Gravity.FILL_VERTICAL) | Gravity.RIGHT;
				}
				if (valign == 0) {
					gravity = (gravity & Gravity.FILL_HORIZONTAL) | Gravity.TOP;
				} else if (valign == 1) {
					gravity = (gravity & Gravity.FILL_HORIZONTAL) | Gravity.CENTER_VERTICAL;
				} else if (valign == 2) {
					gravity = (gravity & Gravity.FILL_HORIZONTAL) | Gravity.BOTTOM;
				}
				// The params were attached before gravity was computed. Changing the same object
				// afterwards still reaches the parent.
				param.gravity = gravity;
				// 重新设置padding
				int l = 0, t = 0, r = 0, b = 0;
				addwidth = 0;
				addheight = 0;
				if (padding != null) {
					l = padding.left;
					t = padding.top;
					r = padding.right;
					b = padding.bottom;
				}
				if (border != null) {
					l += border.insets.left;
					t += border.insets.top;
					r += border.insets.right;
					b += border.insets.bottom;
				}
				if (boxShadow != null) { // 有阴影
					float slider = boxShadow.getRadius() / 2;
					if (slider > 0) {
						float x = boxShadow.getOffsetX();
						float y = boxShadow.getOffsetY();
						int extrax = 0;
						int extray = 0;
						int extraxl = 0;
						int extrayt = 0;
						if (y > 0) {
							if (slider + y > 0) {
								extrayt = Math.round(slider + y);
							}
						} else if (y != 0) {
							if (slider - y > 0) {
								extray = Math.round(slider - y);
							}
						}
						if (x > 0) {
							if (slider + x > 0) {
								extrax = Math.round(slider + x);
							}
						} else if (x != 0) {
							if (slider - x > 0) {
								extraxl = Math.round(slider - x);
							}
						}
						addwidth = extraxl + extrax;
						addheight = extrayt + extray;

						l += extraxl;
						t += extray;
						r += extrax;
						b += extrayt;
					}
				}
				this.setPadding(l, t, r, b);

				// 设置margin
				if (margin != null) {
					param.leftMargin = margin.left;
					param.topMargin = margin.top;
					param.rightMargin = margin.right;
					param.bottomMargin = margin.bottom;
				}

				if (font != null) {
					this.setTextSize(font.fontSize);
					// Unlike the FrameLayout branch, bold here uses Typeface.BOLD, and a style is
					// never both bold and italic.
					if (font.fontStyle == 1) {
						this.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
					} else if (font.fontStyle == 2) {
						this.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					} else {
						this.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
					}
				}
				// 字体颜色
				if (fontColor != null) {
					this.setTextColor(fontColor.getRGB());
				}
				renderState.release();
			}
		}
	}

	/**
	 * 设置输入光标位移至内容结尾
	 */
	private void moveCursonToEnd() {
		// Puts the caret after the last character, so text set by code keeps the caret at the end.
		if (getText() != null) {
			Editable e = getText();
			Selection.setSelection(e, e.length());
		}
	}

	/**
	 * 显示日期框
	 */
	private void show() {
		((StyledDocument)this.element.ownerDocument).scriptExecutor.hideInput(this.element);
		// initDialog must run first. Without a dialog, only the keyboard hiding above takes
		// effect.
		if (dialog != null)
			dialog.show();
	}

	/*
	 * 日期设置事件的处理
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// A callback within 100 ms of the last one handled is dropped, so several deliveries of
		// one pick are acted on once.
		long curtime2 = System.currentTimeMillis();
		if (curtime2 - curtime > 100) {
			curtime = curtime2;
			// Hides the keyboard of the dialog's own window before the field's, so neither stays
			// up after the pick.
			hideDialogInput();
			((StyledDocument)this.element.ownerDocument).scriptExecutor.hideInput(this.element);
			try {
				// setDate throws ParseException when maxdate or mindate does not match the
				// pattern. That case shows the "date does not match" alert with
				// DateInputNegativeListener.
				setDate(year, monthOfYear, dayOfMonth);
			} catch (ParseException e) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setMessage(StringResolver.getStringResource(R.string.datenotmatch)).setTitle(StringResolver.getStringResource(R.string.errortip))
						.setPositiveButton(StringResolver.getStringResource(R.string.btnOk), new DateInputNegativeListener(this));
				builder.show();
			}
		}
	}

	/*
	 * 重写measure方法
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getMode applied to the EXACTLY constant yields EXACTLY, so every width or height set by
		// this method becomes an exact spec.
		int mode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int widthSpec = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpec = MeasureSpec.getSize(heightMeasureSpec);
		// Without a styled width or height, the incoming spec passes through unchanged and its
		// size is what getRealWidth/getRealHeight report.
		realWidth = widthSpec;
		realHeight = heightSpec;
		widthSpec += addwidth;
		heightSpec += addheight;
		StyledSheetRenderState ps = null;
		Insets pi = null;
		Insets pd = null;
		// Parent padding and border insets are subtracted only when the parent element exists.
		if (element != null && element.getParentElement() != null) {
			ps = element.getParentElement().getRenderState();
			pi = ps.getPaddingInsets();
			pd = ps.getBorder().insets;
		}
		if (width != null) { // 如果设置了宽度
			if (width.lengthType == 2) { // 百分比
				// Percentage sizing needs the parent element's view to implement Component, for
				// its real width and height.
				Component dc = (Component) element.getParentElement().getView();
				if (ps != null) { // 有父节点
					// The available parent width is its real width minus this field's margins and
					// the parent's padding and border. For example, (400 - 10 - 10 - 5 - 5 - 0 -
					// 0) * 50% = 185, and then the shadow width is added.
					widthSpec = (int) ((dc.getRealWidth() - margin.left - margin.right - pi.left - pi.right - pd.left - pd.right) * (width.value / 100.0));
				} else {
					widthSpec = (int) (dc.getRealWidth() * (width.value / 100.0));
				}
			} else if (width.lengthType == 1) {
				// lengthType 1 is a fixed size taken as is; the shadow space is added next.
				widthSpec = width.value;
			}
			widthSpec += addwidth;
			widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthSpec, mode);
			// The reported real width includes the shadow space added above.
			realWidth = widthSpec;
		}
		if (height != null) { // 如果设置了高度
			if (height.lengthType == 2) { // 百分比
				Component dc = (Component) element.getParentElement().getView();
				if (ps != null) { // 有父节点
					heightSpec = (int) ((dc.getRealHeight() - margin.top - margin.bottom - pi.top - pi.bottom - pd.top - pd.bottom) * (height.value / 100.0));
				} else {
					heightSpec = (int) (dc.getRealHeight() * (height.value / 100.0));
				}
			} else if (height.lengthType == 1) {
				heightSpec = height.value;
			}
			heightSpec += addheight;
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(heightSpec, mode);
			realHeight = heightSpec;
		}
		// The adjusted specs go to EditText for the actual text layout.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/*
	 * 重写onDraw方法，画背景和边框
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Paint order: nine-patch background, plain background, the text from super, then the
		// border on top, so the border is never covered by text.
		DrawUtil.drawBackground9(this, background9, canvas, borderRadii, boxShadow);
		DrawUtil.drawBackground(this, background, canvas, borderRadii, boxShadow);
		super.onDraw(canvas);
		DrawUtil.drawBorder(this, border, canvas, borderRadii, boxShadow);
	}

	/** 隐藏日期弹出框的软键盘 */
	public void hideDialogInput() {
		// Any failure while hiding the keyboard is swallowed, so it never stops the date handling.
		try {
			if (dialog != null) {
				View view = dialog.getCurrentFocus();
				// With no focused view or no window token there is nothing to hide.
				if(view!=null&&view.getWindowToken()!=null)
					((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
		}

	}

	/** 初始化时间选择弹出框 */
	private void initDialog() {
		// The dialog is built once and reused, so later opens keep the picker's current date
		// instead of resetting it. With no date stored yet, it opens on today, using getYear plus
		// 1900.
		if (year == -1 || month == -1 || day == -1) {
			if (dialog == null) {
				Date temp = new Date();
				if (AppConfig.forceLandscape) {
					// Logs today's raw Date fields only when AppConfig.forceLandscape is set.
					Log.v(TAG, new StringBuilder().append(temp.getYear()).append(" ").append(temp.getMonth()).append(" ").append(temp.getDate()).toString());
				}
				dialog = new DatePickerDialog(getContext(), this, temp.getYear() + 1900, temp.getMonth(), temp.getDate());
			}
		} else {
			if (dialog == null) {
				dialog = new DatePickerDialog(getContext(), this, year, month, day);
			}
		}
	}

	/** 用于设置日期的值 */
	private void setDate(int year, int month, int day) throws ParseException {
		// The fields are stored before the range check, so a rejected date stays in year/month/day
		// while the text and attribute keep the previous value.
		this.year = year;
		this.month = month;
		this.day = day;
		// The deprecated constructor takes years since 1900, which is why 1900 is subtracted. The
		// time of day is midnight.
		Date temp = new Date(year - 1900, month, day);
		if (checkDate(year,month,day)) {
			// The accepted date is formatted with the element's pattern and written to both the
			// attribute and the text.
			SimpleDateFormat dateFormat = new SimpleDateFormat(formation);
			String info = dateFormat.format(temp);
			this.element.setAttribute("value", info);
			this.setText(info);
			moveCursonToEnd();
		} else {
			ShowErrInput(StringResolver.getStringResource(R.string.datenotpermit));
		}
	}

	/** 用于显示错误提示的 */
	public void ShowErrInput(String errstr) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The alert can't be cancelled: only OK (DateInputClearListener) or the key handler
		// (DateInputKeyListener) close it.
		builder.setCancelable(false);
		builder.setMessage(errstr).setTitle(StringResolver.getStringResource(R.string.alertErrorTitle)).setPositiveButton(StringResolver.getStringResource(R.string.btnOk), new DateInputClearListener(this));
		builder.setOnKeyListener(new DateInputKeyListener(this));
		builder.show();
	}
	/*
	 * 清除输入文本框内容及对应的本地value属性值
	 */
	public void clear() {
		// The attribute is cleared at once. The text is cleared later through the handler, and
		// clear needs a non-null handler.
		if (element != null)
			this.element.setAttribute("value", "");
		handler.post(new DateInputTextClearer(this));
	}

	/** 用于检验日期的合法性 */
	public boolean checkDate(int year,int month,int day) throws ParseException{
		// Both bounds are inclusive: a date equal to maxdate or mindate is not "after" it, so it
		// passes. Each bound is parsed with the current pattern on every call, and a mismatch
		// throws ParseException to the caller.
		Date disdate=new Date(year-1900,month, day);
		if(maxdate!=null && disdate.after(new SimpleDateFormat(formation).parse(maxdate))){
			return false;
		}
		if(mindate!=null && new SimpleDateFormat(formation).parse(mindate).after(disdate)){
			return false;
		}
		return true;
	}
	/*
	 * 重写触屏事件方法，主要为获得焦点
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch is consumed and super is never called, so the field gets no native editing
		// or keyboard from touch. While disabled, a touch does nothing at all.
		if (!disable) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				if (element != null) {
					// The previously focused element is read before focus moves here. Its keyboard
					// is hidden, and the picker opens only when checkElment accepts that element.
					Element lastfocus = element.ownerDocument.getLastFocusElement();
					this.requestFocus();
					this.requestFocusFromTouch();
		
					((StyledDocument)this.element.ownerDocument).scriptExecutor.hideInput(lastfocus);
					if(((StyledDocument)this.element.ownerDocument).scriptExecutor.checkElment(lastfocus)){
						initDialog();
						show();
					}
					break;
				}
			default:
				break;
			}
		}
		return true;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		// The element is told about focus and blur first, then sizes, background, border and
		// shadow are re-read from its refreshed render state.
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if(focused){
			if (element != null) {
				element.onfocus();
				this.refreshStyle();
			}
		} else {
			if (element != null) {
				element.onblur();
				this.refreshStyle();
			}
		}
	}

	/**
	 * 重新设置style
	 */
	private void refreshStyle() {
		// Unlike applyStyle, this leaves padding, gravity, font and colors alone. Only the size
		// and paint fields and the shadow extras are updated for the next measure and draw.
		RenderState renderState = null;
		if (element != null) {
			element.refreshRenderState();
			if (getParent() != null && getParent() instanceof FrameLayout) {
				renderState = element.getRenderState();
				addwidth = 0;
				addheight = 0;
				width = renderState.getWidth();
				height = renderState.getHeight();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				borderRadii = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();

				// Same shadow formula as in applyStyle, but only addwidth/addheight change. The
				// padding keeps the shadow space from the last applyStyle.
				if (boxShadow != null) { // 有阴影
					float slider = boxShadow.getRadius() / 2;
					if (slider > 0) {
						float x = boxShadow.getOffsetX();
						float y = boxShadow.getOffsetY();
						int extrax = 0;
						int extray = 0;
						int extraxl = 0;
						int extrayt = 0;
						if (y > 0) {
							if (slider + y > 0) {
								extrayt = Math.round(slider + y);
							}
						} else if (y != 0) {
							if (slider - y > 0) {
								extray = Math.round(slider - y);
							}
						}
						if (x > 0) {
							if (slider + x > 0) {
								extrax = Math.round(slider + x);
							}
						} else if (x != 0) {
							if (slider - x > 0) {
								extraxl = Math.round(slider - x);
							}
						}
						addwidth = extraxl + extrax;
						addheight = extrayt + extray;
					}
				}
				renderState.release();
			} else {
				renderState = element.getRenderState();
				addwidth = 0;
				addheight = 0;
				width = renderState.getWidth();
				height = renderState.getHeight();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				borderRadii = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();

				if (boxShadow != null) { // 有阴影
					float slider = boxShadow.getRadius() / 2;
					if (slider > 0) {
						float x = boxShadow.getOffsetX();
						float y = boxShadow.getOffsetY();
						int extrax = 0;
						int extray = 0;
						int extraxl = 0;
						int extrayt = 0;
						if (y > 0) {
							if (slider + y > 0) {
								extrayt = Math.round(slider + y);
							}
						} else if (y != 0) {
							if (slider - y > 0) {
								extray = Math.round(slider - y);
							}
						}
						if (x > 0) {
							if (slider + x > 0) {
								extrax = Math.round(slider + x);
							}
						} else if (x != 0) {
							if (slider - x > 0) {
								extraxl = Math.round(slider - x);
							}
						}
						addwidth = extraxl + extrax;
						addheight = extrayt + extray;
					}
				}
				renderState.release();
			}
		}
	}

	@Override
	public int getRealWidth(){
		// Size from the last onMeasure, shadow space included once a width was styled. It is 0
		// before the first measure.
		return realWidth;
	}

	@Override
	public int getRealHeight(){
		return realHeight;
	}

	@Override
	public void updateComponent(){
		// Posts the refresh to the handler, only when both a handler and a bound element exist.
		if(handler!=null &&element!=null)
			handler.post(new DateInputRefresher(this));
	}
	@Override
	public void releaseResources(){
		// Drops the style references that applyStyle sets. Background, nine-patch background,
		// border radii and shadow are kept.
		margin = null;
		padding = null;
		border = null;
		font = null;
		fontColor = null;
		width = null;
		height = null;
	}
	@Override
	public void destroyComponent(){

	}
	@Override
	public Element getBoundElement() {
		// Null after unbindElement or before bindElement.
		return element;
	}
}
