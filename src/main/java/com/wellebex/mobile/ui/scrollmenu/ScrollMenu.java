/*
 * Shows menu groups in a horizontally scrolling Gallery with left and right buttons, as a view
 * embedded for a DOM element. bindElement stores the element and the HTTP client, then
 * initComponent picks the source: with no url, a background task parses the asset named by the
 * source attribute; with a url, a request keyed by the MD5 of the resolved address is made. Parsed
 * documents are cached in the root panel under MD5 keys, and a loaded document fills paramElements
 * with the elements whose menu ids the bound element's children name. applyStyle and onMeasure
 * turn the render state into visibility, margins, backgrounds and sizes.
 */
package com.wellebex.mobile.ui.scrollmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.LinearLayout;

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
import com.wellebex.mobile.ui.Component;
import com.wellebex.mobile.ui.DrawUtil;
import com.wellebex.mobile.util.AppConfig;
import com.wellebex.mobile.util.Md5Util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;

public class ScrollMenu extends LinearLayout implements Embed {

	/**
	 * Root elements of the groups shown by the adapter; each initComponent creates a fresh list,
	 * and releaseResources empties it and nulls it.
	 */
	public ArrayList<Element> paramElements;
	
	private Gallery scrollmenu;
	
	private Handler handler;
	
	/**
	 * Each new load task cancels the previous one before it starts.
	 */
	private LoadMenuTask scrollMenuTask;

	Button leftControl, rightControl;
	
	Context context;
	
	protected Element element;
	protected Background background = null;
	protected Background9 background9 = null;
	protected Border border = null;
	protected HexColor fontcolor = null;
	int fontsize=13;
	protected Insets padding = null;
	protected Insets margin = new Insets(0, 0, 0, 0);
	protected Length width = null;
	protected Length height = null;
	protected int realWidth = 0;
	protected int realHeight = 0;
	protected int visibility = 1;
	

	
	private NetClient mNetClient;
	
	/**
	 * Chooses the button mode in initControl: false sets only the arrow backgrounds, true wires
	 * the click listener.
	 */
	private boolean control = false;
	
	/**
	 * Built with this view; releaseResources nulls it, so the refresh calls check it for null.
	 */
	private BaseAdapter adapter = new ScrollMenuPageAdapter(this);

	/**
	 * Starting position, taken from the nowselect attribute; the arrow buttons step from it within
	 * 0 to total-1.
	 */
	int select = 0;
	
	int total = 0;
	
	@Override
	public int getRealWidth() {
		return realWidth;
	}

	@Override
	public int getRealHeight() {
		return realHeight;
	}

	public ScrollMenu(Context context,Handler handler) {
		super(context);
		this.context = context;
		this.handler = handler;
		
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.scrollmenu, this, true);
		
		scrollmenu = (Gallery) findViewById(R.id.scrollmenu);
		
		leftControl = (Button) findViewById(R.id.scrollmenuleft);
		rightControl = (Button) findViewById(R.id.scrollmenuright);
        
        // The button width comes from a string resource and must parse as an integer, or the
        // constructor throws. The margin is half the scaled width minus 6dp: a width of 40 with
        // scaleX 1.5 gives 30, and if 6dp rounds to 9 pixels the top margin is 21.
        String scrollmenubtn = context.getResources().getString(R.string.scrollmenubtn);
        
        int btnwidth = Integer.valueOf(scrollmenubtn); 
        
        int margin = (int) (btnwidth * AppConfig.scaleX / 2 - AppConfig.dpToPxRounded(6f));
        
        LinearLayout.LayoutParams leftparam  = (LinearLayout.LayoutParams) leftControl.getLayoutParams();
        leftparam.topMargin = margin;
        
