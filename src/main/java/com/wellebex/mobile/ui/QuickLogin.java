/*
 * Shows a horizontally scrolling strip of head icons bound to a markup Element, whose child
 * elements each give an image name, a highlighted image name and a value. Binding reads those
 * children into ItemData records, inflates a layout holding a Gallery and two arrow images, and
 * lets HeadIconAdapter render each item, larger and bold when it is the selected one. Selecting an
 * item writes its value back to the element's "value" attribute and shows or hides the arrows.
 * Style from the element's render state sets padding, visibility and the drawn background, and
 * onMeasure sizes the view from pixel or percentage lengths, which the adapter then divides among
 * the items.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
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
 * Implements Component so that child views using percentage sizes can read realWidth and
 * realHeight from this view as their parent.
 */
public class QuickLogin extends RelativeLayout implements Component {
	private static final String TAG = "QuickLogin";
	protected Element element;
	/**
	 * 基础样式：背景，字体，颜色，边框，背景圆角，阴影
	 */
	protected Background background = null;

    protected Background9 background9 = null;

	/**
	 * Corner radii handed to both DrawUtil calls in onDraw, together with boxShadow.
	 */
	protected float[][] borderRadii = null;

	protected Shadow boxShadow = null;

	/**
	 * Used to post the style and refresh tasks; initComponent calls post on it directly, so it
	 * must be non-null before bindElement runs.
	 */
	private Handler handler = null;

	protected Border border = null;

	protected Font font = null;

	protected HexColor fontColor = null;

	protected Length width = null;

	protected Length height = null;

	protected int realWidth = 0;

	protected int realHeight = 0;

	/**
	 * Copied from the render state; 1 means VISIBLE and any other value gives GONE.
	 */
	protected int visibility = 1;

    private Gallery headIconGallery;

	/**
	 * Extra width and height taken by the box shadow, set in applyStyle and added to the measured
	 * size in onMeasure.
	 */
	private int addwidth = 0;

	private int addheight = 0;

	private LayoutInflater inflater;

    /**
     * Set in onMeasure, so it is 0 until the first measure pass; the adapter and child components
     * read it.
     */
    public int getRealWidth() {
        return realWidth;
    }

    public int getRealHeight() {
        return realHeight;
    }

	/**
	 * Candidate drawables for an item's "img" attribute, matched by resource entry name in
	 * getResIndex; the highlight array serves "cimg" the same way.
	 */
	private Integer[] mImageIdsArray = { R.drawable.head001, R.drawable.head002, R.drawable.head003, R.drawable.head004, R.drawable.head005, R.drawable.head006,
            R.drawable.head007, R.drawable.head008};

    private Integer[] mHighLightImageIdsArray = { R.drawable.lhead001, R.drawable.lhead002, R.drawable.lhead003, R.drawable.lhead004, R.drawable.lhead005,
            R.drawable.lhead006, R.drawable.lhead007, R.drawable.lhead008};

