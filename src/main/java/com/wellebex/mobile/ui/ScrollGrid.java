/*
 * Shows a single row of menu shortcuts that scrolls sideways, bound to a DOM element. bindElement
 * first reads the user's saved selection from a private file and loads a full menu document from
 * the panel cache, the app assets or the network. It then calls initComponent, which sizes the
 * columns and runs inflateMenuData. inflateMenuData merges the element's "stable" children with
 * the saved selection into the lists the grid's adapter reads. The dialog methods edit the
 * selection, dialogRefresh redraws the grid and savechange writes the selection back to the file.
 * Style values taken from the element's render state drive padding, visibility, drawing and the
 * measured size.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Document;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.embed.Embed;
import com.wellebex.mobile.hsbrowser.AppStarter;
import com.wellebex.mobile.net.NetClient;
import com.wellebex.mobile.net.NetRequest;
import com.wellebex.mobile.net.ResponseHandler;
import com.wellebex.mobile.parse.DefaultParserHandler;
import com.wellebex.mobile.parse.HtmlParser;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.render.Border;
import com.wellebex.mobile.render.Font;
import com.wellebex.mobile.render.HexColor;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.render.StyledSheetRenderState;
import com.wellebex.mobile.util.AppConfig;
import com.wellebex.mobile.util.FunctionItem2;
import com.wellebex.mobile.util.Md5Util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ScrollGrid extends LinearLayout implements Embed {
	String logTag = "ScrollGrid";
	protected Element element;
	private Handler handler = null;
	Context context;
	/**
	 * Fling velocity used by the two scroll buttons; the sign chosen by ScrollClickListener sets
	 * the direction.
	 */
	private int flingX = 500;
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
	 * 1 means visible; applyStyle turns any other value into View.GONE.
	 */
	protected int visibility = 1;
	int fontsize = 13;
	
	private android.widget.Button leftBt;
	private android.widget.Button rightBt;
	private HorizontalScrollView horsroll;
	private GridView gridview;

	private int totalcolumn = 0;
	/**
	 * Width of a column on a 320-wide reference screen; initComponent rescales it from this
	 * current value.
	 */
	private int columnWidth = 66;
	private int leftmar = 0;
	private int rightmar = 0;
	private int topmar = 0;
	private int bottommar = 0;
	private int btnwth = 0;
	private int texttopmar = 0;
	/**
	 * File name for the serialized selection; the element's "store" attribute replaces it when
	 * that attribute is non-empty.
	 */
	private String storename = "desklist.plist";// 默认名称
	/**
	 * User-chosen items, read from storename in bindElement and written back by savechange;
	 * inflateMenuData refreshes or drops them against the full menu document.
	 */
	ArrayList<FunctionItem2> selectFunction = null;
	ArrayList<FunctionItem2> staticFunction = null;
	/**
	 * Non-stable children of the bound element, keyed by menuid.
	 */
	private HashMap<String, Element> staticFunctionElements = null;
	ArrayList<String> staticFunctionIds = null;
	/**
	 * Extra pixels onMeasure adds to the styled width and height; they stay 0 in this class.
	 */
	private int addwidth = 0;
	private int addheight = 0;
	private NetClient mNetClient;
	/**
	 * Fraction of columnWidth used as the left margin and also the right margin around each icon.
	 */
	private float leftpre = 0.18f;
	boolean delstate = false;
	private View view;
	private BaseAdapter adapter = new ScrollGridAdapter(this);
	Document allfunctionDocument;

	/**
	 * The grid is created here but only joins the inflated layout in initComponent, after its
	 * adapter and column sizes are set.
	 */
	public ScrollGrid(Context context, Handler h) {
		super(context);
		handler = h;
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.scrollgrid, null);
		leftBt = (android.widget.Button) view.findViewById(R.id.leftScrollBt);
		rightBt = (android.widget.Button) view.findViewById(R.id.rightScrollBt);
		horsroll = (HorizontalScrollView) view.findViewById(R.id.scrollview);
		gridview = new GridView(context);
		addView(view);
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
		// With no bound element there is no render state, so styling is skipped.
		if (element != null) {
			element.refreshRenderState();
		} else {
			return;
		}
		// Outside a FrameLayout parent, margins go through new LinearLayout params that replace
		// the current ones; inside a FrameLayout the existing params are kept and margins are not
		// read.
		if (getParent() == null || !(getParent() instanceof FrameLayout)) {
			LinearLayout.LayoutParams linearParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			StyledSheetRenderState rs = element.getRenderState();
			visibility = rs.getVisibility();
			width = rs.getWidth();
			height = rs.getHeight();
			margin = rs.getMarginInsets();
			padding = rs.getPaddingInsets();
			background = rs.getBackground();
			background9 = rs.getBackground9();
			border = rs.getBorder();
			if (visibility == 1) {
				setVisibility(View.VISIBLE);
			} else {
				setVisibility(View.GONE);
			}
			if (padding != null) {
				setPadding(padding.left, padding.top, padding.right,
						padding.bottom);
			}
			if (margin != null) {
				linearParams.leftMargin = margin.left;
				linearParams.topMargin = margin.top;
				linearParams.rightMargin = margin.right;
				linearParams.bottomMargin = margin.bottom;
			}
			this.setLayoutParams(linearParams);
			rs.release();
		} else {
			RenderState rs = element.getRenderState();

			visibility = rs.getVisibility();
			width = rs.getWidth();
			height = rs.getHeight();
			padding = rs.getPaddingInsets();
			background = rs.getBackground();
			background9 = rs.getBackground9();
			border = rs.getBorder();
			if (visibility == 1) {
				setVisibility(View.VISIBLE);
			} else {
				setVisibility(View.GONE);
			}
			if (padding != null) {
				setPadding(padding.left, padding.top, padding.right,
						padding.bottom);
			}
			rs.release();
		}

	}

	@Override
	public Element getBoundElement() {
		return element;
	}

	@Override
	public void updateComponent() {
		// Posting to the handler runs the refresh on that handler's thread; nothing happens before
		// bindElement or without a handler.
		if (element != null && handler != null)
			handler.post(new ScrollGridRefreshTask(this));
	}

	@Override
	public void draw(Canvas canvas) {
		// Paint order is nine-patch, plain background, border, then children through super.draw,
		// so the children appear on top.
		DrawUtil.drawBackground9(this, background9, canvas, null, null);
		DrawUtil.drawBackground(this, background, canvas, null, null);
		DrawUtil.drawBorder(this, border, canvas, null, null);
		super.draw(canvas);
	}

	@Override
	public void destroyComponent() {

	}

	@Override
	public ArrayList<Element> getEmbedParams() {
		return null;
	}

	@Override
	public void initComponent(Context context) {
		if (element != null) {
			element.refreshRenderState();
			StyledSheetRenderState rs = element.getRenderState();
			Length width = rs.getWidth();
			fontcolor = rs.getColor();
			Font font = rs.getFont();
			if (font != null) {
				fontsize = font.fontSize;
			}
			if (width != null && width.value > 0) {
				if (!AppConfig.isTablet) {
					if (width.lengthType == 1) {
						// Scales from the current columnWidth, which starts at 66 on a 320-wide
						// base. With baseWidth*scaleX = 640 it becomes 640*66/320 = 132.
						columnWidth = (int) ((AppConfig.baseWidth * AppConfig.scaleX) * columnWidth / 320.0F);
						// Fixed width: a width of 660 with columnWidth 132 gives (660+2)/132 = 5
						// columns.
						totalcolumn = (width.value + 2) / columnWidth;
					} else {// 如果是百分比 屏幕宽是100
						columnWidth = (int) ((AppConfig.baseWidth * AppConfig.scaleX) * columnWidth / 320.0F);
						// Percentage of the scaled screen width: 100 percent of 640 gives
						// (640+2)/132 = 4 columns.
						totalcolumn = ((int) ((width.value / 100.0) * AppConfig.baseWidth * AppConfig.scaleX) + 2)
								/ columnWidth;
					}
					// Centers an image of the resource width inside a column: with an image width
					// of 44, scaleX 2 and columnWidth 132, (1 - 88/132)/2 gives about 0.167.
					leftpre = (1.0f - Float.valueOf(context.getResources()
							.getString(R.string.myfavourityimgwidth))
							* AppConfig.scaleX
							/ columnWidth) / 2;

				} else {// 平板
					if (width.lengthType == 1) {
						// On tablets the column is a fixed 100 scaled units and a percentage
						// counts the screen as 12 units wide.
						columnWidth = (int) ((100.0F) * AppConfig.scaleX);
						totalcolumn = (width.value + 2) / columnWidth;
					} else {// 如果是百分比 屏幕宽是12
						columnWidth = (int) ((100.0F) * AppConfig.scaleX);
						totalcolumn = (width.value * 12 + 2) / columnWidth;
					}
				}
			} else {
				// A missing or non-positive width leaves one column.
				totalcolumn = 1;
			}
			// Optional extra bottom margin, scaled by scaleY; a value that does not parse leaves
			// it at 0.
			String b = element.getAttribute("extrabottommargin");
			int mb = 0;
			if (b != null) {
				try {
					mb = (int) (Integer.valueOf(b).intValue() * AppConfig.scaleY);
				} catch (Exception e) {

				}
			}

			// With columnWidth 132 and leftpre 0.167, leftmar is 22 and btnwth is 132 - 44 = 88;
			// the bottom margin adds 132*22/150 = 19 in integer math.
			leftmar = (int) (columnWidth * leftpre);
			rightmar = leftmar;
			topmar = 0;
			bottommar = mb + (columnWidth * 22 / 150);
			btnwth = columnWidth - leftmar * 2;
			texttopmar = (int) (btnwth + Integer.valueOf(context.getResources()
					.getString(R.string.myfavouritytexttopmargin)).intValue()
					* AppConfig.scaleX);
			// Needs selectFunction to be non-null, which bindElement ensures before it calls
			// initComponent.
			inflateMenuData();

			gridview.setGravity(Gravity.CENTER);
			// A transparent selector hides the pressed highlight.
			gridview.setSelector(new ColorDrawable(0));
			gridview.setFadingEdgeLength(0);
			gridview.setHorizontalSpacing(10);
			gridview.setAdapter(adapter);
			refreshGridview();
			LinearLayout linear = (LinearLayout) view
					.findViewById(R.id.lin_scroll);
			// The grid is added to the inner lin_scroll container, so that container's size limits
			// what the scroll view pans across.
			linear.addView(gridview);
		}
		// The click handlers are set even when no element is bound.
		initGridview();

		leftBt.setOnClickListener(new ScrollClickListener(false));
		rightBt.setOnClickListener(new ScrollClickListener(true));

	}

	class ScrollClickListener implements OnClickListener {

		boolean forward;

		public ScrollClickListener(boolean forward) {
			super();
			this.forward = forward;
		}

		@Override
		public void onClick(View v) {
			if (horsroll != null)
				horsroll.fling((forward ? 1 : -1) * flingX);
		}
	}

	/**
	 * One column per selected item and per static item, plus one more column.
	 */
	private int getColumuwidthSize() {
		int size1 = selectFunction.size();
		int size2 = staticFunction.size();
		return size1 + size2 + 1;
	}

	/**
	 * Sets the column count, stretches the grid to match it and notifies the adapter; the dialog
	 * methods rely on this to show their changes.
	 */
	public void refreshGridview() {
		if (gridview != null) {
			gridview.setNumColumns(getColumuwidthSize());
			// Making the grid exactly columnWidth times the column count keeps it on one row, so
			// the HorizontalScrollView scrolls. For example, 5 items give 6 columns and a width of
			// 6*66 = 396.
			gridview.setLayoutParams(new LinearLayout.LayoutParams(columnWidth
					* getColumuwidthSize(),
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	public void initGridview() {
		gridview.setClickable(true);
		gridview.setOnItemClickListener(new ScrollGridItemClickListener(this));
		gridview.setOnItemLongClickListener(new ScrollGridItemLongClickListener(
				this));
	}

	/**
	 * Rebuilds the static lists from the bound element's direct child elements, then prunes the
	 * saved selection. Both parts need allfunctionDocument, and selectFunction must be non-null.
	 */
	final void inflateMenuData() {
		if (staticFunction != null) {
			staticFunction.clear();
		} else {
			staticFunction = new ArrayList<FunctionItem2>();
		}
		if (staticFunctionElements != null) {
			staticFunctionElements.clear();
		} else {
			staticFunctionElements = new HashMap<String, Element>();
		}
		if (staticFunctionIds != null) {
			staticFunctionIds.clear();
		} else {
			staticFunctionIds = new ArrayList<String>();
		}
		boolean tempBoolean = false;
		ArrayList<Node> list = element.getChildNodes();
		if (list != null && allfunctionDocument != null) {

			for (Node node : list) {
				// Node type 1 marks element nodes; text and other nodes are skipped.
				if (node.nodeType == 1) {
					Element ele = (Element) node;
					String menuid = ele.getAttribute("menuid");// 得到menuid

					if (menuid != null && menuid.length() > 0) {
						String tempString = ele.getAttribute("stable");
						// A missing "stable" attribute parses as false, so that child goes to
						// staticFunctionElements.
						tempBoolean = Boolean.parseBoolean(tempString);
						if (tempBoolean) {
							// Only stable ids whose entry in the full document has no children
							// become items, built from that entry's img, value and onclick with
							// the child's own badge.
							Element element = allfunctionDocument.getElementByMenuId(menuid);
							if(element!=null&&element.getChildNodes().size()==0){
								staticFunctionIds.add(menuid);
								staticFunction.add(new FunctionItem2(menuid,element.getAttribute("img"),element.getAttribute("value"),element.getAttribute("onclick"),ele.getAttribute("badge"),true));
							}

						} else {
							staticFunctionElements.put(menuid, ele);
						}
					}
				}
			}
		}

		// 加载完静态的，根据勾选情況加载标识为false的
		if (selectFunction.size() > 0 && allfunctionDocument != null) {
			Iterator<FunctionItem2> it = selectFunction.iterator();
			while (it.hasNext()) {
				FunctionItem2 f = it.next();
				String menuid = f.getMenuId();
				Element item = allfunctionDocument.getElementByMenuId(menuid);
				// A saved item stays only if its id still names a leaf entry that is not already
				// static; otherwise it is removed, so no item appears twice.
				if (item != null && (item.getChildNodes().size()<=0) && !staticFunctionIds.contains(menuid)) {
					f.setValue(item.getAttribute("value"));
					f.setBadge(item.getAttribute("badge"));
					f.setImg(item.getAttribute("img"));
					f.setOnclick(item.getAttribute("onclick"));
				} else {
					it.remove();
				}

			}
		}
	}

	@Override
	public void bindElement(Element element) {
		this.element = element;
		this.element.bindView(this);
		mNetClient = element.ownerDocument.getRendererContext().getHttpClient();
		String url = element.getAttribute("source");
		String tempString = element.getAttribute("store");
		if (tempString != null && tempString.length() > 0) {
			storename = tempString;
		}
		// 先获取存储的菜单队列
		InputStream stream = null;
		FileInputStream fi = null;
		ObjectInputStream oi = null;
		try {
			fi = context.openFileInput(storename);
			oi = new ObjectInputStream(fi);
			selectFunction = (ArrayList<FunctionItem2>) oi.readObject();
		} catch (Exception e) {

		} finally {
			try {
				if (oi != null) {
					oi.close();
				}
				if (fi != null) {
					fi.close();
				}
			} catch (Exception ex) {

			}
		}

		if (selectFunction == null)
			selectFunction = new ArrayList<FunctionItem2>();

		// 获取全部菜单
		String cachedurl = element.getAttribute("url");
		// Without a "url" attribute, the menu comes only from the asset named by "source".
		if (TextUtils.isEmpty(cachedurl)) {
			// 读取文件
			Log.e(logTag, "isEmpty: "+url);
			requestAllFunction(url);
		} else {
			URI uri = element.ownerDocument.url
					.resolve(URI.create(cachedurl));
			String urlstr = uri.toString();
			try {
				// The local copy of the remote menu is looked up by the MD5 of the resolved URL;
				// the stream only tests whether it exists and is closed unused.
				stream = context.openFileInput(Md5Util.md5Hex(urlstr));
			} catch (FileNotFoundException e) {
				stream = null;
			}
			// With no local copy, the asset version is loaded now and a download is requested as
			// well.
			if (stream == null) {
				requestAllFunction(url);// 先从本地读，然后再去下载更新
				requestAllFunctionFromRemote(uri, true);
			} else {
				try {
					stream.close();
				} catch (Exception e) {

				}
				requestAllFunctionFromRemote(uri, false);
			}
		}
		initComponent(context);
		applyStyle();
	}

	/**
	 * The cache key includes the isdown flag, so the two modes keep separate cache entries.
	 */
	public void requestAllFunctionFromRemote(URI url, boolean isdown) {
		if (url == null) {
			return;
		}
		String cacheKey = Md5Util.md5Hex("Allfunction" + url.toString()
				+ (isdown ? "1" : "0"));
		Document cached = AppStarter.controller.rootPanel
				.popCache(cacheKey);
		// In download mode a cache miss keeps the document already loaded from assets; otherwise
		// the cached value is used even when it is null.
		if (cached != null || !isdown) {
			allfunctionDocument = cached;
		}

		if (cached == null) {
			if (isdown) {
				downRemoteRes(url);
			} else {
				downCacheRes(url, cacheKey);
			}
		}
	}

	/**
	 * A null handler means this class gets no callback for this request.
	 */
	public void downRemoteRes(URI url) {
		NetRequest request = new NetRequest(url);
		request.method = 0;
		request.type = 100;
		request.setHandler((ResponseHandler) null);
		mNetClient.handleRequest(request);
	}

	/**
	 * ScrollGridLoadCallback receives the response together with the URL and cache key.
	 */
	public void downCacheRes(URI url, final String cacheKey) {
		NetRequest request = new NetRequest(url);
		request.method = 0;
		request.type = 100;
		ResponseHandler handler = new ScrollGridLoadCallback(this, url,
				cacheKey);
		request.setHandler(handler);
		mNetClient.handleRequest(request);
	}

	/**
	 * 从assets加载全部菜单
	 * 
	 * @param urlStr
	 */
	public void requestAllFunction(String urlStr) {
		// The key is the MD5 of "Allfunction" plus the URL, so the same URL reuses the parsed
		// document held by the root panel.
		if (urlStr == null)
			return;
		// get cached document
		String cacheKey = Md5Util.md5Hex("Allfunction" + urlStr);
		allfunctionDocument = AppStarter.controller.rootPanel
				.popCache(cacheKey);
		if (allfunctionDocument == null) {
			try {
				URI uri = URI.create(urlStr);
				// The authority is kept as the first path segment: "//menu/all.xml" and
				// "/menu/all.xml" both become "menu/all.xml".
				String path = uri.getAuthority() != null ? uri.getAuthority()
						+ uri.getRawPath() : uri.getRawPath();
				if (path.startsWith("/")) {
					path = path.substring(1);
				}
				BufferedInputStream is = new BufferedInputStream(context
						.getAssets().open(path));
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] data = new byte[1024];
				// Reads the asset in 1024-byte chunks until read returns -1.
				for (int size = 0; (size = is.read(data, 0, data.length)) != -1;) {
					os.write(data, 0, size);
				}
				byte[] content = os.toByteArray();
				is.close();
				os.close();
				allfunctionDocument = (StyledDocument) createDocument(content,
						uri);
				StyledDocument sdoc = (StyledDocument) allfunctionDocument;
				AppStarter.controller.rootPanel.saveCache(cacheKey, sdoc);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
	}

	/**
	 * Parses the bytes as HTML-like markup, skipping blank text, into a StyledDocument whose url
	 * is the given URI. The bytes are decoded with the platform default charset, and on a parse
	 * error the partly built document is returned.
	 */
	final Document createDocument(byte[] data, URI url) {
		StyledDocument document = null;
		try {
			document = new StyledDocument(AppStarter.controller, true);
			document.url = url;
			DefaultParserHandler handler = new DefaultParserHandler(document);

			HtmlParser parser = new HtmlParser(new String(data));
			parser.skipBlank = true;
			parser.setHandler(handler);
			parser.parse();
		} catch (Exception e) {
			e.printStackTrace();

		}
		return document;
	}

	@Override
	public void releaseResources() {
		if (staticFunction != null)
			staticFunction.clear();
		element = null;
	}

	class ItemViewHolder {
		public Object payload;
		public TextView textName, imageIcon, textId;
	}

	/**
	 * Clears and nulls all four lists, so bindElement must run again before the grid or the dialog
	 * methods are used.
	 */
	@Override
	public void unbindElement() {
		if (selectFunction != null) {
			selectFunction.clear();
			selectFunction = null;
		}
		if (staticFunction != null) {
			staticFunction.clear();
			staticFunction = null;
		}
		if (staticFunctionIds != null) {
			staticFunctionIds.clear();
			staticFunctionIds = null;
		}
		if (staticFunctionElements != null) {
			staticFunctionElements.clear();
			staticFunctionElements = null;
		}
		releaseResources();
		this.removeAllViewsInLayout();
	}

	/**
	 * Removes only the first selected item with a matching menuid; the grid shows the change after
	 * dialogRefresh.
	 */
	public synchronized void dialogDelete(String key) {
		synchronized (selectFunction) {
			Iterator<FunctionItem2> itr = selectFunction.iterator();
			while (itr.hasNext()) {
				FunctionItem2 r = itr.next();
				if (r.getMenuId() != null && r.getMenuId().equals(key)) {
					itr.remove();
					break;
				}
			}
		}
	}

	public void dialogRefresh() {
		refreshGridview();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getMode of EXACTLY yields EXACTLY, so any width or height set from the style is measured
		// exactly.
		int mode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		realWidth = widthSize;
		realHeight = heightSize;

		StyledSheetRenderState pRS = null;
		Insets pPadding = null;
		Insets pBorder = null;
		// Parent padding and border are read only for a non-root element that has a parent.
		if (element != null && !"hsml".equals(element.nodeName)
				&& element.getParentElement() != null) {
			pRS = element.getParentElement().getRenderState();
			pPadding = pRS.getPaddingInsets();
			Border pb = pRS.getBorder();
			pBorder = pb.insets;
		}

		// 设置宽度
		if (width != null) {
			realWidth = width.value + addwidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(
					width.value + addwidth, mode);
		}
		// 设置高度
		if (height != null) {
			int tmpHeight = heightSize;
			// A percentage height is taken from the parent's measured height less this view's
			// margins and the parent's padding and border: for example, (400 - 20 - 10 - 0) * 50%
			// = 185.
			if (height.lengthType == 2) {
				Component comp = (Component) element.getParentElement()
						.getView();
				if (pRS != null) {
					tmpHeight = (int) Math.round((comp.getRealHeight()
							- margin.top - margin.bottom - pPadding.top
							- pPadding.bottom - pBorder.top - pBorder.bottom)
							* (height.value / 100.0));
				} else {
					tmpHeight = (int) Math.round(comp.getRealHeight()
							* (height.value / 100.0));
				}
			}
			// Length type 1 uses the styled value directly; other types use the height computed
			// above or the incoming size.
			realHeight = (height.lengthType == 1 ? height.value
					: tmpHeight)
					+ addheight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(realHeight, mode);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * The item is appended without a duplicate check; inflateMenuData later drops entries that are
	 * not valid leaves or that are already static.
	 */
	public synchronized void dialogAddSelection(FunctionItem2 i) {
		synchronized (selectFunction) {
			selectFunction.add(i);
		}
	}

	/**
	 * Overwrites storename in private mode with the whole selection; write errors are ignored, and
	 * a null selection writes nothing.
	 */
	public void savechange() {
		FileOutputStream fo = null;
		ObjectOutputStream oo = null;
		if (selectFunction != null) {
			try {
				fo = context.openFileOutput(storename,
						Context.MODE_PRIVATE);
				oo = new ObjectOutputStream(fo);
				oo.writeObject(selectFunction);
			} catch (Exception e) {

			} finally {
				try {
					if (oo != null) {
						oo.close();
					}
					if (fo != null) {
						fo.close();
					}
				} catch (Exception ex) {

				}
			}

		}
	}

}
