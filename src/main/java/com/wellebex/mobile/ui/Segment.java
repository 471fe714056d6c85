/*
 * Shows a horizontal row of buttons, one per child node of a bound DOM element, and works as a
 * single-choice selector whose chosen option is stored in the element's "value" attribute.
 * bindElement reads each child's caption, value and onclick into parallel arrays, builds the
 * buttons, then calls applyStyle, which picks each button's background by position and selection
 * and sizes the row from the element's render state. A click stores the clicked child's value,
 * runs its onclick script and repaints the backgrounds. onMeasure turns a styled width or height
 * into an exact measure spec.
 */
package com.wellebex.mobile.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.render.Border;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.util.AppConfig;

import java.util.List;

public class Segment extends LinearLayout implements ComponentContainer {
	private static final String TAG = "Segment";
	/**
	 * Parallel arrays indexed by child position with size entries each, filled in bindElement and
	 * nulled by releaseResources.
	 */
	public Button[] button;
	public String caption[];
	public String value[];
	public String event[];
	public int size;
	protected Element element;
	protected Insets margin = null;
	protected Border border = null;
	protected Length width = null;
	protected Length height = null;
	protected int realWidth = 0;
	protected int realHeight = 0;
	protected int align = -1;
	protected int valign = -1;
	/**
	 * 1 shows the view; applyStyle hides it with GONE for any other value.
	 */
	protected int visibility = 1;
	private Handler handler = null;
	/**
	 * Copied from the "disable" attribute in applyStyle; while true, the click listener ignores
	 * clicks.
	 */
	private boolean disable = false;

	// Backgrounds: left, left selected, middle, middle selected, right, right selected
	private int[] bitmap;
	
