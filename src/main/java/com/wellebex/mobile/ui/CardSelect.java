/*
 * A horizontal card picker built on Gallery that shows one card per element child of a bound
 * document element. bindElement drives setup: it derives item spacing from the element's width,
 * keeps only element children in childs, installs the adapter and listeners, starts a background
 * thread that requests each child's imgsrc image, then calls applyStyle. applyStyle selects the
 * child whose "value" matches the parent's, rewrites the visible cards' text, and turns padding,
 * border and box-shadow into view padding plus the addwidth/addheight extras that onMeasure adds
 * to the measured size. imageResources and childs share positions, and releaseResources recycles
 * the bitmaps on unbind.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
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

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 客户卡号列表控件
 */
public class CardSelect extends Gallery implements Embed{
	private static final String TAG="paging";
	
	/** @Fields element : 父元素 */
	protected Element element;
	
	/** @Fields ba : 控件适配器 */
	BaseAdapter ba;
	
	/** @Fields field 渲染参数 */
	protected Background background=null;
	
	/** @Fields field 渲染参数 */
	protected Background9 background9=null;
	
	/** @Fields handler : 句柄 */
	Handler handler=null;
	
	/** @Fields padding : 内边距参数 */
	protected Insets padding=null;
	
	/** @Fields margin : 外边距参数 */
	protected Insets margin=new Insets(0,0,0,0);
	
	/** @Fields border : 边框渲染参数 */
	protected Border border=null;
	
	/** @Fields borderRadii : 边框绘制所需参数 */
	protected float[][] borderRadii=null;
	
	/** @Fields boxShadow : 边框阴影绘制所需参数 */
	protected Shadow boxShadow=null;
	
	/** @Fields font : 字体大小渲染参数 */
	protected Font font=null;
	
	/** @Fields fontColor : 字体颜色渲染参数 */
	protected HexColor fontColor=null;
	
	/** @Fields width : 宽渲染参数 */
	protected Length width=null;
	
	/** @Fields height : 高渲染参数 */
	protected Length height=null;
	
	/** @Fields length : 长渲染参数 */
	protected Length length=null;
	
	/** @Fields realWidth : 真实宽渲染参数 */
	protected int realWidth=0;
	
	/** @Fields realHeight : 真实高渲染参数 */
	protected int realHeight=0;
	
	/** @Fields align : align属性值 */
	protected int align=-1;
	
	/** @Fields valign : valign属性值 */
	protected int valign=-1;
	
	/** @Fields visibility : visibility属性值 */
	protected int visibility=1;
	
	/** @Fields childs : 读取子节点 */
	public List<Node> childs;
	
	/**
	 * Reset to false by initComponent each time the listeners are installed.
	 */
	boolean nofirst=false;
	
	/** @Fields initPos : 已设置的选中位置 */
	int initPos=-1;
	
	/** @Fields imageResources : list的imageResource集合 */
	public List<Bitmap> imageResources;
	
	/** @Fields netClient : 客户端网络连接 */
	private NetClient netClient;
	
	/** @Fields addwidth,addheight : 因为有阴影，所以宽高需要增加 */
	private int addwidth=0;
	/**
	 * Both are reset to zero at the start of every applyStyle and only become non-zero when half
	 * the shadow radius is positive; onMeasure adds them on top of the computed size.
	 */
	private int addheight=0;
	
	/**
	 * Kept so refreshAll can look up the label strings it prefixes to alias and state.
	 */
	Context context;
	/**
	 * 构造卡号列表控件
	 */
	public CardSelect(Context context,Handler handler) {
		super(context);
		this.handler=handler;
		this.context = context;
		this.setGravity(Gravity.CENTER);
		// Cards other than the selected one are drawn at 40% opacity.
		this.setUnselectedAlpha(0.4f);
		// Starts empty; downloadResources appends one slot per child so bitmap positions match
		// child positions.
		imageResources=new ArrayList<Bitmap>();
	}
	
