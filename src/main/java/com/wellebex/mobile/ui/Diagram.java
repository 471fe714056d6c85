/*
 * Draws a line chart of values read from the child nodes of a bound element, with six value labels
 * up the vertical axis and one date label per column along the horizontal axis. bindElement drives
 * setup: it clears the lists, attaches the element, fills dates, values and axis labels in
 * initComponent, then reads size and visibility through applyStyle. onMeasure turns the stored
 * lengths into realWidth and realHeight, which onDraw splits into column and row steps. YCoord
 * maps a value to a pixel row using minValue, valueScale, yScale and yPoint, the last two of which
 * onDraw sets, so it only gives meaningful rows during drawing.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.embed.Embed;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.util.AppConfig;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class Diagram extends View implements Embed{

	private final boolean DEBUG = true;
	private final String TAG = "Diagram";

	
    static final int MODE_RECENT = 0;	//最近若干天的日期模式
    static final int VISIBLE = 1;
    
    protected Element element;
    
    private final int X_OFFSET = 30;
    private final int Y_OFFSET = 25;
    
    /**
     * A null length means onMeasure keeps the size from the incoming measure spec.
     */
    protected Length width = null;
	protected Length height = null;
    
    protected int realWidth = 0;
    protected int realHeight = 0;
    
    protected int visibility = VISIBLE;	
    
    /**
     * Origin of the axes in view pixels, recomputed on every onDraw; yPoint is the bottom of the
     * plot and YCoord measures upward from it.
     */
    private int xPoint = 0;
    private int yPoint = 0;
    
    private int xScale = 0;
    private int yScale = 0;
    
    /**
     * Value span of one grid row: a fifth of maxValue - minValue.
     */
    private double valueScale = 0;
    
    private double maxValue = 0;
    private double minValue = 0;
    
    /**
     * Filled by initComponent and emptied by unbindElement; initComponent only appends, so the
     * lists must be cleared before it runs again.
     */
    private List<String> dateList = new ArrayList<String>();
    private List<String> standardValueList = new ArrayList<String>();
    private List<Double> dataList = new ArrayList<Double>();
    
    private Handler  handler;
    
    static final int DAYS_BACK = 6; // 7天
	static final int DAY_FIELD = Calendar.DATE;	
    
    
    
	public Diagram(Context context, Handler handler) {
		super(context);
		this.handler = handler;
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
		if(element != null) {
			element.refreshRenderState();
			RenderState rs = element.getRenderState();
			visibility = rs.getVisibility();
			width = rs.getWidth();
			height = rs.getHeight();
			if(visibility == VISIBLE)
				this.setVisibility(View.VISIBLE);	
			else 
				this.setVisibility(GONE);
			rs.release(); //回收空间
		}
	}



	@Override
	public Element getBoundElement() {
		return null;
	}

	@Override
	public void updateComponent() {
		// Nothing is posted until both a handler and a bound element exist.
		if(handler != null && element != null) {
			handler.post(new DiagramRefresher(this));
		}
	}
	
	@Override
	public void initComponent(Context context) {
		String mode = element.getAttribute("type");
		List elements = element.getChildNodes();
		int size = elements.size();		
		
		// A missing or non-numeric type attribute makes parseInt throw, leaving iMode at 0, which
		// selects the recent-days mode.
		int iMode = 0;
		try {
			iMode = Integer.parseInt(mode);	
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		if(iMode == Diagram.MODE_RECENT) { //对于缺省时间模式，由页面提供时间point子节点没有date属性或者数据不正确
			Calendar calendar = Calendar.getInstance();
	        // i runs 6 down to 0, giving seven month/day labels oldest first; MONTH is zero-based
	        // in Calendar, hence the + 1. This count does not depend on how many child nodes
	        // exist.
	        for (int i = DAYS_BACK; i > -1; i --) {
	        	Calendar day = (Calendar) calendar.clone();
	        	day.add(DAY_FIELD, -i);
	        	dateList.add((day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.DATE));
	        }
		}
		else {
			
	        for (int i = 0; i < size; i++) {
	        	Element elem = (Element) elements.get(i);
	        	String element_date = elem.getAttribute("date");
	        	if(element_date == null)
	        		element_date = "";
	        	
	        	// The three replacements turn text of the form year年month月day日 into
	        	// year-month-day, which the next steps reduce to month/day.
	        	if(element_date.contains("年"))
	        		element_date = element_date.replace("年", "-");
	        	if(element_date.contains("月"))
	        		element_date = element_date.replace("月", "-");
	        	if(element_date.contains("日"))
	        		element_date = element_date.replace("日", "");
	        	
	        	// Only the part after the first dash is kept, dropping the year; a value with no
	        	// dash is kept whole.
	        	if(element_date.indexOf("-") != -1)
	        		element_date = element_date.substring(element_date.indexOf("-") + 1);
        		element_date = element_date.replace("-", "/");

	        	dateList.add(element_date);
        	}
			
		}		
        
        // A value that fails to parse is stored as 0.0, so dataList index i still matches child
        // node i and column i.
        for (int i = 0; i < size; i++) {
        	try {
        		dataList.add(Double.valueOf(((Element)elements.get(i)).getAttribute("value")));	
        	} catch (Exception ex) {
        		ex.printStackTrace();
        		dataList.add(0.0);
        	}
        }

        
        DecimalFormat df = new DecimalFormat("0.000");
        
        // Bounds round outward to one decimal, so data 2.86 and 3.14 give min 2.8 and max 3.2. An
        // empty dataList gives bounds of 0. Equal bounds are widened by one decimal step.
        maxValue = dataList.isEmpty() ? 0 : Math.ceil(Collections.max(dataList).doubleValue() * 10 ) / 10;
        minValue = dataList.isEmpty() ? 0 : Math.floor(Collections.min(dataList).doubleValue() * 10 ) / 10;
        if(maxValue == minValue)
        	maxValue = minValue + 0.1;

        // With bounds 2.8 and 3.2, valueScale is 0.08 and the labels become 2.800, 2.880, 2.960,
        // 3.040, 3.120, 3.200.
        valueScale = (maxValue - minValue) / 5;
        for (int i = 0; i < 5; i ++) {
        	standardValueList.add(df.format((minValue + i * valueScale)));	
        }
        // The top label is added separately as maxValue itself, giving six labels in all.
        standardValueList.add(df.format(maxValue));        
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		
		super.onDraw(canvas);
		
		
		//坐标轴样式
		Paint paint = new Paint();  
        paint.setStyle(Paint.Style.STROKE);  
        paint.setColor(Color.GRAY);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);  
        
     // 调整因为屏幕分辨率问题字体大小
        paint.setTextSize(12 * AppConfig.density);
        paint.setAlpha(125);
        
        
        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        
        paint2.setTextSize(12 * AppConfig.density);
        paint2.setStrokeWidth(2);
        paint2.setColor(Color.GRAY);
        paint2.setAlpha(125);
                
        
        
        //坐标轴宽度与高度
        int vortex = (int)(realWidth - paint.measureText(standardValueList.get(standardValueList.size() - 1).toString()) * AppConfig.scaleX);        
        int rulerY = (int)(realHeight - Y_OFFSET * AppConfig.scaleY);
        
        
        //坐标轴步长
        xScale = vortex / dateList.size();
        yScale = rulerY / standardValueList.size();
        
        // The vertical axis sits just right of the top label's text width plus a scaled margin, so
        // the value labels fit to its left.
        xPoint = (int)(paint.measureText(standardValueList.get(standardValueList.size() - 1)) + 10 * AppConfig.scaleX );
        yPoint = rulerY;
        
        canvas.drawLine(xPoint, yPoint - rulerY, xPoint, yPoint, paint);//竖
        
        // Integer division makes yScale * 6 <= rulerY, so all six labels are drawn, the top one
        // also when rulerY is an exact multiple of yScale.
        for (int i = 0; i < standardValueList.size() && yScale * (i + 1) <= rulerY; i++) {
        	try {
        		canvas.drawText(standardValueList.get(i), xPoint - paint.measureText(standardValueList.get(i)) - 5 * AppConfig.scaleX, yPoint - yScale * i + 5, paint2);
			} catch (Exception e) {
				
			}
        	        	
        	
        }
    
        
        //两坐标轴同一起点
        canvas.drawLine(xPoint, yPoint, xPoint + vortex, yPoint, paint);//横
        
        for(int i = 0; i < dateList.size() && xScale * (i + 1) <= vortex; i++) {
    		// Each date is centred under its column line, and drawn 20 pixels below the horizontal
    		// axis.
    		canvas.drawText((String)dateList.get(i), i * xScale + xPoint - paint.measureText((String)dateList.get(i)) / 2 * AppConfig.scaleX, yPoint + 20, paint2);
        }
	
        //背景网格线 
	    paint.setPathEffect(new DashPathEffect(new float[]{5,5,5,5}, 1));
        
	    // Dashed horizontal lines start one row above the axis and extend one column past its
	    // right end.
	    for (int i = 1; yScale * (i - 1) < rulerY; i++) {
	    	canvas.drawLine(xPoint, yPoint - yScale * i, xPoint + vortex + xScale, yPoint - yScale * i, paint);
	    }
        
        for(int i = 1; xScale * (i - 1) < vortex; i++) { //竖线会多画一条，起点 
        	canvas.drawLine(xPoint + xScale * i, yPoint, xPoint + xScale * i, yPoint - rulerY, paint);
        }
        
        //数据 ArrayList<Double> dataList
		
        paint2.setAlpha(255);
        // Columns can outnumber dataList entries; for those indexes dataList.get throws, the catch
        // absorbs it, and only existing points are drawn.
        for( int i = 0; xScale * i <= vortex; i ++) {
        	try {    
        		paint2.setColor(Color.RED);
        		// From the second column on, a segment joins the previous point to this one before
        		// the point itself is drawn.
        		if(i > 0 && YCoord(dataList.get(i - 1)) != -999 && YCoord(dataList.get(i)) != -999 ) {
        			paint2.setStyle(Paint.Style.STROKE);
        			canvas.drawLine(xPoint + (i - 1) * xScale, YCoord(dataList.get(i - 1)), 
    						xPoint + i * xScale, YCoord(dataList.get(i)), paint2 );
        			
			        	
    		       
        		}
        		
        		paint2.setStyle(Paint.Style.FILL);
            	canvas.drawCircle(xPoint + xScale * i, YCoord(dataList.get(i)), 2 * AppConfig.density, paint2); //数据点
            	
            	
            	paint2.setColor(Color.BLACK);	
            	// The value text sits just above and slightly left of its point, in black, so
            	// paint2 is reset to red at the top of each pass.
            	canvas.drawText(dataList.get(i).toString(), xPoint + xScale * i - 4 * AppConfig.density, YCoord(dataList.get(i)) - 5 , paint2);
            	
			} catch (Exception e) {
				e.printStackTrace();
			}
           
        }
	}

	
	/**
	 * 计算数据点对应坐标轴坐标
	 * @param aY		Y轴值
	 */
	private int YCoord (double aY) {
		int pY = -999;
		try {			
			// With yPoint 200, yScale 30, minValue 2.8 and valueScale 0.08, a value of 2.96 gives
			// 0.16 * 100 / 0.08 * 30 / 100 = 60, so row 140, two grid rows up.
			int heigth = (int)(yPoint - ((aY - minValue) * 100 / valueScale * yScale) / 100);			//标注点占内坐标系百分比,平移起点，获得实际坐标轴坐标
			pY = heigth;
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return pY;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		
		int calculatedWidth = MeasureSpec.getSize(widthMeasureSpec);
		int calculatedHeight = MeasureSpec.getSize(heightMeasureSpec);
	
		realWidth = calculatedWidth;
		realHeight = calculatedHeight;
		
		// lengthType 2 takes a share of the parent component's real width, e.g. parent 480 and
		// value 50 give 240; lengthType 1 uses the value directly.
		if(width != null){
			
			if(width.lengthType == 2) { //百分比
				int parentComponentWidth = ((Component) element.getParentElement().getView()).getRealWidth();
				calculatedWidth = (int) (parentComponentWidth * (width.value / 100.0));
			}
			
			if(width.lengthType == 1) { //像素
				calculatedWidth = width.value;
			}
			
			// realWidth is what onDraw lays the axes out in, so it is set here whichever branch
			// applied.
			realWidth = calculatedWidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(calculatedWidth,
					mode);
		}

		if(height != null){
			if(height.lengthType == 2) { //百分比
				int parentComponentHeight = ((Component) element.getParentElement().getView()).getRealHeight();
				calculatedHeight = (int) (parentComponentHeight * (height.value / 100.0));
			}
			
			if(height.lengthType == 1) { //像素
				calculatedHeight = height.value;
			}
			
			realHeight = calculatedHeight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(calculatedHeight,
					mode);
		}

		setMeasuredDimension(calculatedWidth, calculatedHeight);
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		
	}
	
	
	@Override
	public void bindElement(Element element) {
		// Unbinding first empties the lists and unloads any previous element, so repeated binds
		// don't stack data.
		unbindElement();
		this.element = element;
		this.element.bindView(this);
		// initComponent needs element set, and applyStyle runs after it to read the element's size
		// and visibility.
		initComponent(getContext());
		applyStyle();
		this.element.onload();
	}

	@Override
	public void releaseResources() {
		// With both lengths cleared, the next onMeasure falls back to the spec sizes.
		width = null;
		height = null;
	}

	@Override
	public void unbindElement() {
		if(dataList != null) {
			dataList.clear();
		}
		
		if(dateList != null) {
			dateList.clear();
		}
		
		if(standardValueList != null) {
			standardValueList.clear();
		}
		
		// The old element is told it is unloaded before the reference is dropped.
		if(element != null) {
			element.onunload();
		}
		
		element = null;
	}

	@Override
	public void destroyComponent() {
		
	}

	@Override
	public ArrayList<Element> getEmbedParams() {
		return null;
	}

}
