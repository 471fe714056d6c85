/*
 * Shows a grid of menu items as an embedded component bound to a DOM element. The items come from
 * two sources: the user's selection, stored as a serialized list in a private file, and "stable"
 * child elements of the bound element. bindElement loads the saved selection and the all-function
 * document, which is taken from a cache, a bundled asset or the network. It then calls
 * initComponent, which sizes the columns and builds the item lists through inflateMenuData, and
 * applyStyle, which copies style values into view properties. Every menu id is looked up in the
 * all-function document to get its img, value and onclick attributes. Ids that are missing there,
 * or whose entry has child elements, are dropped. The dialog methods and savechange edit and store
 * the selection, and unbindElement clears all lists and the element.
 */
package com.wellebex.mobile.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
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
import com.wellebex.mobile.parse.DefaultParserHandler;
import com.wellebex.mobile.parse.HtmlParser;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.render.Border;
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
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

@SuppressLint("NewApi")
public class GridViewNoExchange extends GridView implements Embed {

	public static final String TAG = "GridViewNoExchange";

	protected Background background = null;
	protected Background9 background9 = null;
	/**
	 * Starts as zero insets so that onMeasure can subtract it. Only the non-FrameLayout branch of
	 * applyStyle replaces it.
	 */
	protected Insets margin = new Insets(0, 0, 0, 0);
	protected Insets padding = null;
	protected Border border = null;
	protected Length width = null;
	protected Length height = null;
	protected HexColor fontcolor = null;
	String scale;

	protected int realWidth = 0;
	protected int realHeight = 0;
	/**
	 * applyStyle shows the view only when this is 1; any other value sets GONE.
	 */
	protected int visibility = 1;
	int fontsize = 12;
	private Handler handler = null;
	Context context;
	int totalcolumn = 0;
	/**
	 * The default of 75 is kept when the element has no positive width, and the margins are then
	 * derived from it.
	 */
	int columnWidth = 75;
	int leftmar = 0;
	int rightmar = 0;
	int topmar = 0;
	int bottommar = 0;
	int btnwth = 0;
	int texttopmar = 0;

	/**
	 * Name of the private file that holds the serialized selection. A non-empty "store" attribute
	 * replaces it in bindElement.
	 */
	private String storename = "desklist.plist";

	/**
	 * The user's chosen items. bindElement loads them, inflateMenuData prunes and refreshes them,
	 * the dialog methods edit them and savechange writes them back.
	 */
	ArrayList<FunctionItem2> selectFunction = null;
	ArrayList<FunctionItem2> staticFunction = null;

	/**
	 * Child elements not marked stable, keyed by their menuid; a repeated id keeps only the last
	 * element.
	 */
	private HashMap<String, Element> staticFunctionElements = null;
	/**
	 * Ids of the stable items, used to drop the same ids from selectFunction.
	 */
	ArrayList<String> staticFunctionIds = null;

	private PagerAdapter pagerAdapter;
	private GridItemHolder viewHolder;

	private int addwidth = 0;
	private int addheight = 0;
	/**
	 * Fraction of the column width used for each side margin. The 0.18 default stays on tablets
	 * and when no width is given.
	 */
	private float leftpre = 0.18f;

	boolean delstate = false;

	/**
	 * Stays null if every loading path fails, in which case inflateMenuData adds no stable items
	 * and does no pruning.
	 */
	Document allfunctionDocument;

	protected Element element;

	private boolean editable;
	private final int VPID = 888;
	LinearLayout bottomLl;

	ViewPager viewPager;

	int lastPageIndex = 0;

	BaseAdapter adapter = new GridViewAdapter(this);

	private OnClickListener pagBottomListener = new GridPageButtonClickListener(
			this);
	private ViewPager.OnPageChangeListener pagChangeListener = new GridPageChangeListener(
			this);

