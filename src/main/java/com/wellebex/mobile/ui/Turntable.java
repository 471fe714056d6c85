/*
 * Draws a lottery wheel: a background image stretched to the view's measured size, with a pointer
 * image rotated about the wheel's centre by the current angle. The constructor starts a worker
 * thread (run) that idles until startLottery clears disable. The thread then sends one network
 * request per round through parseFlowsn and speeds the pointer up. After stop is set it slows the
 * pointer, settles it on degree, writes result into the element and runs its onresult script.
 * bindElement must come first: it sets element and netClient, and applyStyle copies the style
 * values and shadow extents (addwidth/addheight) that onMeasure adds to the size. The worker
 * thread and UI callers share angle, stop, disable and isRunning; the worker only requests redraws
 * through postInvalidate.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableLayout;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.StyledDocument;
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

public class Turntable extends View
implements Embed,EmbedComponent,Runnable{
	
	/**
	 * Bound DOM element; null before bindElement and after unbindElement, and most style and
	 * result code dereferences it.
	 */
	protected Element element;
	private Context context;
	private NetClient netClient;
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
	 * Measured size that onDraw scales both bitmaps to; getRealWidth/getRealHeight expose it so
	 * percentage-sized elements can use it.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;

	protected int align = -1;
	protected int valign = -1;
	protected int visibility = 1;
	
	Bitmap backgroundBitmap;
	Bitmap pointerBitmap;
	
	private Handler handler = null;
	
	private String url;
	
	/**
	 * Total horizontal and vertical box-shadow extents from applyStyle; onMeasure adds them on top
	 * of the styled size.
	 */
	private int addwidth = 0;
	private int addheight = 0;
	
	//动画角度
	private int angle = 0;
	/**
	 * True while idle; startLottery clears it and the worker sets it again once the pointer lands.
	 */
	private volatile boolean disable = true;
	//最终角度
	int degree = 0;
	//运行速度（由慢到快）
	private int speed = 30;
	//最长时间
	private int timeout = 10;
	
	//加速度
	private int acce = 0;
	
	/**
	 * Created on the first pass of each round, carries the scheduled TurntableStopTask instances,
	 * and is cancelled when the pointer lands.
	 */
	private Timer timer;
	
	/**
	 * Keeps the worker thread alive; releaseResources clears it, which ends both loops in run.
	 */
	private volatile boolean isRunning = true;
	
	private InputStream input;
	/**
	 * Set by stopLottery to switch the spin into deceleration; the outer loop of run resets it
	 * before each round.
	 */
	public volatile boolean stop;
	/**
	 * Copied into the element's "result" attribute when the pointer settles.
	 */
	String result;
	
	/**
	 * The worker thread starts here, before any element is bound, and stays idle because disable
	 * starts true.
	 */
	public Turntable(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		this.context = context;
		//加载图片
		Resources res = context.getResources();
		backgroundBitmap = BitmapFactory.decodeResource(res, R.drawable.lottery_background);
		pointerBitmap = BitmapFactory.decodeResource(res, R.drawable.lottery_pointer);
		new Thread(this).start();
	}
	//与UI展现容器相关
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){

		// Reading the mode of the EXACTLY constant yields EXACTLY, so every spec rebuilt below is
		// an exact size.
		int w = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		// Without a styled width or height, the real size is the size the parent offered.
		realWidth = widthSize;
		realHeight = heightSize;
		
		widthSize += addwidth;
		heightSize += addheight;

		Component parentComp = null;
		StyledSheetRenderState parentRenderState = null;
		Insets parentPadding = null;
		Insets parentBorder = null;
		if (element != null && element.getParentElement() != null) {
			parentRenderState = (StyledSheetRenderState) ((Element) element
					.getParentElement()).getRenderState();
			parentPadding = parentRenderState.getPaddingInsets();
			parentBorder = parentRenderState.getBorder().insets;
		}

		if (width != null) {
			// 百分比宽度
			if (width.lengthType == 2) {
				parentComp = ((Component) ((Element) element.getParentElement())
						.getView());
				if (parentRenderState != null) {
					// Example: parent real width 400, margins 10+10, parent padding 5+5, no
					// border, width 50 gives (400-30)*0.5 = 185 before addwidth is added.
					widthSize = (int) ((parentComp.getRealWidth()
							- this.margin.left - this.margin.right
							- parentPadding.left - parentPadding.right
							- parentBorder.left - parentBorder.right) 
							* (width.value / 100.0d));
				} else {
					widthSize = (int) (parentComp.getRealWidth() * (width.value / 100.0d));
				}
			}
			// Type 1 takes value as a fixed pixel size; any other type uses the computed
			// widthSize. Either way addwidth is added so the shadow sits outside the styled box.
			realWidth = (width.lengthType == 1 ? width.value
					: widthSize) + addwidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, w);
		}

		if (height != null) {
			// 百分比高度
			if (height.lengthType == 2) {
				parentComp = ((Component) ((Element) element.getParentElement())
						.getView());
				if (parentRenderState != null) {
					heightSize = (int) ((parentComp.getRealHeight() 
							- this.margin.top - this.margin.bottom
							- parentPadding.top - parentPadding.bottom
							- parentBorder.top - parentBorder.bottom) 
							* (height.value / 100.0d));
				} else {
					heightSize = (int) (parentComp.getRealHeight() * (height.value / 100.0d));
				}
			}
			realHeight = (height.lengthType == 1 ? height.value
					: heightSize) + addheight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(realHeight, w);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Redrawn on every postInvalidate from the worker, so the matrices are rebuilt per frame from
	 * the current bitmap and view sizes.
	 */
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//平面图形矩阵变换
	    Matrix matrixB = new Matrix();//背景变换
	    Matrix matrixS = new Matrix();//指针变换
	    float mHeight = backgroundBitmap.getHeight();
	    float mWidth = backgroundBitmap.getWidth();
	    float sHeight = pointerBitmap.getHeight();
	    float scaleH = ScaleRate(realHeight,mHeight);//图片扩大比例
	    float scaleW = ScaleRate(realWidth,mWidth);
	    // The pointer is scaled uniformly so its height is 35% of the drawn wheel height. Example:
	    // wheel 600 tall in a 300 view gives scaleH 0.5, a target of 105, and for a 210-tall
	    // pointer scaleS 0.5.
	    float scaleS = ScaleRate(mHeight*0.35f*scaleH,sHeight);
	    matrixB.postScale(scaleW,scaleH);
	    matrixS.postScale(scaleS,scaleS);
	 
	    //绘制背景
	    canvas.translate(0, 0);
	    canvas.drawBitmap(backgroundBitmap,matrixB,null);
	    
	    //平移画布，确定中心，根据角度旋转指针
	    canvas.translate(mWidth/2.0f*scaleW-pointerBitmap.getWidth()/2*scaleS, mHeight/2.0f*scaleH-sHeight*scaleS);
	    // After the translate, the pivot (half the scaled pointer width, full scaled pointer
	    // height) is the pointer's bottom centre, placed at the wheel centre; a positive angle
	    // turns it clockwise.
	    canvas.rotate(angle,pointerBitmap.getWidth()/2*scaleS, scaleS*pointerBitmap.getHeight());
	  	canvas.drawBitmap(pointerBitmap,matrixS,null);
	}

	/**
	 * Ratio of target size to bitmap size; a zero bitmap size yields an infinite or NaN float.
	 */
	public float ScaleRate(float d,float mHeight){
		return d/mHeight;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	protected void initCorona() {
		this.setFocusable(true);
	}
	
	public int getRealWidth() {
		return realWidth;
	}

	public int getRealHeight() {
		return realHeight;
	}

	/**
	 * Integer.parseInt throws NumberFormatException for a non-numeric timeout or speed attribute.
	 */
	public void applyStyle() {
		
		url = element.getAttribute("url");
		if (element != null) {
			String to = element.getAttribute("timeout");
			if (to != null) {
				// Seconds; run multiplies by 1000 when scheduling the stop task.
				timeout = Integer.parseInt(to);
			}
			String s = element.getAttribute("speed");
			if (s != null) {
				speed = Integer.parseInt(s);
			}
			element.refreshRenderState();
		}

		TableLayout.LayoutParams lp = null;
		int l = 0;
		int t = 0;
		int r = 0;
		int b = 0;
		// A FrameLayout parent keeps its own layout params; any other parent gets fresh
		// wrap-content TableLayout params.
		if (this.getParent() != null
				&& this.getParent() instanceof FrameLayout) {
		} else {
			lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
					TableLayout.LayoutParams.WRAP_CONTENT);
			setLayoutParams(lp);
		}
		// The FrameLayout branch applies no align, valign or margin.
		if (this.getParent() != null
				&& this.getParent() instanceof FrameLayout) {
			RenderState state = element.getRenderState();
			this.visibility = state.getVisibility();
			
			this.width = state.getWidth();
			this.height = state.getHeight();
			
			this.font = state.getFont();
			this.fontColor = state.getColor();
			this.background = state.getBackground();
			this.background9 = state.getBackground9();
			this.border = state.getBorder();
			this.padding = state.getPaddingInsets();
			
			this.borderRadii = state.getBorderRadius();
			this.boxShadow = state.getBoxShadow();
			
			// Style visibility 1 maps to VISIBLE; anything else maps to GONE.
			if (this.visibility == 1) {
				this.setVisibility(View.VISIBLE);
			} else {
				this.setVisibility(View.GONE);
			}
			
			// Reset first so calling applyStyle again recomputes the shadow rather than adding to
			// it.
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
			// Example: radius 8 and offsetY 3 give f 4 and shadowBottom round(4+3) = 7. offsetY -3
			// gives shadowTop 7 instead, and an offset of 0 adds nothing on that axis.
			if (boxShadow != null) {
				float f = boxShadow.getRadius()/2;
				if(f>0){
					float x = boxShadow.getOffsetX();//右
					float y = boxShadow.getOffsetY();//下
					int shadowLeft = 0;
					int shadowTop = 0;
					int shadowRight = 0;
					int shadowBottom = 0;
					if(y>0){
						if(f+y>0){
							shadowBottom = Math.round(f+y);
						}
					}else if(y != 0){
						if(f-y>0){
							shadowTop = Math.round(f-y);
						}
					}
					if(x>0){
						if(f+x>0){
							shadowRight = Math.round(f+x);
						}
					}else if(x != 0){
						if(f-x>0){
							shadowLeft = Math.round(f-x);
						}
					}
					addwidth = shadowLeft + shadowRight;
					addheight = shadowTop + shadowBottom;
					l += shadowLeft;
					t += shadowTop;
					r += shadowRight;
					b += shadowBottom;
				}
				
			}
			// Padding is content padding plus border width plus shadow extent, so the wheel is
			// drawn inside them.
			setPadding(l, t, r, b);
			// Released only after every value has been copied out of the state.
			state.release();

		} else {
			RenderState state = element.getRenderState();
			this.visibility = state.getVisibility();
			this.align = state.getAlign();
			this.valign = state.getVAlign();
			
			this.width = state.getWidth();
			this.height = state.getHeight();
			this.padding = state.getPaddingInsets();
			this.margin = state.getMarginInsets();
			this.font = state.getFont();
			this.fontColor = state.getColor();
			this.background = state.getBackground();
			this.background9 = state.getBackground9();
			this.border = state.getBorder();
			this.boxShadow = state.getBoxShadow();
			
			if (this.visibility == 1) {
				this.setVisibility(View.VISIBLE);
			} else {
				this.setVisibility(View.GONE);
			}
			
			// 水平对齐：0 左，1 居中，2 右
			int gravity = lp.gravity;
			if (this.align == 0) {
				gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK)
						| Gravity.LEFT;
			} else if (this.align == 1) {
				gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK)
						| Gravity.CENTER_HORIZONTAL;
			} else if (this.align == 2) {
				gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK)
						| Gravity.RIGHT;
			}

			// 垂直对齐：0 上，1 居中，2 下
			if (this.valign == 0) {
				gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK)
						| Gravity.TOP;
			} else if (this.valign == 1) {
				gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK)
						| Gravity.CENTER_VERTICAL;
			} else if (this.valign == 2) {
				gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK)
						| Gravity.BOTTOM;
			}
			// lp is the params object already set on this view, so writing into it changes the
			// layout.
			lp.gravity = gravity;
			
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
			if (boxShadow != null) {
				float f = boxShadow.getRadius()/2;
				if(f>0){
					float x = boxShadow.getOffsetX();//右
					float y = boxShadow.getOffsetY();//下
					int shadowLeft = 0;
					int shadowTop = 0;
					int shadowRight = 0;
					int shadowBottom = 0;
					if(y>0){
						if(f+y>0){
							shadowBottom = Math.round(f+y);
						}
					}else if(y != 0){
						if(f-y>0){
							shadowTop = Math.round(f-y);
						}
					}
					if(x>0){
						if(f+x>0){
							shadowRight = Math.round(f+x);
						}
					}else if(x != 0){
						if(f-x>0){
							shadowLeft = Math.round(f-x);
						}
					}
					addwidth = shadowLeft + shadowRight;
					addheight = shadowTop + shadowBottom;
					l += shadowLeft;
					t += shadowTop;
					r += shadowRight;
					b += shadowBottom;
				}
				
			}
			setPadding(l, t, r, b);
		
			if (margin != null) {
				lp.leftMargin = margin.left;
				lp.topMargin = margin.top;
				lp.rightMargin = margin.right;
				lp.bottomMargin = margin.bottom;
			}
			state.release();
		}
	}
	
	public Element getBoundElement() {
		return this.element;
	}
	
	/**
	 * Posts a TurntableRefreshTask to the UI handler; without a handler or element nothing is
	 * posted.
	 */
	public void updateComponent() {
		if (handler == null || element == null) {
			return;
		}
		handler.post(new TurntableRefreshTask(this));
	}
	//初始化组件
	@Override
	public void initComponent(Context context) {
		// Needs element and its owner document, so it must run after element is set.
		netClient = element.ownerDocument.getRendererContext().getHttpClient();
	}
	//绑定UI
	public void bindElement(Element element) {
		// Order matters: the view is bound, netClient obtained, style applied, then the element's
		// onload runs.
		this.element = element;
		this.element.bindView(this);
		initComponent(this.getContext());
		applyStyle();
		this.element.onload();
	}
	//脱装
	public void unbindElement() {
		this.element = null;
		releaseResources();
	}
	//释放
	public void releaseResources() {
		this.margin = null;
		this.padding = null;
		this.border = null;
		this.font = null;
		this.fontColor = null;
		this.width = null;
		this.height = null;
		// Clearing isRunning stops the worker thread; the bitmaps are recycled and dropped after
		// it.
		isRunning = false;
		if(backgroundBitmap != null && !backgroundBitmap.isRecycled()){
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		if(pointerBitmap != null && !pointerBitmap.isRecycled()){
			pointerBitmap.recycle();
			pointerBitmap = null;
		}
	}
	
	public void destroyComponent() {
	}


	public ArrayList<Element> getEmbedParams() {
		return null;
	}
	@Override
	public void startLottery() {
		// Only clears disable; the worker notices it on its next loop check and starts a round.
		this.disable = false; 
	}
	@Override
	public void stopLottery() {
		// The running round sees stop on its next tick and begins to slow down.
		this.stop = true;
	}

	@Override
	public void run() {
		// Each outer pass is one round and resets stop and the step size.
		while(isRunning){
			stop = false;
			acce = 0;
			boolean isRequest = true;
			while(!disable && isRunning){
				if(isRequest){
					// 请求流水号，获取指针应该指向的角度 获取到degree 
					parseFlowsn();
					timer = new Timer(); 
					isRequest = false;
				}
				// Runs on every 50 ms pass, so a new TurntableStopTask is scheduled timeout
				// seconds after each tick.
				timer.schedule(new TurntableStopTask(this),timeout*1000);// 设置超时时间（秒）
				try {
					// With speed 30, acce climbs 1..30 over 30 ticks (about 1.5 s) and angle gains
					// 1+2+...+30 = 465 degrees.
					if(acce<speed&&!stop){//加速
						acce=acce+1;
						angle += acce;
					}else if(acce == speed&&!stop){//平速
						// Once acce equals speed, each tick adds a fixed 10 degrees.
						angle += 10;
					}else if(stop){//减速
						// From acce 30 the step falls by one per tick down to 6, then the pointer
						// creeps 6 degrees per tick.
						if(acce>6){
							acce=acce-1;
							angle += acce;
						}else{
							// For degree 0..5 the target is taken one turn up, at degree+360, modulo
							// 360, so readings on either side of 0 count. Example: degree 1, angle%360 = 357
							// gives 1+360-357 = 4, which is inside the window.
							if(degree>=0&&degree<=5){
								angle += 6;
								if((degree+360-angle%360)%360>=0&&(degree+360-angle%360)%360<=6){
									disable = true;
									angle = degree;//校准
									element.setAttribute("result", result);
									onResult();
									timer.cancel();
									// A start that came while the round ended begins a new round from the outer loop.
									postInvalidate();
									break;
								}
							}else{
								// Example: degree 90 and angle%360 reaching 86 gives 4, inside
								// 0..6, so the round ends with angle snapped to 90.
								angle += 6;
								// The window 0..6 holds seven values and the step is 6, so within
								// one turn the pointer cannot step past it.
								if((degree-angle%360)>=0&&(degree-angle%360)<=6){
									disable = true;
									angle = degree;//校准
									element.setAttribute("result", result);
									onResult();
									timer.cancel();
									postInvalidate();
									break;
								}
							}
						}

					}
					// One frame per 50 ms pass, about 20 redraws a second.
					postInvalidate();
					Thread.sleep(50);
				} catch (InterruptedException e) {
					// An interrupt is only printed; the loop keeps going.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sends the per-round request; the TurntableResultListener gets the response.
	 */
	public void parseFlowsn(){
		try {
			String string = url;
			URI uri = URI.create(string);
			// The url attribute is resolved against the document's URL, so relative paths work.
			URI uri2 = element.ownerDocument.url.resolve(uri);
			NetRequest request = new NetRequest(uri2);
			request.method = 0;
			request.type = 100;
			request.setHandler(new TurntableResultListener(this));
			netClient.handleRequest(request);
		} catch (Exception e) {
			// Any failure, including a missing url that makes URI.create throw, is printed and
			// swallowed; the pointer keeps spinning.
			System.out.println("++网络错误");
			e.printStackTrace();
		}
	}

	/**
	 * Runs the element's onresult script through the document's script executor with the element
	 * as its target; nothing runs without an element or attribute.
	 */
	public void onResult() {
		if (element != null) {
			String onresult = element.getAttribute("onresult");
			if (onresult != null) {
				StyledDocument doc = (StyledDocument) element.ownerDocument;
				doc.scriptExecutor.execute(element, onresult);
			}
		}
	}
}
