/*
 * Builds a full-screen dialog that lists menu elements as rows: elements with children become
 * expandable group rows, and the rest become rows with a check box. Each element is bound to its
 * row view and also stored as a view tag, so the click and check listeners read the element back
 * from the view. Clicking a group flips its "showchild" attribute, then either shows its direct
 * children or hides every bound descendant. Checking a leaf adds a FunctionItem to the list view's
 * selection, unchecking removes it by id, and leaves start checked when their id matches a passed
 * selected item.
 */
package com.wellebex.mobile.ui.plus;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.hsbrowser.AppStarter;
import com.wellebex.mobile.ui.menu.ListViewNoChild;
import com.wellebex.mobile.util.AppConfig;
import com.wellebex.mobile.util.FunctionItem;

import java.util.ArrayList;

public class SelectFunctionDialog extends Dialog {
	/**
	 * Receives selection changes from the check boxes; only the four-argument constructor sets it,
	 * so the one-argument dialog has none.
	 */
	ListViewNoChild listView;
	/**
	 * Menu elements in display order, one row per entry, added to a single flat layout.
	 */
	ArrayList<Element> elements;
	
	public SelectFunctionDialog(Context context)
	{
		// Uses the Open_dialog style and the same layout, but builds no rows and wires no buttons.
		super(context,R.style.Open_dialog);
		setContentView(R.layout.selectfunction);
	}
	
	@Override
	public void setContentView(int layoutResID) {
		// The window's attributes object is resized in place before the layout is inflated.
		WindowManager.LayoutParams param = getWindow().getAttributes();
		fitWidthToScreen(param);
		super.setContentView(layoutResID);
	}



	/**
	 * Sets the height to fill the parent and the width to the full pixel width of the display read
	 * from AppStarter.browser; on a 1080-pixel-wide screen the width becomes 1080.
	 */
	private void fitWidthToScreen(ViewGroup.LayoutParams param){
        DisplayMetrics metricsA = new DisplayMetrics();
        AppStarter.browser.getWindowManager().getDefaultDisplay().getMetrics(metricsA);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        param.height=ViewGroup.LayoutParams.FILL_PARENT;
        param.width=metricsA.widthPixels;
	}
	

