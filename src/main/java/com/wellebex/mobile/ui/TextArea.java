/*
 * A multi-line text input that takes its text limits, hint, value and look from a bound DOM
 * Element, and writes the edited text back to that element. bindElement reads the element's
 * attributes and render state in applyStyle, and refreshStyle re-reads only the box and shadow
 * parts on focus and touch. onMeasure turns fixed or percentage lengths into exact sizes, using
 * the parent component's real size. onDraw layers background, a clear icon, the text and the
 * border. Focus loss syncs the "value" attribute and checks minlen, while onTextChanged enforces
 * maxlen. Restyling from other threads goes through the handler.
 */
package com.wellebex.mobile.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Selection;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
 * While element is null the view counts as unbound, and most overrides skip all element work.
 */
@SuppressLint("NewApi")
public class TextArea extends EditText implements Component {

	//style
	protected Background background = null;
	protected Background9 background9 = null;
	protected Insets padding = null;
	/**
	 * Starts as zero insets. Only the non-FrameLayout branch of applyStyle replaces it with the
	 * render state's margins, and releaseResources sets it to null.
	 */
	protected Insets margin = new Insets(0,0,0,0);
	protected Border border = null;
	protected float[][] borderRadii = null;
	protected Shadow boxShadow = null;
	protected Font font = null;   
	protected HexColor fontColor = null;   
	protected Length width = null;  
	protected  Length height = null;   
	/**
	 * Set in onMeasure. Other components read them through getRealWidth and getRealHeight for
	 * percentage sizing, and onDraw uses them to place the clear icon.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;
	/**
	 * Codes 0, 1 and 2 mean left, center and right for align, and top, center and bottom for
	 * valign; -1 leaves the layout gravity unchanged.
	 */
	protected int align = -1;
	protected int valign = -1;
	
	/**
	 * A value of 1 shows the view; any other value makes it GONE.
	 */
	protected int visibility = 1;
	private int textAlign = -1;
	
	/**
	 * A value of -1 means no limit. applyStyle parses both from attributes and resets them to -1
	 * on text that is not a number.
	 */
	private int maxlen = -1;
	public  int minlen = -1;
	
	protected Element element;

	private static final String TAG = "Label";
	
	/**
	 * Used by updateComponent and clear to post work onto the handler's thread.
	 */
	private Handler handler = null;
	
	/**
	 * Extra pixels the box shadow needs (left plus right, top plus bottom). They are rebuilt by
	 * applyStyle and refreshStyle, and onMeasure adds them to the measured size.
	 */
	private int addwidth=0;
	private int addheight=0;
	
	/**
	 * Clear icon drawn at the right edge while the field is focused and not empty; a tap on it
	 * clears the text.
	 */
	private Bitmap removeBitmap;
	
	private Context context;
	/**
	 * The platform background is made transparent because onDraw paints background, shadow and
	 * border itself through DrawUtil.
	 */
	public TextArea(Context context, Handler handler){
		super(context);
		this.context = context;
		this.handler = handler;
		setBackgroundColor(Color.TRANSPARENT);
	}
	
