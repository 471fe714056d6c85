/*
 * Draws a lottery wheel background with a rotating pointer, whose spin is driven by a worker
 * thread that only the (Context, Handler) constructor starts. bindElement stores the element,
 * takes the document's HTTP client in initComponent, and applyStyle reads the url, disable,
 * timeout and speed attributes plus the render state into size, padding and shadow fields. While
 * disable is false, the worker starts a round: it requests url once through parseFlowsn and speeds
 * the pointer up to speed degrees per 50 ms step. It then holds that speed, and after stop is set
 * it slows down and lands on degree, writes result to the element and checks the children's angle
 * ranges in isWin. onMeasure sizes the view from its width and height lengths, and onDraw scales
 * both bitmaps to that size.
 */
package com.wellebex.mobile.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableLayout;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.embed.Embed;
import com.wellebex.mobile.net.NetClient;
import com.wellebex.mobile.net.NetRequest;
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

import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Timer;

public class Choujiang extends View implements Embed, Component,
		EmbedComponent ,Runnable{

	/**
	 * Style fields copied from the render state in applyStyle; releaseResources nulls several of
	 * them.
	 */
	protected Background background = null;

	protected Background9 background9 = null;

	protected Insets padding = null;

	protected float[][] borderRadii = null;

	protected Insets margin = new Insets(0, 0, 0, 0);

	protected Border border = null;

	protected Shadow boxShadow = null;

	protected Font font = null;

	protected HexColor fontColor = null;

	protected Length width = null;

	protected Length height = null;

	/**
	 * Size reported by getRealWidth and getRealHeight and used by onDraw to scale the bitmaps; set
	 * in onMeasure.
	 */
	protected int realWidth = 0;

	protected int realHeight = 0;

	/**
	 * -1 means no alignment; only the non-FrameLayout branch of applyStyle reads align and valign.
	 */
	protected int align = -1;

	protected int valign = -1;

	/**
	 * 1 shows the view; any other value makes it GONE.
	 */
	protected int visibility = 1;

	protected Element element;
	private Handler handler = null;
	/**
	 * Extra room for a box shadow, computed in applyStyle and added to the measured size.
	 */
	private int addwidth = 0;
	private int addheight = 0;

	private Context context;
	/**
	 * Runs run(); unbindElement and destroyComponent interrupt it.
	 */
	Thread worker = new Thread(this);

	private String  url;
	/**
	 * Landing angle for the pointer, compared with angle in run; static, so it is shared by every
	 * instance.
	 */
	static int degree = 0;
	/**
	 * Current pointer rotation in degrees, advanced by the worker and read by onDraw; it keeps
	 * growing past 360 until it is snapped to degree on landing.
	 */
	private int angle =0;
	
	// set by the script and timer threads, read by the worker thread
	public volatile boolean stop;
	/**
	 * When true, the worker starts no round; startLottery clears it and landing sets it.
	 */
	private volatile boolean disable = false;
	/**
	 * Top speed in degrees per 50 ms step, from the speed attribute.
	 */
	private int speed = 30;
	/**
	 * Delay in seconds for each ChoujiangStopTask scheduled by run, from the timeout attribute.
	 */
	private int timeout = 10;
	private int acce = 0;
	private Timer timer;
	
	private NetClient netClient;
	private InputStream input;
	/**
	 * Copied into the element's result attribute when the pointer lands; static and shared.
	 */
	static String result;
	


	/**
	 * Only the (Context, Handler) constructor stores the context and handler and starts the
	 * worker; the other two only make the view focusable.
	 */
	public Choujiang(Context context) {
		super(context);
		initCorona();
	}

	public Choujiang(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		this.context = context;	
		worker.start();
		
	}

	public Choujiang(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCorona();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getMode of the EXACTLY constant is EXACTLY itself, so every spec rebuilt below is an
		// exact size.
		int specMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int specSizew = MeasureSpec.getSize(widthMeasureSpec);
		int specSizeh = MeasureSpec.getSize(heightMeasureSpec);

		realWidth = specSizew;
		realHeight = specSizeh;

		// Shadow room is added to the incoming size.
		specSizew += addwidth;
		specSizeh += addheight;

		StyledSheetRenderState parentRS = null;
		Insets parentPadding = null;
		Insets parentBorder = null;
		if (element != null && element.getParentElement() != null) {
			parentRS = element.getParentElement().getRenderState();
			parentPadding = parentRS.getPaddingInsets();
			parentBorder = parentRS.getBorder().insets;
		}

		if (width != null) {
			// 2: percent of the parent, 1: pixels
			if (width.lengthType == 2) {
				Component pv = (Component) element.getParentElement().getView();
				if (parentRS != null) {
					// The parent's real width, less this view's margins and the parent's padding
					// and border, is scaled by the percentage. Example: parent 400, margins 10 and
					// 10, padding 5 and 5, no border and width 50 give (400 - 30) * 0.5 = 185,
					// before addwidth.
					specSizew = (int) ((pv.getRealWidth() - margin.left
							- margin.right - parentPadding.left
							- parentPadding.right - parentBorder.left - parentBorder.right) * (width.value / 100.0));
				} else {
					specSizew = (int) ((pv.getRealWidth()) * (width.value / 100.0));
				}
			}
			if (width.lengthType == 1) {
				specSizew = width.value;
			}
			specSizew += addwidth;
			// realWidth takes the styled size plus shadow room.
			realWidth = specSizew;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(specSizew, specMode);
		}

		if (height != null) {
			if (height.lengthType == 2) {
				Component pv = (Component) element.getParentElement().getView();
				if (parentRS != null) {
					specSizeh = (int) ((pv.getRealHeight() - margin.top
							- margin.bottom - parentPadding.top
							- parentPadding.bottom - parentBorder.top - parentBorder.bottom) * (height.value / 100.0));
				} else {
					specSizeh = (int) (pv.getRealHeight() * (height.value / 100.0));
				}
			}
			if (height.lengthType == 1) {
				specSizeh = height.value;
			}
			specSizeh += addheight;
			realHeight = specSizeh;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(specSizeh, specMode);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Matrix matrix = new Matrix(); 
		Matrix matrix1 = new Matrix(); 
		Resources res= this.getContext().getResources();
		// Both bitmaps are decoded again on every draw.
		Bitmap bmp_bkg = BitmapFactory.decodeResource(res,R.drawable.lottery_background);          
		Bitmap bmp_pointer = BitmapFactory.decodeResource(res,R.drawable.lottery_pointer);
		float bmpH1=bmp_bkg.getHeight();
		float bmpW1=bmp_bkg.getWidth();
		float bmpH2=bmp_pointer.getHeight();
		// The background is scaled independently on each axis to fill realWidth by realHeight; a
		// 600 px bitmap in a 300 px view gives 0.5.
		float rateH1=ScaleRate( realHeight , bmpH1);
		float  rateW1=ScaleRate(realWidth,bmpW1);
		// the pointer is scaled to 35% of the drawn background height
		float  rateH2=bmpH1*0.35f*rateH1;
		// A single rate keeps the pointer's aspect ratio while it reaches the height computed
		// above.
		float  rate2=ScaleRate(rateH2, bmpH2);		
		matrix.postScale(rateW1, rateH1);        
		matrix1.postScale(rate2, rate2);
		canvas.translate(0f, 0f);   
		canvas.drawBitmap(bmp_bkg, matrix, null);
		// Puts the pointer's horizontal centre on the background's centre and its bottom edge at
		// half the background width times the vertical scale, which is the centre for a square
		// background.
		canvas.translate(bmpW1/2f*rateW1-bmp_pointer.getWidth()/2*rate2,bmpW1/2f*rateH1-bmpH2*rate2);
		// The pivot is the pointer's bottom centre, so the pointer swings around that point by
		// angle degrees.
		canvas.rotate(angle, bmp_pointer.getWidth()/2*rate2,rate2*bmp_pointer.getHeight());
		canvas.drawBitmap(bmp_pointer, matrix1, null);
		
	}

	/**
	 * Ratio of target size to bitmap size; a bitmap size of 0 gives an infinite or NaN rate by
	 * float division.
	 */
	public float ScaleRate(float realSize,float srcBitmap){
		float rate;
		rate=(float)realSize/(float)srcBitmap;
		return rate;		
	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	protected void initCorona() {
		this.setFocusable(true);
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
		// Used by parseFlowsn at the start of each round.
		url = element.getAttribute("url");
		if (element != null) {
			String d = element.getAttribute("disable");
			// parseBoolean gives false for null or anything but "true" in any case, so a missing
			// attribute lets a round start.
			disable = Boolean.parseBoolean(d);
			String t = element.getAttribute("timeout");
			if(t != null){
				// Integer.parseInt throws NumberFormatException on a non-numeric attribute, and
				// nothing here catches it.
				timeout = Integer.parseInt(t);
			}
			String s = element.getAttribute("speed");
			if(s !=null){
				speed = Integer.parseInt(s);
			}
			
			element.refreshRenderState();
			// Inside a FrameLayout only size, visibility and padding are applied; elsewhere fresh
			// TableLayout params also carry gravity and margins.
			if (getParent() != null && getParent() instanceof FrameLayout) {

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

				boxShadow = rs.getBoxShadow();

				if (visibility == 1) {
					this.setVisibility(VISIBLE);
				} else {
					this.setVisibility(GONE);
				}

				addwidth = 0;
				addheight = 0;

				int padLeft = 0;
				int padRight = 0;
				int padTop = 0;
				int padBottom = 0;

				if (padding != null) {
					padLeft = padding.left;
					padTop = padding.top;
					padRight = padding.right;
					padBottom = padding.bottom;
				}

				if (border != null) {
					padLeft += border.insets.left;
					padTop += border.insets.top;
					padRight += border.insets.right;
					padBottom += border.insets.bottom;
				}

				if (boxShadow != null) {
					// Room is added on the side the shadow falls: half the radius plus the offset.
					// Example: radius 8 and offsetY 3 give blur 4 and addbottom 7, offsetY -3
					// gives addtop 7, and offsetY 0 adds nothing vertically.
					float blur = boxShadow.getRadius() / 2.0f;
					if (blur > 0) {
						float offsetX = boxShadow.getOffsetX();
						float offsetY = boxShadow.getOffsetY();

						int addbottom = 0;
						int addright = 0;
						int addtop = 0;
						int addleft = 0;

						if (offsetY > 0) {
							if (blur + offsetY > 0) {
								addbottom = Math.round(blur + offsetY);
							}
						} else if (offsetY != 0) {
							if (blur - offsetY > 0) {
								addtop = Math.round(blur - offsetY);
							}
						}

						if (offsetX > 0) {
							if (blur + offsetX > 0) {
								addright = Math.round(blur + offsetX);
							}
						} else if (offsetX != 0) {
							if (blur - offsetX > 0) {
								addleft = Math.round(blur - offsetX);
							}
						}

						addwidth = addleft + addright;
						addheight = addtop + addbottom;

						padLeft += addleft;
						padTop += addtop;
						padRight += addright;
						padBottom += addbottom;
					}
				}

				// Padding combines style padding, border insets and shadow room, so content sits
				// inside all three.
				setPadding(padLeft, padTop, padRight, padBottom);
									
				// Released once its values have been read into the fields.
				rs.release();

			} else {
				// Each call replaces the layout params with new WRAP_CONTENT ones.
				TableLayout.LayoutParams params = new TableLayout.LayoutParams(
						TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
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

				boxShadow = rs.getBoxShadow();

				if (visibility == 1) {
					this.setVisibility(VISIBLE);
				} else {
					this.setVisibility(GONE);
				}

				// align: 0 left, 1 center, 2 right; valign: 0 top, 1 center, 2 bottom
				int gravity = params.gravity;
				if (align == 0) {
					// Each align case clears only the horizontal bits and each valign case only
					// the vertical ones, so the two settings combine.
					gravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
					gravity = gravity | Gravity.LEFT;
				} else if (align == 1) {
					gravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
					gravity = gravity | Gravity.CENTER_HORIZONTAL;
				} else if (align == 2) {
					gravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
					gravity = gravity | Gravity.RIGHT;
				}

				if (valign == 0) {
					gravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
					gravity = gravity | Gravity.TOP;
				} else if (valign == 1) {
					gravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
					gravity = gravity | Gravity.CENTER_VERTICAL;
				} else if (valign == 2) {
					gravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
					gravity = gravity | Gravity.BOTTOM;
				}

				params.gravity = gravity;

				addwidth = 0;
				addheight = 0;

				int padLeft = 0;
				int padRight = 0;
				int padTop = 0;
				int padBottom = 0;

				if (padding != null) {
					padLeft = padding.left;
					padTop = padding.top;
					padRight = padding.right;
					padBottom = padding.bottom;
				}

				if (border != null) {
					padLeft += border.insets.left;
					padTop += border.insets.top;
					padRight += border.insets.right;
					padBottom += border.insets.bottom;
				}

				if (boxShadow != null) {
					float blur = boxShadow.getRadius() / 2.0f;
					if (blur > 0) {
						float offsetX = boxShadow.getOffsetX();
						float offsetY = boxShadow.getOffsetY();

						int addbottom = 0;
						int addright = 0;
						int addtop = 0;
						int addleft = 0;

						if (offsetY > 0) {
							if (blur + offsetY > 0) {
								addbottom = Math.round(blur + offsetY);
							}
						} else if (offsetY != 0) {
							if (blur - offsetY > 0) {
								addtop = Math.round(blur - offsetY);
							}
						}

						if (offsetX > 0) {
							if (blur + offsetX > 0) {
								addright = Math.round(blur + offsetX);
							}
						} else if (offsetX != 0) {
							if (blur - offsetX > 0) {
								addleft = Math.round(blur - offsetX);
							}
						}

						addwidth = addleft + addright;
						addheight = addtop + addbottom;

						padLeft += addleft;
						padTop += addtop;
						padRight += addright;
						padBottom += addbottom;
					}
				}

				setPadding(padLeft, padTop, padRight, padBottom);

				if (margin != null) {
					params.leftMargin = margin.left;
					params.topMargin = margin.top;
					params.rightMargin = margin.right;
					params.bottomMargin = margin.bottom;
				}

				rs.release();
			}
		}
	}

	@Override
	public Element getBoundElement() {
		return element;
	}

	@Override
	public void updateComponent() {
		if (handler != null && element != null) {
			handler.post(new ChoujiangRefresher(this));
		}
	}

	@Override
	public void initComponent(Context context) {
		// Needs element to be set; parseFlowsn sends its request through this client.
		netClient = this.element.ownerDocument.getRendererContext().getHttpClient();
	}

	@Override
	public void bindElement(Element element) {
		this.element = element;
		// Order matters: initComponent reads the element's document, and applyStyle reads its
		// attributes before onload fires.
		this.element.bindView(this);
		initComponent(getContext());
		applyStyle();
		this.element.onload();
	}

	@Override
	public void unbindElement() {
		// Interrupting makes the sleep in run throw or the outer loop's check fail, which ends the
		// worker.
		worker.interrupt();
		element = null;
		releaseResources();

	}

	@Override
	public void releaseResources() {
		margin = null;
		padding = null;
		border = null;

		font = null;
		fontColor = null;

		width = null;
		height = null;
	}

	@Override
	public void destroyComponent() {
		worker.interrupt();
		
	}

	@Override
	public void run() {
		while(!Thread.currentThread().isInterrupted()){
			// Each outer pass starts a round from rest: stop cleared, acceleration zero, and first
			// set so the url is requested once.
			stop = false;
			acce=0;
			boolean first = true;
			while(!disable){
				if(first){
					parseFlowsn();
					timer = new Timer();
					first = false;
				}
				timer.schedule(new ChoujiangStopTask(this), timeout*1000);
				try {
					// Acceleration adds 1 degree per step until speed. With speed 30, full speed
					// comes after 30 steps and 465 degrees, and the pointer then cruises at 30.
					// Once stop is set, each step slows it by 1 down to 6, and after that it
					// creeps 6 degrees per step until the landing window.
					if(acce <speed &&!stop){
						acce++;
						angle +=acce;
					}else if(acce == speed &&!stop){
						angle +=acce;
					}else if(stop){
						if(acce>6){
							acce--;
							angle +=acce;
						}else{
							angle += 6;
							int t = ((degree-angle%360)%360+360)%360;
							// Stops once the target lies within the next 6 degrees. Example:
							// degree 90, angle % 360 = 86 gives t = 4. t is taken modulo 360, so
							// a target of 0 is reached as well.
							if(t>0&&t<=6){
								// Setting disable keeps the outer loop from starting another round
								// until startLottery, and the angle is snapped exactly to degree.
								disable = true;
								angle = degree;
								element.setAttribute("result", result);
								isWin(degree);
								timer.cancel();
								// A start that came while the round ended begins a new round from the outer loop.
								postInvalidate();
								break;
							}
						}
					}
					// postInvalidate is used because this is not the UI thread; the 50 ms sleep
					// gives about 20 frames a second.
					postInvalidate();
					Thread.sleep(50);
				} catch (InterruptedException e) {
					if (timer != null) {
						timer.cancel();
					}
					// The interrupt flag is restored so the outer loop's check ends the thread.
					Thread.currentThread().interrupt();
					break;
				}
			}
			
		}
	}

	@SuppressWarnings("deprecation")
	public void parseFlowsn() {
		try {
			// A relative url is resolved against the document's url. URI.create throws on a null
			// or malformed url; any exception is printed and the round goes on without a request.
			URI uri = URI.create(url);
			uri = element.ownerDocument.url.resolve(uri);

			NetRequest request = new NetRequest(uri);

			request.method = 0;
			request.type = 100;
			request.setHandler(new ChoujiangNetCallback(this));
			netClient.handleRequest(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public ArrayList<Element> getEmbedParams() {
		return null;
	}

	/**
	 * Each element child's angle attribute is read as two comma-separated integers wrapped by one
	 * character at each end, such as "[30,90]". Bounds are exclusive, so pos 30 or 90 does not
	 * match, and onResult fires once for each matching child.
	 */
	public void isWin(int pos) {
		ArrayList<Node>targetNode = element.getChildNodes();
		if(targetNode!=null){
			for(Node child:targetNode){
				if(child.nodeType == 1){
					String angleAttr = ((Element)child).getAttribute("angle");
					String s = angleAttr.substring(1,angleAttr.length()-1);
					String tmp[] = s.split(",");
					int left = Integer.parseInt(tmp[0]);
					int rig = Integer.parseInt(tmp[1]);
					
					if(pos>left&&pos<rig)
							element.onResult();
							
				}
			}
		}
		
	}
	
	@Override
	public void startLottery(){
		// Lets the worker's outer loop begin a new round.
		disable = false;		
	}
	
	@Override
	public void stopLottery(){
		// The worker starts slowing down on its next step.
		stop = true;		
	}
}