	/**
	 * The handler is used later to post SegmentBackgroundTask and SegmentRefreshTask instead of
	 * running them inline.
	 */
	public Segment(Context context, Handler paramHandler) {
		super(context);
		bitmap = new int[]{R.drawable.btnl4, R.drawable.btnlf4, R.drawable.btnm,
				R.drawable.btnmf, R.drawable.btnr4, R.drawable.btnrf4};
		handler = paramHandler;
		setOrientation(HORIZONTAL);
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
	public void initComponent(Context paramContext) {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(lp);
		initButton();
	}
	
	/**
	 * Requires bindElement to have run and a non-null handler.
	 */
	public void clear( ) {
		
		element.setAttribute("value", "");
		
		handler.post(new SegmentBackgroundTask(this));
	}

	@Override
	public void bindElement(Element paramElement) {
		// On API level 10 or lower, the four left and right drawables are replaced and the two
		// middle ones are kept.
		if(!(android.os.Build.VERSION.SDK_INT > 10)){
			bitmap[0] = R.drawable.btnl;
			bitmap[1] = R.drawable.btnlf;
			bitmap[4] = R.drawable.btnr;
			bitmap[5] = R.drawable.btnrf;			
		}

		element = paramElement;
		element.bindView(this);
		// A parent with no children gives empty arrays and no buttons.
		this.size = element.getChildNodes().size();

		this.button = new Button[this.size];
		caption = new String[this.size];
		value = new String[this.size];
		event = new String[this.size];;
		initCapVal();
		
		initComponent(getContext());
		applyStyle();
		element.onload();
	}
	
	/**
	 * Missing attributes become "" so later equals and length calls never see null, and an empty
	 * onclick means no script runs.
	 */
	public void initCapVal(){
		List<Element> list = (List) element.getChildNodes();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getAttribute("caption") != null) {
				caption[i] = list.get(i).getAttribute("caption");
			}else{
				caption[i]="";
			}
			if (list.get(i).getAttribute("value") != null) {
				value[i] = list.get(i).getAttribute("value");
			}else{
				value[i]="";
			}
			if (list.get(i).getAttribute("onclick") != null) {
				event[i] = list.get(i).getAttribute("onclick");
			}else{
				event[i]="";
			}
		}
	}
	
	public void initButton(){
		for (int i = 0; i < this.size; i++) {
			button[i] = new Button(getContext());
			button[i].setSingleLine();
			// On tablets the size is scaled and then rounded up to an even number, e.g. 12 * 1.32
			// = 15.84, cast to 15, bumped to 16.
			int textSize = 12;
			if(AppConfig.isTablet){
				 textSize  = (int) (12 * AppConfig.scaleX * AppConfig.scaleY);
				 if(textSize % 2 !=0){
					 textSize ++;
				 }
			 }
			button[i].setTextSize(textSize);
			// The id is the child index, which the click listener uses to find the matching value
			// and event.
			button[i].setId(i);
			button[i].setText(caption[i]);
			button[i].setGravity(Gravity.CENTER);
			button[i].setPadding(0, 0, 0, 0);
			button[i].setOnClickListener(new ButtonClickListener());
			addView(button[i]);
		}
	}

	@Override
	public void applyStyle() {
		if (element == null){
			return;
		}

		boolean isCheck = false, bl = false;

		// Position rule: index 0 with more than one button gets the left image, the last index
		// other than 0 gets the right image, and all others get the middle image, including a lone
		// button.
		for(int i=0; i<this.size; i++){
			
			String st = (element.getAttribute("value"));
			if ((st != null) && (st.length() > 0)) {
				if(this.value[i].equals(st)){
					if(i==0&&i<this.size-1){
						this.button[i].setBackgroundResource(this.bitmap[1]);
					}else if(i==this.size-1&&i!=0){
						this.button[i].setBackgroundResource(this.bitmap[5]);
					}else{
						this.button[i].setBackgroundResource(this.bitmap[3]);
					}
					isCheck = true;
				}else{
					if(i==0&&i<this.size-1){
						this.button[i].setBackgroundResource(this.bitmap[0]);
					}else if(i==this.size-1&&i!=0){
						this.button[i].setBackgroundResource(this.bitmap[4]);
					}else{
						this.button[i].setBackgroundResource(this.bitmap[2]);
					}
				}
			}else{
				if(i==0&&i<this.size-1){
					this.button[i].setBackgroundResource(this.bitmap[0]);
				}else if(i==this.size-1&&i!=0){
					this.button[i].setBackgroundResource(this.bitmap[4]);
				}else{
					this.button[i].setBackgroundResource(this.bitmap[2]);
				}
			}
		}

		// A value that matches no option, e.g. "x" with options "a" and "b", is reset to "".
		if(isCheck==false){
			element.setAttribute("value", "");
		}

		// parseBoolean ignores case, so "TRUE" also blocks clicks.
		bl = Boolean.parseBoolean(element.getAttribute("disable"));
		this.disable = bl;
		
		element.refreshRenderState();
		
		// Inside a FrameLayout, only visibility, width and height are refreshed. Layout params,
		// button sizes, enabled state, gravity and margins are left unchanged.
		if(getParent() != null && (getParent() instanceof FrameLayout)){
			RenderState rs = element.getRenderState();
				this.visibility = rs.getVisibility();
				this.width = rs.getWidth();
				this.height = rs.getHeight();
				
				if (visibility == 1) {
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}
				rs.release();
			return;
		}
		
		// Gravity and margins are written into this same lp object further down, after it has been
		// set.
		LayoutParams lp = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		setLayoutParams(lp);
		
		RenderState rs = element.getRenderState();
		
		this.height = rs.getHeight();
			this.width = rs.getWidth();
			// A zero width becomes 150, written into the render-state Length itself. It is split
			// with integer division, so 4 buttons get 37 px each.
			if (this.width != null) {
				if (this.width.value == 0) {
					this.width.value = 150;
				}
				for(int i=0; i<this.size; i++){
					this.button[i].setWidth(this.width.value / this.size);
				}
			}

			// A zero height or a missing height both give each button a height of 40.
			if (this.height != null) {
				if (this.height.value == 0) {
					this.height.value = 40;
				}
				for(int i=0; i<this.size; i++){
					this.button[i].setHeight(this.height.value);
				}
			}else{
				for(int i=0; i<this.size; i++){
					this.button[i].setHeight(40);
				}
			}
	// Without a "disable" attribute, the buttons keep their current enabled state.
	if (this.element.getAttribute("disable") != null) {
		if ("true".equals(this.element.getAttribute("disable"))) {
			for (int m = 0; m < this.size; m++) {
				this.button[m].setEnabled(false);
			}
		} else {
			for (int m = 0; m < this.size; m++) {
				this.button[m].setEnabled(true);
			}
		}
	}
		this.align = rs.getAlign();
		this.valign = rs.getVAlign();
		this.margin = rs.getMarginInsets();
		this.visibility = rs.getVisibility();
		if (this.visibility == 1) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
		// align replaces the horizontal gravity bits and keeps the vertical ones (3 left, 1
		// center, 5 right). valign replaces the vertical bits and keeps the horizontal ones (48
		// top, 16 center, 80 bottom). For example, align 2 with valign 1 gives 5 | 16 = 21.
		int m = lp.gravity;
		if (this.align == 0) {
			m = (m & 0x70) | 3;
		} else if (this.align == 1) {
			m = (m & 0x70) | 1;
		} else if (this.align == 2) {
			m = (m & 0x70) | 5;
		}
		if (this.valign == 0) {
			m = (m & 0x7) | 48;
		} else if (this.valign == 1) {
			m = (m & 0x7) | 16;
		} else if (this.valign == 2) {
			m = (m & 0x7) | 80;
		}
		lp.gravity = m;
		if (this.margin != null) {
			lp.leftMargin = this.margin.left;
			lp.topMargin = this.margin.top;
			lp.rightMargin = this.margin.right;
			lp.bottomMargin = this.margin.bottom;
		}
		
		rs.release();
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		super.onTouchEvent(e);
		return true;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getMode applied to the EXACTLY constant yields EXACTLY, so any styled size is imposed
		// exactly.
		int mode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int specWidthSize = MeasureSpec.getSize(widthMeasureSpec);
		int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);

		// 宽度和高度的真实值

		realWidth = specWidthSize;
		realHeight = specHeightSize;

		// 在样式定义了宽度和高度 那么将使用样式定义的
		if (width != null) {
			specWidthSize = realWidth;
			// length type 2 is a percentage of the parent, 1 is an absolute value
			if (width.lengthType == 2) {
				// lengthType 2 takes a percentage of the parent view's real width, e.g. 25 of 400
				// gives 100. Dividing by 100.0 keeps the fraction, and other types keep the
				// incoming spec size.
				specWidthSize = (int) (((Component) element.getParentElement().getView())
						.getRealWidth() * (width.value / 100.0));
			}
			if (width.lengthType == 1) {
				specWidthSize = width.value;
			}
			realWidth = specWidthSize;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(specWidthSize, mode);
		}

		if (height != null) {
			specHeightSize = realHeight;
			if (height.lengthType == 2) {
				specHeightSize = (int) (((Component) element.getParentElement().getView())
						.getRealHeight() * (height.value / 100.0));
			}
			if (height.lengthType == 1) {
				specHeightSize = height.value;
			}
			realHeight = specHeightSize;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(specHeightSize, mode);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@SuppressLint("WrongCall")
	@Override
	public void draw(Canvas canvas) {
		// Does not call super.draw, so only this layout's onDraw and its children are drawn.
		onDraw(canvas);
		dispatchDraw(canvas);
	}

	@Override
	public void releaseResources() {
        margin = null;
        width = null;
        height = null;
        button = null;
        caption = null;
        value = null;
        event = null;
	}

	@Override
	public void updateComponent() {
		// Does nothing before binding or without a handler.
		if (element == null || handler == null) {
			return;
		}

		handler.post(new SegmentRefreshTask(this));
	}

	@Override
	public void unbindElement() {
		// element is cleared first, so a later applyStyle returns at once.
		element = null;
		releaseResources();
		removeAllViews();
	}

	/**
	 * The buttons are managed internally rather than through the container methods below, so
	 * containComponent always reports false.
	 */
	@Override
	public void destroyComponent() {
		
	}

	@Override
	public void addComponent(Component view) {
		
	}

	@Override
	public void addComponent(Component view, int index) {
		
	}

	@Override
	public void removeComponent(Component view) {
		
	}

	@Override
	public void removeAllComponent() {
		
	}

	@Override
	public boolean containComponent(Component view) {
		return false;
	}

	@Override
	public Element getBoundElement() {
		return element;
	}
	
	/**
	 * One instance per button, reading the outer class's arrays, element and disable flag.
	 */
	class ButtonClickListener implements OnClickListener {
		ButtonClickListener() {
		}

		public void onClick(View paramView) {
			if (disable == false) {
				paramView.requestFocus();
				paramView.requestFocusFromTouch();

				// The selection is applied only when checkElment accepts the last focused element,
				// after hideInput has been called on it.
				Element local = element.ownerDocument.getLastFocusElement();

				((StyledDocument) element.ownerDocument).scriptExecutor.hideInput(local);


				if (((StyledDocument) element.ownerDocument).scriptExecutor
						.checkElment(local) == true) {
					element.setAttribute("value", value[((Button) paramView).getId()]);

					// An empty onclick string skips script execution.
					if (event[((Button) paramView).getId()].length() >= 1) {
						((StyledDocument) element.ownerDocument).scriptExecutor
								.execute(element, event[((Button) paramView).getId()]);
					}

					// The value is read again after the script, so a value the script sets is what
					// the backgrounds reflect.
					for(int i=0; i<size; i++){
						if(element.getAttribute("value") != null){
							if(value[i].equals(element.getAttribute("value"))){
								if(i==0&&i<size-1){
									button[i].setBackgroundResource(bitmap[1]);
								}else if(i==size-1&&i!=0){
									button[i].setBackgroundResource(bitmap[5]);
								}else{
									button[i].setBackgroundResource(bitmap[3]);
								}
							}else{
								if(i==0&&i<size-1){
									button[i].setBackgroundResource(bitmap[0]);
								}else if(i==size-1&&i!=0){
									button[i].setBackgroundResource(bitmap[4]);
								}else{
									button[i].setBackgroundResource(bitmap[2]);
								}
							}
						}else{
							if(i==0&&i<size-1){
								button[i].setBackgroundResource(bitmap[0]);
							}else if(i==size-1&&i!=0){
								button[i].setBackgroundResource(bitmap[2]);
							}else{
								button[i].setBackgroundResource(bitmap[4]);
							}
						}

					}
				}
			}
		}
	}
}
