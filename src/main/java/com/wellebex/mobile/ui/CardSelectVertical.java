/*
 * Shows the bound element's child elements as a vertical stack of full-height cards inside a
 * ScrollView and lets the user page between them, one card per view height. bindElement filters
 * the children to element nodes, builds one ChildView per child, starts a background image
 * download, applies style and picks the initial selection. Scrolling is animated by a private
 * Scroller that computeScroll applies frame by frame, and releasing a touch snaps to the nearest
 * multiple of realHeight. Each change of selected index writes the child's value into the
 * container's value attribute and, after the first change, runs the child's onchange script.
 * childs, imageResources and the card views in contentView share one index, so their order must
 * stay aligned.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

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
 * Implements the Embed lifecycle: bindElement attaches and builds the cards, updateComponent
 * restyles through the handler, and unbindElement tears down and frees the bitmaps.
 */
public class CardSelectVertical extends ScrollView implements Embed {

	private static final String TAG = "paging";

	private Context context;

	protected Box contentView;

	protected Element element;
	protected Background background = null;
	protected Background9 background9 = null;
	/**
	 * Render-state visibility code; applyStyle shows the view for 1 and sets GONE for any other
	 * value.
	 */
	protected int visibility = 1;

	/**
	 * updateComponent posts restyling to this handler and does nothing while it is null; it is
	 * also passed to the Box content view.
	 */
	Handler handler = null;

	protected Insets padding = null;
	protected Insets margin = new Insets(0, 0, 0, 0);
	protected Border border = null;
	protected float[][] borderRadii = null;
	protected Shadow boxShadow = null;

	protected Font font = null;
	protected HexColor fontColor = null;

	protected Length width = null;
	protected Length height = null;
	/**
	 * Sizes recorded by onMeasure, including shadow extras; realHeight is also the height of every
	 * card and the scroll step per item, so item i sits at scrollY = i * realHeight.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;

	/**
	 * -1 leaves the layout gravity untouched; applyStyle maps 0, 1 and 2 to gravity bits.
	 */
	protected int align = -1;
	protected int valign = -1;

	/**
	 * Drives all programmatic scrolling; animations started on it advance only because
	 * computeScroll reads it each frame.
	 */
	private Scroller mScroller;

	/**
	 * Index of the selected card in childs, -1 while nothing is selected.
	 */
	private int selectedPosition = -1;

	/**
	 * False until the first selection change; that change only sets it, so the initial selection
	 * does not run the onchange script.
	 */
	private boolean nofirst = false;

	/**
	 * True until dispatchDraw has refreshed every card once after initComponent.
	 */
	private boolean firstRefresh = true;

	/**
	 * Extra width and height taken by the box shadow, set by applyStyle and added to the measured
	 * size in onMeasure.
	 */
	private int addwidth = 0;
	private int addheight = 0;

	/**
	 * Names of attributes read from each child element: image URL, the two caption lines, its
	 * value and its change script.
	 */
	private String imgsrc = "imgsrc";

	private String caption1 = "caption1";
	private String caption2 = "caption2";

	private String value = "value";

	private String event = "onchange";

	/**
	 * One slot per entry of childs, in the same order; slots start null and hold card background
	 * bitmaps, and releaseResources recycles them and sets the list to null.
	 */
	public List<Bitmap> imageResources;

	private NetClient netClient;

	/**
	 * Element children of the bound element after clearTextElement; its index is shared by the
	 * cards and imageResources.
	 */
	public List<Node> childs;

	public CardSelectVertical(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		this.context = context;
		// Scroll bars are hidden; movement is shown only by the cards sliding.
		this.setVerticalScrollBarEnabled(false);
		mScroller = new Scroller(context);
		imageResources = new ArrayList<Bitmap>();
	}

