/*
 * Builds the right sliding-menu panel inside an already inflated layout. The panel has a header
 * that switches between logged-out and logged-in forms, a list of clickable "menu" rows, and a
 * version line. bindMenu must run first, because it finds the three containers and stores the
 * document that both header methods need. Header buttons carry their onclick script as a String
 * tag, and list rows carry their element. A tap on either kind toggles the sliding menu and runs
 * the script 360 ms later against the root panel's current content box.
 */
package com.wellebex.mobile.ui.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.hsbrowser.AppStarter;
import com.wellebex.mobile.hsbrowser.HSBrowser;
import com.wellebex.mobile.ui.HsmlBox;
import com.wellebex.mobile.util.AppConfig;

import java.io.InputStream;
import java.net.URI;

public class guangzhourightmenu extends LinearLayout {

	private static final String TAG = "guangzhourightmenu";
	
	private Button exitbtn;
	private Button preloginleftbtn;
	private LinearLayout loginrootview;
	private LinearLayout listrootview;
	private LinearLayout versionview;
	private StyledDocument document;
	private Handler handler = new Handler();
	private Button loginimg;
	private Button preloginimg;
	/**
	 * Holds the decoded head picture for the logged-in header. It is recycled whenever either
	 * header form is rebuilt, so the old bitmap's memory is released.
	 */
	private Bitmap headbitmap;
	private Context context;