	/**
	 * 绑定文档元素
	 * 
	 * @param element
	 */
	@Override
	public void bindElement(Element element) {
		this.element=element;
		// 指定element上的Embed实例
		this.element.bindView(this);
		// Render state is refreshed first so the width read next reflects the current style.
		this.element.refreshRenderState();
		length=this.element.getRenderState().getWidth();
		if(length!=null){
			//spacing为间隔
			if(length.lengthType==1){
				// A px width gives 5% of it as the gap between cards, e.g. a width of 400 gives a
				// spacing of 20.
				this.setSpacing(length.value*5/100);
			}else{
				// Any other unit is scaled by the design width before taking 5%, using integer
				// arithmetic throughout.
				this.setSpacing(length.value*(int)AppConfig.designWidth*5/100);
			}
		}else{
			// With no width, the gap falls back to 20dp converted to whole pixels.
			this.setSpacing(AppConfig.dpToPxRounded(20.0F));
		}
		// Fetched before the download thread starts, since downloadResources sends its requests
		// through this client.
		netClient = element.ownerDocument.getRendererContext().getHttpClient();
		//只保留元素子节点
		clearTextElement();
		setAdapter();
		initComponent(getContext());
		//后台下载子项图片
		new Thread(new CardSelectDownloadTask(this)).start();
		this.applyStyle();
		element.onload();
	}
	
	/**
	 * 下载子项图片资源
	 * 
	 */
	public void downloadResources() {
		NetRequest request;
		String imgsrc="";
		URI uri;
		URI absUri;
		// The list is read once: an unbind during the loop nulls the field, not this list.
		List<Bitmap> slots=imageResources;
		// Does nothing but post the refresh when there are no children or the list was already
		// released.
		if(slots!=null&&childs.size()>0){
			for(int i=0;i<childs.size();i++){
				// The null slot is appended before the request is made, so position i exists by
				// the time the callback for child i stores its bitmap.
				slots.add(null);
				imgsrc=((Element)childs.get(i)).getAttribute("imgsrc");
				if (imgsrc!=null&&imgsrc.length()>=1) {
					try {
						uri=URI.create(imgsrc);
						// A relative imgsrc is resolved against the document's own URL.
						absUri=element.ownerDocument.url.resolve(uri);
						request=new NetRequest(absUri);
						request.method=0;
						request.type=98;
						// The callback is given the child's position so the bitmap lands in the
						// matching slot.
						request.setHandler(new CardSelectImageCallback(this,i));
						netClient.handleRequest(request);
					} catch (Exception e) {
						
					}
				}
			}
		}
		// The refresh is posted to the handler, so the UI update happens on the handler's thread
		// even though this method runs on the background thread.
		handler.post(new CardSelectRefresh(this));
		
	}
	
	/**
	 * 初始化只存储element节点的集合
	 */
	public void clearTextElement() {
		// childs is the list returned by getChildNodes, and the iterator removes entries from that
		// list in place.
		childs=element.getChildNodes();
		Iterator<Node> ite = childs.iterator();
		while(ite.hasNext()){
			Node node=ite.next();
			// nodeType 1 is the DOM element node type, so text and other node kinds are removed.
			if(node.nodeType!=1){
				ite.remove();
			}
		}
	}
	
	/**
	 * 初始化adapter
	 */
	public void setAdapter() {
		ba=new CardSelectAdapter(this);
		// The argument is an adapter, so this resolves to Gallery's own setAdapter rather than
		// recursing into the no-argument method.
		this.setAdapter(ba);
	}
	
	/**
	 * 获取父元素值
	 */
	public void initValue() {
		// Picks the child whose "value" equals the parent's "value": with a parent value "B" and
		// children A, B, C, position 1 is selected; an empty or unmatched value falls back to
		// position 0.
		String parentValue=element.getAttribute("value");
		int lengthInt;
		if(parentValue==null||parentValue.length()<1){
			lengthInt=childs.size();
			// initPos guards each setSelection, so repeated calls with an unchanged value do not
			// reselect; with no children nothing is selected and initPos is left as it was.
			if(lengthInt>0&&initPos!=0){
				this.setSelection(0);
				initPos=0;
			}
		}else{
			lengthInt=childs.size();
			for(int i=0;i<lengthInt;i++){
				String value=((Element)childs.get(i)).getAttribute("value");
				if(value!=null&&value.equals(parentValue)){
					if(initPos!=i){
						this.setSelection(i);
						initPos=i;
					}
					// Returning on the first match means that, among duplicate values, the
					// earliest child wins.
					return;
				}
			}
			if(lengthInt>0&&initPos!=0){
				this.setSelection(0);
				initPos=0;
			}
		}
	}
	
