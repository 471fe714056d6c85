/*
 * Builds an amount entry from a UNumber input and a TextView that shows the same value formatted
 * as currency. bindElement stores the element, creates both children, then runs applyStyle, which
 * reads bounds from a "range" attribute or from "maxlen" and "min" and lays the widget out
 * according to whether its parent is a FrameLayout. On every edit the inner watcher drops the last
 * character when the upper bound or digit limit is broken, shows a Toast, then refreshes the
 * formatted text. onMeasure turns a pixel or percentage width into a size and gives it to the
 * formatted TextView.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.render.Border;
import com.wellebex.mobile.render.Font;
import com.wellebex.mobile.render.HexColor;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.render.StyledSheetRenderState;
import com.wellebex.mobile.util.CurrencyFormatter;
import com.wellebex.mobile.util.StringResolver;

public class Amount extends Box implements ComponentContainer {

	private static final String TAG = "Amount";
	protected Element element = null;
	
	protected Border border = null;
	protected Insets padding = null;
	protected Insets margin = new Insets(0, 0, 0, 0);
	protected Font font = null;
	protected HexColor fontColor = null;
	protected Length width = null;
    /**
     * Sizes found in the last onMeasure pass; both stay 0 until the first measure and are read
     * back through getRealWidth and getRealHeight.
     */
    protected int realWidth = 0;
	protected int realHeight = 0;
	protected int align = -1;
	protected int valign = -1;
	protected int visibility = 1;
	/**
	 * 0, 1 and 2 pick left, centered and right gravity for the formatted text; the default -1
	 * leaves gravity unchanged.
	 */
	protected int textAlign = -1;
	/**
	 * Limit on integer digits; the watcher applies it only when it is above 1, and otherwise falls
	 * back to the upper-bound check.
	 */
	public int maxlen = -1;
	/**
	 * -1 means no upper bound, which is also what a "+" upper end in the range attribute stores.
	 */
	public double max = -1;
	public boolean maxequ = true;
	public String maxStr;
	public double min = -1;
	public String minstr;
	public boolean minequ = true;
	private Handler handler = null;
	private UNumber number;
	private TextView amount;
	private Context context;

	public Amount(Context context, Handler handler) {
		super(context, handler);
		this.handler = handler;
		this.context = context;
		this.setBackgroundColor(Color.TRANSPARENT); 
	}

	@Override
	public int getRealWidth()
	{
		return this.realWidth;
	}
	
	@Override
	public int getRealHeight()
	{
		return this.realHeight;
	}
	
	public UNumber getInput()
	{
		return number;
	}
	
	@Override
	public void initComponent(Context paramContext) {
		number = new UNumber(paramContext, this, handler);
		number.bindElement(element);
		number.addTextChangedListener(new AmountTextWatcher());
		this.addView(number);
		
		amount = new TextView(paramContext);
		amount.setText(StringResolver.getStringResource(R.string.amountDefaultValue));
		amount.setSingleLine(true);
		amount.setEllipsize(TextUtils.TruncateAt.END);
		this.addView(amount);
	}

	@Override
	public void updateComponent() {
		// Nothing is posted without both a handler and a bound element; the refresh runs later on
		// the handler's thread, not inside this call.
		if (handler != null && element != null) {
			handler.post(new AmountRefresher(this));
		}
	}

	@Override
	public void bindElement(Element paramElement) {
		this.element = paramElement;
		this.element.bindView(this);
		// initComponent must run before applyStyle, which dereferences both the input and the
		// formatted TextView.
		this.initComponent(this.getContext());
		applyStyle();
	}

	class AmountTextWatcher implements TextWatcher {
		AmountTextWatcher() {
		}

		@Override
		public void afterTextChanged(Editable paramEditable) {
		}

		@Override
		public void beforeTextChanged(CharSequence paramCharSequence,
				int paramInt1, int paramInt2, int paramInt3) {
		}

		@Override
		public void onTextChanged(CharSequence paramCharSequence,
				int paramInt1, int paramInt2, int paramInt3) {
			if(element != null) {
				if(maxlen <= 1) {
					if(max != -1) {
						
						try {
							// Text that is not a number, such as an empty field or a lone ".",
							// throws here and is left untouched by the catch.
							double current = Double.parseDouble(paramCharSequence.toString());
							if(maxequ) {
								// Example: with max 100 and maxequ true, typing "1000" parses to
								// 1000, which exceeds 100, so a Toast shows and the last character
								// is dropped, leaving "100".
								if(current > max) {
	                                  Toast.makeText(context, context.getResources().getString(R.string.inputmaxequ)+maxStr, Toast.LENGTH_SHORT).show();
	                                  
	                                  // setText fires this watcher again with the shortened text,
	                                  // so a value still out of range loses one more character on
	                                  // each pass.
	                                  number.setText(paramCharSequence.subSequence(0, paramCharSequence.length() -1));
	                                  moveCursonToEnd();
	                      		}
							} else {
								if(current >= max) {
	                                  Toast.makeText(context, context.getResources().getString(R.string.inputmaxnoequ)+maxStr, Toast.LENGTH_SHORT).show();
	                                  
	                                  number.setText(paramCharSequence.subSequence(0, paramCharSequence.length() -1));
	                                  moveCursonToEnd();
	                      		}
							}
							
						} catch(Exception e) {
							
						}
					}
				} else {
					//不设置 范围，只设置长度
					if(paramCharSequence.toString().indexOf(".") == -1) {
						// Without a decimal point the whole length is the digit count: with maxlen
						// 5, "123456" becomes "12345".
						if(paramCharSequence.toString().length() > maxlen) {
                          Toast.makeText(context, context.getResources().getString(R.string.inputmaxlen, maxlen), Toast.LENGTH_SHORT).show();
                          
                          number.setText(paramCharSequence.subSequence(0, paramCharSequence.length() -1));
                          moveCursonToEnd();
                		}
					} else {
						// With a point, its index equals the number of digits before it, so only
						// the integer part is limited.
						if(paramCharSequence.toString().indexOf(".") > maxlen) {
                          Toast.makeText(context, context.getResources().getString(R.string.inputmaxlen, maxlen), Toast.LENGTH_SHORT).show();
                          
                          number.setText(paramCharSequence.subSequence(0, paramCharSequence.length() -1));
                          moveCursonToEnd();
                		}
					}
					
				}
			}
			// Reads the input's current text rather than the event's, so after a trim the display
			// shows the shortened value.
			String txt = number.getText().toString();
			if(txt != null && txt.length() > 0) {
				try {
					amount.setText(CurrencyFormatter.parseAndFormatCurrency(txt));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				amount.setText(StringResolver.getStringResource(R.string.amountDefaultValue));
			}
		}	
	}
	
	public void clear() {
		if(number != null) {
			number.clear();
		}
	}

	public boolean check() {
		// Before initComponent there is no input, and the check passes.
		if(number != null) {
			return number.check();
		} else {
			return true;
		} 
	}

	@Override
	public void applyStyle() {
		if(element != null) {
			String range = element.getAttribute("range");
			// A non-empty range attribute takes precedence over maxlen and min; maxlen is reset to
			// -1 so the watcher uses the bound check.
			if(range != null && range.length() > 0) {
				maxlen = -1;
				max = -1;
				min = -1;
				
				range = range.trim();
				String[] borders = range.split(",");
				// Both ends need a bracket plus at least one more character; otherwise, or on a
				// parse failure, min and max stay at -1 from the reset above.
				if(borders.length == 2 && borders[0].length() > 1 && borders[1].length() > 1) {
					try {
						String left = borders[0].substring(0, 1);
						String right = borders[1].substring(borders[1].length()-1);
						// Example: "[0,100)" gives minstr "0", maxStr "100", min 0, max 100,
						// minequ true and maxequ false.
						minstr = borders[0].substring(1);
						maxStr = borders[1].substring(0, borders[1].length()-1);
						
						if("[".equals(left) || "(".equals(left)) {
							if("]".equals(right) || ")".equals(right)) {
								// A "-" lower end or "+" upper end means unbounded and is stored
								// as -1.
								double mintmp = "-".equals(minstr) ? -1 : Double.parseDouble(minstr);
								double maxtmp = "+".equals(maxStr) ? -1 : Double.parseDouble(maxStr);
								min = mintmp;
								max = maxtmp;
								if("[".equals(left)) {
									minequ = true;
								} else {
									minequ = false;
								}
								
								if("]".equals(right)) {
									maxequ = true;
								} else {
									maxequ = false;
								}
							}
						}
					} catch (Exception ex) {
						
					}
				}
				
			} else {
				// Without a range the upper bound is cleared; a missing maxlen attribute keeps the
				// previous value and one that fails to parse becomes -1.
				max = -1;
				minequ = false;
				maxequ = false;
				
				String maxlenstr = element.getAttribute("maxlen");
				if(maxlenstr != null) {
					try {
						maxlen = Integer.parseInt(maxlenstr);
					} catch (Exception ex) {
						maxlen = -1;
					}
				}
				
				minstr = element.getAttribute("min");
				if(minstr != null) {
					try {
						min = Double.parseDouble(minstr);
					} catch (Exception ex) {
						min = -1;
					}
				}
			}
			
			number.applyStyle();
			
			// Inside a FrameLayout only visibility and whole-widget padding are applied; otherwise
			// wrap-content LinearLayout params are set and the formatted TextView is styled.
			if(this.getParent() != null && this.getParent() instanceof FrameLayout) {
				RenderState renderState = element.getRenderState();
				visibility = renderState.getVisibility();
				width = renderState.getWidth();
				height = renderState.getHeight();
				border = renderState.getBorder();
				padding = renderState.getPaddingInsets();
				margin = renderState.getMarginInsets();
				
				if (visibility == 1) {
					this.setVisibility(View.VISIBLE);
				} else {
					this.setVisibility(View.GONE);
				}
				
				if(padding != null) {
					this.setPadding(padding.left, padding.top, padding.right, padding.bottom);
				}
			} else {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				this.setLayoutParams(params);
				
				RenderState renderState = element.getRenderState();
				visibility = renderState.getVisibility();
				width = renderState.getWidth();
				margin = renderState.getMarginInsets();

				font = renderState.getFont();
				padding = renderState.getPaddingInsets();
				fontColor = renderState.getColor();
				
				if (visibility == 1) {
					this.setVisibility(View.VISIBLE);
				} else {
					this.setVisibility(View.GONE);
				}
				
				if (textAlign == 0) {
					amount.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				} else if (textAlign == 1) {
					amount.setGravity(Gravity.CENTER);
				} else if (textAlign == 2) {
					amount.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
				}
				
				if (fontColor != null) {
					amount.setTextColor(fontColor.getRGB());
				}
				
				// font
				if (font != null) {
					// The formatted text is drawn 2 units smaller than the element font, or at
					// size 10 when no font is given.
					amount.setTextSize(font.fontSize - 2);
				} else {
					amount.setTextSize(10.0F);
				}
				
				int spacing = 0;
				try {
					// A missing or non-integer spacing attribute makes valueOf throw, leaving the
					// top gap at 0.
					spacing = Integer.valueOf(element.getAttribute("spacing"));
				} catch (Exception ex) {
					
				}
				if(padding != null) {
					amount.setPadding(padding.left, spacing, padding.right, 0);
				} else {
					amount.setPadding(0, spacing, 0, 0);
				}
				if (margin != null) {
					params
							.setMargins(margin.left, margin.top, margin.right,
									margin.bottom);
				}
			}
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
		// Never intercepts, so touches reach the child input first.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		super.onTouchEvent(paramMotionEvent);
		return true;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Taking the mode of the EXACTLY constant itself yields EXACTLY, so a width rebuilt below
		// is always an exact spec.
		int widthMode = View.MeasureSpec.getMode(View.MeasureSpec.EXACTLY);
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);

		StyledSheetRenderState state = null;
		Insets padding = null, borderMargin = null;
		if (this.element != null && this.element.getParentElement() != null) {
			RenderState parentRenderState = this.element.getParentElement()
					.getRenderState();
			state = (StyledSheetRenderState) parentRenderState;
			padding = state.getPaddingInsets();
			borderMargin = state.getBorder().insets;
		}

		// Set the width of the Amount based on a pixel width or a percentage
		// width.
		int hSpec = widthMeasureSpec;
		this.realHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		this.realWidth = widthSize;
		if (width != null) {
			// lengthType 2 is a percentage of the parent view's real width minus this widget's
			// margins and the parent's padding and border. Example: 400 - 20 margin - 10 padding -
			// 4 border = 366, and 50% of that truncates to 183.
			if (width.lengthType == 2) {
				Component componentContainer = (Component) this.element
						.getParentElement().getView();
				if (state != null) {
					widthSize = (int) ((componentContainer.getRealWidth()
							- margin.left - margin.right - padding.left
							- padding.right - borderMargin.left - borderMargin.right)
							* (width.value / 100.0));
				} else {
					widthSize = (int) (componentContainer.getRealWidth() * (width.value / 100.0));
				}
			}
			if (width.lengthType == 1) {
				widthSize = width.value;
			}
			
			this.realWidth = widthSize;
			hSpec = View.MeasureSpec.makeMeasureSpec(widthSize, widthMode);
		}
		// Giving the TextView the same width makes its end ellipsis cut at the widget's edge; a
		// width of 0 leaves it unset.
		if(this.realWidth != 0) {
			amount.setWidth(this.realWidth);
		}
		super.onMeasure(hSpec, heightMeasureSpec);
	}
	
	@Override
	public void releaseResources() {
		// width is cleared too, so onMeasure skips the branch that reads margin after release.
		margin = null;
		padding = null;
		border = null;
		font = null;
		fontColor = null;
		width = null;
		height = null;
	}

	public void moveCursonToEnd() {
		if(number.getText() != null) {
			Selection.setSelection(number.getText(), number.getText().length());
		}
	}
	
	@Override
	public void removeComponent(Component component) {
		this.removeView((View) component);
	}

	@Override
	public void removeAllComponent() {
		this.removeAllViews();
	}

	@Override
	public Element getBoundElement() {
		return this.element;
	}
}