	public guangzhourightmenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Logging happens only when landscape is forced.
		if (AppConfig.forceLandscape)
			   Log.i(TAG, "@@@@guangzhourightmenu const-------");
	}

	public void bindMenu(StyledDocument document) {
		if (AppConfig.forceLandscape)
			   Log.i(TAG, "@@@@guangzhourightmenu bindMenu-------");
		// These containers come from children already inflated into this layout. A null
		// loginrootview makes both header methods do nothing.
		loginrootview = (LinearLayout) findViewById(R.id.rightmenuloginhead);
		listrootview = (LinearLayout) findViewById(R.id.rightmenulist);
		versionview = (LinearLayout) findViewById(R.id.version);
		this.document = document;
		for (Node child : document.getAllNodes()) {
			// nodeType 1 是元素节点
			if (child != null && child.nodeType == 1
					&& "menu".equals(child.nodeName)) {
				// Each row fills the width (-1 is MATCH_PARENT) and its height is 100 scaled by
				// scaleY, so a scaleY of 1.5 gives 150 px.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						-1, (int) (100 * AppConfig.scaleY));
				
				listrootview.addView(layoutMenuItem((Element) child),
						layoutParams);
			}
		}
		// After binding, the header always starts in its logged-out form.
		showVersion();
		quitToLogin();
	}
	private void showVersion(){
		View v = LayoutInflater.from(context).inflate(R.layout.version, null);
		if(v != null){
			TextView text = (TextView) v.findViewById(R.id.versioncode);
			
			// A null appKey shows an empty label; otherwise the label is "V " followed by the key.
			text.setText(AppConfig.appKey == null?"":"V " + AppConfig.appKey);
			versionview.addView(v);
		}
	}
	/**
	 * Unlike the left menu, every element becomes a clickable row here, whether or not it has
	 * children.
	 */
	@SuppressLint("ResourceAsColor")
	private View layoutMenuItem(Element menu) {
		View menuView = null;
		{
			menuView = LayoutInflater.from(context).inflate(
					R.layout.guangzhoulistitem, null);
			menuView.setOnClickListener(new RightMenuItemClickListener());
			menuView.setTag(menu);
			String value = menu.getAttribute("value");
			((TextView) menuView.findViewById(R.id.litext))
					.setText(value == null ? "" : value);
			String icon = menu.getAttribute("icon");
			View iconView = menuView.findViewById(R.id.liimage);
			if (icon != null) {
				int index = icon.indexOf(".");
				if (index != -1) {
					int id = context.getResources().getIdentifier(
							icon.substring(0, index), "drawable",
							context.getPackageName());
					if (id != 0) {
						iconView.setBackgroundResource(id);
					} else{
						// The transparent color resource replaces any icon when the icon attribute
						// is missing, has no dot, or names no drawable. The name is the text
						// before the first dot.
						iconView.setBackgroundResource(android.R.color.transparent);
					}
				} else {
					iconView.setBackgroundResource(android.R.color.transparent);
				}
			} else {
				iconView.setBackgroundResource(android.R.color.transparent);
			}
		}
		return menuView;
	}
	
	/**
	 * Rebuilds the header in its logged-in form, and does nothing until bindMenu has set the
	 * container and the document. Each non-empty text argument fills its label, and face gives the
	 * head picture path.
	 */
	public void changeToLogin(String userName,String face,String lastLoginTime,String obligate,String totalTime)
	{
		if (headbitmap != null && !headbitmap.isRecycled()) {
			headbitmap.recycle();
			headbitmap = null;
		}
		preloginimg = null;
		preloginleftbtn = null;
		loginimg = null;
		exitbtn = null;
		if(loginrootview != null && document != null)
		{
			loginrootview.removeAllViews();
			// Inflating with a root attaches the layout to loginrootview and returns
			// loginrootview, so the lookups below search inside it.
			View v = LayoutInflater.from(context).inflate(R.layout.rightmenuloginhead, loginrootview);
			loginimg = (Button) v.findViewById(R.id.rightloginimg);
			loginimg.setOnClickListener(new RightMenuClickListener());
			
			exitbtn = (Button) v.findViewById(R.id.safeexit);
			exitbtn.setOnClickListener(new RightMenuClickListener());
			// Children of the first "logged" element set up the header: "face" supplies the head
			// button's script, and "exit" supplies the exit button's label and script. The tags
			// are Strings, as RightMenuClickListener requires.
			Element mobileHomeLog = document.getFirstElementByTagName("logged");
			if(mobileHomeLog != null){
				for(Node node:mobileHomeLog.getChildNodes()){
					if(node.nodeType == 1){
						if("face".equals(node.nodeName)){
							String onClick = ((Element)node).getAttribute("onclick");
							loginimg.setTag(onClick);
						}else if("exit".equals(node.nodeName)){
							String value = ((Element)node).getAttribute("value");
							String onClick = ((Element)node).getAttribute("onclick");
							if(value != null)
								exitbtn.setText(value);
							exitbtn.setTag(onClick);
						}
					}
				}
			}
			
			if(userName != null &&  userName.length() > 0)
			{
				TextView usernameview = (TextView) v.findViewById(R.id.username);
				usernameview.setText(userName);
			}
			if(lastLoginTime!= null &&  lastLoginTime.length() > 0)
			{
				TextView timeview = (TextView) v.findViewById(R.id.lastlogintime);
				timeview.setText(": "+lastLoginTime);
			}
			if(obligate!= null &&  obligate.length() > 0)
			{
				TextView obligateview = (TextView) v.findViewById(R.id.obligate);
				obligateview.setText(": "+obligate);
			}
			if(totalTime!= null &&  totalTime.length() > 0)
			{
				TextView totaltimeview = (TextView) v.findViewById(R.id.totaltime);
				totaltimeview.setText(": "+totalTime);
			}
			if(face!= null &&  face.length() > 0)
			{
				try {
					URI uri = URI.create(face);
					URI base = document.url.resolve(uri);
					String path;
					if (base.getAuthority() != null) {
						path = base.getAuthority() + base.getRawPath();
					} else {
						path = base.getRawPath();
					}
					String fn = path.startsWith("/") ? path.substring(1)
							: path;
					
					InputStream is = context.getAssets().open(fn);
					try {
						headbitmap = BitmapFactory.decodeStream(is);
					} finally {
						try {
							is.close();
						} catch (Exception ignored) {
						}
					}
					if (headbitmap != null) {
						loginimg.setBackgroundDrawable(new BitmapDrawable(
								headbitmap));
					}
				} catch (Exception e) {
					loginimg.setBackgroundResource(R.drawable.defaulthead);
				}
			}else{
				loginimg.setBackgroundResource(R.drawable.defaulthead);
			}
		}
	}
	
	/**
	 * Rebuilds the header in its logged-out form, mirroring changeToLogin but reading the
	 * "unlogged" element: "face" gives the picture button's script, and "login" gives the second
	 * button's label and script.
	 */
	public void quitToLogin()
	{
		if (headbitmap != null && !headbitmap.isRecycled()) {
			headbitmap.recycle();
			headbitmap = null;
		}
		preloginimg = null;
		preloginleftbtn = null;
		loginimg = null;
		exitbtn = null;
		if(loginrootview != null && document != null)
		{
			loginrootview.removeAllViews();
			View v = LayoutInflater.from(context).inflate(R.layout.rightmenunologinhead, loginrootview);
			preloginimg = (Button) v.findViewById(R.id.rightpreloginimg);
			preloginimg.setOnClickListener(new RightMenuClickListener());
			
			preloginleftbtn = (Button) v.findViewById(R.id.register);
			preloginleftbtn.setOnClickListener(new RightMenuClickListener());
			Element mobileHomeUnlog = document.getFirstElementByTagName("unlogged");
			if(mobileHomeUnlog != null)
			
			{
				for(Node node:mobileHomeUnlog.getChildNodes()){
					if(node.nodeType == 1){
						if("face".equals(node.nodeName)){
							String onClick = ((Element)node).getAttribute("onclick");
							preloginimg.setTag(onClick);
						}else if("login".equals(node.nodeName)){
							String value = ((Element)node).getAttribute("value");
							String onClick = ((Element)node).getAttribute("onclick");
							if(value != null)
								preloginleftbtn.setText(value);
							preloginleftbtn.setTag(onClick);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Handles the header buttons, whose tag is a script String. A null or non-String tag only
	 * toggles the menu.
	 */
	class RightMenuClickListener implements android.view.View.OnClickListener {
		
		public void onClick(View view) {			
			// 设置不显示右侧功能列表
			((HSBrowser) context).getSlidingMenu().toggle();
			Object tag = view.getTag();
			if (tag != null && tag instanceof String) {
				String script = (String) tag;
				if (script != null && script.length() > 0) {
					if (AppStarter.controller.rootPanel != null) {
						HsmlBox hsmlBox = AppStarter.controller.rootPanel.contentView;
						if (hsmlBox != null && hsmlBox.getBoundElement() != null) {
							// The content box is captured at tap time, and its script runs 360 ms
							// after the toggle.
							handler.postDelayed(new RightMenuFaceClickRunnable(hsmlBox, script), 360L);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Handles list rows, whose tag is the menu Element; its onclick attribute is read at tap time.
	 */
	class RightMenuItemClickListener implements android.view.View.OnClickListener {
		
		public void onClick(View view) {			
			// 设置不显示右侧功能列表
			((HSBrowser) context).getSlidingMenu().toggle();

			if (view.getTag() != null) {
				String script = ((Element) view.getTag()).getAttribute("onclick");
				if (script != null && script.length() > 0) {
					if (AppStarter.controller.rootPanel != null) {
						HsmlBox hsmlBox = AppStarter.controller.rootPanel.contentView;
						if (hsmlBox != null && hsmlBox.getBoundElement() != null) {
							handler.postDelayed(new RightMenuItemClickRunnable(hsmlBox, script), 360L);
						}
					}
				}
			}
		}
	}
}