	public SelectFunctionDialog(Context context,ListViewNoChild listView,ArrayList<Element> elements,ArrayList<FunctionItem> selectedFunctionItems) {
		// Uses the Wait_dialog style; setContentView first sets a pixel width, then the lines
		// below replace both sizes with FILL_PARENT and apply them through setAttributes.
		super(context, R.style.Wait_dialog);
		this.elements = elements;
		this.listView = listView;
		setContentView(R.layout.selectfunction);
		
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 1;
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		
		window.setAttributes(lp);
		Button button = (Button) findViewById(R.id.allfuncback);
		button.setOnClickListener(new CloseClickListener());
		
		LayoutInflater mInflater = LayoutInflater.from(context);
		LinearLayout root = (LinearLayout) findViewById(R.id.allfuncroot);
		// Group rows and leaf rows go into the same LinearLayout, so nesting shows only through
		// which rows are visible.
		for (Element menuElement : elements) {
			Element menuTempElement = menuElement;
			if (menuTempElement.getChildNodes().size() > 0) {
				//父菜单
				View mparentview = mInflater.inflate(R.layout.checklistpar, root, false);
				// Only top-level groups start visible: a group with no parent, or whose parent
				// node is named hsml, is shown, and deeper groups wait for ExpandClickListener.
				if (menuTempElement.parentNode != null && !"hsml".equals(menuTempElement.parentNode.nodeName)) {
					mparentview.setVisibility(View.GONE);
				}else {
					mparentview.setVisibility(View.VISIBLE);
				}
				// The tag lets ExpandClickListener get the element back, and bindView lets expand
				// and collapse find this row through getView.
				mparentview.setTag(menuTempElement);
				menuTempElement.bindView(mparentview);
				root.addView(mparentview);
			
				ImageView mimageview = (ImageView) mparentview.findViewById(R.id.mysellogo);
				TextView mlabeltext = (TextView) mparentview.findViewById(R.id.mysellabel);
				
				String icon = menuTempElement.getAttribute("icon");
				if(icon != null)
				{
					// An icon such as home.png maps to the drawable named home; a name without a
					// dot, an unknown drawable (id 0) or a missing attribute leaves a transparent
					// background.
					int point = icon.indexOf(".");
					if(point != -1)
					{
						String tempicon = icon.substring(0, point);
						int imageid = context.getResources().getIdentifier(tempicon, "drawable",
								context.getPackageName());
						if (imageid != 0) {
							mimageview.setBackgroundResource(imageid);
						}else {
							mimageview.setBackgroundResource(android.R.color.transparent);
						}
					}else {
						mimageview.setBackgroundResource(android.R.color.transparent);
					}
				}else {
					mimageview.setBackgroundResource(android.R.color.transparent);
				}
				
				//设置文字
				String value = menuTempElement.getAttribute("value");
				if(value != null)
				{
					mlabeltext.setText(value);
				}
				//设置点击事件
				mparentview.setOnClickListener(new ExpandClickListener());	
			}else {
				//叶子菜单
				View itemView=mInflater.inflate(R.layout.checklistchi, root, false);
                
				// Leaves directly under a node named menu start hidden until their group is
				// expanded; all other leaves show at once.
				if (menuTempElement.parentNode != null && "menu".equals(menuTempElement.parentNode.nodeName)) {
					itemView.setVisibility(View.GONE);
				}else {
					itemView.setVisibility(View.VISIBLE);
				}
				
				menuTempElement.bindView(itemView);
				root.addView(itemView);
				
				ImageView mimageview = (ImageView) itemView.findViewById(R.id.myseltlogo);
				TextView mlabeltext = (TextView) itemView.findViewById(R.id.myseltlabel);
				CheckBox mcheckbox = (CheckBox) itemView.findViewById(R.id.myseltcheck);
				// The check box carries the element so CheckChangeListener can build or remove the
				// matching FunctionItem.
				mcheckbox.setTag(menuTempElement);
				
				String icon = menuTempElement.getAttribute("icon");
				if(icon != null)
				{
					int point = icon.indexOf(".");
					if(point != -1)
					{
						String tempicon = icon.substring(0, point);
						int imageid = context.getResources().getIdentifier(tempicon, "drawable",
								context.getPackageName());
						if (imageid != 0) {
							mimageview.setBackgroundResource(imageid);
						}else {
							mimageview.setBackgroundResource(android.R.color.transparent);
						}
					}else {
						mimageview.setBackgroundResource(android.R.color.transparent);
					}
				}else {
					mimageview.setBackgroundResource(android.R.color.transparent);
				}
				
				//设置文字
				String value = menuTempElement.getAttribute("value");
				if(value != null)
				{
					mlabeltext.setText(value);
				}
				//判断是否被选中
				if(containsSelected(menuTempElement, selectedFunctionItems))
				{
					mcheckbox.setChecked(true);
				}else {
					mcheckbox.setChecked(false);
				}
				//设置点击事件
				mcheckbox.setOnCheckedChangeListener(new CheckChangeListener());
			}
		}
	}

	
	/**
	 * Returns true when the element's id equals the id of any selected item; an element without an
	 * id, or an empty list, gives false. The list must be non-null whenever the id is present.
	 */
	public boolean containsSelected(Element element,ArrayList<FunctionItem> selectitems)
	{
		String id = element.getAttribute("id");
		if(id != null)
		{
			for (FunctionItem functionItem : selectitems) {
				if(id.equals(functionItem.id))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	class CheckChangeListener implements CompoundButton.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			Object tag = buttonView.getTag();
			if(tag != null)
			{
				Element element= (Element) tag;
				if(isChecked)
				{
					// Copies the id, icon, value and onclick attributes into a new FunctionItem;
					// unchecking removes by id alone.
					listView.addSelected(new FunctionItem(element.getAttribute("id"), element.getAttribute("icon"), element.getAttribute("value"), element.getAttribute("onclick")));
				}else {
					listView.delSelected(element.getAttribute("id"));
				}
			}
			
		}
	}
	
	class CloseClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			int viewid = v.getId();
			if (viewid == R.id.allfuncback) 
			{
				// Clears the global full-screen flag before the dialog closes.
				AppConfig.fullScreen = false;
				SelectFunctionDialog.this.dismiss();
			}
		}
	}
	
	class ExpandClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			if(tag != null)
			{
				Element element = (Element) tag;
				// A missing showchild attribute counts as collapsed, so the first click on a group
				// expands it.
				String showchild = element.getAttribute("showchild");
				if("true".equals(showchild))
				{
					element.setAttribute("showchild", "false");
					collapseChildren(element);
				}else {
					//展示下面的子节点
                    element.setAttribute("showchild", "true");
                    if(element.getView() != null)
                    {
                    	View logo = element.getView().findViewById(R.id.hidelogo);
                        if(logo != null)logo.setBackgroundResource(R.drawable.funcshow);
                    }
                    
                    // Only direct children are shown, and grandchildren stay hidden until their
                    // own group is clicked; every child node is cast to Element.
                    for (Node node:element.getChildNodes()) {
						Element tempElement = (Element) node;
						if(tempElement.getView() != null)
						{
							tempElement.getView().setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Switches the group's logo to funchide, then hides each child that has a bound view and
	 * resets its showchild to false, recursing so nested groups reopen collapsed. Children without
	 * a view are not descended into.
	 */
	public void collapseChildren(Element element)
	{
		if(element.getView() != null)
        {
        	View logo = element.getView().findViewById(R.id.hidelogo);
            if(logo != null)logo.setBackgroundResource(R.drawable.funchide);
        }
        ArrayList<Node> childnodes = element.getChildNodes();
        if(childnodes.size() > 0)
        {
        	for (Node node : childnodes) {
        		Element childelement = (Element) node;
        		childelement.setAttribute("showchild", "false");
        		if(childelement.getView() != null)
        		{	
        			childelement.getView().setVisibility(View.GONE);
        			collapseChildren(childelement);
        		}
			}
        }
	}
}
