/*
 * Builds a slider as a LinearLayout that inflates a layout holding a SeekBar and styles both from
 * a bound Element. bindElement stores the element, inflates the child SeekBar and attaches the
 * change listener, then applyStyle sets the child's range and position from the
 * minvalue/maxvalue/step/value attributes and copies box styling from the render state into
 * fields. Outside a FrameLayout it also sizes the child to the styled width and height and pads it
 * to center the bg3 drawable's height. onMeasure forces exact sizes from the stored lengths plus a
 * shadow allowance, onDraw paints background and border around the children, and refresh and reset
 * tasks go to the constructor's Handler.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.render.Border;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.render.Shadow;
import com.wellebex.mobile.render.StyledSheetRenderState;

public class Slider2 extends LinearLayout implements Component {

    /**
     * Bound element; null before bindElement and after unbindElement. onFocusChanged and clear use
     * it without a null check.
     */
    protected Element        element;
    protected Background     background            = null;
    protected Background9    background9           = null;
    protected Insets         padding               = null;
    /**
     * Zero insets until applyStyle's non-FrameLayout branch reads the margin, so onMeasure can
     * subtract margins early.
     */
    protected Insets         margin                = new Insets(0, 0, 0, 0);
    protected Border         border                = null;
    protected float[][]      borderRadii              = null;
    protected Shadow         boxShadow             = null;
    /**
     * Styled lengths; lengthType 1 means fixed pixels and 2 a percentage of the parent in
     * onMeasure.
     */
    protected Length         width                 = null;
    protected Length         height                = null;
    /**
     * Last measured size including the shadow allowance, returned by getRealWidth/getRealHeight.
     */
    protected int            realWidth             = 0;
    protected int            realHeight            = 0;
    private Context          context;
    private LayoutInflater   inflater;
    /**
     * Child SeekBar created by initComponent; null until then, and range and progress are written
     * to it rather than to this layout.
     */
    SeekBar seekBar;
    private static final String TAG ="Slider";
    int minValue = 0; //最小值
    int maxValue = 100; //最大值
    int step = 5; //步进
    
    // 解除绑定后置为 false
    protected boolean draw = true;  
    
    /**
     * Span divided by step, rounded up; used as the child SeekBar's maximum.
     */
    private int stepCounts; //进度分量
    
    private Handler handler = null;
    
    /**
     * 用于记录kswidget过度绘制shadow时，实际尺寸与设置尺寸相差大小
     */
    private int addwidth=0;
    private int addheight=0;

    /**
     * Focusable also in touch mode, so touches can move focus onto this layout and reach
     * onFocusChanged.
     */
    public Slider2(Context context, Handler handler) {
        super(context);
        this.handler=handler;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setBackgroundColor(Color.TRANSPARENT);
        setFocusable(true);
        setFocusableInTouchMode(true);
     
    }
    
    @Override
    public void bindElement(Element element) {
        // The element must be stored and bound before initComponent and applyStyle run; onload
        // fires only after styling.
        this.element = element;
        this.element.bindView(this);
        this.initComponent(this.getContext());
        applyStyle();
        this.element.onload();
    }

    @Override
    public void unbindElement() {
      // onunload fires while the element is still bound; afterwards it is dropped, so
      // updateComponent posts nothing.
      draw = false;
      if(element != null) {
        element.onunload();
      }
    	element = null;
        releaseResources();
    }
    @Override
    public void initComponent(Context context) {
    	this.context = context;
  		// Inflating with this layout as root attaches the seekbar layout as a child, which is why
  		// findViewById can find the seek view in it.
  		View view = inflater.inflate(R.layout.seekbar, this); //加载seekbar的布局文件
  		seekBar = (SeekBar) view.findViewById(R.id.seek); //找到seekbar组件
  		seekBar.setOnSeekBarChangeListener(new Slider2ChangeListener(this));
    }

    @Override
    public void destroyComponent() {
    }

    @Override
    public void updateComponent() {
  		// A refresh is posted only when both a handler and a bound element exist.
  		if(handler!=null&&element!=null){
  			handler.post(new Slider2RefreshTask(this));
  		}
    }
    
    public void clear(){
 
    	// Stores minValue as the element's value and posts a reset task; element and handler must
    	// be non-null here.
    	element.setAttribute("value", String.valueOf(minValue));
   		handler.post(new Slider2ResetTask(this));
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
			String disable = element.getAttribute("disable");
			// setEnabled applies to this layout; a ViewGroup does not pass it on to its children,
			// so the inner SeekBar's own state is not changed here.
			if(Boolean.parseBoolean(disable)){
				//不可以编辑时
				this.setEnabled(false);
			}else{
				if(!isEnabled()){
					this.setEnabled(true);
				}
			}
			
			// Values must be plain integer text: Integer.valueOf throws NumberFormatException for
			// "10.5", which leaves applyStyle. There is no zero-step fallback, so step 0 makes the
			// remainder below throw ArithmeticException.
			if (element.getAttribute("maxvalue") != null && element.getAttribute("minvalue")!=null
					&&element.getAttribute("step")!=null){
				maxValue =Integer.valueOf(element.getAttribute("maxvalue"));
				minValue = Integer.valueOf(element.getAttribute("minvalue"));
				step = Integer.valueOf(element.getAttribute("step"));
			}
    		// Round-up division: min 0, max 100, step 30 gives 3 remainder 10, so 4 positions.
    		if((maxValue - minValue)%step!=0)
    			stepCounts = (maxValue - minValue)/step+1;
    		else
    			stepCounts = (maxValue - minValue)/step;
    		seekBar.setMax(stepCounts);
    		String progress = element.getAttribute("value");
    		// Empty or missing value leaves the child's position as it is; min 0, step 30 and
    		// value 45 give position 2.
    		if(progress!=null&&!("").equals(progress)){
    		int realValue = Integer.valueOf(progress);
    		int stepValue =  0;
    		if((realValue - minValue)%step != 0)
    			stepValue =  (realValue - minValue)/step + 1;
    		else
    			stepValue =  (realValue - minValue)/step;
    		seekBar.setProgress(stepValue);  
			}
    		 
        		
            // Recomputes the render state before the values below are read from it.
            element.refreshRenderState();

            // Inside a FrameLayout layout params, child size and margin are left alone; the else
            // branch sets them.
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
              
              // Padding is style padding plus border insets plus the shadow allowance computed
              // below.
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
                // Half the radius plus the offset is reserved on the side the shadow is offset
                // toward. Radius 6, offsetY -1, offsetX 0 give rds 3, top round(3+1) = 4 and
                // nothing horizontally.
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
                  
                  // Kept so onMeasure can add the same allowance to the measured size.
                  addwidth = lw+rw; addheight = th+bh;
                  // 真实
                  left += lw; top += th; right += rw; bottom += bh;
                }
              }
              
              this.setPadding(left, top, right, bottom);
              
              // Released once its values are copied.
              newRenderState.release();
            }
            else{
              this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
              RenderState newRenderState = element.getRenderState();
              this.width = newRenderState.getWidth();
              if(this.width != null){
            	  this.setMinimumWidth(this.width.value);
              }
              this.height = newRenderState.getHeight();
              if(this.height != null){
            	  this.setMinimumHeight(this.height.value);
              }
              
              // Only when both lengths are set does the child get a fixed size of their values;
              // otherwise it wraps its content.
              if(this.width!=null&&this.height!=null){
            	  seekBar.setLayoutParams(new LayoutParams(this.width.value, this.height.value));
              }else{
            	  seekBar.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
              }
              
              // The bg3 drawable is decoded on every call just to read its height for centering.
              Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg3);
              bitmap.getWidth();
              int bitheight = bitmap.getHeight();
              // 滑块在高度内垂直居中
              if(this.height != null){
            	  // Equal top and bottom padding center the drawable's height within the styled
            	  // height: height 40 and bitmap height 20 give (40-20)/2+1 = 11 on each side.
            	  seekBar.setPadding(0, (this.height.value-bitheight)/2+1, 0, (this.height.value-bitheight)/2+1);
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
              
              // The layout's own padding keeps the child inside border and shadow space.
              this.setPadding(left, top, right, bottom);
              newRenderState.release();
              
            }
            
        }
    }

	@Override
	protected void onDraw(Canvas canvas) {
		// Backgrounds go under the child SeekBar and the border over it.
		DrawUtil.drawBackground9(this, this.background9, canvas, this.borderRadii, this.boxShadow);
		DrawUtil.drawBackground(this, this.background, canvas, this.borderRadii, this.boxShadow);

		super.onDraw(canvas);

		DrawUtil.drawBorder(this, this.border, canvas, this.borderRadii, this.boxShadow);
	}
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (gainFocus) {
			// Fires the element's focus or blur event, then reapplies the style so focus-dependent
			// styles show.
			element.onfocus();//触发焦点事件
			this.applyStyle();// 反应焦点样式
		} else {
			element.onblur();//触发失去焦点事件
			this.applyStyle();// 反应焦点样式
		}
	}
	
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    
    // Offered sizes are recorded first and stay in effect on an axis with no styled length.
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);
    this.realWidth = widthSize;
    this.realHeight = heightSize;
    
    widthSize = widthSize + this.addwidth;
    heightSize = heightSize+ this.addheight;

    // Evaluates to EXACTLY, so each replaced spec is exact.
    int mode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
    
    StyledSheetRenderState prs = null;
    Insets pp = null;
    Insets b = null;
    if(this.element != null && this.element.getParentElement() != null) {
      prs = this.element.getParentElement().getRenderState();
      pp = prs.getPaddingInsets();
      b = prs.getBorder().insets;
    }
    if(this.width != null){
      // Percentage width subtracts own margins, parent padding and parent border first: parent
      // 300, padding 10+10, border 2+2, 25% gives 276 * 0.25 = 69.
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
      // Type 1 takes the value as fixed pixels; the shadow allowance is added either way.
      this.realWidth = (this.width.lengthType == 1 ? this.width.value : widthSize) + this.addwidth;
      widthSize =  this.realWidth;
      widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, mode);
    }
    
    if(this.height != null){
        // Heights follow the width rules using vertical insets.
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

    // The parent's render state is released after its insets have been used.
    if(prs != null) {
      prs.release();
    }

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  public void releaseResources(){
    // Only size and box fields are cleared; background, radii and shadow keep their values.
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
