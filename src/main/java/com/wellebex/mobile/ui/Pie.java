/*
 * Draws a pie chart with a color legend from the child elements of a bound DOM element.
 * bindElement drives the setup: initComponent turns each child's value, color and caption
 * attributes into the parallel arrays sweepAngles, colors and captions, and applyStyle copies
 * visibility and the requested width and height from the element's render state. onMeasure
 * resolves those lengths into realWidth and realHeight, and onDraw uses them to size the pie and
 * center the legend. initComponent has to run before the first draw, because onDraw reads the
 * three arrays without null checks.
 */
package com.wellebex.mobile.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;

import java.util.ArrayList;
import java.util.List;

public class Pie extends View implements Component 
{
	private final static String TAG = "Pie";
	private static final String DEFAULT_COLOR_STRING = "black";
	private static final String DEFAULT_SHADECOLOR_STRING = "black";
	
	/**
	 * Degrees per slice, index-aligned with colors and captions. initComponent replaces all three
	 * together at its end.
	 */
	double[] sweepAngles;
	private Handler handler = null;
	protected Element element;
	
	protected Length width = null;
	protected Length height = null;
	
	protected int realWidth = 0;
	protected int realHeight = 0;
	
	/**
	 * A value of 1 means shown; applyStyle maps any other value to View.GONE.
	 */
	protected int visibility = 1;
	
	/**
	 * Inset of the pie's bounding square from the view's top-left corner, in pixels.
	 */
	int offsetX = 5;
	int offsetY = 5;
	int rightBound;
	int bottomBound;
	
	int[] colors;
	String[] captions;
	public Pie(Context context, Handler handler) 
	{
		super(context);
		this.handler = handler;
		setBackgroundColor(Color.TRANSPARENT);
	}
	
	/**
	 * Width resolved by the last onMeasure. Percentage lengths scale against this value, as
	 * onMeasure here does with its parent's getRealWidth.
	 */
	public int getRealWidth()
	{
		return realWidth;
	}

	public int getRealHeight()
	{
		return realHeight;
	}

	@Override
	public void applyStyle() 
	{
		// Does nothing until an element is bound; bindElement calls this only after setting the
		// element.
		if(element!=null)
		{
			element.refreshRenderState();
			
			RenderState renderState = element.getRenderState();
			visibility = renderState.getVisibility();
			
			width = renderState.getWidth();
			height = renderState.getHeight();
			
			if(visibility == 1)
			{
				setVisibility(View.VISIBLE);
			}
			else
			{
				setVisibility(View.GONE);
			}
			
			// The render state is released only after every value it supplies has been copied into
			// fields.
			renderState.release();
		}
	}

	@Override
	public void updateComponent() 
	{
		// Redrawing is deferred to the handler's thread through a PieRefreshTask. Without a
		// handler or a bound element the call is ignored.
		if(handler!=null && element!=null)
		{
			handler.post(new PieRefreshTask(this));
		}

	}

