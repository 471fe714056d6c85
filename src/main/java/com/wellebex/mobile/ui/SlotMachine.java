/*
 * Shows a row of image reels for a lottery draw, set up from a bound document element, and spins
 * them until a result or a timeout stops them. bindElement stores the element and reads its
 * attributes in initComponent. The '|'-separated value attribute decides how many reels exist and
 * where each starts; applyStyle then copies size, spacing, background and border from the
 * element's render state. startLottery spins every reel, sends a request to the element's url and
 * posts a countdown task to the shared handler. stopLottery and the timer's finish both end in
 * doTimeout, which scrolls each reel to the index given in mReturnValue or, failing that, in the
 * element's own value.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.dom.script.ScriptExecutor;
import com.wellebex.mobile.embed.Embed;
import com.wellebex.mobile.net.NetClient;
import com.wellebex.mobile.net.NetRequest;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.render.Border;
import com.wellebex.mobile.render.HexColor;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.render.StyledSheetRenderState;
import com.wellebex.mobile.util.BitmapDecoder;
import com.wellebex.mobile.util.StringResolver;

import java.lang.ref.SoftReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.AbstractWheelAdapter;
import kankan.wheel.OnWheelScrollListener;
import kankan.wheel.WheelView;

public class SlotMachine extends LinearLayout implements Embed, EmbedComponent {

	@Override
	public int getRealWidth() {
		return realWidth;
	}

	@Override
	public int getRealHeight() {
		return realHeight;
	}

	static final String				TAG							= SlotMachine.class.getSimpleName();

	private Context					context;

	protected Element				element						= null;

	protected Background			background					= null;
	protected Background9			background9					= null;
	protected Insets				margin						= new Insets(0, 0, 0, 0);
	protected Insets				padding						= null;
	protected Border				border						= null;
	protected Length				width						= null;
	protected Length				height						= null;
	protected HexColor				fontcolor					= null;
	protected int					realWidth					= 0;
	protected int					realHeight					= 0;
	/**
	 * Visibility code copied from the render state; applyStyle shows the view only when this is 1
	 * and sets GONE for any other value.
	 */
	protected int					visibility					= 1;

	/**
	 * Extra pixels added to the styled width and height in onMeasure; nothing in this class
	 * changes them from 0.
	 */
	private int						addwidth					= 0;
	private int						addheight					= 0;

	private static final int	INTERVAL_MILLS	= 1000; // 倒计时间隔毫秒数

	private static final char	RESULT_SPLIT_CHAR	= '=';

	private static final char	VALUE_SPLIT_CHAR	= '|';

	/**
	 * Pieces of the element's value attribute; their count fixes the number of reels, and every
	 * stop result must split into the same count.
	 */
	private String[]				mOwnValueSplitStrs;

	private String					mOwnValue;

	private NetClient				mNetClient;

	ScriptExecutor					mScriptExecutor;

	String							mReturnValue;

	/**
	 * One flag per reel, sized together with mWheelViews in initWheels.
	 */
	boolean[]						mWheelStoped;

	private StyledDocument			mStyledDocument;

	/**
	 * 倒计时时间
	 */
	private int						timeout						= 30;

	Handler							handler;
	/**
	 * True from startLottery until doTimeout runs.
	 */
	boolean							isTiming					= false;

	boolean							isScrollend					= false;

	/**
	 * startLottery runs only while this is true and sets it false, so a second start call does
	 * nothing.
	 */
	boolean							canstart					= true;

	/**
	 * Set true by startLottery and not cleared by doTimeout, so every later stopLottery repeats
	 * the stop.
	 */
	boolean							canstop						= false;

	// 转轮滚动监听
	private OnWheelScrollListener	mScrollListener			= new SlotWheelScrollListener(this);

	private String					mlotteryflowurl;
	String							mlotteryprize;
	String							mlotteryresult;
	String							mlotteryonresult;

	/**
	 * 倒计时的实现类
	 */
	private class CountDownTimerImpl extends CountDownTimer {

		public CountDownTimerImpl(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

		/**
		 * Runs when the full timeout passes without a cancel, and stops the reels through the same
		 * path as stopLottery.
		 */
		@Override
		public void onFinish() {
			System.out.println("SlotMachine.MyCountDownTimer.onFinish()");
			doTimeout();

		}

	}

	/**
	 * Reels are laid out side by side and centred; startLottery posts to the handler without a
	 * null check, so it must be non-null there.
	 */
	public SlotMachine(Context context, Handler handler) {
		super(context);
		this.context = context;
		this.handler = handler;
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER);
	}

	@Override
	public void applyStyle() {
		if (element != null) {
			element.refreshRenderState();
			LinearLayout.LayoutParams linearParams = null;
			RenderState renderState;
			// Under a FrameLayout parent only visibility and padding are applied, and the margin
			// and layout params stay as they were. Otherwise fresh WRAP_CONTENT LinearLayout
			// params carry the styled margins.
			if (this.getParent() != null && this.getParent() instanceof FrameLayout) {
				renderState = element.getRenderState();
				visibility = renderState.getVisibility();
				width = renderState.getWidth();
				height = renderState.getHeight();
				padding = renderState.getPaddingInsets();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				if (visibility == 1) {
					this.setVisibility(View.VISIBLE);
				} else {
					this.setVisibility(View.GONE);
				}
				if (padding != null) {
					setPadding(padding.left, padding.top, padding.right, padding.bottom);
				}
				// The render state is released only after all its values have been read.
				renderState.release();
			} else {
				linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				renderState = element.getRenderState();
				visibility = renderState.getVisibility();
				width = renderState.getWidth();
				height = renderState.getHeight();
				margin = renderState.getMarginInsets();
				padding = renderState.getPaddingInsets();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				if (visibility == 1) {
					this.setVisibility(View.VISIBLE);
				} else {
					this.setVisibility(View.GONE);
				}
				if (padding != null) {
					setPadding(padding.left, padding.top, padding.right, padding.bottom);
				}
				if (margin != null) {
					linearParams.leftMargin = margin.left;
					linearParams.topMargin = margin.top;
					linearParams.rightMargin = margin.right;
					linearParams.bottomMargin = margin.bottom;
				}

				this.setLayoutParams(linearParams);
				renderState.release();
			}

		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getMode is applied to the EXACTLY constant itself, so every spec rebuilt below is exact
		// whatever the parent asked for.
		int mode = View.MeasureSpec.getMode(View.MeasureSpec.EXACTLY);
		int sizeWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int sizeHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		realWidth = sizeWidth;
		realHeight = sizeHeight;
		int w = 0;
		int h = 0;
		int t = 0;
		Insets pInsets = null;
		Insets pBorder = null;
		StyledSheetRenderState pRenderState = null;
		// Parent padding and border are read only when the element is not the root "hsml" node and
		// has a parent; otherwise the percent case below subtracts nothing.
		if (element != null && !"hsml".equals(element.nodeName)) {
			if (element.getParentElement() != null) {
				pRenderState = element.getParentElement().getRenderState();
				pInsets = pRenderState.getPaddingInsets();
				pBorder = pRenderState.getBorder().insets;
			}
		}
		if (width != null) {
			w = width.value;
			w = w + addwidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, mode);
			realWidth = w;
		}
		if (height != null) {
			h = sizeHeight;
			// 百分比高度按父视图的可用高度计算
			if (height.lengthType == 2) {
				// Percent heights start from the parent view's real height, minus this view's
				// vertical margins and the parent's vertical padding and border. For example, a
				// parent of 500 with those insets summing to 40 and a value of 50 gives round(460
				// × 0.5) = 230. The parent's view must implement Component.
				Component c = (Component) element.getParentElement().getView();
				int pviewheight = c.getRealHeight();
				if (pRenderState != null) {
					t = margin.top + margin.bottom + pInsets.top + pInsets.bottom + pBorder.top + pBorder.bottom;
					pviewheight = pviewheight - t;
				}
				h = (int) Math.round(pviewheight * (height.value / 100.0));
			}
			// Type 1 uses the value as pixels; any other non-percent type keeps the height the
			// parent offered.
			h = (height.lengthType == 1 ? height.value : h);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(h + addheight, mode);
			realHeight = h + addheight;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void draw(Canvas canvas) {

		// Backgrounds and border are painted before super.draw so the reels appear on top of them.
		DrawUtil.drawBackground9(this, background9, canvas, null, null);
		DrawUtil.drawBackground(this, background, canvas, null, null);
		DrawUtil.drawBorder(this, border, canvas, null, null);

		super.draw(canvas);
	}

	@Override
	public Element getBoundElement() {
		return element;
	}

	@Override
	public void updateComponent() {
		if (element == null || handler == null) {
			return;
		}
		// The refresh is posted to the handler; nothing happens with no element bound or no
		// handler.
		handler.post(new SlotMachineRefreshTask(this));

	}

	@Override
	public void initComponent(Context context) {
		if (element != null) {
			this.mStyledDocument = (StyledDocument) element.ownerDocument;
			// The network client and script executor come from the owning StyledDocument, so the
			// element must belong to one.
			this.mNetClient = this.mStyledDocument.getRendererContext().getHttpClient();
			this.mScriptExecutor = this.mStyledDocument.scriptExecutor;
			element.refreshRenderState();
			RenderState renderState = element.getRenderState();
			String atTimeOut = element.getAttribute("timeout");
			// A missing or unparsable timeout attribute keeps the current value, 30 seconds by
			// default.
			timeout = StringResolver.parseIntOrDefault(atTimeOut, timeout);
			mOwnValue = element.getAttribute("value");
			if (isNotBlankOrNull(mOwnValue)) {
				// Reels are built only for a non-blank value; for example "0|3|1" creates three
				// reels starting at items 0, 3 and 1.
				mOwnValueSplitStrs = StringResolver.splitString(mOwnValue, VALUE_SPLIT_CHAR, false);
				if (mOwnValueSplitStrs != null) {
					initWheels(this.mOwnValueSplitStrs);
				}
			}
			mlotteryflowurl = element.getAttribute("url");
			mlotteryprize = element.getAttribute("prize");
			mlotteryresult = element.getAttribute("result");
			mlotteryonresult = element.getAttribute("onresult");

		}
	}

	private boolean isNotBlankOrNull(String value) {
		// Returns false for null, empty or whitespace-only text.
		if (TextUtils.isEmpty(value) || value.trim().length() == 0) {
			return false;
		}
		return true;
	}

	final void startCountDownTime() {
		// The timer is created once with the timeout at that moment, so later timeout changes
		// don't reach it. For example, 30 gives 30000 ms with 1000 ms ticks, and start() restarts
		// the same countdown.
		if (timer == null) {
			timer = new CountDownTimerImpl(timeout * 1000, INTERVAL_MILLS);
		}
		timer.start();
	}

	private void stopCountDownTime() {
		if (timer != null) {
			timer.cancel();
		}
	}

	private void startMixSlot() {
		isScrollend = false;
		if (mWheelViews != null) {
			for (WheelView wheelView : mWheelViews) {
				wheelView.startRunning();
			}
		}

	}

	final void doTimeout() {
		isTiming = false;
		if (mReturnValue != null) {
			stopMixSlot(mReturnValue);
		} else {
			System.out.println("dotimeout null");
			stopMixSlot(null);
		}
		stopCountDownTime();
	}

	private void stopMixSlot(String value) {
		String[] valueStrs = null;
		// A non-blank value wins; otherwise the element's own pieces are used, and with both blank
		// no reel is stopped.
		if (isNotBlankOrNull(value)) {
			valueStrs = StringResolver.splitString(value, VALUE_SPLIT_CHAR, false);
		} else if (isNotBlankOrNull(mOwnValue)) {
			if (mOwnValueSplitStrs == null) {
				mOwnValueSplitStrs = StringResolver.splitString(mOwnValue, VALUE_SPLIT_CHAR, false);
			}
			valueStrs = mOwnValueSplitStrs;
		} else {
			return;
		}

		if (valueStrs != null) {
			int valueLen = valueStrs.length;
			if (mOwnValueSplitStrs != null) {
				// A result whose piece count differs from the reel count, such as "1|2" for three
				// reels, is logged and ignored.
				if (valueLen == mOwnValueSplitStrs.length) {
					int tempIndex;
					for (int i = 0; i < valueLen; i++) {
						// 将尝试获得对应的数据
						// 注意：这里存在可能的为null的情况
						tempIndex = StringResolver.parseIntOrDefault(valueStrs[i], -1);
						if (mWheelViews[i] != null) {
							System.out.println("stop scroll to...");
							mWheelViews[i].stopScrollToItem(tempIndex);
						}

					}
				} else {
					Log.d(TAG, "the value split is not equal!");
					return;
				}
			}

		}
	}

	private void sendLotteryReq() {
		// The time is taken before sending and handed to the listener together with the request.
		long time = System.currentTimeMillis();
		if (!TextUtils.isEmpty(mlotteryflowurl)) {
			// 构造绝对路径的URI
			URI baseUri = element.ownerDocument.url;
			// A relative url is resolved against the document's own URI, so a bare name points
			// next to the document.
			URI targetUri = URI.create(mlotteryflowurl);

			// 进行相对路径的解析
			URI url = baseUri.resolve(targetUri);
			NetRequest request = new NetRequest(url);
			request.method = 0;
			request.type = 100;

			request.setHandler(new LotteryRequestListener(this, time));
			mNetClient.handleRequest(request);
		}
	}

	WheelView[]					mWheelViews;

	private void initWheels(String[] valueSplitStrs) {
		if (valueSplitStrs != null) {
			int len = valueSplitStrs.length;
			mWheelViews = new WheelView[len];
			mWheelStoped = new boolean[len];
			int tempIndex;
			for (int i = 0; i < len; i++) {
				mWheelViews[i] = new WheelView(context);
				// Each reel gets 20 px margins on every side.
				LinearLayout.LayoutParams juhuaParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				juhuaParams.bottomMargin = 20;
				juhuaParams.topMargin = 20;
				juhuaParams.rightMargin = 20;
				juhuaParams.leftMargin = 20;
				mWheelViews[i].setLayoutParams(juhuaParams);
				// 将尝试获得对应的数据
				tempIndex = StringResolver.parseIntOrDefault(valueSplitStrs[i], -1);
				// Each reel gets its own adapter, so every reel decodes its own copy of the param
				// images.
				mWheelViews[i].setViewAdapter(new ImageWheelAdapter(context, getEmbedParams()));
				mWheelViews[i].setVisibleItems(1);
				mWheelViews[i].setCurrentItem(tempIndex);
				// All reels share one scroll listener.
				mWheelViews[i].addScrollingListener(mScrollListener);
				mWheelViews[i].setCyclic(true);
				mWheelViews[i].setEnabled(false);
				this.addView(mWheelViews[i]);
			}
		}
	}

	@Override
	public void bindElement(Element element) {
		// The element is set and bound before initComponent reads its attributes and builds the
		// reels; applyStyle runs last on the filled view.
		this.element = element;
		this.element.bindView(this);
		this.initComponent(context);
		this.applyStyle();
	}

	@Override
	public void releaseResources() {
		// Only the element reference is dropped. Afterwards updateComponent and applyStyle do
		// nothing and getEmbedParams returns null, while reels and timer remain.
		element = null;
	}

	@Override
	public void unbindElement() {
		releaseResources();
	}

	@Override
	public void destroyComponent() {

	}

	@Override
	public ArrayList<Element> getEmbedParams() {
		// Returns the param elements through an unchecked cast to ArrayList, or null when no
		// element is bound.
		return (element != null) ? (ArrayList) element.getElementsByTagName("param") : null;
	}

	@Override
	public void startLottery() {
		if (canstart == true) {
			canstart = !canstart;
			canstop = true;
			isTiming = true;
			startMixSlot();
			sendLotteryReq();
			// The countdown task is posted last, after the reels start and the request is sent.
			handler.post(new SlotMachineCountDownTask(this));
		}
	}

	@Override
	public void stopLottery() {
		if (canstop == true) {
			doTimeout();
		}
	}

	/**
	 * Slot Machine的倒计时实现
	 */
	private CountDownTimerImpl	timer;

	private class ImageWheelAdapter extends AbstractWheelAdapter {

		/**
		 * Always non-null; it stays empty when no params were given, which makes getItemsCount 0.
		 */
		private List<String>												imageUrls;

		private Context													context;

		/**
		 * Created only when params is non-null; entry i holds the decoded image for imageUrls
		 * entry i.
		 */
		private List<SoftReference<Bitmap>>						bitmapRefs;

		final int															itemWidth					= 150;

		final int															itemHeight				= 150;

		/**
		 * Every item is shown at 150 × 150, the same size loadImage decodes to.
		 */
		final LinearLayout.LayoutParams		itemLayoutParams	= new LayoutParams(itemWidth, itemHeight);

		public ImageWheelAdapter(Context context, ArrayList<Element> params) {
			this.imageUrls = new ArrayList<String>();
			this.context = context;
			if (params != null) {
				bitmapRefs = new ArrayList<SoftReference<Bitmap>>(params.size());
				Element param;
				String uri;
				for (int i = 0, size = params.size(); i < size; i++) {
					param = params.get(i);
					uri = param.getAttribute("image");
					imageUrls.add(uri);
					bitmapRefs.add(new SoftReference<Bitmap>(loadImage(uri)));
				}
			}
		}

		@Override
		public int getItemsCount() {
			return (imageUrls == null) ? 0 : imageUrls.size();
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			ImageView imageView;
			// A recycled view is reused as an ImageView, and its layout params are set again
			// either way.
			if (cachedView != null) {
				imageView = (ImageView) cachedView;
			} else {
				imageView = new ImageView(context);
			}
			imageView.setLayoutParams(itemLayoutParams);
			Bitmap bitmap = bitmapRefs.get(index).get();
			// When the soft reference has been cleared, the bitmap is decoded again and a new
			// reference is stored at the same index.
			if (bitmap == null) {
				bitmap = loadImage(imageUrls.get(index));
				bitmapRefs.set(index, new SoftReference<Bitmap>(bitmap));
			}
			imageView.setImageBitmap(bitmap);
			return imageView;

		}
		
		
		private Bitmap loadImage(String uri) {
			// The image attribute is taken as a path inside the app's assets and decoded to 150 ×
			// 150.
			String url = "assets://" + uri;
			return BitmapDecoder.decode(context, url, itemWidth, itemHeight, null, true);
		}

	}
}