	@Override
	public void bindElement(Element element) {
		this.element = element;
		this.element.bindView(this);
		netClient = element.ownerDocument.getRendererContext().getHttpClient();
		// clearTextElement must run before initComponent, which sizes imageResources and builds
		// one card per entry of childs.
		clearTextElement();
		initComponent(this.getContext());
		// Downloads run on a separate thread so binding does not wait for them; each card reads
		// its background from imageResources when it is built or refreshed.
		Thread t = new Thread(new CardSelectVerticalDownloadTask(this));
		t.start();
		// applyStyle comes after initComponent because initValue and refreshSelf reach the card
		// views inside contentView.
		applyStyle();
		this.element.onload();
	}

	/**
	 * Removes through the iterator of the list that element.getChildNodes returned, so childs
	 * afterwards holds only element nodes.
	 */
	public void clearTextElement() {
		childs = element.getChildNodes();
		Iterator<Node> it = childs.iterator();
		while (it.hasNext()) {
			Node node = it.next();
			// only element nodes are kept
			if (node.nodeType != 1) {
				it.remove();
			}
		}
	}

	/**
	 * Sends one image request per child, resolving each imgsrc against the document URL.
	 */
	public void downloadResources() {
		if (childs.size() > 0) {
			for (int i = 0; i < childs.size(); i++) {
				Element ele = (Element) childs.get(i);
				String url = ele.getAttribute(imgsrc);
				// A child with no or empty imgsrc gets no request, and its imageResources slot
				// stays as it was.
				if (url != null && url.length() >= 1) {
					try {
						URI tmp_uri = URI.create(url);
						URI resolved_uri = this.element.ownerDocument.url
								.resolve(tmp_uri);
						NetRequest req = new NetRequest(resolved_uri);
						req.method = 0;
						req.type = 98;
						// The child index is handed to the callback so the result can be matched
						// to its card.
						req.setHandler(new CardSelectVerticalImageCallback(this, i));
						// A malformed URI or a failure while sending raises an exception that is
						// dropped here, and the loop moves on to the next child.
						netClient.handleRequest(req);
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Selects the item whose value equals the container's value, otherwise the first item. With no
	 * items nothing is selected and selectedPosition stays -1.
	 */
	public void initValue() {
		String defaultvalue = element.getAttribute("value");
		if (value != null && value.length() >= 1) {
			// Example: children valued a, b and c with container value b select index 1; a
			// container value that is null or matches no child falls through to index 0.
			for (int i = 0; i < childs.size(); i++) {
				Element ele = (Element) childs.get(i);
				String initvalue = ele.getAttribute(value);
				if (initvalue != null && initvalue.equals(defaultvalue)) {
					this.setSelection(i);
					return;
				}
			}
			if (childs.size() > 0) {
				this.setSelection(0);
			}
		} else {
			if (childs.size() > 0) {
				this.setSelection(0);
			}
		}
	}

	@Override
	public void unbindElement() {
		if (element != null) {
			element.onunload();
		}
		if (contentView != null) {
			contentView.unbindElement();
		}
		removeAllViews();
		removeAllViewsInLayout();
		element = null;
		releaseResources();
	}

	@Override
	public void initComponent(Context context) {
		// Resetting these makes the next draw refresh every card and the next selection change
		// skip the script.
		firstRefresh = true;
		nofirst = false;
		// Cards are built only once; a later call with contentView already set just resets the two
		// flags.
		if (contentView == null) {
			contentView = new Box(context, handler);
			contentView.setOrientation(LinearLayout.VERTICAL);
			this.addView(contentView);
			this.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			for (int i = 0; i < childs.size(); i++) {
				// The null slot keeps imageResources aligned with childs; getView calls
				// imageResources.get(index), which would fail without it.
				imageResources.add(null);
				ChildView view = new ChildView(context, i);
				contentView.addView(view.getView());
			}
		}
	}

	@Override
	public void destroyComponent() {}

	@Override
	public void updateComponent() {
		if (handler != null && element != null) {
			CardSelectVerticalStyleRefresher styleRefresher = new CardSelectVerticalStyleRefresher(this);
			handler.post(styleRefresher);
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
	public void fling(int velocityY) {
		super.fling(velocityY / 10);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			invalidate();
		}
	}

	@Override
	public void applyStyle() {
		if (element != null) {

			initValue();
			refreshSelf();
			// parseBoolean is true only for the text true in any letter case, so a missing disable
			// attribute installs the passthrough listener.
			boolean isDisable = Boolean.parseBoolean(element
					.getAttribute("disable"));
			if (isDisable) {
				this.setOnTouchListener(new CardSelectVerticalTouchBlocker(this));
			} else {
				this.setOnTouchListener(new CardSelectVerticalTouchPassthrough(this));
			}

			// The render state is refreshed before any of its values are read below.
			element.refreshRenderState();
			// 父元素为绝对布局
			if (this.getParent() != null
					&& this.getParent() instanceof FrameLayout) {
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
				if (visibility == 1) {
					this.setVisibility(View.VISIBLE);
				} else {
					this.setVisibility(View.GONE);
				}

				// 重置add值
				addwidth = 0;
				addheight = 0;

				int p_l = 0;
				int p_t = 0;
				int p_r = 0;
				int p_b = 0;

				if (padding != null) {
					p_l = padding.left;
					p_t = padding.top;
					p_r = padding.right;
					p_b = padding.bottom;
				}
				if (border != null) {
					p_l += border.insets.left;
					p_t += border.insets.top;
					p_r += border.insets.right;
					p_b += border.insets.bottom;
				}

				if (boxShadow != null) {
					// Half the blur radius plus the offset goes on the side the shadow is pushed
					// toward. Example: radius 8 and offsetY 3 give ra 4 and 7 extra pixels at the
					// bottom; offsetY -3 gives 7 at the top; offsetY 0 adds nothing vertically.
					float ra = (float) boxShadow.getRadius() / 2;
					if (ra > 0) {
						float offsetX = boxShadow.getOffsetX();
						float offsetY = boxShadow.getOffsetY();
						int y1 = 0;// 上
						int y2 = 0;// 下
						if (offsetY > 0) {
							if (offsetY + ra > 0) {
								y2 = Math.round(offsetY + ra);
							}
						} else if (offsetY != 0) {
							if (ra - offsetY > 0) {
								y1 = Math.round(ra - offsetY);
							}
						}

						int x1 = 0;// 左
						int x2 = 0;// 右
						if (offsetX > 0) {
							if (ra + offsetX > 0) {
								x2 = Math.round(ra + offsetX);
							}
						} else if (offsetX != 0) {
							if (ra - offsetX > 0) {
								x1 = Math.round(ra - offsetX);
							}
						}
						// onMeasure grows the measured size by these sums so the padded content
						// keeps its room.
						addwidth = x1 + x2;
						addheight = y1 + y2;
						p_l += x1;
						p_t += y1;
						p_r += x2;
						p_b += y2;
					}
				}
				this.setPadding(p_l, p_t, p_r, p_b);
				// Released only after every value has been copied out.
				renderState.release();
			} else {
				// Parent is not a FrameLayout: size to content and carry alignment and margins in
				// the layout params.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				this.setLayoutParams(layoutParams);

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

				if (visibility == 1) {
					this.setVisibility(View.VISIBLE);
				} else {
					this.setVisibility(View.GONE);
				}

				// align keeps the vertical gravity bits (mask 0x70) and sets left,
				// center-horizontal or right for 0, 1 and 2; valign keeps the horizontal bits
				// (mask 0x07) and sets top, center-vertical or bottom. Other values leave the
				// gravity as it is.
				int gravity = layoutParams.gravity;

				if (align == 0) {
					gravity &= 0x70;
					gravity |= 0x03;
				} else if (align == 1) {
					gravity &= 0x70;
					gravity |= 0x01;
				} else if (align == 2) {
					gravity &= 0x70;
					gravity |= 0x05;
				}

				if (valign == 0) {
					gravity &= 0x07;
					gravity |= 0x30;
				} else if (valign == 1) {
					gravity &= 0x07;
					gravity |= 0x10;
				} else if (valign == 2) {
					gravity &= 0x07;
					gravity |= 0x50;
				}

				// The params object was already given to the view above, so gravity and margins
				// are written into that same object.
				layoutParams.gravity = gravity;

				// 重置add值
				addwidth = 0;
				addheight = 0;

				int p_l = 0;
				int p_t = 0;
				int p_r = 0;
				int p_b = 0;

				if (padding != null) {
					p_l = padding.left;
					p_t = padding.top;
					p_r = padding.right;
					p_b = padding.bottom;
				}

				if (border != null) {
					p_l += border.insets.left;
					p_t += border.insets.top;
					p_r += border.insets.right;
					p_b += border.insets.bottom;
				}

				// Same shadow arithmetic as in the FrameLayout branch.
				if (boxShadow != null) {
					float ra = (float) boxShadow.getRadius() / 2;
					if (ra > 0) {
						float offsetX = boxShadow.getOffsetX();
						float offsetY = boxShadow.getOffsetY();
						int y1 = 0;// 上
						int y2 = 0;// 下
						if (offsetY > 0) {
							if (offsetY + ra > 0) {
								y2 = Math.round(offsetY + ra);
							}
						} else if (offsetY != 0) {
							if (ra - offsetY > 0) {
								y1 = Math.round(ra - offsetY);
							}
						}

						int x1 = 0;// 左
						int x2 = 0;// 右
						if (offsetX > 0) {
							if (ra + offsetX > 0) {
								x2 = Math.round(ra + offsetX);
							}
						} else if (offsetX != 0) {
							if (ra - offsetX > 0) {
								x1 = Math.round(ra - offsetX);
							}
						}

						addwidth = x1 + x2;
						addheight = y1 + y2;
						p_l += x1;
						p_t += y1;
						p_r += x2;
						p_b += y2;
					}
				}
				this.setPadding(p_l, p_t, p_r, p_b);

				if (margin != null) {
					layoutParams.leftMargin = margin.left;
					layoutParams.topMargin = margin.top;
					layoutParams.rightMargin = margin.right;
					layoutParams.bottomMargin = margin.bottom;
				}

				renderState.release();
			}
		}
	}

	public void executeItemChangeEvent(int position) {
		// Only an index different from selectedPosition has any effect, so repeated move events
		// over one card fire once. The value comes from the child, a missing attribute is stored
		// as an empty string, and the script run is the child's own onchange attribute.
		if (position <= childs.size() - 1) {
			if (this.selectedPosition != position) {
				this.selectedPosition = position;
				Element ele = (Element) childs.get(position);
				String attr_value = ele.getAttribute(value);
				this.element.setAttribute("value", attr_value==null?"":attr_value);
				// Logs the chosen value only while the forceLandscape flag is on.
				if (AppConfig.forceLandscape) {
					Log.e("--selectvalue--", attr_value==null?"":attr_value);
				}
				// the first change only arms the event, later changes fire the script
				if (nofirst) {
					StyledDocument document = (StyledDocument) this.element.ownerDocument;
					document.scriptExecutor.execute(this.element, ele.getAttribute(event));
				} else {
					nofirst = true;
				}
			}
		}
	}

	/**
	 * Animates to position * realHeight, with a duration twice the pixel distance. Example with
	 * realHeight 200: from no selection to 3 scrolls 0 to 600 over 1200 ms; from 3 to 1 starts at
	 * 600 and moves -400 over 800 ms.
	 */
	public void setSelection(int position) {
		// Taken from the last measure pass; before the first layout it is 0, so nothing moves and
		// onMeasure later realigns to the selected card.
		realHeight = this.getMeasuredHeight();
		if (position != this.selectedPosition && position >= 0
				&& position < childs.size()) {
			if (this.selectedPosition == -1) {
				mScroller.startScroll(0, 0, 0, position
						* realHeight, position * realHeight * 2);
				executeItemChangeEvent(position);
			} else {
				// The scroll is started before executeItemChangeEvent updates selectedPosition, so
				// its start offset uses the old index.
				mScroller.startScroll(0, this.selectedPosition * realHeight, 0, (position - this.selectedPosition) * realHeight, Math.abs((position - this.selectedPosition) * realHeight * 2));
				executeItemChangeEvent(position);
			}
		}
	}

	/**
	 * Re-reads captions for the selected card and its two neighbors, skipping indexes out of
	 * range; with nothing selected only card 0 is refreshed, if it exists.
	 */
	public void refreshNextAndPrevious() {
		if (selectedPosition > 0) {
			ChildView child = (ChildView) contentView
					.getChildAt(selectedPosition - 1);
			child.refreshText();
		}
		if (selectedPosition >= 0) {
			ChildView child = (ChildView) contentView.getChildAt(selectedPosition);
			child.refreshText();
		}
		if (selectedPosition < childs.size() - 1) {
			ChildView child = (ChildView) contentView
					.getChildAt(selectedPosition + 1);
			child.refreshText();
		}
	}

	public void refreshSelf() {
		if (selectedPosition >= 0) {
			ChildView child = (ChildView) contentView.getChildAt(selectedPosition);
			child.refreshText();
		}
	}

	/**
	 * The ScrollView handles the drag first; then, if the script executor lets the focused element
	 * pass, the event is consumed, otherwise false is returned.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);
		this.requestFocus();
		this.requestFocusFromTouch();
		StyledDocument document = (StyledDocument) element.ownerDocument;
		Element focus_element = document.getLastFocusElement();
		if (document.scriptExecutor.checkCanPass(focus_element)) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
				// snap to the nearest item
				refreshNextAndPrevious();
				// Example with realHeight 200: scrollY 730 leaves 130, more than 100, so it moves
				// +70 to 800; scrollY 650 leaves 50 and moves back to 600. Duration is twice the
				// distance.
				int currentPosition = this.getScrollY();
				int remainder = currentPosition % realHeight;
				if (remainder > realHeight / 2.0f) {
					mScroller.startScroll(0, currentPosition, 0, realHeight - remainder, (realHeight - remainder) * 2);
				} else {
					mScroller.startScroll(0, currentPosition, 0, -remainder, remainder * 2);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// While dragging, the nearest card is selected at once and its change event fires:
				// scrollY 730 selects 3 + 1 = 4, scrollY 650 selects 3.
				currentPosition = this.getScrollY();
				if (currentPosition % realHeight > realHeight / 2.0f) {
					executeItemChangeEvent(currentPosition / realHeight + 1);
				} else {
					executeItemChangeEvent(currentPosition / realHeight);
				}
				break;
			default:
				break;
			}
			return true;
		}
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Reads the mode of the EXACTLY constant itself, so every rebuilt spec is EXACTLY.
		int sizeMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		realWidth = sizeWidth;
		realHeight = sizeHeight;
		sizeWidth += addwidth;
		sizeHeight += addheight;
		int w = sizeWidth;
		int h = sizeHeight;

		StyledSheetRenderState parent_state = null;
		Insets parent_padding = null;
		Insets parent_border = null;
		// Parent padding and border are needed only for percentage sizes below.
		if (element != null && element.getParentElement() != null) {
			parent_state = element.getParentElement().getRenderState();
			parent_padding = parent_state.getPaddingInsets();
			parent_border = parent_state.getBorder().insets;
		}
		if (width != null) {
			// Percentage width is the parent's real width less own margins, parent padding and
			// parent border, times the percentage. Example: 400 - 10 - 10 - 5 - 5 - 0 - 0 = 370,
			// at 50 gives 185, then the shadow extra is added.
			if (width.lengthType == 2) {
				Component view = (Component) element.getParentElement().getView();
				if (parent_state != null) {
					sizeWidth = (int) ((view.getRealWidth()
							- margin.left
							- margin.right
							- parent_padding.left
							- parent_padding.right
							- parent_border.left
							- parent_border.right) * (width.value / 100.0));
				} else {
					sizeWidth = (int) (view.getRealWidth() * (width.value / 100.0));
				}
			}
			// Type 1 takes width.value directly; every other type takes the computed sizeWidth.
			if (width.lengthType == 1) {
				w = width.value;
			} else {
				w = sizeWidth;
			}
			w += addwidth;
			realWidth = w;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, sizeMode);
		}

		if (height != null) {
			if (height.lengthType == 2) {
				Component view = (Component) element.getParentElement().getView();
				if (parent_state != null) {
					sizeHeight = (int) ((view.getRealHeight()
							- margin.top
							- margin.bottom
							- parent_padding.top
							- parent_padding.bottom
							- parent_border.top
							- parent_border.bottom) * (height.value / 100.0));
				} else {
					sizeHeight = (int) (view.getRealHeight() * (height.value / 100.0));
				}
			}
			if (height.lengthType == 1) {
				h = height.value;
			} else {
				h = sizeHeight;
			}
			h += addheight;
			// This height, shadow extra included, becomes the card height and the paging step.
			realHeight = h;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, sizeMode);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// After a height change, scroll again so the selected item stays aligned at selectedPosition *
		// realHeight.
		if (selectedPosition != -1) {
			if (this.getScrollY() != selectedPosition * realHeight) {
				// The realigning animation starts from 0, not from the current scrollY.
				mScroller.startScroll(0, 0, 0, selectedPosition * realHeight, selectedPosition * realHeight * 2);
				refreshNextAndPrevious();
				this.invalidate();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		DrawUtil.drawBackground9(this, background9, canvas, borderRadii, boxShadow);
		DrawUtil.drawBackground(this, background, canvas, borderRadii, boxShadow);
		super.onDraw(canvas);
		DrawUtil.drawBorder(this, border, canvas, borderRadii, boxShadow);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Cards built in initComponent got realHeight before any measure; this first-draw pass
		// resizes every card and picks up images already loaded.
		if (firstRefresh) {
			for (int i = 0; i < childs.size(); i++) {
				ChildView child = (ChildView) contentView
						.getChildAt(i);
				child.refreshView();
			}
			firstRefresh = false;
		}
		super.dispatchDraw(canvas);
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
		if (imageResources != null) {
			for (Bitmap bitmap : imageResources) {
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
			imageResources.clear();
			imageResources = null;
		}
	}

	/**
	 * One card: a vertical LinearLayout, bottom-centered, with the child's image as background and
	 * caption1 above caption2. index links it to childs and imageResources; -1 marks a card
	 * without data.
	 */
	class ChildView extends LinearLayout {

		private TextView textTop;
		private TextView textBottom;
		private LinearLayout empty;
		private int index = -1;

		public ChildView(Context context) {
			super(context);
		}

		public ChildView(Context context, int i) {
			super(context);
			index = i;
			this.setOrientation(LinearLayout.VERTICAL);
			this.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.BOTTOM);
		}

		/**
		 * Builds the card contents and returns itself. Its height is realHeight at build time,
		 * which can be 0 before measuring; refreshView corrects it on the first draw.
		 */
		public ChildView getView() {
			if (index >= 0) {
				LayoutParams lp = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				lp.height = realHeight;
				this.setLayoutParams(lp);
				this.setBackgroundDrawable(new BitmapDrawable(
						imageResources.get(index)));

				textTop = new TextView(context);
				LayoutParams tp = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				textTop.setLayoutParams(tp);
				textTop.setGravity(Gravity.CENTER);
				textTop.setTextColor(Color.BLACK);
				if (font != null) {
					textTop.setTextSize(font.fontSize);
				} else {
					textTop.setTextSize(12);
				}
				textTop.setSingleLine(true);
				textTop.setEllipsize(TextUtils.TruncateAt.END);
				addView(textTop);

				// tp is the same object textTop already holds, so this 3-pixel bottom margin
				// applies to both captions.
				tp.setMargins(0, 0, 0, 3);
				textBottom = new TextView(context);
				textBottom.setLayoutParams(tp);
				textBottom.setGravity(Gravity.CENTER);
				if (font != null) {
					textBottom.setTextSize(font.fontSize);
				} else {
					textBottom.setTextSize(12);
				}
				textBottom.setTextColor(Color.BLACK);
				textBottom.setSingleLine(true);
				textBottom.setEllipsize(TextUtils.TruncateAt.END);
				addView(textBottom);

				Element ele = (Element) childs.get(index);
				String txtValue1 = ele.getAttribute(caption1);
				String txtValue2 = ele.getAttribute(caption2);
				if (txtValue1 != null) {
					textTop.setText(txtValue1);
				}
				if (txtValue2 != null) {
					textBottom.setText(txtValue2);
				}
			} else {
				// A card with index -1 gets bare views that are never added, so it shows nothing.
				empty = new LinearLayout(context);
				textTop = new TextView(context);
				textBottom = new TextView(context);
			}
			return this;
		}

		public void refreshView() {
			// Restyles only when the measured height differs from realHeight; background and
			// captions are re-read on every call, so a bitmap stored in imageResources since the
			// last call appears.
			if (index >= 0) {
				LayoutParams lp = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				if (this.getMeasuredHeight() != realHeight) {
					lp.height = realHeight;
					this.setLayoutParams(lp);

					LayoutParams tp = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					textTop.setLayoutParams(tp);
					textTop.setGravity(Gravity.CENTER);
					textTop.setTextColor(Color.BLACK);
					if (font != null) {
						textTop.setTextSize(font.fontSize);
					} else {
						textTop.setTextSize(12);
					}
					textTop.setSingleLine(true);
					textTop.setEllipsize(TextUtils.TruncateAt.END);

					tp.setMargins(0, 0, 0, 3);

					textBottom.setTextColor(Color.BLACK);
					textBottom.setLayoutParams(tp);
					if (font != null) {
						textBottom.setTextSize(font.fontSize);
					} else {
						textBottom.setTextSize(12);
					}
					textBottom.setGravity(Gravity.CENTER);
					textBottom.setSingleLine(true);
					textBottom.setEllipsize(TextUtils.TruncateAt.END);
				}
				this.setBackgroundDrawable(new BitmapDrawable(imageResources.get(index)));
				Element ele = (Element) childs.get(index);
				String txtValue1 = ele.getAttribute(caption1);
				String txtValue2 = ele.getAttribute(caption2);
				if (txtValue1 != null) {
					textTop.setText(txtValue1);
				}
				if (txtValue2 != null) {
					textBottom.setText(txtValue2);
				}
			}
		}

		public void refreshText() {
			// A missing caption attribute leaves the previous text in place.
			if (index >= 0) {
				Element ele = (Element) childs.get(index);
				String txtValue1 = ele.getAttribute(caption1);
				String txtValue2 = ele.getAttribute(caption2);
				if (txtValue1 != null) {
					textTop.setText(txtValue1);
				}
				if (txtValue2 != null) {
					textBottom.setText(txtValue2);
				}
			}
		}
	}

	@Override
	public ArrayList<Element> getEmbedParams() {
		return null;
	}

	@Override
	public Element getBoundElement() {
		return this.element;
	}

}