        LinearLayout.LayoutParams rightparam  = (LinearLayout.LayoutParams) rightControl.getLayoutParams();
        rightparam.topMargin = margin;
	}

	@Override
	public void initComponent(Context context) {
		// Does nothing until bindElement has set the element.
		if(element != null)
		{
			//获取影响样式
			element.refreshRenderState();
			RenderState renderState = element.getRenderState();
			fontcolor = renderState.getColor();
			Font font = renderState.getFont();
			if (font != null) {
				fontsize = font.fontSize;
			}	
			// The adapter is attached before any loading starts, so later data updates can notify
			// it.
			paramElements = new ArrayList<Element>();
			scrollmenu.setAdapter(adapter);
			String url = element.getAttribute("url");
			if(TextUtils.isEmpty(url))
			{
				// Without a url, the menu is read only from the local source attribute.
				if(scrollMenuTask != null)scrollMenuTask.cancel(true);
				scrollMenuTask = new LoadMenuTask();
				if(scrollMenuTask.getStatus() == AsyncTask.Status.PENDING)scrollMenuTask.execute();
				
			}else {
				
				URI uri = element.ownerDocument.url.resolve(URI.create(url));
				
				String uris = uri.toString();
				String mainkey = Md5Util.md5Hex(uris);
				
				FileInputStream fis = null;
				try {
					// The private file named by the MD5 of the resolved address is only tested for
					// existence here; it is opened and then closed at once.
					fis = context.openFileInput(mainkey);
				} catch (FileNotFoundException e) {}
				
				if(fis == null)
				{
					// With no stored file, the local menu is shown now and the remote copy is
					// requested with remote set to true; with a stored file, the request carries a
					// response callback instead.
					if(scrollMenuTask != null)scrollMenuTask.cancel(true);
					scrollMenuTask = new LoadMenuTask();
					if(scrollMenuTask.getStatus() == AsyncTask.Status.PENDING)scrollMenuTask.execute();
					requestAllFunctionFromRemote(uri, true);
				}else {
					try {
						fis.close();
					} catch (IOException e) {}
					requestAllFunctionFromRemote(uri, false);
				}
			}
		}
		
	}
	
	
	public void initControl()
	{
		// Reset to 0 each time so a missing or empty nowselect starts at the first item; a
		// non-numeric value makes Integer.valueOf throw.
		select = 0;
		if(control == false)
		{
			leftControl.setBackgroundResource(R.drawable.scrollviewleft);
			rightControl.setBackgroundResource(R.drawable.scrollviewright);
			if(scrollmenu != null)
			{
				scrollmenu.setOnItemSelectedListener(new ScrollMenuSelectListener(this));
			}
		}else {
			if(scrollmenu != null)
			{
				scrollmenu.setOnItemSelectedListener(new ScrollMenuItemSelectListener(this));
			}
			leftControl.setOnClickListener(new ControlClickListener());
			rightControl.setOnClickListener(new ControlClickListener());
		}
		
		String nowselect = element.getAttribute("nowselect");
		if(nowselect != null && nowselect.length() > 0)
		{
			select = Integer.valueOf(nowselect);
		}
		
		if(scrollmenu != null)scrollmenu.setSelection(select);
	}


	@Override
	public void bindElement(Element element) {
		this.element = element;
		// The HTTP client is read before initComponent, which may start requests through it.
		mNetClient = element.ownerDocument.getRendererContext().getHttpClient();
		this.element.bindView(this);
		initComponent(getContext());
		applyStyle();
	}

	@Override
	public void applyStyle() {
		this.element.refreshRenderState();
		// Inside a FrameLayout, the existing layout params and the margin field are kept;
		// elsewhere, wrap-content params carrying the style margins replace them.
		if(getParent() != null && getParent() instanceof FrameLayout)
		{
			RenderState rs = this.element.getRenderState();
			visibility = rs.getVisibility();
			width = rs.getWidth();
			height = rs.getHeight();
			background = rs.getBackground();
			background9 = rs.getBackground9();
			border = rs.getBorder();

			// A render visibility of 1 shows the view; any other value removes it from layout.
			if(visibility == 1) this.setVisibility(View.VISIBLE);
			else this.setVisibility(View.GONE);
		}else {
			// The margins are written into this same params object after it is set, so they apply
			// on the next layout.
			LayoutParams buttonLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			this.setLayoutParams(buttonLayoutParams);
			RenderState rs = this.element.getRenderState();
			visibility = rs.getVisibility();
			width = rs.getWidth();
			height = rs.getHeight();
			margin = rs.getMarginInsets();
			background = rs.getBackground();
			background9 = rs.getBackground9();
			border = rs.getBorder();

			if(visibility == 1) this.setVisibility(View.VISIBLE);
			else this.setVisibility(View.GONE);
			if (margin != null) {
				buttonLayoutParams.leftMargin = margin.left;
				buttonLayoutParams.topMargin = margin.top;
				buttonLayoutParams.rightMargin = margin.right;
				buttonLayoutParams.bottomMargin = margin.bottom;
			}
		}
	}
	
	
	@Override
	public void draw(Canvas canvas) {
		// The background, the nine-patch background and the border are painted first and the
		// children last, so the items sit on top.
		DrawUtil.drawBackground(this, background, canvas,null, null);
		DrawUtil.drawBackground9(this, background9, canvas, null, null);
		DrawUtil.drawBorder(this, border, canvas, null, null);
		dispatchDraw(canvas);
	}

	@Override
	public Element getBoundElement() {
		return this.element;
	}

	@Override
	public ArrayList<Element> getEmbedParams() {
		return null;
	}

	@Override
	public void updateComponent() {
		// Posts the refresh to the handler, and only once both a handler and an element exist.
		if(this.handler != null && element != null) {
			this.handler.post(new ScrollMenuRefresher(this));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Takes focus before the default touch handling.
		requestFocus();
		requestFocusFromTouch();
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The mode of EXACTLY is EXACTLY, so any size computed below is forced exactly.
		int mode = MeasureSpec.getMode(MeasureSpec.EXACTLY);  
		int tempwidth = MeasureSpec.getSize(widthMeasureSpec);
		int tempheight = MeasureSpec.getSize(heightMeasureSpec);
		
		realWidth = tempwidth;
		realHeight = tempheight;
		
		//先处理宽
		Insets padding = null;
		Insets border = null;
		StyledSheetRenderState parentrenderState = null;
		// Parent padding and border enter percentage sizes only when the element has a parent
		// element.
		if(element != null && element.getParentElement() != null)
		{
			parentrenderState = this.element.getParentElement().getRenderState();
			padding = parentrenderState.getPaddingInsets();
			border = parentrenderState.getBorder().insets;
		}
		// With no style width, the incoming width spec is passed on unchanged.
		if(this.width != null){
			// Type 2 is a percentage of the parent's real width less this view's margins and the
			// parent's padding and border: parent 400, margins 10+10, padding 5+5, border 1+1 and
			// value 50 give (400-32)*0.5 = 184. The parent view must be a Component.
			if(this.width.lengthType == 2){
				Component parentComponent = (Component) element.getParentElement().getView();
				if(parentrenderState != null){
					tempwidth = (int) ((parentComponent
							.getRealWidth() - margin.left - margin.right - padding.left - padding.right - border.left - border.right) * (this.width.value / 100.0)); 
				}else{
					tempwidth = (int) (parentComponent
							.getRealWidth() * (this.width.value / 100.0));
				}
			}
			// Type 1 is an exact pixel value.
			if(this.width.lengthType == 1){
				tempwidth = this.width.value;
			}
			realWidth = tempwidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(tempwidth, mode);
		}
		//处理高
		if(this.height != null){
			// Height follows the same rules, using the top and bottom insets.
			if(this.height.lengthType == 2){
				Component parentComponent = (Component) element.getParentElement().getView();
				if(parentrenderState != null){
					tempheight = (int) ((parentComponent
							.getRealHeight() - margin.top - margin.bottom - padding.top - padding.bottom -  border.top - border.bottom) * (this.height.value / 100.0)); 
				}else{
					tempheight = (int) (parentComponent
							.getRealHeight() * (this.height.value / 100.0));
				}
			}
			if(this.height.lengthType == 1){
				tempheight = this.height.value;
			}
			realHeight = tempheight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(tempheight, mode);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	

	@Override
	public void releaseResources() {
		this.width = null;
		this.height = null;
		if(paramElements != null)
		{
			paramElements.clear();
			paramElements = null;
		}
		adapter = null;
	}

	@Override
	public void unbindElement() {
		// A cancelled AsyncTask does not run onPostExecute, so no late result reaches the cleared
		// fields.
		if(scrollMenuTask != null)scrollMenuTask.cancel(true);
		scrollMenuTask = null;
		if(scrollmenu != null)scrollmenu.removeAllViewsInLayout();
		scrollmenu = null;
		element = null;
		this.removeAllViews();
		this.removeAllViewsInLayout();
		releaseResources();
	}

	@Override
	public void destroyComponent() {
		
	}
	
	private class LoadMenuTask extends AsyncTask<java.lang.Boolean, Integer, Document>{

		@Override
		protected Document doInBackground(java.lang.Boolean... params) 
		{
			// Runs off the UI thread; only the parse and the cache lookup happen here.
			return loadMenuDocument(params);
		}

		@Override
		protected void onPostExecute(Document result){
			// Runs on the UI thread, where adapter and view changes are allowed.
			applyMenuData(result);
		}

		@Override
		protected void onPreExecute() {}
		
		protected Document loadMenuDocument(Boolean... params)
		{
			Document document = null;
			// Returns null once the view has been released or unbound.
			if(paramElements != null && element != null)
			{
				String source = element.getAttribute("source");
				
				// The key is the MD5 of Allfunction plus the source, and the root panel cache is
				// checked before the asset is read.
				String mainkey = "Allfunction"+source;
				mainkey = Md5Util.md5Hex(mainkey);
				
				document = AppStarter.controller.rootPanel.popCache(mainkey);
				if(document == null)
				{
					try
					{
						//可以从asset中取
						URI uri = URI.create(source);
						String path = null;
						// An address with authority menu and path /list.html gives the asset path
						// menu/list.html.
						if(uri.getAuthority() != null){
							path = uri.getAuthority() + uri.getRawPath();
						}else{
							path = uri.getRawPath();
						}
						if(path.startsWith("/")){
							path = path.substring(1);
						}
						BufferedInputStream bis = new BufferedInputStream(context.
								getAssets().open(path));
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						int copyOnce = 0;
						byte[] buf2 = new byte[1024];
						// Copies the asset in 1024-byte chunks until read returns -1.
						while((copyOnce = bis.read(buf2, 0, buf2.length)) != -1){
							baos.write(buf2, 0, copyOnce);
						}
						buf2 = baos.toByteArray();
						bis.close();
						baos.close();
						document = createDocument(buf2, uri);
						AppStarter.controller.rootPanel.saveCache(mainkey, document);
					}catch (Exception e) {
						// Any failure is logged and leaves a null document, which applyMenuData
						// skips.
						Log.e(ScrollMenu.class.getSimpleName(), "menu source cannot be loaded", e);
					}
				}
			}
			return document;
		}
		
		protected void applyMenuData(Document result)
		{
			if(result != null && element != null)
			{
				ArrayList<Node> nodes = element.getChildNodes();
				// Each element child names a group by its menuid attribute; groups found in the
				// document are appended in child order, and unknown ids are skipped.
				for (Node node : nodes) {
					if(node.nodeType == 1)
					{
						Element temp = (Element) node;
						String menuid = temp.getAttribute("menuid");
						Element rootElement = result.getElementByMenuId(menuid);
						if(rootElement != null)paramElements.add(rootElement);
					}
				}
			}
			if(adapter != null)adapter.notifyDataSetChanged();
			// initControl runs even when no document arrived, restoring the nowselect position.
			initControl();
		}
	}
	
	
	/**
	 * Parses with blank text skipped; a parse failure is logged and the partly filled document is
	 * still returned, which is null only if its construction throws.
	 */
	final Document createDocument(byte[] content, URI uri){
		StyledDocument doc = null;
		try{
			doc = new StyledDocument(AppStarter.controller, true);
			doc.url = uri;
			DefaultParserHandler handler = new DefaultParserHandler(doc);
			HtmlParser parser = new HtmlParser(new String(content));
			parser.skipBlank = true;
			parser.setHandler(handler);
			parser.parse();
		}catch (Exception e){
			Log.d(getClass().getSimpleName(), "document cannot be parse...");
		}
		return doc;
	}
	
	
	public void downRemoteRes(URI uri)
	{
		NetRequest request = new NetRequest(uri);
		request.method = 0;
		request.type = 100;
		// Sends the request with no response handler, so no code in this class processes the
		// reply.
		request.setHandler((ResponseHandler)null);
		mNetClient.handleRequest(request);
	}
	
	public void downCacheRes(URI uri,String serverkey)
	{
		NetRequest request = new NetRequest(uri);
		request.method = 0;
		request.type = 100;
		// Hands this view, the address and the cache key to the callback.
		request.setHandler(new MenuDataCallback(this,uri,serverkey));
		mNetClient.handleRequest(request);
	}

	public void requestAllFunctionFromRemote(URI uri,boolean remote) 
	{
		if(uri != null)
		{
			String oldkey = uri.toString();
			// The key depends on the remote flag: the MD5 of Allfunction, the address and 1 or 0,
			// so the two modes cache separately. A cached document is applied at once, otherwise
			// the download starts, and a null uri does nothing.
			String serverkey = "Allfunction" + oldkey + (remote?"1":"0");
			serverkey = Md5Util.md5Hex(serverkey);
			Document document = AppStarter.controller.rootPanel.popCache(serverkey);
			if(document != null)
			{
				inflateMenuData(document);
			}else {
				if(remote)
					downRemoteRes(uri);
				else
					downCacheRes(uri,serverkey);
			}
		}
		return;	
	}
	
	
	final void inflateMenuData(Document doc)
	{
		// Clears the list first, so a new document replaces the groups instead of adding to them.
		if(paramElements != null)paramElements.clear();
		
		if(doc != null && element != null)
		{
			ArrayList<Node> nodes = element.getChildNodes();
			for (Node node : nodes) {
				if(node.nodeType == 1)
				{
					Element temp = (Element) node;
					String menuid = temp.getAttribute("menuid");
					Element rootElement = doc.getElementByMenuId(menuid);
					if(rootElement != null)paramElements.add(rootElement);
				}
			}
		}
		
		if(adapter != null)adapter.notifyDataSetChanged();
	}
	
	
	private class ControlClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			int viewid = v.getId();
			switch (viewid) 
			{
				case R.id.scrollmenuleft: {
					if(paramElements != null && scrollmenu != null)
					{
						// Moves back only from position 1 or higher; the right button moves
						// forward only while select is below total-1, so with a total of 5 it
						// stops at 4.
						if(select > 0)
						{
							scrollmenu.setSelection(select-1,true);
						}
					}
					break;
				}
				case R.id.scrollmenuright:{
					if(paramElements != null && scrollmenu != null)
					{
						if(select < total-1)
						{
							scrollmenu.setSelection(select+1,true);
						}
					}
					break;
				}
			}
		}
	}
}
