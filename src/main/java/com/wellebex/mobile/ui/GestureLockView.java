/*
 * A nine-dot gesture pad that also acts as a styled embed bound to a DOM Element. Layout places a
 * 3×3 grid of Circle objects, and touch events add the indexes of hit circles to numLine in the
 * order they are hit. On finger-up the view joins those indexes into key, runs the element's
 * "oncomplete" script and schedules a ResetGestureTask on a Timer. onDraw paints the circles and a
 * path through the selected centers. applyStyle copies box styling from the element's RenderState
 * into padding, visibility and layout params, and onMeasure turns fixed or percentage sizes into
 * exact measure specs.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableLayout;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.embed.Embed;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class GestureLockView extends View implements Embed
{
	String TAG = "GestureLockView";
	// 当前是否继续流程标志位
	boolean isActive = true;
	/**
	 * True while a gesture may be drawn; finger-up sets it false, which stops touch handling and
	 * freezes the line's end at the last selected center.
	 */
	boolean isContinue = true;
	
	// 圆图像数组
	Circle circles[];
	
	// 存储选中的圆
	List<Integer> numLine = new ArrayList<Integer>();
	
	
	/**
	 * Reused for every drawLines call and reset at its start, so only the current gesture is ever
	 * stroked.
	 */
	Path path = new Path();
	/**
	 * Vibrator pattern: wait 50 ms, then vibrate 50 ms; it is passed with repeat index -1, so it
	 * plays once.
	 */
	private long[] partten = new long[]{50, 50};
	
	/**
	 * 正常未选中状态画笔
	 */
	private Paint paintNormal;
	
	/**
	 * 按下状态画笔
	 */
	private Paint paintInTouch;
	
	private Paint paintInnerCircle;
	private Paint paintInnerCircleII;
	
	private Paint paintLine;
	
	/**
	 * 未点击时外环颜色
	 */
	private int OUT_CYCLE_NORMAL = Color.rgb(108, 119, 138);
	private int OUT_CYCLE_ONTOUCH = Color.rgb(21, 54, 103);
	/**
	 * 触点内部实心颜色
	 */
	private int INNER_CYCLE_ONTOUCH = Color.rgb(2, 210, 255);
	/**
	 * Alpha 0x7f makes the connecting line about half transparent over the circles.
	 */
	private int LINE_COLOR = Color.argb(0x7f, 0x06, 0x70, 0x9a);
	private int ERROR_COLOR = Color.argb(0x7f, 0xff, 0x00, 0x0);

	public GestureLockView(Context context)
	{
		super(context);
		init(context);
	}
	
	/**
	 * Only set by the two-argument constructor; without it updateComponent posts nothing.
	 */
	private Handler handler;

	public GestureLockView(Context context, Handler handler)
	{
		super(context);
		this.handler = handler;
		init(context);
	}

	public GestureLockView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public GestureLockView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private Vibrator vibrator;
	
	/**
	 * Sets up the stroke and fill paints with no colors; onDraw assigns colors at draw time. The
	 * Vibrator is fetched once here and used on every hit.
	 */
	private void init(Context context)
	{
		paintNormal = new Paint();
		paintNormal.setAntiAlias(true);
		paintNormal.setStrokeWidth(3);
		paintNormal.setStyle(Style.STROKE);
		
		paintInTouch = new Paint();
		paintInTouch.setAntiAlias(true);
		paintInTouch.setStrokeWidth(3);
		paintInTouch.setStyle(Style.STROKE);
		
		paintLine = new Paint();
		paintLine.setAntiAlias(true);
		paintLine.setStrokeWidth(20);
		paintLine.setStyle(Style.STROKE);
		
		paintInnerCircle = new Paint();
		paintInnerCircle.setAntiAlias(true);
		paintInnerCircle.setStrokeWidth(3);
		paintInnerCircle.setStyle(Style.FILL);
		paintInnerCircleII = new Paint();
		paintInnerCircleII.setAntiAlias(true);
		paintInnerCircleII.setStrokeWidth(9);
		paintInnerCircleII.setStyle(Style.FILL);
		
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);

		// The grid is built only once, on the first layout with a non-zero width, so later size
		// changes keep the first geometry.
		if (circles == null)
		{
			// The width is split into six cells, so centers sit at 1, 3 and 5 cells. For a 600 px
			// width: cell 100, centers 100, 300 and 500, radius 60. Rows reuse the width, so the
			// grid is square and only fits if the view is at least that tall.
			int width = getWidth() / 6;
			if (width > 0)
			{
				circles = new Circle[9];
				for (int i = 0; i < 3; i++)
				{
					for (int j = 0; j < 3; j++)
					{
						Circle circle = new Circle();
						circle.setCenterX(width * (2 * j + 1));
						circle.setCenterY(width * (2 * i + 1));
						// Indexes run row by row: the top row is 0–2 and the bottom row is 6–8.
						// These numbers make up the key.
						circle.setIndex(i * 3 + j);
						circle.setRadius(width * 0.6f);
						circles[i * 3 + j] = circle;
					}
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		// 绘制外圆
		for (int i = 0; i < circles.length; i++)
		{
			// Paint colors are only updated while a gesture is active. After finger-up the paints
			// keep their last colors until the reset.
			if(isContinue){
				if (circles[i].isSelected())
				{
					paintInTouch.setColor(getResources().getColor(R.color.circleoutblue));
					paintLine.setColor(LINE_COLOR);
					paintInnerCircle.setColor(getResources().getColor(R.color.circleinnerblue));
					paintInnerCircleII.setColor(getResources().getColor(R.color.share_text));
				}
				else
				{
					paintNormal.setColor(OUT_CYCLE_NORMAL);
					paintLine.setColor(LINE_COLOR);
					paintInnerCircle.setColor(INNER_CYCLE_ONTOUCH);
				}
			}
			
			// A selected circle is drawn as three layers: the outer ring at full radius, a filled
			// middle disc at 7/8 radius, and a filled core at 1/3 radius.
			if(circles[i].isSelected()){
				// 绘制选中的圆
				canvas.drawCircle(circles[i].getCenterX(), circles[i].getCenterY(),
						circles[i].getRadius(), paintInTouch);
				// 绘制中层圆
				canvas.drawCircle(circles[i].getCenterX(), circles[i].getCenterY(),
						circles[i].getRadius() * 7.0f / 8.0f, paintInnerCircleII);
				// 绘制内部圆
				canvas.drawCircle(circles[i].getCenterX(), circles[i].getCenterY(),
						circles[i].getRadius() / 3.0f, paintInnerCircle);
			}else{
				// 绘制未选中的圆
				canvas.drawCircle(circles[i].getCenterX(), circles[i].getCenterY(),
						circles[i].getRadius(), paintNormal);
			}
		}
		
		// The lines are drawn after the circles so they sit on top of them.
		drawLines(canvas);
	}
	
	int eventX, eventY;
	
	/**
	 * Builds one path through the centers of the selected circles in selection order. While
	 * active, the path ends at the last touch point, so the line follows the finger. Once
	 * finished, it ends with a zero-length segment on the last center. With no selection, an empty
	 * path is stroked.
	 */
	public void drawLines(Canvas canvas){
		path.reset();
		if(numLine != null && numLine.size() > 0){
			for(int i = 0; i < numLine.size(); i++){
				int cIndex = numLine.get(i);
				float x = circles[cIndex].getCenterX();
				float y = circles[cIndex].getCenterY();
				if(i == 0){
					path.moveTo(x, y);
				}else{
					path.lineTo(x, y);
				}
			}
			if(isContinue){
				path.lineTo(eventX, eventY);
			}else{
				path.lineTo(circles[numLine.get(numLine.size() - 1)].getCenterX(),
						circles[numLine.get(numLine.size() - 1)].getCenterY());
			}
			
		}
		canvas.drawPath(path, paintLine);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// When inactive, events are still consumed (true is returned) but ignored, so the pad
		// accepts no input until it is reset.
		if(isContinue){
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					eventX = (int) event.getX();
					eventY = (int) event.getY();
					// Every circle is tested on each down or move event, so a fast move that
					// covers several circles in one event adds them in index order, not in travel
					// order.
					for (int i = 0; i < circles.length; i++)
					{
						if (circles[i].isHit(eventX, eventY)){
							circles[i].setSelected(true);;
							vibrator.vibrate(partten, -1);
							
							// The contains check keeps each index at most once. Re-entering a
							// selected circle still vibrates but does not extend the key.
							if(!numLine.contains(circles[i].getIndex())){
				            	numLine.add(circles[i].getIndex());
				            }
						}
					}
					break;
				// Finger-up ends the gesture even if no circle was hit. In that case key becomes
				// an empty string and oncomplete still runs.
				case MotionEvent.ACTION_UP:
					isContinue = false;
					
					StringBuffer key = new StringBuffer();
					for (int i = 0; i < numLine.size(); i++)
		            {
		            	 // Joins indexes with "|" and adds no trailing separator; for example,
		            	 // selections 0, 4, 8 give "0|4|8".
		            	 key.append(i==numLine.size()-1?numLine.get(i): (numLine.get(i)+"|"));
		            }
					this.key = key.toString();
					this.onComplete();
					
					if(timer != null){
						timer.cancel();
					}
					// Any pending reset is cancelled before a new one is scheduled 500 ms later,
					// so only one reset is queued at a time.
					timer = new Timer();
					timer.schedule(new ResetGestureTask(this), 500);
					
					break;
			}
			invalidate();
		}

			
		return true;
	}
	
	private Timer timer;
	
	private Element element;
	
	/**
	 * Runs the bound element's "oncomplete" attribute through its owner document's script
	 * executor. Nothing happens when there is no element or no such attribute. It runs after key
	 * is set, so a script can read getKey().
	 */
	public void onComplete(){
		if(element != null){
			String onComplete = element.getAttribute("oncomplete");
			if(onComplete != null){
				StyledDocument doc = (StyledDocument)element.ownerDocument;
				doc.scriptExecutor.execute(element, onComplete);
			}
		}
	}
	
	private String key;
	
	public String getKey(){
		return key;
	}
	
	protected int realWidth = 0;
	protected int realHeight = 0;
	
	//mark--渲染属性种类
	//计算显示/隐藏的属性
	protected int visibility = 1;
	protected int align = -1;
	protected int valign = -1;

	//mark--渲染属性种类
	//box
	protected Insets margin = new Insets(0,0,0,0);
	protected Insets padding = null;
	protected Length width = null;
	protected Length height = null;
	protected Border border = null;
	protected Background background = null;
	protected Background9 background9 = null;
	protected Shadow boxShadow = null;
	protected float[][] borderRadii = null;
	
	//mark--渲染属性种类
	//text
	protected Font font = null;
	protected HexColor fontcolor = null;
	protected HexColor fontColor = null;
	
	private int addwidth = 0;
	private int addheight = 0;
	
	public int getRealWidth()
	{
		return this.realWidth;
	}
	public int getRealHeight()
	{
		return this.realHeight;
	}
	
	/**
	 * Only acts when an element is bound. Under a FrameLayout parent it applies visibility and
	 * padding only. Under any other parent it replaces the layout params with WRAP_CONTENT
	 * TableLayout params carrying the gravity and margins.
	 */
	@Override
	public void applyStyle()
	{
		if(element != null)
		{
			element.refreshRenderState();
			if(this.getParent() != null && this.getParent() instanceof FrameLayout)
			{
				RenderState rs = element.getRenderState();

				visibility = rs.getVisibility();
				width = rs.getWidth();
				height = rs.getHeight();
				font = rs.getFont();
				fontColor = rs.getColor();
				background = rs.getBackground();
				background9 = rs.getBackground9();
				border = rs.getBorder();
				padding = rs.getPaddingInsets();
				borderRadii = rs.getBorderRadius();
				boxShadow = rs.getBoxShadow();;
				if(visibility == 1)
					this.setVisibility(View.VISIBLE);
				else
					this.setVisibility(View.GONE);
				
				//计算padding,border,boxShadow都对padding有影响
				addwidth = 0;
				addheight = 0;
				// The effective padding is CSS-like padding plus border insets plus any room the
				// box shadow needs; the shadow's share is also kept in addwidth/addheight for
				// onMeasure.
				int pl=0, pt=0, pr=0, pb=0;
				
				if(padding != null)
				{
					pl=padding.left; pt=padding.top; pr=padding.right; pb=padding.bottom;
				}
				if(border != null)
				{
					pl+=border.insets.left; pt+=border.insets.top;
					pr+=border.insets.right; pb+=border.insets.bottom;
				}
				if(boxShadow != null)
				{
					// Shadow room is half the radius plus the offset, added only on the side the
					// offset points to. For radius 8 and offsetY 3, the bottom gains round(4+3)=7.
					// For offsetY -3, the top gains 7. A zero offset adds nothing on that axis.
					float blur = boxShadow.getRadius() / 2.0f;//取半径的一半
					if(blur > 0)
					{
						int addTop = 0, addBottom = 0, addLeft = 0, addRight = 0;
						float offsetX = boxShadow.getOffsetX();
						float offsetY = boxShadow.getOffsetY();
						if(offsetY > 0.0f)//向下，底部增加
						{
							if(blur + offsetY > 0)
								addBottom = Math.round(blur + offsetY);
						}
						else if(offsetY != 0.0f)//向上，顶部增加
						{
							if(blur - offsetY > 0)
								addTop = Math.round(blur - offsetY);
						}
						if(offsetX > 0.0f)//向右，右侧增加
						{
							if(blur + offsetX > 0)
								addRight = Math.round(blur + offsetX);
						}
						else if(offsetX != 0.0f)//向左，左侧增加
						{
							if(blur - offsetX > 0)
								addLeft = Math.round(blur - offsetX);
						}
						addwidth=addLeft+addRight;
						addheight=addTop+addBottom;
						pl+=addLeft; pt+=addTop;
						pr+=addRight; pb+=addBottom;
					}
				}
				// Padding is set once with all contributions summed, since each setPadding call
				// replaces the previous values.
				this.setPadding(pl, pt, pr, pb);
				rs.release();
			}else{
				TableLayout.LayoutParams params = 
						new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
				this.setLayoutParams(params); 
				RenderState rs = element.getRenderState();
				visibility = rs.getVisibility();
				align = rs.getAlign();
				valign = rs.getVAlign();
				width = rs.getWidth();
				height = rs.getHeight();
				padding = rs.getPaddingInsets();
				margin = rs.getMarginInsets();
				font = rs.getFont();
				fontColor = rs.getColor();
				background = rs.getBackground();
				background9 = rs.getBackground9();
				border = rs.getBorder();
				boxShadow = rs.getBoxShadow();;
				
				if(visibility == 1)
					this.setVisibility(View.VISIBLE);
				else
					this.setVisibility(View.GONE);
				
				int gravity = params.gravity;
	
				// align 0/1/2 means left, center or right. The horizontal bits are replaced and
				// the vertical bits kept; valign below does the same for top, center and bottom.
				// Other values leave the gravity unchanged.
				if(align == 0){
					gravity &= Gravity.VERTICAL_GRAVITY_MASK;
					gravity |= Gravity.LEFT;
				}else if(align == 1){
					gravity &= Gravity.VERTICAL_GRAVITY_MASK;
					gravity |= Gravity.CENTER_HORIZONTAL;
				}else if(align == 2){
					gravity &= Gravity.VERTICAL_GRAVITY_MASK;
					gravity |= Gravity.RIGHT;
				}
				
				if(valign == 0){
					gravity &= Gravity.HORIZONTAL_GRAVITY_MASK;
					gravity |= Gravity.TOP;
				}else if(valign == 1){
					gravity &= Gravity.HORIZONTAL_GRAVITY_MASK;
					gravity |= Gravity.CENTER_VERTICAL;
				}else if(valign == 2){
					gravity &= Gravity.HORIZONTAL_GRAVITY_MASK;
					gravity |= Gravity.BOTTOM;
				}
				
				params.gravity = gravity;
				
				
				//计算padding,border,boxShadow都对padding有影响
				addwidth = 0;
				addheight = 0;
				int pl=0, pt=0, pr=0, pb=0;
				
				if(padding != null)
				{
					pl=padding.left; pt=padding.top; pr=padding.right; pb=padding.bottom;
				}
				if(border != null)
				{
					pl+=border.insets.left; pt+=border.insets.top;
					pr+=border.insets.right; pb+=border.insets.bottom;
				}
				if(boxShadow != null)
				{
					float blur = boxShadow.getRadius() / 2.0f;//取半径的一半
					if(blur > 0)
					{
						int addTop = 0, addBottom = 0, addLeft = 0, addRight = 0;
						float offsetX = boxShadow.getOffsetX();
						float offsetY = boxShadow.getOffsetY();
						if(offsetY > 0.0f)//向下，底部增加
						{
							if(blur + offsetY > 0)
								addBottom = Math.round(blur + offsetY);
						}
						else if(offsetY != 0.0f)//向上，顶部增加
						{
							if(blur - offsetY > 0)
								addTop = Math.round(blur - offsetY);
						}
						if(offsetX > 0.0f)//向右，右侧增加
						{
							if(blur + offsetX > 0)
								addRight = Math.round(blur + offsetX);
						}
						else if(offsetX != 0.0f)//向左，左侧增加
						{
							if(blur - offsetX > 0)
								addLeft = Math.round(blur - offsetX);
						}
						addwidth=addLeft+addRight;
						addheight=addTop+addBottom;
						pl+=addLeft; pt+=addTop;
						pr+=addRight; pb+=addBottom;
					}
				}
				this.setPadding(pl, pt, pr, pb);
				// Margins are written into the new params built above.
				if(margin != null)
				{
					params.leftMargin = margin.left;
					params.topMargin = margin.top;
					params.rightMargin = margin.right;
					params.bottomMargin = margin.bottom;
				}
				rs.release();
			}
		}
		
	}
	
	public Element getBoundElement() 
	{
		return null;
	}

	/**
	 * Converts style lengths into exact sizes. lengthType 1 is fixed pixels and lengthType 2 is a
	 * percentage of the parent's real size. The shadow extra is then added back on.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Applying getMode to the EXACTLY constant yields EXACTLY, so every rebuilt spec is exact.
		int mode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int realWidth = MeasureSpec.getSize(widthMeasureSpec);
		int realHeight = MeasureSpec.getSize(heightMeasureSpec);
		int aimWidth = 0;
		int aimHeight = 0;
		// The raw spec sizes are stored first, so getRealWidth/Height have a value even when no
		// width or height style is set.
		this.realWidth = realWidth;
		this.realHeight = realHeight;
		realWidth += addwidth;
		realHeight += addheight;
		aimWidth = realWidth;
		aimHeight = realHeight;
		StyledSheetRenderState parentRenderState = null;
		Insets paddingInsets  = null;
		Insets bo = null;
		// The parent's padding and border are read only when the element has a parent element;
		// otherwise percentages use the parent's full real size.
		if(element != null && element.getParentElement() != null)
		{
			parentRenderState = (StyledSheetRenderState)(element.getParentElement().getRenderState());
			paddingInsets = parentRenderState.getPaddingInsets();
			bo = parentRenderState.getBorder().insets;
		}
		if(width != null)
		{
			// 2：百分比宽度
			if(width.lengthType == 2)
			{
				// Example: parent real width 400, margins 10+10, parent padding and border 0,
				// width 50% gives (400-20)×0.5 = 190, then realWidth becomes 190 plus addwidth.
				Component parentView = (Component)(element.getParentElement().getView());
				int pw;
				if(parentRenderState != null)
					pw = (int)((parentView.getRealWidth()-margin.left-margin.right-paddingInsets.left-paddingInsets.right-bo.left-bo.right)*(width.value/100d));
				else
					pw = (int)(parentView.getRealWidth()*(width.value/100d));
				aimWidth = pw;
			}
			// 1：固定像素宽度
			if(width.lengthType == 1)
				aimWidth = width.value;
			// Both the stored realWidth and the spec include the shadow extra, so the shadow is
			// drawn inside the measured size.
			this.realWidth = aimWidth + addwidth;
			realWidth = aimWidth + addwidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, mode);
		}
		if(height != null)
		{
			
			// Height follows the same rules as width, using the top and bottom margins and insets.
			if(height.lengthType == 2)
			{
				Component parentView = (Component)(element.getParentElement().getView());
				int ph;
				if(parentRenderState != null)
					ph = (int)((parentView.getRealHeight()-margin.top-margin.bottom-paddingInsets.top-paddingInsets.bottom-bo.top-bo.bottom)*(height.value/100d));
				else
					ph = (int)(parentView.getRealHeight()*(height.value/100d));
				aimHeight = ph;
			}
			if(height.lengthType == 1)
				aimHeight = height.value;
			this.realHeight = aimHeight + addheight;
			realHeight = aimHeight + addheight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(realHeight, mode);
		}
		
		// The adjusted specs are passed to View.onMeasure, which records them as the measured
		// size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void updateComponent()
	{
		// The refresh runs on the handler's thread, and only when both an element and a handler
		// exist.
		if(element != null && handler != null){
			handler.post(new GestureRefreshRunnable(this));
		}
	}

	@Override
	public void initComponent(Context context)
	{
	}

	@Override
	public void bindElement(Element ele)
	{
		// The order matters: the element must be set before applyStyle reads its RenderState, and
		// onload runs last, once styling is applied.
		element = ele;
		element.bindView(this);
		this.initComponent(getContext());
		applyStyle();
		element.onload();
	}

	@Override
	public void releaseResources()
	{
		// Clears the element link and style fields, so after unbinding, onComplete and applyStyle
		// do nothing.
		element = null;
		margin = null;
		padding = null;
		border = null;
		font = null;
		fontColor = null;
		width = null;
		height = null;
	}

	@Override
	public void unbindElement()
	{
		releaseResources();
	}

	@Override
	public void destroyComponent()
	{
		// Cancelling the timer drops any pending reset task, so it cannot act on a destroyed view.
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		
	}

	/**
	 * One dot of the 3×3 grid: view-pixel center, radius, row-major index and a selected flag that
	 * touch handling sets.
	 */
	public class Circle
	{
		private int centerX;
		private int centerY;
		private float radius;
		private boolean selected;
		private int index;

		public int getCenterX()
		{
			return centerX;
		}

		public void setCenterX(int centerX)
		{
			this.centerX = centerX;
		}

		public int getCenterY()
		{
			return centerY;
		}

		public void setCenterY(int centerY)
		{
			this.centerY = centerY;
		}

		public float getRadius()
		{
			return radius;
		}

		public void setRadius(float radius)
		{
			this.radius = radius;
		}

		public boolean isSelected()
		{
			return selected;
		}

		public void setSelected(boolean selected)
		{
			this.selected = selected;
		}

		public int getIndex()
		{
			return index;
		}

		public void setIndex(int index)
		{
			this.index = index;
		}

		public boolean isHit(int x, int y)
		{
			// A point counts as a hit only when it lies strictly inside the radius; a point
			// exactly on the edge does not.
			return Math.sqrt((x - centerX) * (x - centerX) + (y - centerY)
					* (y - centerY)) < radius;
		}
	}

	@Override
	public ArrayList<Element> getEmbedParams()
	{
		return null;
	}
}
