/*
 * Builds a paged container from a bound DOM element: each item child becomes a FrameLayout page in
 * a ViewPager, and the first title child supplies an optional text header. bindElement drives
 * setup in a fixed order: it binds the view, creates the header and pager, parses the tags into
 * the shared view and title lists that DesktopAdapter reads, then fires onload and applies style.
 * applyStyle copies the element's render state into fields that become visibility, gravity,
 * margins and padding. onMeasure and onDraw later read those fields for sizing, shadow space and
 * painting. Percentage sizes resolve against the real size of the parent element's view, which
 * onMeasure records for this view too.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.mobile.dom.Element;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 选项卡组件，包含选项卡标题和选项卡内容。
 * 选项卡组件用于构建类似Windows下的属性页面
 */
public class Desktop extends LinearLayout implements Component {

	/**
	 * Attribute on an item that is compared with the desktop's selected attribute to choose the
	 * starting page.
	 */
	private static final String NAME_ATTR = "name";

	/**
	 * Tag of the elements that each become one page, in document order.
	 */
	private static final String PAGE_TAG = "item";

	/**
	 * Attribute that gives the text for the header and for each page title.
	 */
	private static final String HEADER_ATTR = "header";

	/**
	 * Only the first element with this tag is used, for the header text and its size.
	 */
	private static final String TITLE_TAG = "title";

	private Context mContext;
	/** 样式定义对象，包含选项卡组件的所有样式 */

	protected Background background = null;
	protected Background9 background9 = null;

	protected Insets padding = null;

	/**
	 * Starts as zero insets so onMeasure can subtract margins before any style has been applied.
	 */
	protected Insets margin = new Insets(0, 0, 0, 0);

	protected Border border = null;

	protected float [][] borderRadii = null; 
	protected Shadow boxShadow = null;

	protected Font font = null;

	protected HexColor fontColor = null;

	protected Length width = null;

	protected Length height = null;

	/**
	 * Last size worked out in onMeasure; children with percentage sizes read it through
	 * getRealWidth and getRealHeight.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;
	/**
	 * -1 matches none of the cases 0, 1 or 2 in applyStyle, so the gravity bits stay as they are
	 * until a style sets them.
	 */
	protected int align = -1;
	protected int valign = -1;
	/**
	 * 1 maps to VISIBLE; any other value maps to GONE.
	 */
	protected int visibility = 1;

	/** 选项卡组件对应的DOM元素 */
	protected Element element;

	private static final String TAG = "Desktop";

	private static final String SELECTED_ATTR = "selected";

	private static final String STYLE_ATTR = "style";

	private ViewPager mViewPager;
	private TextView mTitleTextView;
	private DesktopAdapter mDesktopAdapter;
	/**
	 * Pages in item order. The adapter holds this same list, and addDivContainers indexes it by
	 * item position.
	 */
	private List<View> viewList;
	private List<String> pagetitleList;
	/**
	 * Item elements in the order their pages were added, so an index here is also the page index
	 * in viewList and pagetitleList.
	 */
	private List<Element> itemElementlist;

	/**
	 * 构造函数
	 * 
	 * @param handler
	 *            用于同步更新组件的Handler对象
	 */
	public Desktop(Context context, Handler handler) {
		super(context);
		// Giving the layout a background, even a transparent one, makes it draw itself, so onDraw
		// runs.
		setBackgroundColor(Color.TRANSPARENT);
		this.mContext = context;
		this.handler = handler;
		// Created here because initComponent hands these same list objects to the adapter.
		viewList = new ArrayList<View>();
		pagetitleList = new ArrayList<String>();
	}


	public int getRealWidth() {
		return realWidth;
	}

	public int getRealHeight() {
		return realHeight;
	}

	/**
	 * Used by updateComponent; when it is null, refreshes are never posted.
	 */
	private Handler handler = null;

