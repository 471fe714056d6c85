package com.wellebex.mobile.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Font;
import com.wellebex.mobile.render.HexColor;
import com.wellebex.mobile.render.RenderState;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter that shows a list of {@link Element} items in a ListView or
 * Spinner. Each item's "caption" attribute is used as its text, and the views
 * are styled from the render state of a source element.
 */
public class ElementAdapter extends BaseAdapter {
	/**
	 * Contains the list of objects that represent the data of this adapter.
	 */
	private List items;

	/**
	 * Source element whose render state styles every view. When null, views keep the layout's own
	 * styling and only the caption is set.
	 */
	private Element element;

	/**
	 * Stores the resource id of the layout containing a TextView to use
	 * when instantiating views.
	 */
	private int resource;

	/**
	 * Stores the resource id of the layout containing a TextView to use
	 * when instantiating drop down views.
	 */
	private int dropDownResource;

	/**
	 * If the inflated resource is not a TextView, {@link #textViewId} is used
	 * to specify the TextView to modify within the layout.
	 */
	private int textViewId = 0;

	/**
	 * When true, addElement notifies observers at once. Any call to notifyDataSetChanged sets it
	 * back to true, so setAutoNotify(false) lasts only until the next notification.
	 */
	private boolean autoNotify = true;
	private LayoutInflater inflater;
	/**
	 * Form或list的背景
	 */
	protected Background background = null;
	/**
	 * Form或list文字的字体
	 */
	protected Font font = null;
	/**
	 * Form或list文字的颜色
	 */
	protected HexColor color = null;
	/**
	 * Form或list文字的排列位置
	 */
	private int textAlign = -1;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            The current context.
	 * @param sourceElement
	 *            The element whose render state is used to style the views.
	 * @param textViewResourceId
	 *            The resource ID for a layout containing a TextView to use
	 *            when instantiating views.
	 */
	public ElementAdapter(Context context, Element sourceElement, int textViewResourceId) {
		this.element = sourceElement;
		// Drop-down views use the same layout until setDropDownResource is called. A textViewId of
		// 0 means the inflated root itself is the TextView. The list starts empty and is filled by
		// addElement.
		initialize(context, textViewResourceId, 0, new ArrayList());
	}

	/**
	 * @see android.widget.Adapter#getView(int, View, ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return renderView(position, convertView, parent, resource, false);
	}

	/**
	 * <p>
	 * Sets the layout resource to create the drop down views.
	 * </p>
	 * 
	 * @see #getView(int, android.view.View, android.view.ViewGroup)
	 * 
	 * @param resource
	 *            the layout resource defining the drop down views
	 * @see #getDropDownView(int, android.view.View, android.view.ViewGroup)
	 */
	public void setDropDownResource(int resource) {
		this.dropDownResource = resource;
	}

	/**
	 * @see android.widget.SpinnerAdapter#getDropDownView(int, View, ViewGroup)
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return renderView(position, convertView, parent, dropDownResource, true);
	}

	/**
	 * Shared by getView and getDropDownView; isDroped is not read. A given convertView is reused;
	 * otherwise the layout is inflated without attaching, because the list adds the view itself.
	 */
	private View renderView(int position, View convertView, ViewGroup parent, int resource, boolean isDroped) {
		View view;
		TextView text;

		if (convertView == null) {
			view = inflater.inflate(resource, parent, false);
		} else {
			view = convertView;
		}

		try {
			if (textViewId == 0) {
				// If no custom field is assigned, assume the whole resource is a TextView
				text = (TextView) view;
			} else {
				// Otherwise, find the TextView field within the layout
				text = (TextView) view.findViewById(textViewId);
			}
		} catch (ClassCastException e) {
			// A view that cannot be cast to TextView surfaces here as IllegalStateException.
			throw new IllegalStateException("ArrayAdapter requires the resource ID to be a TextView", e);
		}

		// Bind the data efficiently with the holder
		Element item = (Element) getItem(position);

		// 渲染list的head和foot行
		if (element != null) {
			// Style is read from the render state again on every call, so changes to the source
			// element show on the next redraw. The fields keep the last values read.
			RenderState state = element.getRenderState();
			this.font = state.getFont();
			this.color = state.getColor();
			// 渲染背景
			this.background = state.getBackground();
			// 渲染文字位置 (0: left, 1: center, 2: right)
			this.textAlign = state.getTextAlign();
			int alignStyle = text.getGravity();
			// Only 0, 1 and 2 change the gravity; any other value, such as the initial -1, leaves
			// the layout's gravity unchanged.
			if (this.textAlign == 0) {
				alignStyle &= Gravity.HORIZONTAL_GRAVITY_MASK;
				alignStyle |= Gravity.CENTER_VERTICAL;
				alignStyle &= Gravity.VERTICAL_GRAVITY_MASK;
				alignStyle |= Gravity.LEFT;
				text.setGravity(alignStyle);
			}
			if (this.textAlign == 1) {
				text.setGravity(Gravity.CENTER);
			}
			if (this.textAlign == 2) {
				alignStyle &= Gravity.HORIZONTAL_GRAVITY_MASK;
				alignStyle |= Gravity.CENTER_VERTICAL;
				alignStyle &= Gravity.VERTICAL_GRAVITY_MASK;
				alignStyle |= Gravity.RIGHT;
				text.setGravity(alignStyle);
			}
			if (this.font != null) {
				text.setTextSize(this.font.fontSize);
			}
			// Both colors are set on every render, falling back to black text and a white
			// background, so a recycled view never keeps a color from an earlier style.
			if (this.color != null) {
				text.setTextColor(this.color.getRGB());
			} else {
				text.setTextColor(HexColor.BLACK.getRGB());
			}
			if (this.background != null && this.background.backgroundColor != null) {

				text.setBackgroundColor(this.background.backgroundColor.getRGB());
			} else {
				text.setBackgroundColor(HexColor.WHITE.getRGB());
			}
		}
		// Items without a caption show empty text.
		if (item.getAttribute("caption") != null) {
			text.setText(item.getAttribute("caption"));
		} else {
			text.setText("");
		}

		return view;
	}

	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The id is the position, so ids change when items are inserted before it.
		return position;
	}

	/**
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * Initializes this {@link ElementAdapter}.
	 * 
	 * @param context
	 *            The context in which this {@link ElementAdapter} lives.
	 * @param resource
	 *            The resource ID of a layout file to use to display each item.
	 * @param textViewResourceId
	 *            The id of the {@link TextView} within the layout resource to
	 *            be populated.
	 * @param objects
	 *            The objects to represent in the ListView.
	 */
	private void initialize(Context context, int resource, int textViewResourceId, List objects) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dropDownResource = resource;
		this.resource = resource;
		this.items = objects;
		this.textViewId = textViewResourceId;
	}

	public void addElement(Element el) {
		items.add(el);
		if (autoNotify) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Notifies the attached observers that the underlying data has been changed
	 * and any View reflecting the data set should refresh itself.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Every notification re-enables auto notify.
		autoNotify = true;
	}

	public void setAutoNotify(boolean autoNotify) {
		this.autoNotify = autoNotify;
	}

}
