/*
 * Builds the pages of a CardSliding Gallery from its childs list. Entry 0 is a template element
 * and each later entry holds one card's data, so position i shows the card in childs[i+1] and the
 * last position shows an add-card image. For a card page, the adapter binds a fresh HsmlBox to the
 * template and indexes the card's child elements by id. It then writes matching values into the
 * template's elements and builds a component for each element. Views are never reused: each call
 * builds a new one.
 */
package com.wellebex.mobile.ui;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.util.AppConfig;
import com.wellebex.mobile.util.BitmapDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CardSlidingAdapter extends BaseAdapter {

	final CardSliding sliding;
	CardSlidingAdapter(CardSliding sliding) {
		this.sliding = sliding;
	}

	@Override
	public int getCount() {
		return sliding.childs.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		Log.d("CardSliding", position+"======++======"+sliding.childs.size());
		// getCount is childs.size(), so positions 0 to size-2 are cards and size-1 is the add-card
		// slot. For example, five childs give four cards and one add slot.
		if (position != sliding.childs.size() -1) {
			HsmlBox hsmlbox=new HsmlBox(sliding.context, sliding.elementHelper.getHandler());
			hsmlbox.setCardSliding(true);
			Element cardModelEle = (Element) sliding.childs.get(0);
			hsmlbox.bindElement(cardModelEle);
			List<Node> cardnodes = sliding.childs.get(position+1).getChildNodes();
			Map<String,CardSliding.ValueHolder> valuesmap = new HashMap<String, CardSliding.ValueHolder>();
			// Only element nodes (nodeType 1) are read. Each is keyed by its id, so a later
			// duplicate id replaces an earlier one.
			for(Node n:cardnodes){
				if(n.nodeType != 1) continue;
				Element ele = (Element) n;
				CardSliding.ValueHolder value = sliding.new ValueHolder();
				value.key = ele.getAttribute("id");
				value.value = ele.getAttribute("attribute");
				value.extra = ele.getAttribute("value");
				valuesmap.put(value.key, value);
			}

			List<Node> childnodes = new ArrayList<Node>();
			sliding.elementHelper.collectChildNodes(sliding.childs.get(0), childnodes);
			for(Node child:childnodes){
				Log.d("CardSliding", "node=====:"+child.getNodeName());
				// 只处理元素节点
				if(child.nodeType == 1){
					Element e = (Element) child;
					CardSliding.ValueHolder holder = valuesmap.get(e.getAttribute("id"));
					// Only entries whose attribute is "value" change the template, and the write
					// lands in the shared template element itself.
					if(holder != null && "value".equals(holder.value)){
						e.setAttribute("value", holder.extra);
					};
					sliding.elementHelper.createComponent(hsmlbox, sliding.context, e);
				}
			}
			return hsmlbox;
		}else {
			RelativeLayout rl2 = new RelativeLayout(sliding.context);
			rl2.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			ImageView image = new ImageView(sliding.context);
			String addcardimg = sliding.elementHelper.getElement().getAttribute("addCardImage");
			if(addcardimg != null && addcardimg.startsWith("url")) {
				// Strips a url(...) wrapper; for example, "url(add.png)" becomes "add.png".
				addcardimg = addcardimg.substring(addcardimg.indexOf("url(") + 4, addcardimg.length() - 1);
			}
			Log.d("CardSliding", "addCardImage:"+addcardimg);
			if(addcardimg != null) {
				image.setBackground(BitmapDecoder.loadDrawable(sliding.context.getResources(),addcardimg));
			}
			image.setAdjustViewBounds(true);
			// The image size follows the element's width. Tablets use 3/7 of the width at full
			// height. Phones use 3/5 of the width and 17/48 of the height, so 700 by 960 gives 420
			// by 340.
			if(sliding.elementHelper.getWidth() != null && sliding.elementHelper.getWidth().lengthType != 2) {

				RelativeLayout.LayoutParams linearParams =null;
				if (AppConfig.isTablet) {
					linearParams=new RelativeLayout.LayoutParams(sliding.elementHelper.getWidth().value * 3 / 7, ViewGroup.LayoutParams.FILL_PARENT);
				}else{
					linearParams=new RelativeLayout.LayoutParams(sliding.elementHelper.getWidth().value * 3 / 5, sliding.elementHelper.getHeight().value * 17 / 48);
				}
				linearParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				image.setLayoutParams(linearParams);
			}else if(sliding.elementHelper.getWidth() != null) {
				RelativeLayout.LayoutParams linearParams = null;
				if (AppConfig.isTablet) {
					linearParams=new RelativeLayout.LayoutParams((int)(sliding.elementHelper.getWidth().value * AppConfig.designWidth * 3/ 7), ViewGroup.LayoutParams.FILL_PARENT);
				}else{
					linearParams=new RelativeLayout.LayoutParams((int) (sliding.elementHelper.getWidth().value * AppConfig.designWidth * 3 / 5), (int) (sliding.elementHelper.getHeight().value * AppConfig.designHeight * 17 / 48));
				}
				linearParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				image.setLayoutParams(linearParams);
			}
			rl2.addView(image);
			return rl2;
		}
	}

}