	/**
	 * 取消绑定文档元素
	 */
	@Override
	public void unbindElement() {
		// onunload runs while the element is still referenced; afterwards the field is cleared so
		// updateComponent stops posting refreshes.
		if (element!=null)
			element.onunload();
		element=null;
		removeAllViewsInLayout();
		releaseResources();
	}
	
	/**
	 * 初始化
	 */
	@Override
	public void initComponent(android.content.Context context) {
		nofirst=false;
		// The listeners are given this view so they can reach its element and state.
		setOnItemSelectedListener(new CardSelectItemSelectedListener(this));
		setOnItemClickListener(new CardSelectItemClickListener(this));
	}

	@Override
	public void destroyComponent() {
		
	}
	
	@Override
	/**
	 * 刷新对象显示
	 */
	public void updateComponent() {
		// Restyling is posted to the handler so it runs on that thread, and is skipped once the
		// view has been unbound.
		if(handler!=null&&element!=null)
			handler.post(new CardSelectStyleRefresher(this));
	}
	
	/**
	 * 
	 * 功能：刷新全部子View
	 */
	public void refreshAll(){
		TextView account;
		TextView accounttype;
		TextView cardnumber;
		TextView alias;
		TextView state;
		View cardItemView;
		Element element;
		String type;
		int lengthInt=this.getChildCount();
		// Gallery only holds child views for the visible cards, so child view i shows adapter
		// position getFirstVisiblePosition()+i; the loop also stops at the end of childs.
		for(int i=0;i<lengthInt&&this.getFirstVisiblePosition()+i<childs.size();i++){
			cardItemView=this.getChildAt(i);
			element=(Element)childs.get(this.getFirstVisiblePosition()+i);
			if(cardItemView!=null&&element!=null){
				// Each card view is looked up for the five text fields account, accounttype,
				// cardnumber, alias and state.
				account=(TextView)cardItemView.findViewById(R.id.account); 
				accounttype=(TextView)cardItemView.findViewById(R.id.accounttype); 
				cardnumber=(TextView)cardItemView.findViewById(R.id.cardnumber); 
				alias=(TextView)cardItemView.findViewById(R.id.alias); 
				state=(TextView)cardItemView.findViewById(R.id.state);
				type=element.getAttribute("type");
				//1:客户卡号类型
				if(type!=null&&type.length()>0){
					// A non-empty type shows a fixed label plus the type; otherwise both fields
					// are cleared.
					account.setText(R.string.accounttype);
					accounttype.setText(type);
				}else{
					account.setText("");
					accounttype.setText("");
				}
				//2：客户卡号
				type=element.getAttribute("cardnumber");
				// When the cardnumber attribute is absent, the field keeps whatever text it
				// already had.
				if(type!=null){
					cardnumber.setText(type);
				}
				//3：客户卡号别名
				type=element.getAttribute("alias");
				if(type!=null&&type.length()>0){
					// Alias and state are shown as a resource label followed by the value, or
					// cleared when empty.
					alias.setText(this.context.getResources().getString(R.string.alias)+type);
				}else{
					alias.setText("");
				}
				//4：客户卡号状态
				type=element.getAttribute("state");
				if(type!=null&&type.length()>0){
					state.setText(this.context.getResources().getString(R.string.state)+type);
				}else{
					state.setText("");
				}
			}
		}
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
	/**
	 * 应用元素的渲染属性(此方法不包含fontSize样式)
	 * 
	 */
	public void applyStyle() {
		Insets insets; 
		float radius;
		float xshadow;
		float yshadow;
		if (element != null) {
			// Selection is settled from the current "value" attribute before the card texts are
			// rewritten.
			initValue();
			refreshAll();
			//若设置为disable，则阻止响应onTouch
			String disableattr=element.getAttribute("disable");
			// Only the string "true", in any letter case, disables the view; a missing attribute
			// parses as false.
			boolean disabled=Boolean.parseBoolean(disableattr);
			if(disabled){
				this.setOnTouchListener(new CardSelectTouchBlocker(this));
			}else{
				this.setOnTouchListener(new CardSelectTouchPassthrough(this));
			}
			this.element.refreshRenderState();
			ViewParent parentView=this.getParent();
			// Inside a FrameLayout only size, colours, padding, border, radii and shadow are read;
			// align, valign and margin apply only in the other branch.
			if (parentView!= null&&parentView instanceof FrameLayout) {
				// frame布局
				RenderState state = element.getRenderState();
				visibility = state.getVisibility();
				width = state.getWidth();
				height = state.getHeight();
				font = state.getFont();
				fontColor = state.getColor();
				background = state.getBackground();
				background9 = state.getBackground9();
				border = state.getBorder();
				padding = state.getPaddingInsets();
				borderRadii = state.getBorderRadius();
				boxShadow = state.getBoxShadow();
				// A visibility of 1 shows the view; any other value removes it from layout with
				// GONE rather than INVISIBLE.
				if(visibility==1){
					this.setVisibility(View.VISIBLE);
				}else{
					this.setVisibility(View.GONE);
				}

				// Reset on every call so a shadow that has since been removed stops enlarging the
				// view.
				addwidth=0;
				addheight=0;
				int top = 0, left = 0, right = 0, bottom = 0;
				if (padding != null) {
					left = padding.left;
					top = padding.top;
					right = padding.right;
					bottom = padding.bottom;
				}
				if (border != null) {
					insets=border.insets;
					left += insets.left;
					top += insets.top;
					right += insets.right;
					bottom += insets.bottom;
				}
				if (boxShadow != null) {
					// Only half the shadow radius is used, e.g. radius 8, offsetX -2 and offsetY 3
					// give r=4, a bottom extra of round(4+3)=7 and a left extra of round(4+2)=6,
					// so addwidth=6 and addheight=7; a zero offset adds nothing on that axis.
					radius = boxShadow.getRadius() / 2;
					if (radius > 0) {
						int selftop = 0, leftshadow = 0, rightshadow = 0, selfbottom = 0;
						xshadow = boxShadow.getOffsetX();
						yshadow = boxShadow.getOffsetY();
						if (yshadow > 0) {// 阴影向下偏移
							if (radius + yshadow > 0) {
								selfbottom = Math.round(radius + yshadow);
							} else {
								selfbottom = 0;
							}
						} else if (yshadow != 0) {// 阴影向上偏移
							if (radius - yshadow > 0) {
								selftop = Math.round(radius - yshadow);
							} else {
								selftop = 0;
							}
						}
						if (xshadow > 0) {
							if (radius + xshadow > 0) {
								rightshadow = Math.round(radius + xshadow);
							} else {
								rightshadow = 0;
							}
						} else if (xshadow != 0) {
							if (radius - xshadow > 0) {
								leftshadow = Math.round(radius - xshadow);
							} else {
								leftshadow = 0;
							}
						}
						addwidth=leftshadow+rightshadow;
						addheight=selftop+selfbottom;
						left = left + leftshadow;
						top = top + selftop;
						right = right + rightshadow;
						bottom = bottom + selfbottom;
					}
				}
				// Total padding on each side is style padding plus border width plus any shadow
				// extra on that side.
				this.setPadding(left, top, right, bottom);
				//回收内存
				state.release();
			} else {
				//liner布局
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Fresh wrap-content LinearLayout params replace whatever layout params the view
				// had.
				this.setLayoutParams(params);
				
				// boxShadow and borderRadii are not read in this branch, so they keep the values they
				// already had.
				RenderState state = element.getRenderState();
				visibility = state.getVisibility();
				align = state.getAlign();
				valign = state.getVAlign();
				width = state.getWidth();
				height = state.getHeight();
				padding = state.getPaddingInsets();
				margin = state.getMarginInsets();
				font = state.getFont();
				fontColor = state.getColor();
				background = state.getBackground();
				background9 = state.getBackground9();
				border = state.getBorder();
				if(visibility==1){
					this.setVisibility(View.VISIBLE);
				}else{
					this.setVisibility(View.GONE);
				}
				// align and valign use 0, 1, 2 for start, centre and end; any other value, such as
				// the default -1, leaves that axis of gravity unchanged.
				int gravity = params.gravity;
				// 处理 align: 水平对齐
				if (align==0) {
					// Masking keeps the vertical gravity bits so that setting the horizontal
					// alignment does not clear them, and the valign block below does the reverse.
					gravity &= Gravity.VERTICAL_GRAVITY_MASK;
					gravity |= Gravity.LEFT;
				} else if(align==1) {
					gravity &= Gravity.VERTICAL_GRAVITY_MASK;
					gravity |= Gravity.CENTER_HORIZONTAL;
				}else if(align==2) {
					gravity &= Gravity.VERTICAL_GRAVITY_MASK;
					gravity |= Gravity.RIGHT;
				}
				// 处理 valign: 垂直对齐
				if (valign==0) {
					gravity &= Gravity.HORIZONTAL_GRAVITY_MASK;
					gravity |= Gravity.TOP;
				} else if (valign==1) {
					gravity &= Gravity.HORIZONTAL_GRAVITY_MASK;
					gravity |= Gravity.CENTER_VERTICAL;
				} else if (valign==2) {
					gravity &= Gravity.HORIZONTAL_GRAVITY_MASK;
					gravity |= Gravity.BOTTOM;
				}
				// params is the object already set on this view, so gravity and the margins below
				// are written straight into its layout params.
				params.gravity=gravity;

				addwidth=0;
				addheight=0;
				int top = 0, left = 0, right = 0, bottom = 0;
				if (padding != null) {
					left = padding.left;
					top = padding.top;
					right = padding.right;
					bottom = padding.bottom;
				}
				if (border != null) {
					insets=border.insets;
					left += insets.left;
					top += insets.top;
					right += insets.right;
					bottom += insets.bottom;
				}
				if (boxShadow != null) {
					radius = boxShadow.getRadius() / 2;
					if (radius > 0) {
						int selftop = 0, leftshadow = 0, rightshadow = 0, selfbottom = 0;
						xshadow = boxShadow.getOffsetX();
						yshadow = boxShadow.getOffsetY();
						if (yshadow > 0) {// 阴影向下偏移
							if (radius + yshadow > 0) {
								selfbottom = Math.round(radius + yshadow);
							} else {
								selfbottom = 0;
							}
						} else if (yshadow != 0) {// 阴影向上偏移
							if (radius - yshadow > 0) {
								selftop = Math.round(radius - yshadow);
							} else {
								selftop = 0;
							}
						}
						if (xshadow > 0) {
							if (radius + xshadow > 0) {
								rightshadow = Math.round(radius + xshadow);
							} else {
								rightshadow = 0;
							}
						} else if (xshadow != 0) {
							if (radius - xshadow > 0) {
								leftshadow = Math.round(radius - xshadow);
							} else {
								leftshadow = 0;
							}
						}
						addwidth=leftshadow+rightshadow;
						addheight=selftop+selfbottom;
						left = left + leftshadow;
						top = top + selftop;
						right = right + rightshadow;
						bottom = bottom + selfbottom;
					}
				}
				this.setPadding(left, top, right, bottom);
				// 处理margin
				if (margin != null) {
					params.leftMargin = margin.left;
					params.topMargin = margin.top;
					params.rightMargin = margin.right;
					params.bottomMargin = margin.bottom;
				}
				//回收内存
				state.release();
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both focus requests come first so that the focus element checked below reflects this
		// touch.
		this.requestFocus();
		this.requestFocusFromTouch();
		Element focusElement = this.element.ownerDocument.getLastFocusElement();
		// When the script executor refuses to let focus leave the last focused element, the event
		// is consumed and the gallery does not scroll.
		if (!((StyledDocument) this.element.ownerDocument).scriptExecutor.checkCanPass(focusElement)) {
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)  {
		// The horizontal velocity is replaced by a fixed 60, so every fling scrolls at the same
		// speed whatever the gesture speed.
		return super.onFling(e1, e2, 60, velocityY);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// This yields the EXACTLY mode, so every spec rebuilt below forces its exact size.
		int model = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int widthsize = MeasureSpec.getSize(widthMeasureSpec);
		int heightsize = MeasureSpec.getSize(heightMeasureSpec);
		int tmpwidth = widthsize;
		int tmpheight = heightsize;
		// realWidth and realHeight start as the incoming sizes and are overwritten only when a
		// width or height is styled; with none, the incoming spec is passed on unchanged.
		realWidth = tmpwidth;
		realHeight = tmpheight;
		widthsize+=addwidth;
		heightsize+=addheight;
		Insets parentPadding=null;
		StyledSheetRenderState parentRenderState=null;
		Insets parentBorder=null;
		// The parent's padding and border are read so percentage sizes are taken from the parent's
		// content area.
		if(element!=null&&element.getParentElement()!=null){
			parentRenderState=element.getParentElement().getRenderState();
			parentPadding=parentRenderState.getPaddingInsets();
			parentBorder=parentRenderState.getBorder().insets;
		}
		if (width != null) {
			// For 50% with a parent realWidth of 400, margins 10+10, parent padding 5+5 and no
			// border: (400-30)*0.5 gives 185, to which addwidth is added below.
			if (width.lengthType==2) {
				// 计算百分比的宽度
				Component parentView = (Component) element.getParentElement().getView();
				if (parentRenderState!= null)
					widthsize = (int) ((parentView.getRealWidth() - margin.left - margin.right
							- parentPadding.left - parentPadding.right - parentBorder.left - parentBorder.right) * (width.value / 100.0));
				else
					widthsize = (int) (parentView.getRealWidth() * (width.value / 100.0));
			}
		}
		//px单位直接使用设定值
		if (width != null) {
			if (width.lengthType==1) {
				// A px width is used as given plus the shadow extra, e.g. 300 and addwidth 6 give
				// 306.
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width.value+addwidth, model);
				realWidth = width.value+addwidth;
			} else {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthsize+addwidth, model);
				realWidth = widthsize+addwidth;
			}
		}
		if (height != null) {
			if (height.lengthType==2) {
				// 如果是用百分比指定高度，则计算高度
				Component parentView = (Component) this.element.getParentElement().getView();
				if (parentRenderState!= null)
					heightsize = (int) ((parentView.getRealHeight() - margin.top - margin.bottom
							- parentPadding.top - parentPadding.bottom  - parentBorder.top - parentBorder.bottom) * (height.value / 100.0));
				else
					heightsize = (int) (parentView.getRealHeight() * (height.value / 100.0));
			}
		}
		if (height != null) {
			if (height.lengthType==1) {
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(height.value+addheight, model);
				realHeight = height.value+addheight;
			} else {
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightsize+addheight, model);
				realHeight = heightsize+addheight;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		//恢复已设置的选中位置
		if(initPos!=this.getSelectedItemPosition()&&childs.size()>0){
			this.setSelection(initPos);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Drawing order is nine-patch, plain background, the gallery's cards, then the border on
		// top.
		DrawUtil.drawBackground9(this, background9, canvas,borderRadii,boxShadow);
		DrawUtil.drawBackground(this, background, canvas,borderRadii,boxShadow);
		super.onDraw(canvas);
		DrawUtil.drawBorder(this, border, canvas,borderRadii,boxShadow);
	}
	

	
	/**
	 * 释放资源
	 */
	@Override
	public void releaseResources() {
		margin=null;
		padding=null;
		border=null;
		font=null;
		fontColor=null;
		width=null;
		height=null;
		// Each downloaded bitmap is recycled before the list is dropped; downloadResources keeps
		// its own reference, so late placeholders go to the detached list.
		if(imageResources!=null){
			for(Bitmap bmp:imageResources){
				if(bmp!=null){
					bmp.recycle();
				}
			}
			imageResources.clear();
			imageResources=null;
		}
		ba=null;
	}

	@Override
	public ArrayList<Element> getEmbedParams() {
		return null;
	}

	@Override
	public Element getBoundElement() {
		return element;
	}
	
}
