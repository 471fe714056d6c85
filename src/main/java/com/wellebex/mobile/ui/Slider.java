/*
 * Wraps an Android SeekBar as a document component whose range, step, value, enabled state and box
 * styling come from a bound Element. bindElement stores the element, installs a change listener
 * and runs applyStyle. applyStyle maps the minvalue/maxvalue/step attributes onto SeekBar
 * positions and copies size, padding, border, background and shadow from the element's render
 * state into fields. onMeasure turns those stored lengths and a shadow allowance into exact
 * measure specs, and onDraw paints background and border around the stock SeekBar drawing. Refresh
 * and reset work is posted to the Handler given at construction.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.render.Border;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.render.Shadow;
import com.wellebex.mobile.render.StyledSheetRenderState;

public class Slider extends SeekBar implements Component {

    /**
     * Bound document element; null before bindElement and after unbindElement. onFocusChanged,
     * onTouchEvent and clear use it without a null check.
     */
    protected Element        element;
    protected Background     background            = null;
    protected Background9    background9           = null;
    protected Insets         padding               = null;
    /**
     * Starts as zero insets so onMeasure can subtract margins before any margin style is read;
     * only the non-FrameLayout branch of applyStyle replaces it.
     */
    protected Insets         margin                = new Insets(0, 0, 0, 0);
    protected Border         border                = null;
    protected float[][]      borderRadii              = null;

    protected Shadow         boxShadow             = null;
    /**
     * Styled width and height. In onMeasure, lengthType 1 is read as fixed pixels and 2 as a
     * percentage of the parent; null leaves the incoming measure spec in place.
     */
    protected Length         width                 = null;
    protected Length         height                = null;
    /**
     * Size recorded by the last onMeasure, including the shadow allowance;
     * getRealWidth/getRealHeight return it to components that size themselves as a percentage of
     * this one.
     */
    protected int            realWidth             = 0;
    protected int            realHeight            = 0;
    private static final String TAG ="Slider";
    /**
     * Range and step in attribute units; these defaults (0 to 100 by 5) hold until all three
     * attributes are present and parse.
     */
    int minValue = 0;
    int maxValue = 100;
    int step = 5;
    /**
     * Number of SeekBar positions: the span divided by the step, rounded up, used as the SeekBar
     * maximum.
     */
    private int stepCounts;
    private Handler handler = null;
    
    /**
     * 用于记录kswidget过度绘制shadow时，实际尺寸与设置尺寸相差大小
     */
    private int addwidth=0;
    private int addheight=0;

    /**
     * The handler receives the refresh and reset tasks. The view's own background is made
     * transparent so only the styled background drawn in onDraw shows.
     */
    public Slider(Context context, Handler handler) {
        super(context);
        this.handler=handler;
        setBackgroundColor(Color.TRANSPARENT);
    }
    
    /**
     * Order matters: the element must be stored and bound before initComponent and applyStyle read
     * it, and onload fires only after the style is applied.
     */
    @Override
    public void bindElement(Element element) {
        this.element = element;
        this.element.bindView(this);
        this.initComponent(this.getContext());
        applyStyle();
        this.element.onload();
    }

    @Override
    public void unbindElement() {
        this.element = null;
        this.releaseResources();
    }
    @Override
    public void initComponent(Context context) {
        this.setOnSeekBarChangeListener(new SliderChangeListener(this));
    }

    @Override
    public void destroyComponent() {
    }

    @Override
    public void updateComponent() {
    		// Posting requires both a handler and a bound element; otherwise the refresh is
    		// skipped without notice.
    		if(handler!=null&&element!=null){
    			handler.post(new SliderRefreshTask(this));
    		}
          
    }
    
    /**
     * Writes minValue back as the element's value, then posts a reset task; unlike updateComponent
     * this assumes element and handler are non-null.
     */
    public void clear(){
    	element.setAttribute("value", String.valueOf(minValue));
   		handler.post(new SliderResetTask(this));
    }

    @Override
    public int getRealWidth() {
        return this.realWidth;
    }

    @Override
    public int getRealHeight() {
        return this.realHeight;
    }

    @Override
    public void applyStyle() {
        if (!(element == null)) {
    			// Any disable text other than a case-insensitive "true" leaves the slider enabled;
    			// Boolean.parseBoolean returns false for null.
    			String disable = element.getAttribute("disable");
    			if(Boolean.parseBoolean(disable)){
    				//不可以编辑时
    				this.setEnabled(false);
    			}else{
    				if(!isEnabled()){
    					this.setEnabled(true);
    				}
    			}
    			String mVal = element.getAttribute("maxvalue");
    			 String miVal =element.getAttribute("minvalue");
    			 String sVal = element.getAttribute("step");
    				// The range is replaced only when all three attributes exist. Values are
    				// parsed as doubles and truncated, so "10.7" becomes 10; a zero step falls
    				// back to 5, and any unparsable value resets all three to the defaults.
    				if (mVal != null&& miVal!=null&&sVal!=null){
    					try{
    					    maxValue = (int)Double.parseDouble(mVal);
    						minValue =(int)Double.parseDouble(miVal);
    						step = (int)Double.parseDouble(sVal);
    						if(step == 0){
    							step = 5;
    						}
    					}catch(NumberFormatException e){
							maxValue = 100;
    						minValue = 0;
    						step = 5;
						}
    				}
    			// Round-up division: min 0, max 100, step 30 gives 100/30 = 3 with remainder 10,
    			// so 4 positions.
    			if((maxValue - minValue)%step!=0){
    				stepCounts = (maxValue - minValue)/step+1;
        		}else{
        			stepCounts = (maxValue - minValue)/step;
        		}
        		this.setMax(stepCounts);
        		String progress = element.getAttribute("value");
        		// A non-empty value maps to a position with the same round-up: min 0, step 30 and
        		// value 45 give 45/30 = 1 remainder 15, so position 2. An unparsable value is
        		// treated as 0.
        		if(progress!=null&&!("").equals(progress)){
        			int realValue = 0 ;
        			try{
                        realValue = (int)Double.parseDouble(progress);
                    }catch(NumberFormatException e){
                        realValue = 0 ;
                    }
            		int stepValue =  0;
            		if((realValue - minValue)%step != 0){
            			stepValue =  (realValue - minValue)/step + 1;
            		}else{
            			stepValue =  (realValue - minValue)/step;
            		}
            		this.setProgress(stepValue);
        		}else{
        			// An empty value resets the position to 0, while a missing value (null) leaves
        			// the current position as it is.
        			if("".equals(progress)){
        				this.setProgress(0);
        			}
        		}
        		
            // Recomputes the element's render state before the values below are read from it.
            element.refreshRenderState();

            // Inside a FrameLayout the layout params are left to the parent and margin is not
            // re-read; the else branch forces wrap-content LinearLayout params and also applies
            // minimum sizes and margin.
            if(this.getParent() != null && this.getParent() instanceof FrameLayout) {
              RenderState newRenderState = element.getRenderState();
              
              this.width = newRenderState.getWidth();
              this.height = newRenderState.getHeight();
              this.background = newRenderState.getBackground();
              this.background9 = newRenderState.getBackground9();
              this.border = newRenderState.getBorder();
              this.padding = newRenderState.getPaddingInsets();
            
              this.borderRadii = newRenderState.getBorderRadius();
              this.boxShadow = newRenderState.getBoxShadow();
              
              // Android padding becomes style padding plus border insets plus a shadow allowance,
              // so the track is drawn inside the border and clear of the shadow.
              this.addwidth = 0;
              this.addheight = 0;
              int  left = 0;
              int  top = 0;
              int  right = 0;
              int  bottom = 0;
              if(this.padding != null){
                left = this.padding.left; top = this.padding.top; right = this.padding.right;bottom = this.padding.bottom;
              }
              if(this.border != null){
                left = left + this.border.insets.left;
                top = top + this.border.insets.top;
                right = right + this.border.insets.right;
                bottom = bottom + this.border.insets.bottom;
              }
              
           // kswidget过渡绘制，预留空间-填充适配
              if(this.boxShadow != null) {
                // Space is reserved only on the side the shadow is offset toward: half the radius
                // plus the offset. Radius 8, offsetY 3, offsetX -2 give rds 4, bottom round(3+4) =
                // 7 and left round(4+2) = 6; a zero offset reserves nothing on that axis.
                float rds = this.boxShadow.getRadius()/2;
                if(rds>0) {
                  float offx = this.boxShadow.getOffsetX();
                  float offy = this.boxShadow.getOffsetY();
                  int th = 0,bh=0, lw=0, rw=0;
                  if(offy > 0){ 
                    if(offy+rds > 0)bh = Math.round(offy+rds);  
                  } 
                  else if(offy == 0) {  }
                  else {
                    if(rds-offy > 0) th = Math.round(rds-offy); 
                  }
                  if(offx > 0){
                    if(offx+rds > 0)rw = Math.round(offx+rds); 
                  } 
                  else if(offx == 0) {}  
                  else {
                    if(rds-offx > 0) lw = Math.round(rds-offx);  
                  }
                  
                  // The totals are kept so onMeasure can grow the measured size by what the
                  // padding took.
                  addwidth = lw+rw; addheight = th+bh;
                  // 真实
                  left += lw; top += th; right += rw; bottom += bh;
                }
              }
              
              this.setPadding(left, top, right, bottom);
              
              // Released once its values are copied into fields.
              newRenderState.release();
            }
            else{
              this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
              RenderState newRenderState = element.getRenderState();
              this.width = newRenderState.getWidth();
              if(this.width != null){
            	  // The styled size is only a minimum here; onMeasure later forces the exact size.
            	  this.setMinimumWidth(this.width.value);
              }
              this.height = newRenderState.getHeight();
              if(this.height != null){
            	  this.setMinimumHeight(this.height.value);
              }
              this.padding = newRenderState.getPaddingInsets();
              this.margin = newRenderState.getMarginInsets();
              this.background = newRenderState.getBackground();
              this.background9 = newRenderState.getBackground9();
              this.border = newRenderState.getBorder();
              this.borderRadii = newRenderState.getBorderRadius();
              this.boxShadow = newRenderState.getBoxShadow();
              this.addwidth = 0;
              this.addheight = 0;
              int  left = 0;
              int  top = 0;
              int  right = 0;
              int  bottom = 0;
              if(this.padding != null){
                  left = this.padding.left; top = this.padding.top; right = this.padding.right;bottom = this.padding.bottom;
              }
              if(this.border != null){
                left = left + this.border.insets.left;
                top = top + this.border.insets.top;
                right = right + this.border.insets.right;
                bottom = bottom + this.border.insets.bottom;
              }
              
              // kswidget过渡绘制，预留空间-填充适配
              if(this.boxShadow != null) {
                float rds = this.boxShadow.getRadius()/2;
                if(rds>0) {
                  float offx = this.boxShadow.getOffsetX();
                  float offy = this.boxShadow.getOffsetY();
                  int th = 0,bh=0, lw=0, rw=0;
                  if(offy > 0){ 
                    if(offy+rds > 0)bh = Math.round(offy+rds);  
                  } 
                  else if(offy == 0) {  }
                  else {
                    if(rds-offy > 0) th = Math.round(rds-offy); 
                  }
                  if(offx > 0){
                    if(offx+rds > 0)rw = Math.round(offx+rds); 
                  } 
                  else if(offx == 0) { }  
                  else {
                    if(rds-offx > 0) lw = Math.round(rds-offx);  
                  }
                  
                  addwidth = lw+rw; addheight = th+bh;
                  // 真实
                  left += lw; top += th; right += rw; bottom += bh;
                }
              }
              
              this.setPadding(left, top, right, bottom);
              newRenderState.release();
              
            }
            
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
    		Rect previouslyFocusedRect) {
    	super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    	if(gainFocus){
    		// Fires the element's focus script event, then reapplies the style so focus-dependent
    		// styles take effect; the blur branch mirrors this.
    		this.element.onfocus();// 触发焦点事件
      	this.applyStyle();// 反应焦点样式
    	}else{
    		this.element.onblur();//触发失去焦点事件
    		this.applyStyle();// 反应焦点样式
    	}
    }
    
    @Override
  	public boolean onTouchEvent(MotionEvent event){
    	// A disabled slider consumes the touch and returns before the SeekBar sees it, so the
    	// thumb cannot be dragged.
    	if(Boolean.parseBoolean(element.getAttribute("disable"))){
			return true;
		}else{
			 this.requestFocus();
			 
			this.requestFocusFromTouch();		
			// The last focused element is passed to the script executor's hideInput and
			// checkCanPass; a false result disables the SeekBar before super.onTouchEvent runs, so
			// it receives this touch while disabled.
			Element activeElement = element.ownerDocument.getLastFocusElement();
			((StyledDocument)element.ownerDocument).scriptExecutor.hideInput(activeElement);
			boolean isCanPass = ((StyledDocument)element.ownerDocument).scriptExecutor.checkCanPass(activeElement);
			if(!isCanPass){
				//不可以编辑时
				this.setEnabled(false);
			}else{
				if(!isEnabled()){
					this.setEnabled(true);
				}
			}
	    	return super.onTouchEvent(event);		
		}

   }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    
    // realWidth/realHeight start as the offered spec sizes and keep them on an axis with no styled
    // length.
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);
    this.realWidth = widthSize;
    this.realHeight = heightSize;
    
    widthSize = widthSize + this.addwidth;
    heightSize = heightSize+ this.addheight;

    // getMode of the EXACTLY constant yields EXACTLY, so each replaced spec is exact.
    int mode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
    
    StyledSheetRenderState prs = null;
    Insets pp = null;
    Insets b = null;
    // The parent's padding and border insets are collected so percentage sizes can exclude them.
    if(this.element != null && this.element.getParentElement() != null) {
      prs = this.element.getParentElement().getRenderState();
      pp = prs.getPaddingInsets();
      b = prs.getBorder().insets;
    }
    if(this.width != null){
      // Percentage width: (parent real width minus own margins, parent padding and parent border)
      // times value/100. Parent 400, margins 10+10, padding 5+5, no border, 50% gives 370 * 0.5 =
      // 185.
      if(this.width.lengthType == 2) {
        Component parent = (Component)this.element.getParentElement().getView();
        if(prs != null) {
          widthSize = (int)((int)(parent.getRealWidth()
              -this.margin.left-this.margin.right
              -pp.left-pp.right
              -b.left-b.right)*(this.width.value/100.0));
        }
        else {
          widthSize = (int)(parent.getRealWidth()*((double)this.width.value/100));
        }
      }
      // The shadow allowance is added on top of the styled size, so the content inside the padding
      // keeps that size.
      this.realWidth = (this.width.lengthType == 1 ? this.width.value : widthSize) + this.addwidth;
      widthSize =  this.realWidth;
      widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, mode);
    }
    
    if(this.height != null){
        // Heights follow the width rules, using the parent's real height and the vertical insets.
        if(this.height.lengthType == 2) {
          Component parent = (Component)this.element.getParentElement().getView();
          if(prs != null) {
            heightSize = (int)((int)(parent.getRealHeight()
              -this.margin.top-this.margin.bottom
              -pp.top-pp.bottom
              -b.top-b.bottom)*(this.height.value/100.0));
          }
          else {
            heightSize = (int)(parent.getRealHeight()*((double)this.height.value/100));
          }
        }
        this.realHeight = (this.height.lengthType == 1 ? this.height.value : heightSize) + this.addheight;
        heightSize = this.realHeight;
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, mode);
    }

    // The SeekBar measures against the exact specs, or the original ones on unstyled axes.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onDraw(Canvas canvas) {
	  // Backgrounds are painted before the stock SeekBar drawing and the border after it, so the
	  // border lies over track and thumb.
	  DrawUtil.drawBackground9(this, this.background9, canvas, this.borderRadii, this.boxShadow);
	  DrawUtil.drawBackground(this, this.background, canvas, this.borderRadii, this.boxShadow);
	  super.onDraw(canvas);
	  DrawUtil.drawBorder(this, this.border, canvas, this.borderRadii, this.boxShadow);
  }

  @Override
  public void releaseResources(){
    // Only size and box fields are cleared; background, background9, radii and shadow keep their
    // last values.
    this.margin = null;
    this.padding = null;
    this.border = null;
    this.width = null;
    this.height = null;
  }

  @Override
  public Element getBoundElement() {
    return this.element;
  }

}
