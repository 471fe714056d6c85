/*
 * Popup dialog that shows an element's child elements as a grid of menu items, with the element's
 * value attribute as its title. The constructor sizes the window, inflates the layout, scales the
 * menu panel and grid from AppConfig.designWidth, then fills the item list and attaches
 * ScrollMenuDialogAdapter. Taps go to DialogClickListener: a tap on the root layout tears the
 * dialog down and dismisses it. A tap on an item runs its onclick script against the owner element
 * and cancels, which DialogCancelListener turns into the same teardown.
 */
package com.wellebex.mobile.ui.scrollmenu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.util.AppConfig;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.hsbrowser.AppStarter;

import java.util.ArrayList;

public class ScrollMenuDialog extends Dialog{
	private Element menuElement;
	private Element ownerElement;
	/**
	 * rootLayout, gridView, items and adapter are package-private because DialogCancelListener and
	 * ScrollMenuDialogAdapter read or clear them directly.
	 */
	LinearLayout rootLayout;
	private LinearLayout menuLayout;
	GridView gridView;
	ArrayList<Element> items;
	private TextView titleView;
	BaseAdapter adapter = new ScrollMenuDialogAdapter(this);
	
	public ScrollMenuDialog(Context context, Element element, Element owner) {
		super(context, R.style.Open_dialog);
		
		menuElement = element;
		ownerElement = owner;
		items = new ArrayList<Element>();
		
		setContentView(R.layout.scrollmenudialog);
		
		rootLayout = (LinearLayout) findViewById(R.id.menuroot);

		menuLayout = (LinearLayout) rootLayout.findViewById(R.id.menurl);
		LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) menuLayout.getLayoutParams();
		// Panel width is 3.3/4 of the design width, e.g. a design width of 720 gives 594.
		llParams.width = (int)(AppConfig.designWidth * 3.3/4);

		gridView = (GridView) menuLayout.findViewById(R.id.menugrid);
		llParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
		// Grid height is 3.26/4 of the design width, 586 for 720 after truncation, and its width
		// matches the panel.
		llParams.height = (int)(AppConfig.designWidth  * 3.26/4);
		llParams.width = (int)(AppConfig.designWidth * 3.3/4);
		
		titleView = (TextView) menuLayout.findViewById(R.id.menutitle);
		
		initViews();

		populateItems();
	}

	private void initViews() {
		titleView.setText(menuElement.getAttribute("value"));
		
		rootLayout.setOnClickListener(new DialogClickListener());
		setOnCancelListener(new DialogCancelListener(this));

	}

	class DialogClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == rootLayout) {
				rootLayout.removeAllViews();
				adapter = null;
				if (items != null)
					items.clear();
				items = null;
				dismiss();
			} else {
				Object tag = v.getTag();
				if (tag != null && tag instanceof Element) {
					if (ownerElement != null) {
						String onclick = ((Element) tag).getAttribute("onclick");
						if (onclick != null && onclick.length() > 0) {
							((StyledDocument) ownerElement.ownerDocument).scriptExecutor.execute(ownerElement, onclick);
						}
					}

				}
				cancel();
			}
		}
	}

	private void populateItems() {
		if (menuElement == null)
			return;

		for (Node node : menuElement.getChildNodes()) {
			// Only children with nodeType 1 are kept and cast to Element; other child nodes are
			// skipped.
			if (node.nodeType == 1)
				items.add((Element) node);
		}
		gridView.setAdapter(adapter);
	}

	@Override
	public void setContentView(int layoutResID) {
		// The window is sized before the layout is inflated: height from AppConfig.offsetY, width
		// the full display width in pixels.
		sizeWindow(getWindow().getAttributes());
		super.setContentView(layoutResID);
	}

	private void sizeWindow(ViewGroup.LayoutParams windowParams) {
		DisplayMetrics metrics = new DisplayMetrics();
		AppStarter.browser.getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		windowParams.height = (int) AppConfig.offsetY;//高度重新设置了
		windowParams.width = metrics.widthPixels;
	}
}