	@Override
	public void bindElement(Element ele) {
		element = ele;
		element.bindView(this);
		initComponent(getContext());
		applyStyle();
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

	@Override
	public void updateComponent() {
		
		if(handler != null && element != null){
			handler.post(new TextAreaRefreshTask(TextArea.this));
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
	 * 清除文本框的内容
	 */
	public void clear(){
		if(element != null){
			element.setAttribute("value", "");
		}
		handler.post(new TextAreaClearTask(TextArea.this));
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void applyStyle() {
		if(element != null){
			// The bitmap is decoded again when it was recycled by releaseResources, so the view can
			// be re-bound after unbinding.
			if(removeBitmap == null || removeBitmap.isRecycled()){
				removeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.remove);
			}
			
			String minlenStr = element.getAttribute("minlen");
			String maxlenStr = element.getAttribute("maxlen");
			String tip = element.getAttribute("tip");
			String value = element.getAttribute("value");
			
			// A missing attribute leaves the previous limit as it was; only an attribute that is
			// present but not a number resets the limit to -1.
			if(minlenStr != null){
				try{
					this.minlen = Integer.parseInt(minlenStr);
				}
				catch(Exception e){
					this.minlen = -1;
				}
			}
			
			if(maxlenStr != null){
				try{
					this.maxlen = Integer.parseInt(maxlenStr);
				}
				catch(Exception e){
					this.maxlen = -1;
				}
			}
			
			if(tip != null){
				setHint(tip);
			}
			
			//先校验value，不合法就清除，否则将value加入文本框
			if(value != null){
				//校验value
				if(this.checkValue(value)){
					// For example, with maxlen 4, a value of "abcde" fails the check, and both the
					// attribute and the text are reset to empty instead of being truncated.
					setText(value);
					this.moveCursonToEnd();
				}
				else{
					element.setAttribute("value", "");
					setText("");
				}
			}
			
			// Boolean.parseBoolean is true only for "true", ignoring case; null or any other text
			// counts as enabled. Re-enabling happens only if the view is currently disabled or
			// unfocusable.
			String disable = element.getAttribute("disable");
			if(Boolean.parseBoolean(disable)){
				setFocusable(false);
				setEnabled(false);
			}
			else{
				if(!isEnabled() || !isFocusable()){
					setEnabled(true);
					setFocusable(true);
				}
			}
			
			// The render state is refreshed first so it reflects the attributes changed above.
			element.refreshRenderState();
			//父视图为FrameLayout时
			if(((this.getParent())!=null)&&(this.getParent() instanceof FrameLayout)) {
				//得到remderstate
				RenderState renderState = element.getRenderState();
				// The FrameLayout branch leaves layout params, margin, align and valign untouched
				// and sets only the view's own look.
				visibility = renderState.getVisibility();
				this.width = renderState.getWidth();
				this.height = renderState.getHeight();
				this.font = renderState.getFont();
				this.fontColor = renderState.getColor();
				this.background = renderState.getBackground();
				this.background9 = renderState.getBackground9();
				this.border = renderState.getBorder();
				padding = renderState.getPaddingInsets();
				textAlign = renderState.getTextAlign();
				
				borderRadii = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();
				
				if(visibility == 1)
					this.setVisibility(View.VISIBLE);
				else
					this.setVisibility(View.GONE);
				
			
				
				//设置文本对齐
				int gravity = this.getGravity();
				// textAlign 0, 1 and 2 mean left, center and right. For 0, the masks clear every
				// horizontal bit, so any earlier gravity becomes CENTER_VERTICAL | LEFT.
				if(textAlign == 0)
					this.setGravity(( (gravity&Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL ) & Gravity.VERTICAL_GRAVITY_MASK | Gravity.LEFT );
				else if(textAlign == 1)
					this.setGravity( Gravity.CENTER );
				else if(textAlign == 2)
					this.setGravity(( (gravity&Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL ) & Gravity.VERTICAL_GRAVITY_MASK | Gravity.RIGHT );
				
				int p_l = 0;
				int p_t = 0;
				int p_r = 0;
				int p_b = 0;
				addwidth=0;
				addheight=0;
				// Reserves room for the clear icon plus 8 px so text does not run under it. The
				// width is added into the padding Insets object itself. With null padding, no room
				// is reserved.
				if(padding != null && removeBitmap != null){
					padding.right += removeBitmap.getWidth() + 8;
					
					p_l += padding.left;
					p_t += padding.top;
					p_r += padding.right;
					p_b += padding.bottom;
				}
				
				if(border != null){
					p_l += border.insets.left;
					p_t += border.insets.top;
					p_r += border.insets.right;
					p_b += border.insets.bottom;
				}
				
				// The shadow needs half its radius, plus the offset, on the side it is pushed
				// toward. For radius 10, offsetY 3 and offsetX -2: r = 5, bottom = 8, left = 7,
				// top = right = 0. An offset of zero adds nothing on that axis.
				if(boxShadow != null){
					float r = boxShadow.getRadius()/2;
					if(r>0){
						float diffx = boxShadow.getOffsetX();
						float diffy = boxShadow.getOffsetY();
						
						int top = 0;
						int bottom = 0;
						
						if(diffy>0){
							if((r + diffy)>0){
								bottom = Math.round(r+diffy);
							}
						}
						else if(diffy==0){
						
						}else{
							if((r - diffy)>0){
								top = Math.round(r-diffy);
							}
						}
						
						int left = 0;
						int right = 0;
						
						if(diffx>0){
							if((r + diffx)>0){
								right = Math.round(r+diffx);
							}
						}else if(diffx == 0){
							
						}else{
							if((r - diffx)>0){
								left = Math.round(r-diffx);
							}
						}
						
						addwidth = left+right;
						addheight = top+bottom;
						p_l += left;
						p_t += top;
						p_r += right;
						p_b += bottom;
					}
				}
				
				// The final padding is the sum of style padding (with the icon room), border
				// insets and shadow extents.
				this.setPadding(p_l, p_t, p_r, p_b);
				
				if(font!=null){
					this.setTextSize(font.fontSize);
					if(font.fontStyle==2){
						this.setTypeface(Typeface.DEFAULT,Typeface.ITALIC);
					}
					else
						this.setTypeface(Typeface.DEFAULT,Typeface.NORMAL);
					// This branch draws bold (fontStyle 1) as fake bold on the paint, over a
					// normal or italic typeface.
					this.getPaint().setFakeBoldText(font.fontStyle==1);
				}
				
				if(fontColor!=null)
					this.setTextColor(fontColor.getRGB());
				
				renderState.release();				
			}
			else{
			
				// A fresh wrap-content LinearLayout.LayoutParams replaces the view's params on
				// every call, so margins and gravity from earlier calls do not carry over.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); 
				
				this.setLayoutParams(lp);
				
				//得到remderstate
				RenderState renderState = element.getRenderState();
				visibility = renderState.getVisibility();
				align = renderState.getAlign();
				valign = renderState.getVAlign();
				textAlign = renderState.getTextAlign();
				
				this.width = renderState.getWidth();
				this.height = renderState.getHeight();
				this.padding = renderState.getPaddingInsets();
				this.margin = renderState.getMarginInsets();
				this.font = renderState.getFont();
				this.fontColor = renderState.getColor();
				this.background = renderState.getBackground();
				this.background9 = renderState.getBackground9();
				this.border = renderState.getBorder();
				
				borderRadii = renderState.getBorderRadius();
				boxShadow = renderState.getBoxShadow();
				
				if(visibility == 1)
					this.setVisibility(View.VISIBLE);
				else
					this.setVisibility(View.GONE);
				
				//设置文本对齐
				int gravity = this.getGravity();
				if(textAlign == 0)
					this.setGravity(( (gravity&Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL ) & Gravity.VERTICAL_GRAVITY_MASK | Gravity.LEFT );
				else if(textAlign == 1)
					this.setGravity( Gravity.CENTER );
				else if(textAlign == 2)
					this.setGravity(( (gravity&Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL ) & Gravity.VERTICAL_GRAVITY_MASK | Gravity.RIGHT );
				
				//布局设置
				int layout_gravity = lp.gravity;
				// The horizontal step keeps only the vertical bits and the vertical step keeps
				// only the horizontal bits, so align and valign combine; for example, align 2 with
				// valign 1 gives RIGHT | CENTER_VERTICAL.
				if(align == 0)
					layout_gravity = (layout_gravity & Gravity.VERTICAL_GRAVITY_MASK | Gravity.LEFT );
				else if(align == 1)
					layout_gravity = (layout_gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.CENTER_HORIZONTAL;
				else if(align == 2)
					layout_gravity = (layout_gravity & Gravity.VERTICAL_GRAVITY_MASK ) | Gravity.RIGHT;
				if(valign == 2)
					layout_gravity = ( (layout_gravity & Gravity.HORIZONTAL_GRAVITY_MASK ))| Gravity.BOTTOM;
				else if(valign == 1)
					layout_gravity = (layout_gravity & Gravity.HORIZONTAL_GRAVITY_MASK ) | Gravity.CENTER_VERTICAL;
				else if(valign == 0)
					layout_gravity = ((layout_gravity & Gravity.HORIZONTAL_GRAVITY_MASK)) | Gravity.TOP;
				lp.gravity = layout_gravity;
				
				int p_l = 0;
				int p_t = 0;
				int p_r = 0;
				int p_b = 0;
				addwidth=0;
				addheight=0;
				// This padding, border and shadow sum repeats the FrameLayout branch; the two
				// copies must be changed together.
				if(padding != null && removeBitmap != null){
					padding.right += removeBitmap.getWidth() + 8;
					p_l += padding.left;
					p_t += padding.top;
					p_r += padding.right;
					p_b += padding.bottom;
				}
				
				if(border != null){
					p_l += border.insets.left;
					p_t += border.insets.top;
					p_r += border.insets.right;
					p_b += border.insets.bottom;
				}
				
				if(boxShadow != null){
					float r = boxShadow.getRadius()/2;
					if(r>0){
						float diffx = boxShadow.getOffsetX();
						float diffy = boxShadow.getOffsetY();
						
						int top = 0;
						int bottom = 0;
						
						if(diffy>0){
							if((r + diffy)>0){
								bottom = Math.round(r+diffy);
							}
						}
						else if(diffy==0){
						
						}else{
							if((r - diffy)>0){
								top = Math.round(r-diffy);
							}
						}
						
						int left = 0;
						int right = 0;
						
						if(diffx>0){
							if((r + diffx)>0){
								right = Math.round(r+diffx);
							}
						}else if(diffx == 0){
							
						}else{
							if((r - diffx)>0){
								left = Math.round(r-diffx);
							}
						}
						
						addwidth = left+right;
						addheight = top+bottom;
						p_l += left;
						p_t += top;
						p_r += right;
						p_b += bottom;
					}
				}
				
				this.setPadding(p_l, p_t, p_r, p_b);
				
				// Margins go only into these layout params, and onMeasure also subtracts them for
				// percentage sizes.
				if(margin != null){
					lp.leftMargin = margin.left;
					lp.topMargin = margin.top;
					lp.rightMargin = margin.right;
					lp.bottomMargin = margin.bottom;
				}

				// Unlike the FrameLayout branch, bold here uses Typeface.BOLD, and it cannot be
				// combined with italic.
				if(font!=null){
					this.setTextSize(font.fontSize);
					if(font.fontStyle==1){
						this.setTypeface(Typeface.DEFAULT,Typeface.BOLD);
					}
					else if(font.fontStyle==2){
						this.setTypeface(Typeface.DEFAULT,Typeface.ITALIC);
					}
					else
						this.setTypeface(Typeface.DEFAULT,Typeface.NORMAL);
				}
				
				if(fontColor!=null)
					this.setTextColor(fontColor.getRGB());
				
				renderState.release();				
			}
		}
	}

	/**
	 * A lighter restyle used on focus and touch. It reloads size, background, border, radii and
	 * shadow and recomputes addwidth and addheight, but never calls setPadding, so padding, font
	 * and gravity stay as applyStyle left them. Both branches do the same work.
	 */
	public void refreshStyle() {
		
		if(element == null)
			return;
		// Reset first, so that a shadow removed from the style adds nothing.
		addwidth=0;
		addheight=0;
		
		element.refreshRenderState();
		//父视图为FrameLayout时
		if(((this.getParent())!=null)&&(this.getParent() instanceof FrameLayout) ) {
			//得到remderstate
			RenderState renderState = element.getRenderState();
			this.width = renderState.getWidth();
			this.height = renderState.getHeight();
			this.background = renderState.getBackground();
			this.background9 = renderState.getBackground9();
			this.border = renderState.getBorder();
			
			borderRadii = renderState.getBorderRadius();
			boxShadow = renderState.getBoxShadow();
			
			if(boxShadow != null){
				float r = boxShadow.getRadius()/2;
				if(r>0){
					float diffx = boxShadow.getOffsetX();
					float diffy = boxShadow.getOffsetY();
					
					int top = 0;
					int bottom = 0;
					
					if(diffy>0){
						if((r + diffy)>0){
							bottom = Math.round(r+diffy);
						}
					}
					else if(diffy==0){
					
					}else{
						if((r - diffy)>0){
							top = Math.round(r-diffy);
						}
					}
					
					int left = 0;
					int right = 0;
					
					if(diffx>0){
						if((r + diffx)>0){
							right = Math.round(r+diffx);
						}
					}else if(diffx == 0){
						
					}else{
						if((r - diffx)>0){
							left = Math.round(r-diffx);
						}
					}
					
					addwidth = left+right;
					addheight = top+bottom;
				}
			}
			
			renderState.release();				
		}
		else{
		
			//得到remderstate
			RenderState renderState = element.getRenderState();
			this.width = renderState.getWidth();
			this.height = renderState.getHeight();
			this.background = renderState.getBackground();
			this.background9 = renderState.getBackground9();
			this.border = renderState.getBorder();
			
			borderRadii = renderState.getBorderRadius();
			boxShadow = renderState.getBoxShadow();
			
			if(boxShadow != null){
				float r = boxShadow.getRadius()/2;
				if(r>0){
					float diffx = boxShadow.getOffsetX();
					float diffy = boxShadow.getOffsetY();
					
					int top = 0;
					int bottom = 0;
					
					if(diffy>0){
						if((r + diffy)>0){
							bottom = Math.round(r+diffy);
						}
					}
					else if(diffy==0){
					
					}else{
						if((r - diffy)>0){
							top = Math.round(r-diffy);
						}
					}
					
					int left = 0;
					int right = 0;
					
					if(diffx>0){
						if((r + diffx)>0){
							right = Math.round(r+diffx);
						}
					}else if(diffx == 0){
						
					}else{
						if((r - diffx)>0){
							left = Math.round(r-diffx);
						}
					}
					
					addwidth = left+right;
					addheight = top+bottom;
				}
			}
			
			renderState.release();				
		}
	}
	
	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		if(element != null){
			// Truncation only applies when maxlen is 1 or more. The setText here calls back into
			// this method, but the shortened text no longer exceeds maxlen, so it does not loop.
			if(this.maxlen >= 1 && text.length() > maxlen ){
				// The message resource is formatted with the maxlen number.
				Toast.makeText(context, context.getResources().getString(R.string.inputmaxlen,maxlen), Toast.LENGTH_SHORT).show();
				setText(text.subSequence(0, maxlen));
				moveCursonToEnd();
			}
		}
	}
	
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if(element != null){
			if(focused){
				element.ownerDocument.setLastFocusElement(element);
				element.onfocus();
				refreshStyle();
			}
			else{
				String value = getText().toString();
				if(value == null){
					value = "";
				}
				
				//将失去焦点时的值设置为值属性
				element.setAttribute("value", value);
				
				// Only non-empty text shorter than minlen raises the dialog. With minlen 6, "abc"
				// shows it, while "" and "abcdef" do not. maxlen is not checked here.
				if(minlen != -1 && value != null && value.length() >= 1 && value.length() < minlen){
					String message = StringResolver.getStringResource(R.string.minlen) + minlen + "位";
					AlertHelper.showErrorDialog(element, message, TextArea.this);
				}
				element.onblur();
				refreshStyle();
			}
		}
	}

	
	/**
	 * 合法返回true，否则false
	 * @return
	 */
	public boolean check(){
		boolean result = false;
		
		if(element == null){
			result = true;
		}
		else{
			String value = getText().toString();
			if(value == null){
				value = "";
			}
			
			if(minlen == -1 || value == null || value.length() < 1 || value.length() >= minlen){
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 校验value，合法返回true，否则false
	 * @param value
	 * @return
	 */
	public boolean checkValue(String value){
		boolean result = false;
		
		if(value != null){
			if((value == null || value.length() < 1 ) || ((minlen == -1 || value.length() >= minlen) && (maxlen == -1 || value.length() <= maxlen))){
				result = true;
			}
		}
		else{
			result = true;
		}
		return result;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		requestFocus();
		requestFocusFromTouch();
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				if(element != null){
					element.hover = true;
				}
			
				refreshStyle();
				break;
				
			case MotionEvent.ACTION_UP:
				if(element != null){
					element.hover = false;
					// The hit box is the icon's width at the right of the measured width and its
					// height centered vertically. For a 300x80 view and a 40x40 icon, that is x
					// 260 to 300 and y 20 to 60.
					if (element.focus && getText().length() != 0 && removeBitmap != null && !removeBitmap.isRecycled() && event.getX() >= getMeasuredWidth() - removeBitmap.getWidth() && event.getX() <= getMeasuredWidth()
							&& event.getY() >= (getMeasuredHeight() - removeBitmap.getHeight()) / 2 && event.getY() <= (getMeasuredHeight() + removeBitmap.getHeight()) / 2) {
						element.setAttribute("value", "");
						setText("");
					}
					element.onclick();
				}
				
				refreshStyle();
				break;
				
			default:
				break;				
		}
		return true;
	}
	
	public void moveCursonToEnd(){
		if(getText() != null){
			// Places the caret after the last character of the editable text.
			Selection.setSelection(getText(), getText().length());
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 1<<30 is MeasureSpec.EXACTLY, so any size set from width or height is measured exactly,
		// whatever mode the parent passed.
		int mySpecMode =  View.MeasureSpec.getMode( 1<<30);
		int widthsize = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightsize = View.MeasureSpec.getSize(heightMeasureSpec);

		// realWidth and realHeight start as the incoming sizes without shadow; they are replaced
		// only when width or height is set.
		realWidth = widthsize;
		realHeight = heightsize;
		
		widthsize += addwidth;
		heightsize += addheight;
		
		StyledSheetRenderState parentRenderState=null;
		Insets pp = null;
		Insets bpadding = null;
		// The parent's padding and border insets are used only for percentage lengths.
		if(element!=null&&element.getParentElement()!=null){
			parentRenderState = (StyledSheetRenderState)element.getParentElement().getRenderState();
			
			pp = parentRenderState.getPaddingInsets();
			bpadding = parentRenderState.getBorder().insets;
			
		}
		
		if(width != null){
			
			
			// lengthType 2 is a percentage of the parent's real width, minus this view's margins
			// and the parent's padding and border. For a parent at 400, with margins 10+10,
			// padding 20+20 and no border, a width of 50 gives 340 * 0.5 = 170.
			if(width.lengthType == 2){
				Component p =(Component) element.getParentElement().getView();
				int pwidth;
				if(parentRenderState!=null){
					//需要减去外边距、padding和border
					pwidth = (int)((p.getRealWidth()- margin.left- margin.right - pp.left- pp.right - bpadding.left- bpadding.right)*(((double)width.value)/100));
				}else{
					pwidth = (int)(p.getRealWidth() * (((double)width.value)/100));
				}
				widthsize = pwidth;
			}
			// lengthType 1 takes the value as pixels; either way addwidth is added. With the
			// example above and a 6 px shadow, realWidth is 176.
			realWidth = (width.lengthType == 1 ? width.value : widthsize) + addwidth;
			widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(realWidth,mySpecMode);
		}

		if(height != null){
			
			// Same rule as width, using heights and the top and bottom insets.
			if(height.lengthType == 2){
				Component p =(Component) element.getParentElement().getView();
				int pheight;
				if(parentRenderState!=null){
					//需要减去外边距、padding和border
					pheight = (int)((p.getRealHeight()- margin.top - margin.bottom- pp.top- pp.bottom-bpadding.top-bpadding.bottom)*(((double)height.value)/100));
				}else{
					pheight = (int)(p.getRealHeight() * (((double)height.value)/100));
				}
				heightsize = pheight;
			}
			realHeight = (height.lengthType == 1 ? height.value : heightsize) + addheight;
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(realHeight,mySpecMode);
		}
		
		// When width or height is null, the original spec for that axis passes through unchanged.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Drawing order is background9, background, clear icon, text (via super), then border, so the
	 * border paints over the text and the icon sits under it.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onDraw(Canvas canvas) {
		/**
		 * 背景绘制
		 */
		DrawUtil.drawBackground9(this, background9, canvas, borderRadii, boxShadow);
		
		DrawUtil.drawBackground(this, background, canvas, borderRadii, boxShadow);
		
		//画删除按钮
		if(element != null && element.focus && getText().length() > 0){
			int width = realWidth;
			int height = realHeight;
			// The scroll offsets keep the icon fixed at the visible right edge while the text
			// scrolls. It is placed 4 px inside realWidth and centered in realHeight; an 80 px
			// height with a 40 px icon gives top = scrollY + 20.
			int scrollx = this.getScrollX();
			int scrolly = this.getScrollY();
			float top = scrolly + (height - removeBitmap.getHeight()) / 2;
			float left = scrollx + width - 4 - removeBitmap.getWidth();
			canvas.drawBitmap(removeBitmap, left, top, null);
		}
		
		super.onDraw(canvas);
		
		/**
		 * 边框绘制
		 */
		DrawUtil.drawBorder(this, border, canvas, borderRadii, boxShadow);
		
		
	}
	
	@Override
	public void releaseResources() {
		this.margin = null;
		this.padding = null;
		
		this.border = null;
		
		this.font = null;
		
		this.fontColor = null;
		
		this.width = null;
		
		this.height = null;
		
		if(removeBitmap != null){
			removeBitmap.recycle();
			removeBitmap = null;
		}
	}

	@Override
	public Element getBoundElement() {
		return element;
	}
}
