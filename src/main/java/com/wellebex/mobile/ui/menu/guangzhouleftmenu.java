/*
 * Builds the left sliding-menu panel from a styled document. Each "menu" element becomes a row: a
 * title row when it has children, or a clickable item row otherwise. Tapping an item toggles the
 * sliding menu and, 360 ms later, runs the element's onclick script against the root panel's
 * current content box.
 */
package com.wellebex.mobile.ui.menu;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.hsbrowser.AppStarter;
import com.wellebex.mobile.hsbrowser.HSBrowser;
import com.wellebex.mobile.ui.HsmlBox;

/**
 * 左侧功能列表主要负责绑定、显示左侧功能列表元素
 * 
 */
public class guangzhouleftmenu extends LinearLayout {

	/**
	 * Created with the view, so delayed scripts post to the thread that built this menu.
	 */
	private Handler handler = new Handler();

	public guangzhouleftmenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	// 绑定 DOM Document
	public void bindMenu(StyledDocument document) {
		// Rebinding clears the earlier rows, so a new document does not add to the old menu.
		this.removeAllViews();
		this.document = document;
		
		for (Node child : document.getAllNodes()) {
			// nodeType 1 是元素节点
			if (child != null && child.nodeType == 1 && "menu".equals(child.nodeName)) {
				this.addView(layoutMenuItem((Element)child));
			}
		}
	}

	private View layoutMenuItem(Element menu) {
		View menuView = null;
		// Title rows get no click listener and no tag, so only leaf items can run scripts.
		if (menu.getChildNodes().size() > 0) {// 级联菜单
			menuView = LayoutInflater.from(context).inflate(R.layout.guangzhoutitleitem, null);
			TextView textView = (TextView) menuView.findViewById(R.id.litext);
			String value = menu.getAttribute("value");
			if (value != null) {
				textView.setText(value);
			}
		} else {
			menuView = LayoutInflater.from(context).inflate(R.layout.guangzhoulistitem, null);
			menuView.setOnClickListener(new LeftMenuClickListener());
			// The tag is the element itself, and the click listener reads onclick from it at tap
			// time.
			menuView.setTag(menu);
			String value = menu.getAttribute("value");
			((TextView) menuView.findViewById(R.id.litext)).setText(value == null ? "" : value);
			String icon = menu.getAttribute("icon");
			View iconView = menuView.findViewById(R.id.liimage);
			if (icon != null) {
				// Only the text before the first dot names the drawable, so "a.b.png" looks up
				// "a".
				int index = icon.indexOf(".");
				if (index != -1) {
					int id = context.getResources().getIdentifier(icon.substring(0, index), "drawable",context.getPackageName());
					if (id != 0) {
						iconView.setBackgroundResource(id);
					} else {
						iconView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
					}
				} else {
					iconView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				}
			} else {
				iconView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			}
		}	
		return menuView;
	}	

	class LeftMenuClickListener implements android.view.View.OnClickListener {
		
		public void onClick(View view) {			
			// 设置不显示左侧功能列表
			((HSBrowser) context).getSlidingMenu().toggle();

			if (view.getTag() != null) {
				String script = ((Element) view.getTag()).getAttribute("onclick");
				if (script != null && script.length() > 0) {
					if (AppStarter.controller.rootPanel != null) {
						HsmlBox hsmlBox = AppStarter.controller.rootPanel.contentView;
						if (hsmlBox != null && hsmlBox.getBoundElement() != null) {
							handler.postDelayed(new LeftMenuClickRunnable(hsmlBox, script), 360L);
						}
					}
				}
			}
		}
	}

	private StyledDocument document;
	private Context context;
}