	/**
	 * The handler must be non-null for refreshAdapter; updateComponent skips posting when it is
	 * null.
	 */
	public GridViewNoExchange(Context context, Handler handler) {
		super(context);
		this.context = context;
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.handler = handler;
		setVerticalSpacing(0);
		setHorizontalSpacing(0);
		setSelector(android.R.color.transparent);
		setOverScrollMode(GridView.OVER_SCROLL_NEVER);
		setVerticalScrollBarEnabled(false);
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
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
	public Element getBoundElement() {
		return element;
	}

	@Override
	public void updateComponent() {
		if (element != null) {
			if (handler != null) {
				handler.post(new GridStyleTask(this));
			}
		}
	}

	@Override
	public void initComponent(Context context) {

		if (element != null) {
			element.refreshRenderState();
			RenderState renderState = element.getRenderState();

			Length length = renderState.getWidth();

			fontcolor = renderState.getColor();

			renderState.getFont();

			// Example: with baseWidth*scaleX = 320, columnWidth is 75*320/320 = 75.
			if (length != null && length.value > 0) {
				if (!AppConfig.isTablet) {
					// Type 1 uses the value as pixels; any other type treats it as a percentage of
					// baseWidth*scaleX. The +2 lets a width up to 2 px short of a multiple still
					// count the full column: 298 gives 300/75 = 4 columns, and 100 percent of 320
					// gives 322/75 = 4.
					if (length.lengthType == 1) {
						columnWidth = (int) (AppConfig.baseWidth * AppConfig.scaleX
								* 75 / 320);
						totalcolumn = (length.value + 2) / columnWidth;

					} else {
						columnWidth = (int) (AppConfig.baseWidth * AppConfig.scaleX
								* 75 / 320);

						totalcolumn = ((int) (length.value / 100.0
								* AppConfig.baseWidth * AppConfig.scaleX) + 2)
								/ columnWidth;
					}
					// Half of the space left in a column after the image width from resources is
					// scaled. Example: image width 45, scaleX 1, columnWidth 75 gives (1 - 0.6)/2
					// = 0.2.
					leftpre = (1.0f - Float
							.valueOf(context.getResources().getString(
									R.string.myfavourityimgwidth))
							* AppConfig.scaleX / columnWidth) / 2;
				} else {
					// On tablets the column is 100*scaleX, and a percentage width is multiplied by
					// 12 instead of by the base width. Example: scaleX 1 and value 50 give 602/100
					// = 6 columns.
					if (length.lengthType == 1) {
						columnWidth = (int) (100f * AppConfig.scaleX);
						totalcolumn = (length.value + 2) / columnWidth;

					} else {
						columnWidth = (int) (100f * AppConfig.scaleX);
						totalcolumn = (length.value * 12 + 2) / columnWidth;
					}
				}
			} else {
				// A missing or non-positive width gives one column and keeps the default
				// columnWidth.
				totalcolumn = 1;
			}
			// "extrabottommargin"
			int extrabottom = 0;
			// The attribute must be an integer and is scaled by scaleY. A non-numeric value is
			// swallowed and leaves 0.
			String extraString = element.getAttribute("extrabottommargin");
			if (extraString != null) {
				try {
					extrabottom = Integer.valueOf((extraString));
					extrabottom = (int) ((float) (extrabottom) * AppConfig.scaleY);
				} catch (Exception e) {

				}

			}
			// With leftpre 0.2 and columnWidth 75, leftmar and rightmar are 15 and btnwth is 75 -
			// 30 = 45.
			leftmar = (int) (columnWidth * leftpre);
			rightmar = leftmar;
			topmar = 0;
			// Example: columnWidth 75 gives 75*22/150 = 11 plus the extra margin.
			bottommar = columnWidth * 22 / 150 + extrabottom;
			btnwth = columnWidth - leftmar * 2;
			// Integer.valueOf throws if the resource string is not an integer, and nothing here
			// catches it.
			texttopmar = (int) (btnwth + Integer.valueOf(context.getResources()
					.getString(R.string.myfavouritytexttopmargin))
					* AppConfig.scaleX);

			// The division can give 0 when the width is smaller than one column, so at least one
			// column is forced.
			this.setNumColumns(totalcolumn > 0 ? totalcolumn : 1);
			// The lists must be filled before setAdapter so the adapter sees them. inflateMenuData
			// also requires element to be non-null.
			inflateMenuData();
			this.setAdapter(adapter);
		}
		// The listeners are installed even when no element is bound.
		initGridViewEvent();
	}

	/**
	 * Each list is cleared or created, so repeated calls rebuild everything from scratch instead
	 * of appending.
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

		ArrayList<Node> ems2 = element.getChildNodes();
		if (ems2 != null && allfunctionDocument != null) {
			for (Node node : ems2) {

				// Only element nodes are considered; text and other node types are skipped.
				if (node.nodeType == 1) {
					Element dom = (Element) node;
					String id = dom.getAttribute("menuid");
					if (id != null && id.length() > 0) {
						// A missing "stable" attribute parses as false, so the entry goes to
						// staticFunctionElements. A repeated id replaces the earlier entry in that map.
						boolean isstatic = Boolean.parseBoolean(dom
								.getAttribute("stable"));
						if (isstatic) {// 如果是静态，则加载对应的对象

							Element clickelement = allfunctionDocument
									.getElementByMenuId(id);
							// A stable item is added only when the all-function document has a
							// leaf element for its id. Otherwise it is silently dropped.
							if (clickelement != null
									&& clickelement.getChildNodes().size() == 0) {
								staticFunctionIds.add(id);

								// The badge comes from the child element itself, while img, value
								// and onclick come from the all-function entry.
								FunctionItem2 item = new FunctionItem2(id,
										clickelement.getAttribute("img"),
										clickelement.getAttribute("value"),
										clickelement.getAttribute("onclick"),
										dom.getAttribute("badge"), true);
								staticFunction.add(item);
							}

						} else {
							staticFunctionElements.put(id, dom);
						}
					}

				}

			}
		}

		// selectFunction must be non-null here, which bindElement guarantees before calling
		// initComponent.
		if (selectFunction.size() > 0 && allfunctionDocument != null) {

			Iterator<FunctionItem2> iterator = selectFunction.iterator();
			while (iterator.hasNext()) {

				FunctionItem2 item = iterator.next();
				Element clickelement2 = allfunctionDocument
						.getElementByMenuId(item.getMenuId());

				// Drops selections whose id no longer exists, has child elements, or is already
				// shown as a stable item. Iterator.remove is used so that the list can shrink
				// during the loop.
				if (clickelement2 == null
						|| clickelement2.getChildNodes().size() > 0
						|| staticFunctionIds.contains(item.getMenuId())) {
					iterator.remove();

				} else {
					// The stored fields are overwritten from the current document, so saved
					// selections follow later changes to it. Here the badge comes from the
					// all-function entry, unlike for stable items.
					item.setValue(clickelement2.getAttribute("value"));
					item.setBadge(clickelement2.getAttribute("badge"));
					item.setImg(clickelement2.getAttribute("img"));
					item.setOnclick(clickelement2.getAttribute("onclick"));
				}
			}

		}
	}

	public void initGridViewEvent() {

		this.setClickable(true);

		this.setOnItemClickListener(new GridItemClickListener(this));
		this.setOnItemLongClickListener(new GridItemLongClickListener(this));
	}

	/**
	 * The order matters: the saved selection and the all-function document must both be ready
	 * before initComponent runs inflateMenuData, and applyStyle comes last.
	 */
	@Override
	public void bindElement(Element el) {
		this.element = el;
		this.element.bindView(this);
		// downRemoteRes and downCacheRes send their requests through this client.
		mNetClient = this.element.ownerDocument.getRendererContext().getHttpClient();
		String source = this.element.getAttribute("source");
		String store = this.element.getAttribute("store");
		scale = this.element.getAttribute("scale");

		if (store != null && store.length() > 0) {
			storename = store;
		}
		InputStream cacheProbe = null;
		FileInputStream selectionFile = null;
		ObjectInputStream selectionIn = null;

		try {
			// On first use the file does not exist. The exception is printed and selectFunction
			// stays null until it is replaced with an empty list below.
			selectionFile = context.openFileInput(storename);
			selectionIn = new ObjectInputStream(selectionFile);

			// Unchecked cast. A file holding another type fails with a ClassCastException, which
			// the same handler catches.
			selectFunction = (ArrayList<FunctionItem2>) selectionIn.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {

				if (selectionIn != null) {
					selectionIn.close();
				}

				if (selectionFile != null) {
					selectionFile.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (selectFunction == null) {
			selectFunction = new ArrayList<FunctionItem2>();
		}

		// Without a "url" attribute, only the bundled "source" document is used.
		String alluri = this.element.getAttribute("url");
		if (TextUtils.isEmpty(alluri)) {
			requestAllFunction(source);
		} else {
			Document sdoc = this.element.ownerDocument;
			// A relative url is resolved against the owner document's url.
			URI url = sdoc.url.resolve(URI.create(alluri));
			String uri = url.toString();
			try {

				// Only checks whether a cached file, named by the MD5 hex of the resolved url,
				// exists. The stream is closed at once.
				cacheProbe = context.openFileInput(Md5Util.md5Hex(uri));
				cacheProbe.close();

			} catch (IOException e) {
				e.printStackTrace();

			}

			// cacheProbe stays null only when the open failed. In that case the bundled source is
			// loaded first so the grid has data, and a remote-first fetch is also requested.
			if (cacheProbe == null) {
				// 缓存不存在
				requestAllFunction(source);
				requestAllFunctionFromRemote(url, true);

			} else {
				requestAllFunctionFromRemote(url, false);

			}
		}

		initComponent(context);
		applyStyle();
	}

	private NetClient mNetClient;

	/**
	 * downRemoteRes and downCacheRes build the same request and differ only in the callback
	 * object, which receives the url and cacheId.
	 */
	public void downRemoteRes(URI url, String cacheId) {
		NetRequest request = new NetRequest(url);
		request.method = 0;
		request.type = 100;
		DocumentCacheCallback callback = new DocumentCacheCallback(this, url,
				cacheId);
		request.setHandler(callback);
		this.mNetClient.handleRequest(request);
	}

	public void downCacheRes(URI url, String cacheId) {

		NetRequest request = new NetRequest(url);
		request.method = 0;
		request.type = 100;
		DocumentLoadHandler callback = new DocumentLoadHandler(this, url,
				cacheId);

		request.setHandler(callback);

		mNetClient.handleRequest(request);

	}

	public void requestAllFunctionFromRemote(URI url, boolean remoteFirst) {
		if (url != null) {
			StringBuilder builder = new StringBuilder();
			builder.append("Allfunction");
			builder.append(url.toString());
			if (remoteFirst) {
				builder.append("1");
			} else {
				builder.append("0");
			}
			// The "1" or "0" suffix gives the remote-first and cache-first modes separate cache
			// ids.
			String cacheId = Md5Util.md5Hex(builder.toString());
			Document cached = AppStarter.controller.rootPanel
					.popCache(cacheId);
			// In remote-first mode with nothing cached, allfunctionDocument keeps its value, such
			// as the bundled document. In cache-first mode it takes the cached value even when
			// that is null.
			if (cached != null || !remoteFirst) {
				allfunctionDocument = cached;
			}

			// The network is used only when no document is cached under this id.
			if (null == cached) {
				if (remoteFirst) {// 先下远程数据
					downRemoteRes(url, cacheId);
				} else {
					downCacheRes(url, cacheId);// 先下缓存,
				}
			}
		}
	}

	public void requestAllFunction(String url) {

		if (url != null) {
			StringBuilder builder = new StringBuilder();
			builder.append("Allfunction");
			builder.append(url);
			// This key has no mode suffix, so it never collides with the ids built in
			// requestAllFunctionFromRemote.
			String cacheId = Md5Util.md5Hex(builder.toString());
			allfunctionDocument = AppStarter.controller.rootPanel.popCache(
					cacheId);
			if (allfunctionDocument != null) {

			} else {
				try {
					URI uri = URI.create(url);
					String authority = uri.getAuthority();
					String path = uri.getRawPath();
					String res = null;
					if (authority != null) {
						res = authority + path;
					} else {
						res = path;
					}
					if (res.startsWith("/")) {
						res = res.substring(1);
					}

					// Reads the whole asset into memory in 1 KB chunks before parsing. A missing
					// asset or a bad URI ends in the catch below and leaves allfunctionDocument
					// null.
					InputStream istream = new BufferedInputStream(context
							.getAssets().open(res));
					ByteArrayOutputStream bytestream = new ByteArrayOutputStream();

					byte[] buffer = new byte[1024];
					int readcount = 0;
					while ((readcount = istream.read(buffer, 0, buffer.length)) != -1) {
						bytestream.write(buffer, 0, readcount);
					}
					buffer = bytestream.toByteArray();
					istream.close();
					bytestream.close();
					StyledDocument document = (StyledDocument) createDocument(buffer, uri);
					this.allfunctionDocument = document;
					// Later binds with the same source read this cached document instead of the
					// asset.
					AppStarter.controller.rootPanel.saveCache(cacheId, document);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	final Document createDocument(byte[] docContent, URI url) {

		Document document = null;
		try {

			document = new StyledDocument(AppStarter.controller, true);
			document.url = url;
			DefaultParserHandler handler = new DefaultParserHandler(document);
			// The bytes are decoded with the platform default charset.
			String text = new String(docContent);

			HtmlParser parser = new HtmlParser(text);
			parser.skipBlank = true;
			parser.setHandler(handler);
			// A parse exception is only logged, and the document built so far is still returned.
			// The result is null only if the StyledDocument constructor throws.
			parser.parse();

		} catch (Exception e) {
			Log.d(this.getClass().getSimpleName(),
					"document cannot be parse...");
		}

		return document;
	}

	@Override
	public void applyStyle() {
		if (element != null) {
			element.refreshRenderState();
			// Inside a FrameLayout the existing LayoutParams and margin are kept. Otherwise the
			// LayoutParams are replaced by wrap-content LinearLayout params that carry the
			// element's margin. In both cases width and height take effect in onMeasure.
			if (this.getParent() != null
					&& this.getParent() instanceof FrameLayout) {
				RenderState renderState = element.getRenderState();
				visibility = renderState.getVisibility();
				width = renderState.getWidth();
				height = renderState.getHeight();
				padding = renderState.getPaddingInsets();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				fontcolor = renderState.getColor();

				if (visibility == 1) {
					this.setVisibility(View.VISIBLE);
				} else {
					this.setVisibility(View.GONE);
				}

				if (padding != null) {
					this.setPadding(padding.left, padding.top, padding.right,
							padding.bottom);
					
				}
				renderState.release();
			} else {
				LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				RenderState renderState = element.getRenderState();
				visibility = renderState.getVisibility();
				width = renderState.getWidth();
				height = renderState.getHeight();
				margin = renderState.getMarginInsets();
				padding = renderState.getPaddingInsets();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				fontcolor = renderState.getColor();

				if (visibility == 1) {
					this.setVisibility(View.VISIBLE);
				} else {
					this.setVisibility(View.GONE);
				}

				if (padding != null) {
					this.setPadding(padding.left, padding.top, padding.right,
							padding.bottom);
					
				}

				if (margin != null) {
					textViewParams.leftMargin = margin.left;
					textViewParams.topMargin = margin.top;
					textViewParams.rightMargin = margin.right;
					textViewParams.bottomMargin = margin.bottom;
				}

				this.setLayoutParams(textViewParams);
				renderState.release();
			}

		}
	}

	@Override
	public void draw(Canvas canvas) {

		// The nine-patch background, the background and the border are painted before super.draw
		// so the grid cells draw over them.
		DrawUtil.drawBackground9(this, background9, canvas, null, null);
		DrawUtil.drawBackground(this, background, canvas, null, null);
		DrawUtil.drawBorder(this, border, canvas, null, null);

		super.draw(canvas);
    
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int widthMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// If no width or height is set, the incoming spec sizes are reported as the real size.
		realWidth = widthSize;
		realHeight = heightSize;

		StyledSheetRenderState parentrenderState = null;
		// render处理--parentWidth计算
		Insets parentPaddingInsets = null;
		Insets parentBorderInsets = null;

		// For an "hsml" element the parent's padding and border are not collected, so the
		// percentage branches use the parent's full real size.
		if (element != null && !"hsml".equals(element.nodeName)) {
			Element parentElement = element.getParentElement();
			if (parentElement != null) {
				parentrenderState = parentElement.getRenderState();
				parentPaddingInsets = parentrenderState.getPaddingInsets();

				parentBorderInsets = parentrenderState.getBorder().insets;
			}
		}

		if (width != null) {
			int parentWidth = widthSize;
			// Type 2 is a percentage of the parent component's real width minus this view's margin
			// and the parent's padding and border. Example: 400 - 20 - 10 - 0 = 370, and 50
			// percent gives 185.
			if (width.lengthType == 2) {
				Element parentElement = element.getParentElement();
				Component parentComp = (Component) parentElement.getView();

				if (parentrenderState != null) {
					parentWidth = parentComp.getRealWidth() - margin.left
							- margin.right - parentPaddingInsets.left
							- parentPaddingInsets.right - parentBorderInsets.left
							- parentBorderInsets.right;
					parentWidth = (int) ((width.value / 100.0) * parentWidth);

				} else {
					parentWidth = parentComp.getRealWidth();
					parentWidth = (int) ((width.value / 100.0) * parentWidth);
				}
			}

			// Type 1 uses the value as pixels. addwidth is then added.
			realWidth = (width.lengthType == 1 ? width.value
					: parentWidth) + addwidth;

			widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth,
					widthMode);
		}

		if (height != null) {
			int parentHeight = heightSize;
			if (height.lengthType == 2) {
				Element parentElement = element.getParentElement();
				Component parentComp = (Component) parentElement.getView();

				if (parentrenderState != null) {
					parentHeight = parentComp.getRealHeight() - margin.top
							- margin.bottom - parentPaddingInsets.top
							- parentPaddingInsets.bottom - parentBorderInsets.top
							- parentBorderInsets.bottom;
					// Height is rounded, while the width above is truncated.
					parentHeight = (int) Math.round(parentHeight
							* (height.value / 100.0));
				} else {
					parentHeight = parentComp.getRealHeight();
					parentHeight = (int) Math.round(parentHeight
							* (height.value / 100.0));
				}
			}

			realHeight = (height.lengthType == 1 ? height.value
					: parentHeight) + addheight;

			heightMeasureSpec = MeasureSpec.makeMeasureSpec(realHeight,
					widthMode);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	public void releaseResources() {
		if (this.staticFunction != null) {
			this.staticFunction.clear();
		}

		element = null;
	}

	/* 将修改保存到本地 */
	public void savechange() {
		// After unbindElement this list is null, so nothing is written.
		if (selectFunction != null) {
			ObjectOutputStream selectionOut = null;
			FileOutputStream selectionFile = null;

			try {
				// MODE_PRIVATE overwrites the file. Write errors are ignored, and only the user
				// selection is persisted, never the static items.
				selectionFile = context.openFileOutput(storename, Context.MODE_PRIVATE);
				selectionOut = new ObjectOutputStream(selectionFile);

				selectionOut.writeObject(selectFunction);

			} catch (Exception e) {
			} finally {
				try {

					if (selectionOut != null) {
						selectionOut.close();
					}

					if (selectionFile != null) {
						selectionFile.close();
					}

				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Nulling the lists makes a later bindElement rebuild them, starting from the saved file.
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
		this.releaseResources();

		// Removes the child views without requesting a new layout.
		this.removeAllViewsInLayout();

	}

	@Override
	public void destroyComponent() {

	}

	// 弹出dialog 删除选中的
	public synchronized void dialogDelete(String menuId) {

		// Locks both this object and the list. Only the first item with a matching id is removed,
		// and a null menuId matches nothing.
		synchronized (selectFunction) {
			Iterator<FunctionItem2> iterator = selectFunction.iterator();

			while (iterator.hasNext()) {
				FunctionItem2 item = iterator.next();
				if (item.getMenuId() != null && item.getMenuId().equals(menuId)) {
					iterator.remove();
					break;
				}
			}
		}
	}

	// 将alldialog中删除的选择刷新到主窗体中
	public void dialogRefresh() {
		if (adapter != null) {
			// Makes the grid show changes made by dialogDelete or dialogAddSelection.
			adapter.notifyDataSetChanged();
		}
	}

	public synchronized void dialogAddSelection(FunctionItem2 item) {

		// No duplicate check is made here. inflateMenuData later removes only the ids that are
		// also stable items.
		synchronized (selectFunction) {
			selectFunction.add(item);
		}
	}

	@Override
	public ArrayList<Element> getEmbedParams() {
		return null;
	}

	final void refreshAdapter() {
		// Posts the refresh so it runs on the handler's thread; the handler must be non-null.
		handler.post(new AdapterRefreshTask(this));
	}

	/**
	 * Holds the item and the icon, label, delete and badge views of one grid cell.
	 */
	class GridItemHolder {

		public Object item;

		public TextView iconView, labelView, deleteView, badgeView;

	}

}
