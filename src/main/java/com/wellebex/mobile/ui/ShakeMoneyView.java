/*
 * Shows a falling-coin animation on a SurfaceView bound to a document element, then runs that
 * element's onresult script. bindElement stores the element, gets the HTTP client and runs
 * applyStyle, which picks coin or gift frames from the value attribute, draws the frame and
 * background bitmaps, and turns the element's render state into padding, visibility and layout
 * params. startLottery starts DrawThread, which repaints about every 200 ms. On its first call it
 * also starts a RequestThread that sends the request to the url attribute after three seconds.
 * Coins added by initCoins each run their own CoinAnimator thread, which moves them down and steps
 * their frame. They are drawn only while requestFlag is set; when every coin has landed the draw
 * thread stops, the sound stops and onresult runs.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TableLayout;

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
import com.wellebex.mobile.util.AppConfig;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class ShakeMoneyView extends SurfaceView implements
		SurfaceHolder.Callback, Embed, EmbedComponent {
	/**
	 * Frame counts for the two animations. Value 0 in applyStyle selects the COIN_NUM coin frames
	 * and any other value selects the GIFT_NUM gift frames. The bitmaps and CoinAnimator's
	 * wrap-around follow the same choice through valueFlag.
	 */
	private static final int COIN_NUM = 7;
	private final static int GIFT_NUM = 9;
	public static final String TAG = "ShakeMoneyView";
	public static final boolean DEBUG = false;
	public int coinNum = 0;
	/**
	 * Cleared by the first startLottery, so the delayed request is sent at most once for the
	 * view's lifetime.
	 */
	private boolean threadFlag = true;
	/**
	 * Built in the constructor and set to null when the surface is destroyed or the animation
	 * ends. After that startLottery finds no thread and does nothing.
	 */
	DrawThread mDrawThread;
	Context context;
	private Paint mPaint;
	private String url;
	private NetClient netClient;
	private String result;
	Element element;
	/** Handler */
	Handler handler;
	/** 金币图片 */
	public Bitmap[] coins;
	/**
	 * While false, drawCoin paints only the alternating background. Once true, it draws the coins
	 * and ends the run when all have landed, or at once if there are none.
	 */
	boolean requestFlag = false;
	// 是否是金额
	private boolean valueFlag = false;

	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundMap;
	/**
	 * Stream id from the last play, kept so drawCoin can stop the sound when the animation ends.
	 */
	private int currentSoundId;

	/** 下落金币集合 */
	public List<Coin> coinList;
	/**
	 * Two full-screen backgrounds that drawCoin alternates on every frame.
	 */
	public Bitmap[] bgBitmap = new Bitmap[2];
	private int bgIndex = 0;
	/** 获取奖项字符串 */
	private String prize;
	protected Background background = null;
	protected Background9 background9 = null;
	protected Insets margin = new Insets(0, 0, 0, 0);
	protected Insets padding = null;
	protected Border border = null;
	protected Length width = null;
	protected Length height = null;
	protected HexColor fontcolor = null;
	protected int realWidth = 0;
	protected int realHeight = 0;
	/**
	 * 1 means visible; applyStyle hides the view with GONE for any other value.
	 */
	protected int visibility = 1;
	/**
	 * Extra width and height taken by the box shadow, added to the measured size in onMeasure so
	 * the shadow area fits inside the view.
	 */
	private int addwidth = 0;
	private int addheight = 0;
	protected Shadow boxShadow = null;
	protected Font font = null;
	protected HexColor fontColor = null;
	protected int align = -1;
	protected int valign = -1;
	private String value;
	private int timeout = 10; // 超时时间，默认10

	/** 边框圆角 */
	protected float[][] borderRadii = null;

	/**
	 * Registers for surface callbacks and builds the draw thread, but does not start it;
	 * startLottery does. The sound is loaded here and freed by destroyComponent.
	 */
	public ShakeMoneyView(Context context, Handler handler) {
		super(context);
		this.context = context;
		this.handler = handler;
		coinList = new ArrayList<ShakeMoneyView.Coin>();
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		mDrawThread = new DrawThread(this, holder);
		initSoundPool();
	}

	public int getRealWidth() {
		return realWidth;
	}

	public int getRealHeight() {
		return realHeight;
	}

	public void applyStyle() {
		// The value attribute must parse as an int. 0 selects the coin frames and any other number
		// the gift frames, and the bitmaps are built at once so they exist before any frame is
		// drawn.
		String valueAttr = element.getAttribute("value");
		int value = Integer.valueOf(valueAttr);
		valueFlag = (value == 0) ? true : false;
		initCoinBitmap(valueFlag);
		String url = element.getAttribute("url");
		this.url = url;
		if (element == null) {
			return;
		}
		String timeout = element.getAttribute("timeout");
		if (timeout != null) {
			this.timeout = Integer.parseInt(timeout);
		}
		element.refreshRenderState();
		// Inside a FrameLayout only padding and visibility come from the style. The existing
		// layout params, margins and alignment are left as they are.
		if (getParent() != null && getParent() instanceof FrameLayout) {
			RenderState renderState = element.getRenderState();
			this.visibility = renderState.getVisibility();
			this.width = renderState.getWidth();
			this.height = renderState.getHeight();
			this.font = renderState.getFont();
			this.fontColor = renderState.getColor();

			this.background = renderState.getBackground();
			this.background9 = renderState.getBackground9();
			this.border = renderState.getBorder();
			this.padding = renderState.getPaddingInsets();
			this.borderRadii = renderState.getBorderRadius();
			this.boxShadow = renderState.getBoxShadow();
			if (visibility == 1) {
				setVisibility(View.VISIBLE);
			} else {
				setVisibility(View.GONE);
			}
			addwidth = 0;
			addheight = 0;
			int padLeft = 0;
			int padTop = 0;
			int padRight = 0;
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
			// The shadow grows the view on the side it is offset toward, by half its radius plus
			// the offset. For example, radius 8 gives 4; offsetX -3 adds round(4 + 3) = 7 on the
			// left and offsetY 2 adds 6 at the bottom, so addwidth is 7 and addheight is 6. A zero
			// offset adds nothing on that axis.
			if (boxShadow != null) {

				float radius = boxShadow.getRadius() / 2.0f;
				if (radius > 0) {
					float offsetX = boxShadow.getOffsetX();
					float offsetY = boxShadow.getOffsetY();
					int addLeft = 0;
					int addRight = 0;
					int addTop = 0;
					int addBottom = 0;
					if (offsetX > 0) {
						if ((radius + offsetX) > 0) {
							addRight = Math.round(radius + offsetX);
						}
					} else if (offsetX != 0) {
						if ((radius - offsetX) > 0) {
							addLeft = Math.round(radius - offsetX);
						}
					}
					if (offsetY > 0) {
						if (((radius + offsetY) > 0)) {
							addBottom = Math.round(offsetY + radius);
						}
					} else if (offsetY != 0) {
						if ((radius - offsetY) > 0) {
							addTop = Math.round(radius - offsetY);
						}
					}

					addwidth = addLeft + addRight;
					addheight = addTop + addBottom;
					padLeft += addLeft;
					padTop += addTop;
					padRight += addRight;
					padBottom += addBottom;
				}

			}
			// Padding is the style padding plus the border widths plus the shadow extra, so
			// content is drawn inside all three.
			setPadding(padLeft, padTop, padRight, padBottom);
			renderState.release();
		} else {
			// Outside a FrameLayout the view gets new wrap-content table params. This same object
			// is changed below, so the gravity and margins written later end up on the view's
			// params.
			TableLayout.LayoutParams params = new TableLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			setLayoutParams(params);
			RenderState renderState = element.getRenderState();
			visibility = renderState.getVisibility();
			align = renderState.getAlign();
			valign = renderState.getVAlign();
			width = renderState.getWidth();
			height = renderState.getHeight();
			padding = renderState.getPaddingInsets();
			margin = renderState.getMarginInsets();
			font = renderState.getFont();
			fontColor = renderState.getColor();
			background = renderState.getBackground();
			background9 = renderState.getBackground9();
			border = renderState.getBorder();
			this.boxShadow = renderState.getBoxShadow();
			if (visibility == 1) {
				setVisibility(View.VISIBLE);
			} else {
				setVisibility(View.GONE);
			}
			int gravity = params.gravity;
			// Each alignment keeps the other axis's bits: 0x70 is Android's vertical gravity mask
			// and 0x7 the horizontal one. So align sets only left, centre or right, and valign
			// only top, centre or bottom; values outside 0 to 2 leave gravity unchanged.
			if (align == 0) {
				gravity = (gravity & 0x70) | Gravity.LEFT;
			} else if (align == 1) {
				gravity = (gravity & 0x70) | Gravity.CENTER_HORIZONTAL;
			} else if (align == 2) {
				gravity = (gravity & 0x70) | Gravity.RIGHT;
			}
			if (valign == 0) {
				gravity = (gravity & 0x7) | Gravity.TOP;
			} else if (valign == 1) {
				gravity = (gravity & 0x7) | Gravity.CENTER_VERTICAL;
			} else if (valign == 2) {
				gravity = (gravity & 0x7) | Gravity.BOTTOM;
			}
			params.gravity = gravity;
			addwidth = 0;
			addheight = 0;
			int padLeft = 0;
			int padTop = 0;
			int padRight = 0;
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
			// Same shadow sizing as in the FrameLayout branch.
			if (boxShadow != null) {

				float radius = boxShadow.getRadius() / 2.0f;
				if (radius > 0) {
					float offsetX = boxShadow.getOffsetX();
					float offsetY = boxShadow.getOffsetY();
					int addLeft = 0;
					int addRight = 0;
					int addTop = 0;
					int addBottom = 0;
					if (offsetX > 0) {
						if ((radius + offsetX) > 0) {
							addRight = Math.round(radius + offsetX);
						}
					} else if (offsetX != 0) {
						if ((radius - offsetX) > 0) {
							addLeft = Math.round(radius - offsetX);
						}
					}
					if (offsetY > 0) {
						if (((radius + offsetY) > 0)) {
							addBottom = Math.round(offsetY + radius);
						}
					} else if (offsetY != 0) {
						if ((radius - offsetY) > 0) {
							addTop = Math.round(radius - offsetY);
						}
					}

					addwidth = addLeft + addRight;
					addheight = addTop + addBottom;
					padLeft += addLeft;
					padTop += addTop;
					padRight += addRight;
					padBottom += addBottom;
				}

			}
			setPadding(padLeft, padTop, padRight, padBottom);
			if (margin != null) {
				params.leftMargin = margin.left;
				params.topMargin = margin.top;
				params.rightMargin = margin.right;
				params.bottomMargin = margin.bottom;
			}
			renderState.release();
		}
	}

	@Override
	public Element getBoundElement() {
		return null;
	}

	@Override
	public void updateComponent() {
		// The refresh is posted to the handler rather than run here, so it runs on the handler's
		// thread. Nothing is posted before an element is bound.
		if (element != null && handler != null) {
			ShakeMoneyViewRefreshTask shakeMoneyViewRefreshTask = new ShakeMoneyViewRefreshTask(
					this);
			handler.post(shakeMoneyViewRefreshTask);
		}
	}

	/**
	 * 获取网络客户端
	 */
	@Override
	public void initComponent(Context context) {
		// Needs element to be set; bindElement sets it before calling this.
		netClient = element.ownerDocument
				.getRendererContext().getHttpClient();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passing the EXACTLY constant to getMode yields EXACTLY, so every spec rebuilt below is
		// exact whatever the incoming modes were.
		int mode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int wval = MeasureSpec.getSize(widthMeasureSpec);
		int hval = MeasureSpec.getSize(heightMeasureSpec);
		realWidth = wval;
		realHeight = hval;
		wval += addwidth;
		hval += addheight;

		StyledSheetRenderState renderState = null;
		Insets parentPadding = null;
		Insets parentBorder = null;
		// Parent padding and border are read only when there is a parent element; without one,
		// percentages use the parent view's full size.
		if (element != null && element.getParentElement() != null) {
			renderState = element.getParentElement()
					.getRenderState();
			parentPadding = renderState.getPaddingInsets();
			Border border = renderState.getBorder();
			parentBorder = border.insets;
		}
		if (width != null) {
			// lengthType 2 is a percentage of the parent view's real width, less this view's
			// margins and the parent's padding and border. For example, parent width 400, margins
			// 10 and 10, padding 5 and 5, no border and 50% give (400 - 30) * 0.5 = 185.
			if (width.lengthType == 2) {
				Component c = (Component) element.getParentElement().getView();
				if (renderState != null) {
					wval = (int) ((c.getRealWidth() - margin.left
							- margin.right - parentPadding.left
							- parentPadding.right - parentBorder.left - parentBorder.right) * (width.value / 100.0));
				} else {
					wval = (int) (c.getRealWidth() * (width.value / 100.0));
				}
			}
			// 获取实际宽度
			realWidth = ((width.lengthType == 1) ? width.value : wval) + addwidth;
			// lengthType 1 is an absolute size used as it is, and the shadow extra is added on
			// top, so a width of 100 with addwidth 7 is measured as 107.
			wval = (width.lengthType == 1) ? width.value : wval;
			wval += addwidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(wval, mode);
		}
		if (height != null) {
			// Height follows the same rules as width, using the parent's real height and the top
			// and bottom insets.
			if (height.lengthType == 2) {
				Component c = (Component) element.getParentElement().getView();
				// 没有renderState 包括所有marginH,paddingX,bordeX都不做计算
				if (renderState != null) {
					hval = (int) ((c.getRealHeight() - margin.top
							- margin.bottom - parentPadding.top
							- parentPadding.bottom - parentBorder.top - parentBorder.bottom) * (height.value / 100.0));
				} else {
					hval = (int) (c.getRealHeight() * (height.value / 100.0));
				}
			}
			realHeight = ((height.lengthType == 1) ? height.value
					: hval) + addheight;
			hval = (height.lengthType == 1) ? height.value : hval;
			hval += addheight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(hval, mode);
		}
		// Released only after both axes have read the parent's insets.
		if (renderState != null) {
			renderState.release();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	public void bindElement(Element element) {
		// Order matters: the element must be set before initComponent reads its document, and
		// applyStyle builds the bitmaps and layout before onload runs.
		this.element = element;
		this.element.bindView(this);
		initComponent(this.getContext());
		applyStyle();
		this.element.onload();
	}

	@Override
	public void releaseResources() {
		// Clearing the element also makes later onResult calls do nothing. The sound pool is left
		// alone here; destroyComponent releases it.
		if (coinList != null) {
			coinList.clear();
		}
		element = null;
		margin = null;
		padding = null;
		border = null;

		font = null;
		fontColor = null;
		width = null;

		height = null;
	}

	private void initSoundPool() {
		// At most four streams play at once. soundKey is already 1 here, though it is declared
		// further down, because field initializers run before the constructor body that calls
		// this.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundMap = new HashMap<Integer, Integer>();
		try {
			// A missing asset only prints the stack trace and leaves soundMap without the entry.
			soundMap.put(soundKey, soundPool.load(
					context.getAssets().openFd("diaoluo.mp3"), 1));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	int soundKey = 1;

	final void playSound(int soundID, int loop) {
		AudioManager am = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Volume is the music stream's current level over its maximum; for example, 6 of 15 gives
		// 0.4 on both channels.
		float volume = (float) am.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// soundID is a key into soundMap, not a SoundPool id. The returned stream id is kept so
		// drawCoin can stop it.
		currentSoundId = soundPool.play(soundMap.get(soundID), volume, volume,
				1, loop, 1);
	}

	@Override
	public void unbindElement() {
		releaseResources();
	}

	@Override
	public void destroyComponent() {
		// Frees the pool and its loaded sound; unbindElement does not do this.
		soundPool.release();
	}

	@Override
	public ArrayList<Element> getEmbedParams() {
		return null;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// 实例化画笔
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		// Locks and posts the surface once, right after it is created. Nothing is drawn, and a
		// failed lock is ignored.
		Canvas c = null;
		try {
			c = holder.lockCanvas();
			synchronized (c) {
			}
		} catch (Exception e) {

		} finally {
			if (c != null) {
				holder.unlockCanvasAndPost(c);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// 不做
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops the loop and drops the thread, so a later startLottery finds no thread and does
		// nothing.
		if (mDrawThread != null) {
			mDrawThread.running = false;
			mDrawThread = null;
		}

	}

	/**
	 * 发送数据请求
	 */
	public void request() {

		try {
			// The url attribute is resolved against the document's address, so relative paths
			// work. Any exception, such as an invalid URI, is printed and no request is sent.
			URI uri = URI.create(url);
			URI absoluteUri = element.ownerDocument.url.resolve(uri);
			NetRequest request = new NetRequest(absoluteUri);
			request.method = 0;
			request.type = 100;
			// The response goes to a ShakeMoneyListener that holds this view.
			request.setHandler(new ShakeMoneyListener(this));
			netClient.handleRequest(request);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * @param coinNum
	 *            金币数量
	 */
	public void initCoins(int coinNum) {
		// A zero or negative count keeps the existing coins; otherwise the old coins are replaced.
		// Each new Coin starts its animator thread at once, so coins fall even before requestFlag
		// lets them be drawn.
		if (coinNum > 0) {
			if (coinList != null && coinList.size() > 0) {
				coinList.clear();
			}
			for (int i = 0; i < coinNum; i++) {
				Coin coin = new Coin(this);
				coinList.add(coin);
			}
		}
	}

	/**
	 * 获取金币图片
	 */
	public Bitmap getCointBitmap(int index) {
		// index must be below coins.length; CoinAnimator keeps it there by wrapping frame at the
		// same count.
		return coins[index];
	}

	public void initCoinBitmap(boolean flag) {
		// The frames are drawn here: a gold coin (COIN_NUM frames) or a red gift (GIFT_NUM) turning
		// about its upright axis, and two backgrounds of the screen's size.
		int size = (int) (24 * AppConfig.designWidthPad / 240.0f);
		// Coin size scales 24 design units by designWidthPad / 240; for example, designWidthPad
		// 240 gives 24 pixels.
		coins = new Bitmap[flag ? COIN_NUM : GIFT_NUM];
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(flag ? 0xffffc107 : 0xffe53935);
		for (int i = 0; i < coins.length; i++) {
			coins[i] = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			// The half-width follows |cos(pi * i / n)|, so frame 0 is a full circle and the middle
			// frames are the narrowest. With 7 frames of 24 px, frame 3 is about 5 px wide. The
			// floor of 1 keeps every oval at least 2 px wide.
			float half = Math.max(1, size / 2f * Math.abs((float) Math.cos(Math.PI * i / coins.length)));
			new Canvas(coins[i]).drawOval(new RectF(size / 2f - half, 0, size / 2f + half, size), paint);
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		for (int i = 0; i < bgBitmap.length; i++) {
			// RGB_565 has no alpha, which is enough for opaque full-screen fills in two shades of
			// red.
			bgBitmap[i] = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.RGB_565);
			bgBitmap[i].eraseColor(i == 0 ? 0xffb71c1c : 0xffc62828);
		}
	}

	/**
	 * 画面绘制 这里负责画面更新
	 */
	public void drawCoin(Canvas mCanvas) {
		// 绘制背景
		if (bgIndex >= 2) {
			bgIndex = 0;
		}
		// bgIndex runs 0, 1, 0, 1, so consecutive frames flash between the two backgrounds.
		mCanvas.drawBitmap(bgBitmap[bgIndex], 0, 0, mPaint);
		bgIndex++;

		if (requestFlag) {
			if (coinList != null && coinList.size() > 0) {
				int doneCount = 0;
				// doneCount is compared inside the loop, but it can equal the list size only at
				// the last coin, and only when every coin is done. Nulling mDrawThread makes the
				// ending run once: this thread's loop exits after the frame, the sound stops and
				// onresult fires on the draw thread.
				for (Coin coin : coinList) {
					coin.draw(mCanvas);
					if (coin.isDone()) {
						doneCount++;
					}
					if (doneCount == coinList.size()) {
						if (mDrawThread != null) {
							mDrawThread.running = false;
							mDrawThread = null;
							soundPool.stop(currentSoundId);
							this.onResult();
						}
					}
				}
			} else {
				// With requestFlag set but no coins, the run ends at once in the same way.
				if (mDrawThread != null) {
					mDrawThread.running = false;
					mDrawThread = null;
					soundPool.stop(currentSoundId);
					this.onResult();
				}
			}
		}
	}

	/**
	 * 开始抹奖 这里负责启动界面更新线程
	 */
	public void startLottery() {
		// With no thread, because the surface was destroyed or the run ended, nothing starts.
		// isAlive keeps a running thread from being started again.
		if (mDrawThread != null) {
			// 判断是否线程还存在，如果没有存在就启动一个线程
			boolean res = mDrawThread.isAlive();
			if (res == false) {
				mDrawThread.start();
			}
			// 请求线程只启动一次
			if (threadFlag) {
				threadFlag = false;
				// The request goes out on its own thread after a three-second delay, so the
				// animation is already running by then.
				new RequestThread().start();
			}
		}
	}

	/**
	 * 结束抹奖
	 */
	public void stopLottery() {

	}

	/**
	 * One falling coin: a random start point and its own CoinAnimator, which changes y and frame
	 * while DrawThread reads them to draw.
	 */
	class Coin {
		public static final boolean ENABLED = true;
		/** Coin_标志 */
		public static final String NAME = "Coin";
		/** 当前x坐标 */
		public int x;
		/** 当前y坐标 */
		public int y;
		/** 初始x坐标 */
		public int initialX;
		/** 初始y坐标 */
		public int initialY;
		/** 当前运动时间 */
		public float time = 0;
		/** 初始运动速度 **/
		public float initialSpeed = 4;
		/** 每次递增的运动时间 **/
		public float timeStep = 0.5f;
		/** 加速度 */
		public float accelFactor = 1;
		/** 金币动画 */
		public CoinAnimator animator;
		/** 该金币所属视图 */
		public ShakeMoneyView view;

		public Coin(ShakeMoneyView view) {
			this.view = view;
			// Start x is 80 to 454 and start y is 200 to 274 in design units, scaled to pixels by
			// designWidthPad / 240.
			x = (int) ((new Random().nextInt(375) + 80)*AppConfig.designWidthPad / 240.0f);
			this.initialX = x;
			y = (int) ((new Random().nextInt(75) + 200)*AppConfig.designWidthPad / 240.0f);
			this.initialY = y;
			animator = new CoinAnimator(this);
			animator.start();
		}

		public boolean isDone() {
			// True once the animator has reached endY and set status to 1.
			return animator.getStatus() == 1;
		}

		public void draw(Canvas canvas) {
			canvas.drawBitmap(view.getCointBitmap(animator.getFrame()), x, y,
					null);
		}
	}

	/**
	 * 下落金币动画线程
	 * 
	 */
	class CoinAnimator extends Thread {
		/** Coin_TAG */
		public static final String TAG = "ShakeMoneyView";
		public static final boolean ENABLED = true;
		/** 该线程是否运行中 */
		private boolean running = false;
		/** 金币下落的目的地 */
		public final int endY = (int) (520.0f*AppConfig.designWidthPad / 240.0f);
		/** 帧动画状态：0――进行中，1――结束 */
		private int status = 0;
		/** 帧动画当前播放的帧 */
		public int frame;
		private Coin coin;
		private int frameDelay = 200;

		public CoinAnimator(Coin coin) {
			this.coin = coin;
			running = true;
			// Each coin starts at a random frame, so the coins spin out of step.
			frame = new Random().nextInt(valueFlag ? COIN_NUM : GIFT_NUM);
		}

		@Override
		public void run() {
			while (running) {
				// The acceleration term is multiplied by 0, so each step moves initialSpeed * time
				// pixels: 0, 2, 4, 6 and so on. After n steps a coin has moved n(n-1) pixels. From
				// y 200 with endY 520 that takes 19 steps, about 3.8 s at 200 ms each.
				if (coin.y < endY) {
					coin.y = (int) (coin.y + coin.initialSpeed * coin.time + 0
							* coin.time * coin.time * coin.accelFactor);
					coin.time += coin.timeStep;
					frame++;
					if (valueFlag) {
						if (frame >= COIN_NUM) {
							frame = 0;
						}
					} else {
						if (frame >= GIFT_NUM) {
							frame = 0;
						}
					}
				} else {
					// Reaching endY ends the loop after one more sleep and marks the coin done for
					// drawCoin.
					running = false;
					status = 1;
				}
				try {
					Thread.sleep(frameDelay);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * 获取下落运动的状态
		 */
		public int getStatus() {
			return status;
		}

		/**
		 * 获取当前播放的帧
		 */
		public int getFrame() {
			return frame;
		}
	}

	class DrawThread extends Thread {
		public ShakeMoneyView view;
		public SurfaceHolder holder;
		/**
		 * Volatile because it is cleared to stop the loop from more than one thread: the UI thread
		 * in surfaceDestroyed, and this thread itself through drawCoin.
		 */
		public volatile boolean running = false;
		public int frameDelay = 200;

		public DrawThread(ShakeMoneyView view, SurfaceHolder holder) {
			running = true;
			this.view = view;
			this.holder = holder;
		}

		@Override
		public void run() {
			Canvas c = null;
			while (running) {

				try {
					// lockCanvas can return null when the surface is gone; synchronized then
					// throws and the catch skips the frame. Any drawing error is swallowed and the
					// canvas is still posted.
					c = holder.lockCanvas();
					synchronized (c) {
						view.drawCoin(c);
					}

				} catch (Exception e) {
					// 绘制异常时忽略，直接提交画布
				} finally {
					// 如果截取的画布不为空
					if (c != null) {
						// 将操作的图像发送到obj去
						holder.unlockCanvasAndPost(c);
					}

				}
				try {
					// A 200 ms pause between frames gives about five frames per second.
					Thread.sleep(frameDelay);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	class RequestThread extends Thread {
		@Override
		public void run() {
			try {
				// Three-second wait before the request is sent.
				Thread.sleep(3000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			request();
		}
	}

	/**
	 * 触发 onresult 脚本
	 */
	public void onResult() {
		// Runs the element's onresult script through the document's script executor. It does
		// nothing once the view is unbound or when the attribute is absent, and it is called from
		// the draw thread.
		if (element != null) {
			String type = element.getAttribute("onresult");
			if (type != null) {
				((StyledDocument) element.ownerDocument).scriptExecutor
						.execute(element, type);
			}
		}

	}

}