	@Override
	public void initComponent(Context context) 
	{
		// Expects an element to be bound and every child node to be an Element, since each one is
		// cast without a check.
		List<Node> slices = element.getChildNodes();
		List<Slice> slicesList = new ArrayList<Slice>(5);
		double summary = 0d;
		for(Node n : slices) 
		{
			Element slice =(Element) n;
			Slice sliceObject = new Slice();
			
			String value = slice.getAttribute("value"); 
			// A child without a value attribute, or with an empty one, adds no slice.
			if(value == null || "".equals(value)) 
			{
				continue;
			}
			String caption = slice.getAttribute("caption");
			String color = slice.getAttribute("color"); 
			String shadeColor = slice.getAttribute("shadecolor");
			// A missing or unparseable color falls back to black, and shadecolor below is handled
			// the same way.
			if(color!=null)
			{
				try{
					sliceObject.color = Color.parseColor(color);
				}
				catch (IllegalArgumentException e) {
					e.printStackTrace();
					sliceObject.color = Color.parseColor(DEFAULT_COLOR_STRING);
				}
			}
			else
			{
				sliceObject.color = Color.parseColor(DEFAULT_COLOR_STRING);
			}
			
			if(shadeColor!=null)
			{
				try{
					sliceObject.shadeColor = Color.parseColor(shadeColor);
				}
				catch (IllegalArgumentException e) {
					e.printStackTrace();
					sliceObject.shadeColor = Color.parseColor(DEFAULT_SHADECOLOR_STRING);
				}
			}
			else
			{
				sliceObject.shadeColor = Color.parseColor(DEFAULT_SHADECOLOR_STRING);
			}

			if(caption!=null)
			{
				sliceObject.caption = caption;
			}
			
			try {
				sliceObject.value = Double.parseDouble(value);
			} catch(NumberFormatException e) {
				e.printStackTrace();
				continue;
			}
			
			// Only positive values become slices, so zero and negative values neither draw nor
			// count toward the total.
			if( sliceObject.value >  Double.parseDouble("0.0"))
			{
				summary += sliceObject.value;
				slicesList.add(sliceObject);
			}
		}
		
		int n = slicesList.size();
		double[] tmpArray = new double[n];
		int[] tmpColor = new int[n];
		String[] tmpCaption = new String[n];
		// With values 1, 2 and 4 the first slices get 51.43 and 102.86, and the last slice the
		// rest of the circle, 205.71.
		double summaryDegree = 0;
		int maxDegree = 0;
		
		for(int i = 0; i < n; i++)
		{
			if(i != n - 1)
			{
				// Each slice except the last gets its share of 360 degrees, raised to at least 1
				// degree so tiny values still show, and maxDegree tracks the largest of these.
				// With values 1 and 999 the first share is 0.36, which is raised to 1.0, and the
				// last slice gets 359.
				tmpArray[i] = slicesList.get(i).value * 360 / summary;
				if(tmpArray[i] < 1.0)
				{
					tmpArray[i] = 1.0;
					
				}
				maxDegree = tmpArray[i] > tmpArray[maxDegree] ? i : maxDegree;
				summaryDegree += tmpArray[i];
			}
			else
			{
				// the last slice takes the rest of the circle
				tmpArray[i] = 360 - summaryDegree;
				if(tmpArray[i] < 1.0)
				{
					tmpArray[i] = 1.0;
				}
				
				summaryDegree += tmpArray[i];
				// The last slice also gets the 1-degree floor, so the total can pass 360; the
				// overshoot then comes off the largest earlier slice. With values 998, 1 and 1 the
				// shares are 359.28 and 1.0, the remainder of -0.28 becomes 1.0, the total is
				// 361.28, and the first slice drops to 358.
				if(summaryDegree >360 && tmpArray.length > 0)
				{
					tmpArray[maxDegree] -= (summaryDegree-360);
				}
			}	
			tmpColor[i] = slicesList.get(i).color;
			tmpCaption[i] = slicesList.get(i).caption;
		}
		colors = tmpColor;
		sweepAngles = tmpArray;
		captions = tmpCaption;
		
	}

	@Override
	public void bindElement(Element element) 
	{
		// The previous element gets onunload first. The new one is then bound to this view, its
		// slices are built and its style is applied, and onload fires last.
		unbindElement();
		this.element = element;
		this.element.bindView(this);
		initComponent(getContext());
		applyStyle();
		this.element.onload();
	}

	@Override
	public void releaseResources() 
	{
		// With both lengths null, onMeasure keeps the parent's specs until applyStyle runs again.
		width = null;
		height = null;
	}

	@Override
	public void unbindElement() 
	{
		if(this.element!=null)
		{
			this.element.onunload();
		}
		this.element = null;
	}