    public QuickLogin(Context context, Handler handler) {
		super(context);
		this.handler = handler;
        setBackgroundColor(android.graphics.Color.TRANSPARENT);
        // Kept for initComponent, which inflates the gallery layout into this view.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    /**
	 * 样式改变，刷新View。
	 */
	public void applyStyle() {
		// 基础样式：背景，字体，颜色，边框，背景圆角，阴影
		if (element != null) {
			// Refreshed first so the render state read below reflects the latest style.
			element.refreshRenderState();
		}
		// 如果父容器为FrameLayout
		if (element != null && getParent() != null
				&& getParent() instanceof FrameLayout) {
			// Both branches compute the same style values and padding; this one, used when the
			// parent is a FrameLayout, sets visibility before padding, the other after.
			RenderState rs = element.getRenderState();
			visibility = rs.getVisibility();
			width = rs.getWidth();
			height = rs.getHeight();
			font = rs.getFont();
			fontColor = rs.getColor();
			background = rs.getBackground();
            background9 = rs.getBackground9();
			border = rs.getBorder();
			borderRadii = rs.getBorderRadius();
			boxShadow = rs.getBoxShadow();
			if (visibility == 1) {
				this.setVisibility(View.VISIBLE);
			} else {
				this.setVisibility(View.GONE);
			}
			// Reset on each pass so a shadow removed from the style no longer adds size.
			addwidth = 0;
			addheight = 0;
			int padding_start = 0;
			int padding_top = 0;
			int padding_end = 0;
			int padding_bottom = 0;
			if (border != null) {
				padding_start += border.insets.left;
				padding_top += border.insets.top;
				padding_end += border.insets.right;
				padding_bottom += border.insets.bottom;
			}
			if (boxShadow != null) {
				// 用于计算偏移
				float offset_inset = boxShadow.getRadius() / 2;
				// A radius of zero or less adds no shadow padding, even when the offsets are
				// non-zero.
				if (offset_inset > 0) {
					// 阴影水平偏移量
					float offsetX = boxShadow.getOffsetX();
					// 阴影竖直方向偏移量
					float offsetY = boxShadow.getOffsetY();

					int top = 0;
					int bottom = 0;
					int left = 0;
					int right = 0;

					// A zero offset on an axis adds no padding on either side of that axis,
					// however large the blur.
					if (offsetY > 0) {
						bottom = Math.round(offset_inset + offsetY) > 0 ? Math
								.round(offset_inset + offsetY) : 0;
					} else if (offsetY != 0) {
						top = Math.round(offset_inset - offsetY) > 0 ? Math
								.round(offset_inset - offsetY) : 0;
					}

					if (offsetX > 0) {
						right = Math.round(offset_inset + offsetX) > 0 ? Math
								.round(offset_inset + offsetX) : 0;
					} else if (offsetX != 0) {
						left = Math.round(offset_inset - offsetX) > 0 ? Math
								.round(offset_inset - offsetX) : 0;
					}

					// Only the shadow part goes into addwidth and addheight; border insets go into
					// padding alone.
					addwidth = left + right;
					addheight = top + bottom;
					padding_start += left;
					padding_top += top;
					padding_end += right;
					padding_bottom += bottom;
				}
			}
			this.setPadding(padding_start, padding_top, padding_end,
					padding_bottom);
			rs.release();
		} else if (element != null) {// 父容器不是FrameLayout
			RenderState rs = element.getRenderState();
			visibility = rs.getVisibility();
			width = rs.getWidth();
			height = rs.getHeight();
			font = rs.getFont();
			fontColor = rs.getColor();
			background = rs.getBackground();
            background9 = rs.getBackground9();
			border = rs.getBorder();
			borderRadii = rs.getBorderRadius();
			boxShadow = rs.getBoxShadow();
			addwidth = 0;
			addheight = 0;
			int padding_start = 0;
			int padding_top = 0;
			int padding_end = 0;
			int padding_bottom = 0;
			if (border != null) {
				padding_start += border.insets.left;
				padding_top += border.insets.top;
				padding_end += border.insets.right;
				padding_bottom += border.insets.bottom;
			}
			if (boxShadow != null) {
				// 用于计算偏移
				float offset_inset = boxShadow.getRadius() / 2;
				if (offset_inset > 0) {
					// 阴影水平偏移量
					float offsetX = boxShadow.getOffsetX();
					// 阴影竖直方向偏移量
					float offsetY = boxShadow.getOffsetY();

					int top = 0;
					int bottom = 0;
					int left = 0;
					int right = 0;

					if (offsetY > 0) {
						bottom = Math.round(offset_inset + offsetY) > 0 ? Math
								.round(offset_inset + offsetY) : 0;
					} else if (offsetY != 0) {
						top = Math.round(offset_inset - offsetY) > 0 ? Math
								.round(offset_inset - offsetY) : 0;
					}

					if (offsetX > 0) {
						right = Math.round(offset_inset + offsetX) > 0 ? Math
								.round(offset_inset + offsetX) : 0;
					} else if (offsetX != 0) {
						left = Math.round(offset_inset - offsetX) > 0 ? Math
								.round(offset_inset - offsetX) : 0;
					}

					addwidth = left + right;
					addheight = top + bottom;
					padding_start += left;
					padding_top += top;
					padding_end += right;
					padding_bottom += bottom;
				}
			}
			this.setPadding(padding_start, padding_top, padding_end,
					padding_bottom);
			if (visibility == 1) {
				this.setVisibility(View.VISIBLE);
			} else {
				this.setVisibility(View.GONE);
			}
			rs.release();
		}
	}

	/**
	 * 通过handler提交刷新任务。
	 */
	public void updateComponent() {
		// Does nothing when there is no handler or no bound element; the task runs later on the
		// handler's thread.
		if (handler != null && element != null) {
			QuickLoginStyleTask quickLoginstyleTask = new QuickLoginStyleTask(
					this);
			handler.post(quickLoginstyleTask);
		}
	}

	/**
	 * Needs element to be set already, as bindElement does before calling this.
	 */
	@SuppressWarnings("deprecation")
    public void initComponent(Context context) {

        Resources resources = context.getResources();

        List<Node> nodes = element.getChildNodes();
        String value_current = element.getAttribute("value");
        String display_current = element.getAttribute("display");
        // Only the exact string "false" hides item labels; an absent or any other value shows
        // them.
        Boolean display = true;
        if(display_current != null &&  "false".equals(display_current)){
            display = false;
        }

        int index = 0;
        int index_current = -1;
        List<ItemData> itemDatas = new ArrayList<QuickLogin.ItemData>();
        for (Node node : nodes) {
            // Each child node is cast to Element, so a child of any other kind throws
            // ClassCastException.
            Element item = (Element) node;
            ItemData itemData = new ItemData();
            String img = item.getAttribute("img");

            if (img != null && img.length() > 0) {
                // An unmatched or empty name leaves imageRes null, and getView then sets no image
                // for that item.
                int img_index = getResIndex(resources,mImageIdsArray,img);
                if(-1 != img_index){
                    itemData.imageRes = mImageIdsArray[img_index];
                }
            }

            String value = item.getAttribute("value");
            if (value != null && value.length() > 0) {
                // There is no break, so when several items share the current value, the last one
                // becomes the selection.
                if(value.equals(value_current)){
                    index_current = index;
                }
                itemData.value = value;
            }
            // Counted for every child, with or without a value, so index_current is a gallery
            // position.
            index++;

            String cimg = item.getAttribute("cimg");
            if (cimg != null && cimg.length() > 0) {
                int cimg_index = getResIndex(resources,mHighLightImageIdsArray,cimg);
                if(-1 != cimg_index){
                    itemData.highlightImageRes = mHighLightImageIdsArray[cimg_index];
                }
            }
            itemData.visible = display;
            itemDatas.add(itemData);
        }

        // Inflation attaches the layout as children of this view, so it must come before
        // findViewById finds gallery1 and the arrows.
        inflater.inflate(R.layout.quicklogin, this);
        headIconGallery = (Gallery) findViewById(R.id.gallery1);
        headIconGallery.setSpacing(2);
        headIconGallery.setOnTouchListener(new QuickLoginMoveTouchListener(this));
        final HeadIconAdapter headIconAdapter = new HeadIconAdapter(context, itemDatas, this);
        headIconGallery.setAdapter(headIconAdapter);

        // No value matched: select the second item when there are two or more, the first when
        // there is one, and nothing when the list is empty. Example: three items and no match give
        // position 1.
        if(index_current == -1){
            int itemCount = headIconAdapter.getCount();
            if(itemCount >= 2){
                index_current = 1;
                headIconGallery.setSelection(index_current);
                headIconAdapter.updateSelection(index_current);
            } else if(itemCount > 0){
                index_current = 0;
                headIconGallery.setSelection(index_current);
                headIconAdapter.updateSelection(index_current);
            }
        } else {
            // A matched index always lies within the list, since it was counted from the same
            // children.
            headIconGallery.setSelection(index_current);
            headIconAdapter.updateSelection(index_current);
        }

        headIconGallery.setOnItemClickListener(new QuickLoginItemClickListener(this, headIconAdapter));

        QuickLoginRefreshTask refreshTask = new QuickLoginRefreshTask(
                this, headIconAdapter);
        // The refresh task gets the adapter so it can update the gallery later on the handler's
        // thread.
        handler.post(refreshTask);
    }

    /**
     * 返回资源名（去掉"类型/"前缀的部分）
     */
    public String getResName(Resources res,int imgid){
    	// Android returns names as "package:type/entry", so element 1 after splitting on "/" is
    	// the entry, e.g. "head001" from "...:drawable/head001".
    	String fullname = res.getResourceName(imgid);
    	String name;
    	String[] splitstr=fullname.split("/");
    	name=splitstr[1];
    	return name;
    }

    /**
     *
     * @param res -  the resource management class
     * @param arr - the image sources
     * @return  the result arr's element index, or -1 if none matches
     */
    public int getResIndex(Resources res,Integer[] arr,String compareName){
        // Returns the first match. The name is trimmed and stripped of hyphens and spaces, then
        // compared ignoring case, so "Head-001" matches head001.
        int index = -1;
        for (int i = 0; i < arr.length; i++) {
            int resource = arr[i];
            String name = getResName(res,resource);
            compareName = compareName.trim();
            compareName = compareName.replaceAll("-","");
            compareName = compareName.replaceAll(" ","");
            if (compareName.equalsIgnoreCase(name)) {
                index = i;
                break;
            }
        }
        return index;
    }


    /**
	 * 给View绑定Element，初始化View，并刷新样式。
	 */
	public void bindElement(Element element) {
		// The order matters: the element must be set before initComponent reads its children,
		// applyStyle then pads the inflated content, and onload runs last on a complete view.
		this.element = element;
		this.element.bindView(this);
		initComponent(getContext());
		applyStyle();
		this.element.onload();
	}

	/**
	 * View释放基本类型样式资源。
	 */
	public void releaseResources() {
		// Only the lengths are cleared, so onMeasure falls back to the size the container gives.
		width = null;
		height = null;
	}

	/**
	 * View释放Element资源。
	 */
	public void unbindElement() {
		// onunload runs while the element is still bound, before the views and the reference are
		// dropped.
		if (element != null) {
			this.element.onunload();
		}
		removeAllViews();
		removeAllViewsInLayout();
		element = null;
		this.releaseResources();
	}

	public void destroyComponent() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 设定Mode为EXACTLY
		int mode = MeasureSpec.EXACTLY;

		// 容器给出的宽度
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// 容器给出的高度
		int height = MeasureSpec.getSize(heightMeasureSpec);

		// Starts as the container's size; the shadow's extra size is added to get the spec.
		realWidth = width;
		realHeight = height;

		int spec_width = realWidth + addwidth;
		int spec_height = realHeight + addheight;

		StyledSheetRenderState rsParent = null;

		Insets m_border = null;

		Insets m_padding = null;

		// The parent's padding and border are subtracted so percentages apply to its content box.
		if (element != null && element.getParentElement() != null) {
			rsParent = ((StyledSheetRenderState) element.getParentElement()
					.getRenderState());
			m_padding = rsParent.getPaddingInsets();
			m_border = rsParent.getBorder().insets;
		}

		if (this.width != null) {
			// 百分比宽度
			if (this.width.lengthType == 2) {
				Element parent = element.getParentElement();
				// Percentage sizing needs a parent element whose view implements Component.
				Component parent_view = (Component) parent.getView();
				if (rsParent != null) {
					spec_width = (int) (((parent_view.getRealWidth()
							- m_padding.left - m_padding.right - m_border.left
							- m_border.right) * (this.width.value / 100.0)));
				} else {
					spec_width = (int) (parent_view.getRealWidth() * (this.width.value / 100.0));
				}
			}
			// 像素宽度
			if(this.width.lengthType == 1){
				spec_width = this.width.value;
			}
			// realWidth includes the shadow size, which applyStyle turned into padding outside the
			// content.
			realWidth = spec_width+addwidth;
			widthMeasureSpec = android.view.View.MeasureSpec
					.makeMeasureSpec(realWidth, mode);
		}
		if (this.height != null) {
			// 百分比高度
			if (this.height.lengthType == 2) {
				Element parent = element.getParentElement();
				Component parent_view = (Component) parent.getView();
				if (rsParent != null) {
					spec_height = (int) (((parent_view.getRealHeight()
							- m_padding.top - m_padding.bottom - m_border.top - m_border.bottom) * (this.height.value / 100.0)));
				} else {
					spec_height = (int) (parent_view.getRealHeight() * (this.height.value / 100.0));
				}
			}
			// 像素高度
			if(this.height.lengthType == 1){
				spec_height = this.height.value;
			}

			realHeight = spec_height+addheight;
			heightMeasureSpec = android.view.View.MeasureSpec
					.makeMeasureSpec(realHeight, mode);
		}

        // The gallery is 25 dp narrower on each side than the view and 200 pixels high; it is
        // skipped until the gallery exists and a width is known.
        if(this.headIconGallery != null && realWidth > 0){
            headIconGallery.setLayoutParams(new LinearLayout.LayoutParams(realWidth-AppConfig.dpToPx(25.0F)*2,200));
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	protected void onDraw(Canvas canvas) {
        // The nine-patch background is drawn first, the plain background over it, then the view's
        // own drawing.
        DrawUtil.drawBackground9(this,background9,canvas,borderRadii, boxShadow);
		DrawUtil.drawBackground(this,background,canvas,borderRadii, boxShadow);
        super.onDraw(canvas);
	}

	@Override
	public Element getBoundElement() {
		return this.element;
	}

	/**
	 * One gallery entry; a null image field means its name matched no drawable.
	 */
	class ItemData {
        Integer imageRes;
        Integer highlightImageRes;
        String value;
        boolean visible;
    }

    class HeadIconAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        private List<ItemData> items;
        /**
         * Starts at 0 until updateSelection sets it.
         */
        private int selectedPosition;
        private View parentView;

        public HeadIconAdapter(Context context, List<ItemData> list,
                View parentView) {
            this.context = context;
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.items = list;
            this.parentView = parentView;
        }

        /* 得到Item的总数 */
        public int getCount() {
            return items.size();
        }

        /*
         * 得到Item代表的对象
         */
        public Object getItem(int position) {
            return items.get(position);
        }

        /* 得到Item的id */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Selecting writes the item's value back to the element, which initComponent reads as the
         * current value on the next bind.
         */
        public void updateSelection(int position) {
            this.selectedPosition = position;
            ItemData itemData = (ItemData) this.getItem(position);
            element.setAttribute("value", itemData.value);
            ImageView arrowleftimg = (ImageView) parentView.findViewById(R.id.arrowleftimg);
            ImageView arrowrightimg = (ImageView) parentView.findViewById(R.id.arrowrightimg);
            int count = this.getCount();
            // With two or fewer items both arrows hide. Example with five: positions 0 and 1 hide
            // the left arrow, 3 and 4 hide the right, 2 shows both; with three, position 1 hides
            // both.
            if(count > 2){
                if(position <= 1){
                	if(count == 3 && position == 1){
                		arrowleftimg.setVisibility(View.INVISIBLE);
                    	arrowrightimg.setVisibility(View.INVISIBLE);
                	} else {
                		arrowleftimg.setVisibility(View.INVISIBLE);
                		arrowrightimg.setVisibility(View.VISIBLE);
                	}
                } else if(position >= count - 2){
                	if(count == 3 && position == 1){
                		arrowleftimg.setVisibility(View.INVISIBLE);
                    	arrowrightimg.setVisibility(View.INVISIBLE);
                	} else {
                		arrowrightimg.setVisibility(View.INVISIBLE);
                		arrowleftimg.setVisibility(View.VISIBLE);
                	}
                } else {
                    arrowrightimg.setVisibility(View.VISIBLE);
                    arrowleftimg.setVisibility(View.VISIBLE);
                }
            } else {
            	arrowleftimg.setVisibility(View.INVISIBLE);
                arrowrightimg.setVisibility(View.INVISIBLE);
            }
            // Makes the gallery rebuild its item views so the sizes and fonts of the old and new
            // selection change.
            super.notifyDataSetChanged();
        }

        /* 得到Item的View视图 */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New views are inflated once and keep their child views in a ViewHolder tag, so
            // recycled views skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.quicklogin_item, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.ItemText);
                holder.image = (ImageView) convertView
                        .findViewById(R.id.ItemImage);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ItemData itemData = items.get(position);
            if (position != selectedPosition) {
                // Unselected items take a third of the width and realHeight / 1.4. Example: 300 by
                // 140 gives 100 by 100.
                int imgWidth = realWidth / 3;
                int imgHeight = (int) (realHeight / 1.4);

                if(itemData.visible){
                	holder.text.setVisibility(View.VISIBLE);
                } else {
                	holder.text.setVisibility(View.INVISIBLE);
                }

                if (itemData.value != null) {
                    holder.text.setText(itemData.value);
                    holder.text.setTextColor(android.graphics.Color.WHITE);
                    // The default is 11 sp with no font style, otherwise 3 less than the style's
                    // size; the selected item uses 14 or the full size.
                    if (font == null) {
                        holder.text.setTextSize(11f);
                    } else {
                        holder.text.setTextSize(font.fontSize - 3);
                    }
                }
                if (itemData.imageRes != null && itemData.imageRes != 0) {
                    holder.image.setImageResource(itemData.imageRes);
                    // getTextSize is in pixels, so the image height leaves room for the label plus
                    // 6 pixels.
                    holder.image
                            .setLayoutParams(new LayoutParams(imgWidth,
                                    imgHeight
                                            - (int) holder.text.getTextSize()
                                            - 6));
                }
                convertView.setLayoutParams(new Gallery.LayoutParams(imgWidth,
                        imgHeight));
            } else {
                if(itemData.visible){
                	holder.text.setVisibility(View.VISIBLE);
                } else {
                	holder.text.setVisibility(View.INVISIBLE);
                }
                if (itemData.value != null) {
                    holder.text.setText(itemData.value);
                    holder.text.setTextColor(android.graphics.Color.WHITE);
                    // The selected label is drawn bold without needing a bold typeface.
                    holder.text.getPaint().setFakeBoldText(true);
                    if (font == null) {
                        holder.text.setTextSize(14f);
                    } else {
                        holder.text.setTextSize(font.fontSize);
                    }
                }

                if (itemData.highlightImageRes != null && itemData.highlightImageRes != 0) {
                    holder.image.setImageResource(itemData.highlightImageRes);
                    holder.image
                            .setLayoutParams(new LayoutParams(realWidth / 3,
                                    (realHeight
                                            - (int) holder.text.getTextSize() - 6)));
                }
                // The selected item takes the full height, 1.4 times the height of the others.
                convertView.setLayoutParams(new Gallery.LayoutParams(realWidth
                        / 3, realHeight));
            }
            return convertView;
        }

        class ViewHolder {
            TextView text;
            ImageView image;
        }
    }
}