	public void applyStyle() {

		if (element != null) {
			// The element's render state is refreshed first, so the values read below reflect the
			// current style.
			element.refreshRenderState();

			// 父布局单元是线性布局
			if ((getLayoutParams()) instanceof LinearLayout.LayoutParams) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
				// 获取新的样式表，更新布局参数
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

				borderRadii = renderState.getBorderRadius();

				boxShadow = renderState.getBoxShadow();

				// 设置可见性
				if (visibility == 1) {
					this.setVisibility(VISIBLE);
				} else {
					this.setVisibility(GONE);
				}

				// 设置对齐方式，水平居左，水平居中，水平居右
				// 注：这里的lp.gravity的值的范围和align不一样。
				int gravity = layoutParams.gravity;
				// Keeps the vertical bits (0x70) and swaps the horizontal ones, e.g. TOP with
				// align 1 becomes TOP | CENTER_HORIZONTAL.
				if (align == 0) {
					gravity = (gravity & 0x70) | Gravity.LEFT;
				} else if (align == 1) {
					gravity = (gravity & 0x70) | Gravity.CENTER_HORIZONTAL;
				} else if (align == 2) {
					gravity = (gravity & 0x70) | Gravity.RIGHT;
				}

				// 设置对齐方式，垂直靠上，垂直居中，垂直靠下
				if (valign == 0) {
					// Keeps the horizontal bits (0x07) and swaps the vertical ones, so the two
					// settings don't overwrite each other.
					gravity = (gravity & 0x07) | Gravity.TOP;
				} else if (valign == 1) {
					gravity = (gravity & 0x07) | Gravity.CENTER_VERTICAL;
				} else if (valign == 2) {
					gravity = (gravity & 0x07) | Gravity.BOTTOM;
				}

				layoutParams.gravity = gravity;
				// 设置内边距
				if (padding != null) {
					// Style padding replaces the current padding. The border and shadow steps
					// below add to whatever padding is in place, so they must follow this step.
					setPadding(padding.left, padding.top, padding.right,
							padding.bottom);
				}

				if(border!=null)
				{
					// Border widths are added on top of the padding so content does not overlap
					// the border that onDraw paints.
					setPadding(this.getPaddingLeft() + border.insets.left , this.getPaddingTop() + border.insets.top , this.getPaddingRight() + border.insets.right , this.getPaddingBottom() + border.insets.bottom );
				}
				
				if (boxShadow != null) {
					// Half the shadow radius plus the offset is reserved on the side the shadow
					// falls. For example, radius 8 and offsetY 3 give 4 + 3 = 7 extra bottom
					// padding, while offsetY -3 gives 7 extra top padding instead.
					float radius = boxShadow.getRadius() / 2.0F;
					if (radius > 0) {
						float offsetX = boxShadow.getOffsetX();
						float offsetY = boxShadow.getOffsetY();
						int xa = 0;
						int xb = 0;
						int ya = 0;
						int yb = 0;
						if (offsetY > 0) {
							if (radius + offsetY > 0) {
								ya = Math.round(radius + offsetY);
							}
						} else if (offsetY != 0) {
							if (radius - offsetY > 0) {
								yb = Math.round(radius - offsetY);
							}
						}
		
						if (offsetX > 0) {
							if (radius + offsetX > 0) {
								xa = Math.round(radius + offsetX);
							}
						} else if (offsetX != 0) {
							if (radius - offsetX > 0) {
								xb = Math.round(radius - offsetX);
							}
						}
		
						// xa and ya grow the right and bottom sides, xb and yb grow the left and
						// top sides; a zero offset adds nothing on that axis.
						setPadding(getPaddingLeft()+xb, getPaddingTop()+yb, getPaddingRight()+xa, getPaddingBottom()+ya);
		
					}
				}
				// 设置外边距
				if (margin != null) {
					// Margins are set on the params object itself; onMeasure also subtracts them
					// when working out percentage sizes.
					layoutParams.leftMargin = margin.left;
					layoutParams.topMargin = margin.top;
					layoutParams.rightMargin = margin.right;
					layoutParams.bottomMargin = margin.bottom;
				}
				// 释放样式表
				renderState.release();

			} else {
				// 获取新的样式表，更新布局参数
				RenderState renderState = element.getRenderState();

				visibility = renderState.getVisibility();

				width = renderState.getWidth();
				height = renderState.getHeight();

				font = renderState.getFont();
				fontColor = renderState.getColor();

				background = renderState.getBackground();
				background9 = renderState.getBackground9();

				border = renderState.getBorder();

				padding = renderState.getPaddingInsets();

				borderRadii = renderState.getBorderRadius();

				boxShadow = renderState.getBoxShadow();

				// 设置可见性
				if (visibility == 1) {
					this.setVisibility(VISIBLE);
				} else {
					this.setVisibility(GONE);
				}

				// 设置内边距
				if (padding != null) {
					setPadding(padding.left, padding.top, padding.right,
							padding.bottom);
				}
				
				if(border!=null)
				{
					setPadding(this.getPaddingLeft() + border.insets.left , this.getPaddingTop() + border.insets.top , this.getPaddingRight() + border.insets.right , this.getPaddingBottom() + border.insets.bottom );
				}
				
				if (boxShadow != null) {
					float radius = boxShadow.getRadius() / 2.0F;
					if (radius > 0) {
						float offsetX = boxShadow.getOffsetX();
						float offsetY = boxShadow.getOffsetY();
						int xa = 0;
						int xb = 0;
						int ya = 0;
						int yb = 0;
						if (offsetY > 0) {
							if (radius + offsetY > 0) {
								ya = Math.round(radius + offsetY);
							}
						} else if (offsetY != 0) {
							if (radius - offsetY > 0) {
								yb = Math.round(radius - offsetY);
							}
						}
		
						if (offsetX > 0) {
							if (radius + offsetX > 0) {
								xa = Math.round(radius + offsetX);
							}
						} else if (offsetX != 0) {
							if (radius - offsetX > 0) {
								xb = Math.round(radius - offsetX);
							}
						}
		
						setPadding(getPaddingLeft()+xb, getPaddingTop()+yb, getPaddingRight()+xa, getPaddingBottom()+ya);
		
					}
				}
				// 释放样式表
				renderState.release();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.wellebex.mobile.ui.Component#getBoundElement()
	 */
	public Element getBoundElement() {
		return element;
	}

	/**
	 * 更新组件
	 */
	public void updateComponent() {
		// The refresh runs on the handler's thread, and only while an element is bound.
		if (handler != null && element != null) {
			handler.post(new DesktopRefresher(this));
		}
	}

	public void initComponent(Context context) {
		// Header above pager in one column. The LinearLayout params set here are what applyStyle
		// casts and edits.
		setOrientation(LinearLayout.VERTICAL);
		this
				.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
		mTitleTextView = new TextView(context);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTitleTextView.setLayoutParams(layoutParams);

		mViewPager = new ViewPager(context);
		LayoutParams layoutParams2 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mViewPager.setLayoutParams(layoutParams2);

		PagerTitleStrip pagerTitleStrip = new PagerTitleStrip(context);

		
		// Added to the pager with Gravity.TOP, so the strip sits above the pages and shows the
		// adapter's page titles.
		android.support.v4.view.ViewPager.LayoutParams pagerLayoutParams = new ViewPager.LayoutParams();
		pagerLayoutParams.width = ViewPager.LayoutParams.WRAP_CONTENT;
		pagerLayoutParams.height = ViewPager.LayoutParams.WRAP_CONTENT;
		pagerLayoutParams.gravity = Gravity.TOP;
		pagerTitleStrip.setLayoutParams(pagerLayoutParams);
		pagerTitleStrip.setTextColor(Color.GREEN);
		pagerTitleStrip.setGravity(Gravity.LEFT);
		
		mViewPager.addView(pagerTitleStrip);
		addView(mTitleTextView);
		addView(mViewPager);
		// The adapter receives the live lists, so pages that parseTags appends become visible
		// after notifyDataSetChanged.
		mDesktopAdapter = new DesktopAdapter(context, mViewPager,
				viewList, pagetitleList);
		mViewPager.setAdapter(mDesktopAdapter);
	}

	public void bindElement(Element element) {
		// The element is given this view before parsing, so lookups of the element's view during
		// parseTags can find it. The pager and header must exist before parseTags fills them, and
		// style is applied last.
		this.element = element;
		this.element.bindView(this);
		initComponent(mContext);
		parseTags(element);
		this.element.onload();
		applyStyle();
	}

	/**
	 * 将div映射形成的容器添加到对应的选项卡页面中
	 * 
	 * @param divElement
	 *            div元素
	 * @param container
	 *            div映射形成的View对象
	 */
	public void addDivContainers(Element divElement, VScrollContainer container) {
		// The position of the element among the items is also the position of its page, because
		// parseTags appends one page per item in the same order. Elements that are not items are
		// ignored, and itemElementlist must already be set by parseTags.
		int index = itemElementlist.indexOf(divElement);
		if (index != -1) {
			FrameLayout itemLayout = (FrameLayout) viewList.get(index);
			itemLayout.addView(container);
		}
	}

	/**
	 * 根据HSML文档中item标签构造选项卡布局
	 * 
	 * @param tabPageElement
	 *            组件对应的Element
	 */
	private void parseTags(Element tabPageElement) {

		// The returned list is kept as-is and later used for index lookups.
		List<Element> tabList = tabPageElement.getElementsByTagName(PAGE_TAG);
		itemElementlist = tabList;

		// May be null, in which case no item is chosen and defaultIndex stays -1.
		String selectedName = tabPageElement.getAttribute(SELECTED_ATTR);

		List<Element> titleTags = tabPageElement.getElementsByTagName(TITLE_TAG);
		if (titleTags.size() > 0) {
			Element titleTag = titleTags.get(0);
			if (titleTag != null) 
			{
				String title = titleTag.getAttribute(HEADER_ATTR);
				// Header size comes from the title tag's own style attribute; it is 0 when no
				// width or height is given there.
				int width = getIntWidth(titleTag);
				int height = getIntHeight(titleTag);

				LayoutParams layoutParams = (LayoutParams) mTitleTextView
						.getLayoutParams();

				layoutParams.width = width;
				layoutParams.height = height;
				
				System.out.println("title :" + title);
				// 设置选项卡标题
				mTitleTextView.setText(title);
			}
		}

		// Stays -1 when no item's name attribute equals the selected attribute; with duplicates,
		// the last match wins.
		int defaultIndex = -1;

		for (int i = 0, size = tabList.size(); i < size; i++) {
			// 设置选项卡标题，显示标签名称
			Element thisTabPageElement = tabList.get(i);
			String pagetitle = thisTabPageElement.getAttribute(HEADER_ATTR);

			System.out.println("pagetitle : " + pagetitle);
			int width = getIntWidth(thisTabPageElement);
			int height = getIntHeight(thisTabPageElement);
			FrameLayout page = new FrameLayout(mContext);

			android.widget.FrameLayout.LayoutParams pageParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			page.setLayoutParams(pageParams);
			// Editing the params after setLayoutParams still takes effect because it is the same
			// object; a page without a style size gets 0.
			pageParams.width = width;
			pageParams.height = height;
			viewList.add(page);
			pagetitleList.add(pagetitle);
			// 如果selectedName与标签名称相同，则设置为缺省页面
			if (selectedName != null && selectedName.equals(thisTabPageElement.getAttribute(NAME_ATTR))) {
				defaultIndex = i;
			}
		}
		// All pages are appended before the adapter is notified once, then the chosen page is
		// shown.
		mDesktopAdapter.notifyDataSetChanged();
		// 设置默认选中选项卡
		mViewPager.setCurrentItem(defaultIndex);

	}

	private Length getStyleWidth(Element thisTabPageElement) {
		// Reads the raw style string rather than the render state, because the pages are plain
		// FrameLayouts with no style bound.
		String style = thisTabPageElement.getAttribute(STYLE_ATTR);
		if (style == null) {
			return null;
		} else {
			// The value is taken between the ':' after "width:" and the next ';' or the end. For
			// "width:50%;height:20px;" that is "50%".
			int start = style.indexOf("width:");
			if (start == -1) {
				return null;
			}
			int end = style.indexOf(";", start);
			if (end == -1) {
				end = style.length();
			}
			String width = style.substring(style.indexOf(":", start) + 1, end);
			System.out.println("Desktop.getStyleWidth()" + width);
			Length length = new Length(width);
			// Only type-1 lengths are multiplied by the screen scale; the compound assignment
			// truncates, e.g. 100 with scaleX 1.5 gives 150.
			if (length.lengthType == 1) {
				length.value *= AppConfig.scaleX;
			}
			return length;
		}
	}

	private Length getStyleHeight(Element thisTabPageElement) {
		String style = thisTabPageElement.getAttribute(STYLE_ATTR);
		if (style == null) {
			return null;
		} else {
			int start = style.indexOf("height:");
			if (start == -1) {
				return null;
			}
			int end = style.indexOf(";", start);
			if (end == -1) {
				end = style.length();
			}
			String height = style.substring(style.indexOf(":", start) + 1, end);
			System.out.println("Desktop.getStyleHeight()" + height);

			Length length = new Length(height);
			if (length.lengthType == 1) {
				length.value *= AppConfig.scaleY;
			}
			return length;
		}
	}

	/**
	 * Turns a page's style width into pixels: type 2 is a share of the parent view's real width
	 * less the parent's padding and border, type 1 is returned as-is, and anything else gives 0.
	 * Example: parent 400, padding 10 on each side, border 2 on each side, 50% gives 376 * 50 /
	 * 100 = 188.
	 */
	private int getIntWidth(Element thisTabPageElement) {
		Length length = getStyleWidth(thisTabPageElement);
		int width = 0;

		if (length != null) 
		{
			// 百分比宽度
			if (length.lengthType == 2) 
			{
				Element parentDivElement = thisTabPageElement.getParentElement();
				if (parentDivElement != null) {
					Component component = (Component) parentDivElement.getView();
					RenderState renderState = parentDivElement.getRenderState();
					if (component != null) 
					{
						int parentWidth = component.getRealWidth();
						if (renderState != null) 
						{
							// Subtracted so the percentage covers only the parent's content area.
							Insets border = renderState.getBorder().insets;
							Insets padding = renderState.getPaddingInsets();

							parentWidth = parentWidth - padding.left
							- padding.right - border.left - border.right;
						}
						// Integer arithmetic, so the result is rounded down.
						return parentWidth * length.value / 100;
					}

				}
			} 
			else if (length.lengthType == 1) 
			{
				return length.value;
			}

		}
		return width;
	}

	private int getIntHeight(Element thisTabPageElement) {
		// Same rules as getIntWidth, on the vertical axis with scaleY.
		Length length = getStyleHeight(thisTabPageElement);
		int height = 0;

		if (length != null) {
			// 百分比高度
			if (length.lengthType == 2) {
				Element parentDivElement = thisTabPageElement.getParentElement();
				if (parentDivElement != null) {
					Component component = (Component) parentDivElement.getView();
					RenderState renderState = parentDivElement.getRenderState();
					if (component != null) 
					{
						int parentHeight = component.getRealHeight();
						if (renderState != null) 
						{

							Insets border = renderState.getBorder().insets;
							Insets padding = renderState.getPaddingInsets();

							parentHeight = parentHeight - padding.top
							- padding.bottom - border.top - border.bottom;
						}
						return parentHeight * length.value / 100;
					}
				}
			} 
			else if (length.lengthType == 1) {
				return length.value;
			}
		}
		return height;
	}

	/**
	 * 选项卡适配器
	 * 
	 */
	public static class DesktopAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener{

		private Context context;

		private ViewPager viewPager;

		private List<View> views;

		private List<String> titles;

		@Override
		public CharSequence getPageTitle(int position) {
			return getTitleAt(position);
		}

		/**
		 * The adapter makes itself the pager's page-change listener; its callbacks below do
		 * nothing.
		 */
		public DesktopAdapter(Context context, ViewPager viewPager, List<View> views, List<String> titles) {
			this.context = context;
			this.viewPager = viewPager;
			this.views = views;
			this.titles = titles;
			this.viewPager.setOnPageChangeListener(DesktopAdapter.this);
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page view itself serves as the item key, which isViewFromObject compares by
			// identity.
			container.addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes by position from the shared list, so the list must still match the pager's
			// positions when this runs.
			container.removeView(views.get(position));
		}

		/**
		 * index must be within the title list, which parseTags keeps the same length as the view
		 * list.
		 */
		public String getTitleAt(int index) {
			System.out.println("Desktop.DesktopAdapter.getPageTitle()" + titles.size());
			return titles.get(index);
		}

		

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public float getPageWidth(int position) {
			return super.getPageWidth(position);
		}

	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The mode bits of EXACTLY itself are read, so every spec rebuilt below uses EXACTLY
		// whatever mode the parent passed.
		int modle = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		// Starts with the parent's offer, so realWidth and realHeight hold a value even when no
		// style size applies.
		realWidth = width;
		realHeight = height;

		//boxShadow
		int pxRight = 0;
		int pxBottom = 0;
		int pxLeft = 0;
		int pxTop = 0;
		// Same shadow space as in applyStyle, here added to the measured size so the shadow fits
		// outside the content.
		if (boxShadow != null) {
			float radius = boxShadow.getRadius() / 2.0F;
			if (radius > 0) {
				float offsetX = boxShadow.getOffsetX();
				float offsetY = boxShadow.getOffsetY();
				if (offsetY > 0) {
					if (radius + offsetY > 0) {
						pxBottom = Math.round(radius + offsetY);
					}
				} else if (offsetY != 0) {
					if (radius - offsetY > 0) {
						pxTop = Math.round(radius - offsetY);
					}
				}

				if (offsetX > 0) {
					if (radius + offsetX > 0) {
						pxRight = Math.round(radius + offsetX);
					}
				} else if (offsetX != 0) {
					if (radius - offsetX > 0) {
						pxLeft = Math.round(radius - offsetX);
					}
				}

			}
		}
		StyledSheetRenderState parentRenderState = null;
		Insets pPadding = null;
		Insets pBorder = null;
		// Parent padding and border are read only for a bound element that is not the document
		// root and has a parent.
		if (element != null && !"hsml".equals(element.nodeName)) {
			if (element.getParentElement() != null) {
				parentRenderState = element.getParentElement()
						.getRenderState();
				pPadding = parentRenderState.getPaddingInsets();
				pBorder = parentRenderState.getBorder().insets;

			}
		}
		if (this.width != null) {
			if (this.width.lengthType == 2) 
			{
				Component com = (Component) element.getParentElement()
						.getView();
				if (parentRenderState != null) {
					// Percentage of the parent's real width after margins and the parent's padding
					// and border. Example: parent 500, no margins, parent padding 10 each side,
					// 50% gives 480 * 0.5 = 240 before shadow space.
					width = (int) Math.round((com.getRealWidth()
							- margin.left - margin.right - pPadding.left
							- pPadding.right - pBorder.left - pBorder.right)
							* (this.width.value / 100.0));
				} 
				else 
				{
					width = (int) Math.round(com.getRealWidth()
							* (this.width.value / 100.0));
				}

			} 
			else if (this.width.lengthType == 1) 
			{
				width = this.width.value;
			}
			// Shadow space is added after the size is chosen, so a 240 width with 7 right-side
			// shadow measures 247.
			width += pxRight + pxLeft;
			realWidth = width;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, modle);
		} 
		else if (parentRenderState != null) 
		{
			// Without a style width, this view takes the parent's content width less its own
			// margins, plus shadow space.
			Component com = (Component) element.getParentElement()
					.getView();
			realWidth = com.getRealWidth() + pxRight + pxLeft - margin.left - margin.right
					- pPadding.left - pPadding.right - pBorder.left
					- pBorder.right;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, modle);
		}
		// Without a style height, the height spec from the parent is passed on unchanged.
		if (this.height != null) {
			if (this.height.lengthType == 2) {
				Component com = (Component) element.getParentElement()
						.getView();
				if (parentRenderState != null) {
					height = (int) Math.round((com.getRealHeight()
							- margin.top - margin.bottom - pPadding.top
							- pPadding.bottom - pBorder.top - pBorder.bottom)
							* (this.height.value / 100.0));
				} 
				else 
				{
					height = (int) Math.round(com.getRealHeight()
							* (this.height.value / 100.0));
				}

			} 
			else if (this.height.lengthType == 1) 
			{
				height = this.height.value;
			}
			height += pxTop + pxBottom;
			realHeight = height;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, modle);
		}
		System.out.println("desktop me w:" + width);
		System.out.println("desktop me h:" + height);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}


	@Override
	protected void onDraw(Canvas canvas) {
		// Paint order: nine-patch background, plain background, then the view's own drawing, with
		// the border drawn last on top.
		DrawUtil.drawBackground9(this, background9, canvas, borderRadii, boxShadow);
		DrawUtil.drawBackground(this, background, canvas, borderRadii,
				boxShadow);
		super.onDraw(canvas);
		DrawUtil.drawBorder(this, border, canvas,borderRadii,boxShadow);

	};

	public void releaseResources() {
		// Clears the style values read by applyStyle; the next applyStyle fills them again from
		// the render state.
		margin = null;
		padding = null;

		border = null;

		font = null;

		fontColor = null;

		width = null;

		height = null;

	}

	@Override
	public void unbindElement() {
		// After this, applyStyle and updateComponent do nothing until bindElement runs again.
		element = null;
	}

	/**
	 * Nothing to free; views and lists stay attached.
	 */
	@Override
	public void destroyComponent() {

	}



}
