/*
 * Shows a swipeable strip of images, one per element child of the bound element, with a row of
 * small indicator buttons beneath it. bindElement reserves an empty image slot, an ImageEvent and
 * a button for each element child, in child order, then starts a separate thread with the same
 * child list. Slot indexes are the shared key between imageResources, imageEvent, the button tags
 * and the gallery positions. count and changeTime form a resettable counter: setCount reloads
 * count from changeTime and countSub decrements it. unbindElement tears the views down, and
 * releaseResources then nulls the lists, which later downloads check before storing.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.net.NetClient;
import com.wellebex.mobile.net.NetRequest;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.render.StyledSheetRenderState;
import com.wellebex.mobile.util.CountdownTask;
import com.wellebex.mobile.util.FileStorage;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Paging extends FrameLayout implements Component {

	private static final String TAG = "paging";

	Handler handler = null;

	protected Element element;

	protected Insets margin = new Insets(0, 0, 0, 0);

	protected Length width = null;

	protected Length height = null;

	protected int realWidth = 0;

	protected int realHeight = 0;
	
	/**
	 * 1 means shown; applyStyle maps any other value to GONE.
	 */
	protected int visibility = 1;

	LinearLayout bottomBar;

	/**
	 * One entry per element child, null until its bitmap arrives; it also backs the adapter, so
	 * its size is the gallery's item count.
	 */
	public List<Bitmap> imageResources;
	/**
	 * Parallel to imageResources: holds the open and onchange attribute values of the child at the
	 * same index.
	 */
	public List<ImageEvent> imageEvent;

	private Context context;
	private LayoutInflater inflater;

	PagingAdapter ba;
	private PagingItem paging;
	private LinearLayout bottom;
	/**
	 * Index of the current image, advanced and wrapped by getNext and reset to 0 by initComponent.
	 */
	public int nowSelected = 0;
	/**
	 * Starts at 7 and is reloaded from changeTime by bindElement and setCount, then decremented by
	 * countSub; an AtomicInteger keeps reads and decrements from different threads consistent.
	 */
	public AtomicInteger count = new AtomicInteger(7);
	/**
	 * Value that count is reset to, taken from the time attribute when it parses; a value of 0 or
	 * less keeps applyStyle from starting the countdown task.
	 */
	public int changeTime = 7;

	private CountdownTask countThread;
	private Thread startThread;

	FileStorage fileUtils;
	private NetClient netClient;

	public Paging(Context context, Handler _handler) {
		super(context);
		this.handler = _handler;
		this.context = context;
		fileUtils = new FileStorage(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates the layout directly into this FrameLayout, so the findViewById lookups below
		// search its children.
		inflater.inflate(R.layout.paginglayout, this);

		paging = (PagingItem) this.findViewById(R.id.paging);
		bottom = (LinearLayout) this.findViewById(R.id.bottom);
		bottomBar = (LinearLayout) this.findViewById(R.id.bottombar);

		imageEvent = new ArrayList<Paging.ImageEvent>();
		imageResources = new ArrayList<Bitmap>();
	}

	public void bindElement(Element element) {
		this.element = element;
		this.element.bindView(this);
		// Network client from the document's renderer context, used by downloadResources for
		// images not stored locally.
		netClient = element.ownerDocument.getRendererContext().getHttpClient();
		// The adapter must exist before initBottomBar runs, since that method calls
		// notifyDataSetChanged on it.
		ba = new PagingAdapter(imageResources);
		paging.setAdapter(ba);
		// For example, time="5" sets both changeTime and count to 5; a non-numeric value throws
		// inside the try and the defaults stay.
		String time = element.getAttribute("time");
		if (time != null) {
			try {
				changeTime = Integer.valueOf(time);
				count.set(changeTime);
			} catch (Exception e) {

			}
		}
		ArrayList<Node> nodes = this.element.getChildNodes();

		// The null placeholders are added here, before the download thread starts, so downloads
		// can fill slots by index.
		initBottomBar(nodes);

		initComponent(this.getContext());
		applyStyle();
		this.element.onload();
		// Started last, after slots, listeners and style are in place, and given the same child
		// list so it sees the same element children in the same order.
		new Thread(new PagingDownloadTask(this, nodes)).start();
	}

	class PagingAdapter extends BaseAdapter {

		private List<Bitmap> bitmaps;

		public PagingAdapter(List<Bitmap> bitmaps) {
			this.bitmaps = bitmaps;
		}

		public int getCount() {
			// Counts null placeholders too, so the gallery has a position for every child even
			// before its image is loaded.
			return bitmaps != null ? bitmaps.size() : 0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Only a freshly created view gets the bitmap as background; a passed-in convertView
			// is returned unchanged, and positions past the list end yield null.
			if (bitmaps != null && position < bitmaps.size()) {
				if (convertView == null) {
					convertView = new View(context);
					convertView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
					convertView.setBackgroundDrawable(new BitmapDrawable(bitmaps.get(position)));
				}
			} else {
				convertView = null;
			}
			return convertView;
		}

	}

	public void initBottomBar(ArrayList<Node> nodes) {
		if (element != null) {
			// Only the exact value false, ignoring surrounding spaces, hides the indicator row;
			// INVISIBLE keeps its space in the layout.
			String flag = element.getAttribute("showindicator");
			if (flag != null && "false".equals(flag.trim()))
				bottomBar.setVisibility(INVISIBLE);

		}
		// Only element children (nodeType 1) are counted, so children element, text, element get
		// indexes 0 and 1.
		int position = -1;
		for (Node node : nodes) {
			if (node.nodeType == 1) {
				position++;
				// Placeholder slot; downloadResources later replaces it with set(position, ...),
				// which needs the slot to exist.
				imageResources.add(null);
				imageEvent.add(new ImageEvent(((Element) node).getAttribute("open"), ((Element) node).getAttribute("onchange")));
				Button btn = new Button(context);
				btn.setWidth(16);
				btn.setHeight(16);
				btn.setOnClickListener(new ButtonClickListener());
				// The tag carries the slot index back to ButtonClickListener, which moves the
				// gallery to that slot.
				btn.setTag(Integer.valueOf(position));
				btn.setBackgroundResource(R.drawable.grey);
				bottomBar.addView(btn);
			}
		}
		ba.notifyDataSetChanged();
	}

	class ImageEvent {

		String openAction = null;
		String changeAction = null;
		public ImageEvent() {

		}
		public ImageEvent(String openAction, String changeAction) {
			this.openAction = openAction;
			this.changeAction = changeAction;
		}

	}

	private class ButtonClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			Object object = view.getTag();
			if (object != null) {
				paging.setSelection(((Integer) object).intValue());
			}
		}

	}

	public void downloadResources(ArrayList<Node> nodes) {
		// Counts element children the same way initBottomBar does, so position matches the slot
		// reserved for that child.
		int position = -1;
		for (Node node : nodes) {
			if (node.nodeType == 1) {
				position++;

				Element childElement = (Element) node;
				try {
					String imgUrl = childElement.getAttribute("img");
					// Resolves the img attribute against the document URL, so relative paths work;
					// a missing attribute makes URI.create throw, which the catch below absorbs
					// for that child alone.
					URI res = element.ownerDocument.url.resolve(URI.create(imgUrl));

					// A copy stored under the raw attribute value is loaded directly and skips the
					// network.
					if (fileUtils.existsInFilesDir(imgUrl)) {

						// The list is null once releaseResources has run, so a download finishing
						// after unbinding stores nothing.
						if (imageResources != null) {
							imageResources.set(position, fileUtils.loadBitmap(imgUrl));
							// The view update is posted through the handler as a PagingNotifyTask.
							handler.post(new PagingNotifyTask(Paging.this));
						}
						continue;
					}
					NetRequest req = new NetRequest(res);
					req.method = 0; // 方法
					// Request type 102 is used for file-scheme URIs and 98 for all others.
					if ("file".equals(req.scheme))
						req.type = 102;
					else
						req.type = 98;
					// The callback gets the raw attribute value and the slot index, so the result
					// can be matched to its slot.
					req.setHandler(new PagingImageCallback(this, imgUrl, position));
					netClient.handleRequest(req);
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		}
	}

	/**
	 * onunload runs while element is still set. releaseResources runs last and nulls the image
	 * lists.
	 */
	public void unbindElement() {
		if (element != null) {
			element.onunload();
		}
		if (bottomBar != null) {
			bottomBar.removeAllViews();
			bottomBar.removeAllViewsInLayout();
		}
		if (paging != null) {
			paging.removeAllViewsInLayout();
		}
		// Removes the inflated layout itself after the indicator row and gallery have been
		// emptied.
		removeAllViews();
		removeAllViewsInLayout();
		this.element = null;
		releaseResources();
	}

	public void initComponent(Context context) {
		nowSelected=0;
		paging.setOnItemSelectedListener(new PagingItemSelectedListener(this));
		paging.setOnItemClickListener(new PagingItemClickListener(this));
	}

	public void destroyComponent() {
	}

	public void updateComponent() {
		if (handler != null && this.element != null) {
			// Posts only while bound and when a handler was given, so the refresh runs on the
			// handler's thread.
			handler.post(new PagingRefreshTask(this));
		}
	}

	public int getRealWidth() {
		return realWidth;
	}

	public void setCount() {
		count.set(changeTime);
	}

	public void countSub() {
		count.getAndDecrement();
	}

	public int getRealHeight() {
		return realHeight;
	}

	/**
	 * Width of the first loaded bitmap, or 0 while none has arrived; null slots are skipped.
	 */
	public int measureWidth() {
		int width = 0;
		if (imageResources != null) {
			for (Bitmap bitmap : imageResources) {
				if (bitmap != null) {
					width = bitmap.getWidth();
					break;
				}
			}
		}
		return width;
	}

	public int measureHeight() {
		int height = 0;
		if (imageResources != null) {
			for (Bitmap bitmap : imageResources) {
				if (bitmap != null) {
					height = bitmap.getHeight();
					break;
				}
			}
		}
		return height;
	}

	public int getNext() {
		// Wraps modulo the slot count: with 3 slots, 2 becomes 0; with no slots or no list it
		// returns 0.
		nowSelected++;
		if (imageResources != null && imageResources.size() >= 1) {
			nowSelected %= imageResources.size();
		} else {
			nowSelected = 0;
		}
		return nowSelected;
	}

	public void setSelection(int nowSelected) {
		if (paging != null) {
			paging.setSelection(nowSelected);
		}
	}

	public void applyStyle() {
		if (this.element != null) {
			// Starts at most one countdown, since countThread stays non-null until
			// releaseResources stops it; the task's start method is called and the task is also
			// run on its own thread.
			if (countThread == null && changeTime > 0) {
				countThread = new CountdownTask(this,handler);
				countThread.start();
				startThread = new Thread(countThread);
				startThread.start();
			}
			element.refreshRenderState();
			// Without a FrameLayout parent the view gets wrap_content LinearLayout params plus the
			// element's margins; under a FrameLayout only visibility and size are read.
			if (this.getParent() == null || !(this.getParent() instanceof FrameLayout)) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				this.setLayoutParams(params);

				RenderState renderState = this.element.getRenderState();
				visibility=renderState.getVisibility();
				width = renderState.getWidth();
				height = renderState.getHeight();
				margin = renderState.getMarginInsets();
				if(visibility==1){
					setVisibility(View.VISIBLE);
				}else {
					setVisibility(View.GONE);
				}
				// The margins are written into the params object already set on the view, so they
				// take effect at the next layout.
				if (margin != null) {
					params.leftMargin = margin.left;
					params.topMargin = margin.top;
					params.rightMargin = margin.right;
					params.bottomMargin = margin.bottom;
				}
			} else {
				RenderState renderState = this.element.getRenderState();
				visibility=renderState.getVisibility();
				width = renderState.getWidth();
				height = renderState.getHeight();
				if(visibility==1){
					setVisibility(View.VISIBLE);
				}else {
					setVisibility(View.GONE);
				}
			}
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
			requestFocus();
			requestFocusFromTouch();
		return super.onTouchEvent(event);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getMode of the EXACTLY constant is EXACTLY, so every spec built below forces its size.
		int mode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

		// Unstyled dimensions fall back to the sizes offered by the parent.
		this.realWidth = measuredWidth;
		this.realHeight = measuredHeight;

		int computedWidth = measuredWidth;
		int computedHeight = measuredHeight;

		StyledSheetRenderState renderState = null;
		Insets padding = null;
		Insets border = null;
		// Parent padding and border are read only when a parent element exists; without them a
		// percentage applies to the parent's whole real size.
		if ((element != null) && (element.getParentElement() != null)) {
			renderState = element.getParentElement().getRenderState();
			padding = renderState.getPaddingInsets();
			border = renderState.getBorder().insets;
		}

		if (this.width != null) {
			// lengthType 2: percentage of the parent's content width
			if (this.width.lengthType == 2) {
				Component parentView = (Component) element.getParentElement().getView();

				if (renderState != null) {
					// For example, parent real width 480, margins 10 and 10, no parent padding or
					// border and width 50 give (480 - 20) * 0.5 = 230, truncated by the int cast.
					computedWidth = (int) ((parentView.getRealWidth() - margin.left - margin.right - padding.left - padding.right - border.left - border.right) * (width.value / 100.0));
				} else {
					computedWidth = (int) (parentView.getRealWidth() * (width.value / 100.0));
				}
			}

			// lengthType 1 uses the value as pixels, type 2 the computed width, and any other type
			// the offered width; the result is also stored as realWidth for child components.
			widthMeasureSpec = MeasureSpec.makeMeasureSpec((this.realWidth = (this.width.lengthType == 1 ? this.width.value : computedWidth)) + (margin != null ? 0 : 0), mode);

		}

		if (this.height != null) {
			if (this.height.lengthType == 2) {
				Component parentView = (Component) element.getParentElement().getView();

				if (renderState != null) {
					computedHeight = (int) ((parentView.getRealHeight() - margin.top - margin.bottom - padding.top - padding.bottom - border.top - border.bottom) * (height.value / 100.0));
				} else {
					computedHeight = (int) (parentView.getRealHeight() * (height.value / 100.0));
				}
			}

			heightMeasureSpec = MeasureSpec
					.makeMeasureSpec((this.realHeight = (this.height.lengthType == 1 ? this.height.value : computedHeight))
							+ (margin != null ? 0 : 0), mode);

			LayoutParams layoutParams = (LayoutParams) bottom.getLayoutParams();
			// The bottom area takes 14 percent of the final height, so 500 gives 70.
			layoutParams.height = (int) (realHeight * 0.14);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}



	@Override
	public void releaseResources() {
		this.width=null;
		this.height=null;
		// Stops the countdown task and drops both references, so a later applyStyle can start a
		// new one.
		if (countThread != null && startThread != null) {
			countThread.stop();
			countThread = null;
			startThread = null;
		}
		if (imageEvent != null) {
			imageEvent.clear();
			imageEvent = null;
		}
		if (imageResources != null) {
			imageResources.clear();
			// Nulling the list makes downloads that finish after this store nothing.
			imageResources = null;
		}
		ba = null;
	}

	@Override
	public Element getBoundElement() {
		return element;
	}

}