	@Override
	public void destroyComponent() 
	{
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		// Masking the EXACTLY constant yields EXACTLY itself, so every spec rebuilt below is
		// exact.
		int forMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int newWidth = MeasureSpec.getSize(widthMeasureSpec);
		int newHeight = MeasureSpec.getSize(heightMeasureSpec);
		int newWidthSpec = widthMeasureSpec;
		int newHeightSpec = heightMeasureSpec;
		
		realWidth = newWidth;
		realHeight = newHeight;
		
		if(width!=null)
		{
			if(width.lengthType == 2)
			{
				// lengthType 2 is a percentage of the parent component's real width: 50 against a
				// parent 480 wide gives 240. lengthType 1 is an absolute pixel count, and any
				// other type keeps the incoming spec size.
				newWidth = (int) (((Component)element.getParentElement().getView()).getRealWidth() * 
						((double)width.value /100.0));
			}
			
			if(width.lengthType == 1)
				newWidth = width.value;
			realWidth = newWidth;
			newWidthSpec = MeasureSpec.makeMeasureSpec(newWidth, forMode);
		}
		
		if(height!=null)
		{
			if(height.lengthType == 2)
			{
				newHeight = (int) (((Component)element.getParentElement().getView()).getRealHeight() * 
						((double)height.value /100.0));
			}
			if(height.lengthType == 1)
				newHeight = height.value;
			realHeight = newHeight;
			newHeightSpec = MeasureSpec.makeMeasureSpec(newHeight, forMode);
		}
		
		setMeasuredDimension(newWidth, newHeight);
		// super.onMeasure sets the measured size again from the specs. The exact specs built above
		// keep newWidth and newHeight, while an unset length leaves the parent's original spec in
		// charge.
		super.onMeasure(newWidthSpec, newHeightSpec);
	}
	@SuppressLint("WrongCall")
	@Override
    public void draw(Canvas canvas) 
    {
        // Drawing goes straight to onDraw, so View's standard draw pass is not run for this view.
        this.onDraw(canvas);
    }
	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		
		// The pie fits a square taken from the smaller dimension minus 10. An unscrolled view 200
		// by 300 gets an oval from (5,5) to (190,190).
		rightBound = realWidth > realHeight ? realHeight - 10 : realWidth - 10;
		bottomBound = rightBound;
		
		Paint tp = new Paint();
		float textSize = tp.getTextSize();
		
		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL);
		p.setAntiAlias(true);
		p.setStrokeWidth(1);
		
		int scx = getScrollX();
		int scy = getScrollY();
		RectF rectf = new RectF(scx + offsetX, scy + offsetY, rightBound, bottomBound);

		// startA is an int, so each += truncates the running start angle. After sweeps of 51.43
		// and 102.86, the arcs start at 0, 51 and 153.
		int startA = 0;
		int len = sweepAngles.length;
		for(int i = 0; i < len; i++) 
		{
			p.setColor(colors[i]);
			canvas.drawArc(rectf, startA, (float)sweepAngles[i], true, p);
			startA += sweepAngles[i];
		}
		
		// legend below the pie
		float bottom = scy + offsetY + bottomBound + 30;
		float textMaxSize;
		float recWidth = 30;
		float sp = 10;
		// The legend block is as wide as the first caption alone, or 60 pixels when there is none,
		// plus a 30-pixel swatch and a 10-pixel gap. With a 50-pixel caption and realWidth 200,
		// the block is 90 wide, starts at x 55, and captions start at x 95.
		if(captions.length != 0 && captions[0] != null )
		{
			textMaxSize = tp.measureText(captions[0]);
		}
		else
		{
			textMaxSize = 60;
		}
		
		recWidth = textMaxSize + sp + recWidth;
		float tr = scx + realWidth/2 - recWidth/2;
		
		float ctleft = tr + 30+ sp;
		for(int i = 0; i < len; i++)
		{
			p.setColor(colors[i]);
			// Rows step by the text size plus 10. Each swatch is 30 wide and one text size tall,
			// and the caption baseline sits three quarters of the text size below the row top.
			float top = bottom + i * (sp + textSize);
			canvas.drawRect(tr, top, tr + 30, top + textSize, p);
			float tb = top + textSize/2 + textSize/4;
			tp.setTextAlign(Paint.Align.LEFT);
			tp.setColor(Color.BLACK);
			tp.setAntiAlias(true);
			if(captions[i] != null)
			{
				canvas.drawText(captions[i], ctleft, tb, tp);
			}
		}	
	}
	
	/**
	 * Holds one parsed child until the angles are computed; only value, color and caption feed the
	 * drawing arrays.
	 */
	private class Slice 
	{
		private double value;
		private int color = -1;
		private int shadeColor = -1;
		private String caption;
	}

	@Override
	public Element getBoundElement() 
	{
		return null;
	}

}
