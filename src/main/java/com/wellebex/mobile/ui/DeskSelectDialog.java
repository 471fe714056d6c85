/*
 * Shows a full-width dialog for choosing which menu entries appear on the DeskList, built from the
 * element tree of a Document. The top level is the children of the first hsml element. Rows with
 * child nodes open as folders, and currentElement tracks the level shown. Leaf rows toggle
 * selection through deskList.dialogAddSelection and dialogDelete, or only show a notice for static
 * ids. A search replaces the rows with matching elements, sets currentElement to null and keeps
 * the starting level in searchOrigin for the back button. The back button at the top level, Done
 * and the Back key all call dialogRefresh and savechange on deskList before dismissing.
 */
package com.wellebex.mobile.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Document;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.hsbrowser.AppStarter;
import com.wellebex.mobile.util.FunctionItem2;

import java.util.ArrayList;

public class DeskSelectDialog extends Dialog {
	private DeskList deskList = null;
	private ArrayList<FunctionItem2> selectedFunctions = null;
	private ArrayList<String> staticIds = null;
	
	/**
	 * Each click handler sets this false while it works and restores it before returning, and
	 * onStart resets it whenever the dialog is shown.
	 */
	private boolean clickReady = true;

	private LinearLayout listLayout;
	private Button doneButton;
	private Button backButton;
	private TextView titleView;
	
	private EditText searchInput;
	private Button searchButton;
	
	private Document document = null;
	/**
	 * The element whose children are listed; null while search results are shown.
	 */
	private Element currentElement;
	/**
	 * The level to return to when back is pressed on search results. It is overwritten only when a
	 * search starts from a real level, so searching again from results keeps the first origin.
	 */
	private Element searchOrigin;
	
	private Context context;
	
	public DeskSelectDialog(Context context, DeskList deskList, ArrayList<String> staticIds, ArrayList<FunctionItem2> selectedFunctions, Document doc) {
		super(context, R.style.Open_dialog);
		// Not cancelable, so the dialog closes through the Back key handler, the top-level back
		// button or Done, which all save changes first.
		setCancelable(false);
		this.context = context;
		this.deskList = deskList;
		this.selectedFunctions = selectedFunctions;
		this.staticIds = staticIds;
		this.document = doc;
		if (document != null)
			currentElement = document.documentElement;
		
		// Goes through the overridden setContentView, which sizes the window to the screen width
		// before inflating.
		setContentView(R.layout.destseldialog);
		
		listLayout = (LinearLayout)findViewById(R.id.desksellist);
		doneButton = (Button)findViewById(R.id.deskseldone);
		doneButton.setOnClickListener(new ButtonClickListener());
		backButton = (Button)findViewById(R.id.deskselback);
		backButton.setOnClickListener(new ButtonClickListener());
		
		titleView = (TextView)findViewById(R.id.deskseltitle);
		
		searchInput = (EditText)findViewById(R.id.desklistinput);
		searchButton = (Button)findViewById(R.id.desklistsearch);
		searchButton.setOnClickListener(new ButtonClickListener());
		
		populateList();
	}
	
	private void populateList() {
		// Any missing argument leaves the list empty instead of failing.
		if (deskList == null || selectedFunctions == null || staticIds == null || document == null) return;
		// The first hsml element's children form the top level, while back navigation compares
		// against document.documentElement.
		Element hsmlElement = document.getFirstElementByTagName("hsml");
		if (hsmlElement != null) {
			ArrayList<Node> nodes = hsmlElement.getChildNodes();
			if (nodes != null) {
				for (Node node : nodes) {
					// element node
					if (node.nodeType == 1) {
						addItemView((Element)node);
					}
				}
			}
		}
	}
	
	private void addItemView(Element element) {
		// Elements without a non-empty menuid are skipped, so they never appear, whether in
		// folders, at the top level or in search results.
		String id = element.getAttribute("menuid");
		if (id == null || id.length() <= 0) {
			return;
		}
		
		LayoutInflater inflater=LayoutInflater.from(this.getContext());
		View view = inflater.inflate(R.layout.desklistitem, listLayout, false);
		
		// The folder and selection listeners read the element back from this tag.
		view.setTag(element);
		
		// Any child node of any type makes the row a folder that opens its level instead of
		// toggling.
		if(element.getChildNodes().size() > 0){
			TextView seltextview = (TextView)view.findViewById(R.id.desklistselmark);
			seltextview.setBackgroundResource(R.drawable.desksellistpar);
			view.setOnClickListener(new FolderClickListener());
		}
		else{
			// A leaf in selectedFunctions is marked and toggles; a leaf only in staticIds is
			// marked but only shows the static-function notice; any other leaf toggles.
			if(isSelected(id)) {
				TextView seltextview = (TextView)view.findViewById(R.id.desklistselmark);
				seltextview.setBackgroundResource(R.drawable.deskselseled);
				view.setOnClickListener(new SelectItemListener());
				}
			else if(staticIds.contains(id))
			{
				TextView seltextview = (TextView)view.findViewById(R.id.desklistselmark);
				seltextview.setBackgroundResource(R.drawable.deskselseled);
				view.setOnClickListener(new StaticFunctionClickListener());
			}
			else view.setOnClickListener(new SelectItemListener());
		}
			
		
		String value = element.getAttribute("value");
		if (value != null) {
			TextView text = (TextView)view.findViewById(R.id.desklistlabel);
			text.setText(value);
		}else{
			TextView text = (TextView)view.findViewById(R.id.desklistlabel);
			text.setText("");
		}
		
		String imgName = element.getAttribute("img");
		if (imgName != null) {
			// The icon name is the text before the first dot. With no dot or no such drawable, the
			// layout's own icon stays.
			int pos = imgName.indexOf(".");
			if (pos != -1) {
				int imageId = getContext().getResources().getIdentifier(imgName.substring(0, pos), "drawable", getContext().getPackageName());
				if (imageId != 0) {
					TextView image = (TextView) view.findViewById(R.id.desklisticon);
					image.setBackgroundResource(imageId);
				}
			}
		}
		
		
		listLayout.addView(view);
	}	
	
	/**
	 * A linear scan of selectedFunctions by id; entries with a null id never match, and a null
	 * itemId returns false.
	 */
	public boolean isSelected(String itemId) {
		boolean b = false;
		for (FunctionItem2 item : selectedFunctions) {
			if (item.getId() != null && item.getId().equals(itemId)) {
				b = true;
				break;
			}
		}
		return b;
	}
	
	public void onStart() {
		clickReady = true;
		super.onStart();
	}
	
	@Override
	public void setContentView(int layoutResID) {
		// Adjusts the window attributes before the content is inflated.
		fitWidthToScreen(getWindow().getAttributes());
		super.setContentView(layoutResID);
	}
	
	private void fitWidthToScreen(ViewGroup.LayoutParams params)
	{
		DisplayMetrics metric = new DisplayMetrics();
		AppStarter.browser.getWindowManager().getDefaultDisplay().getMetrics(metric);
		
		Rect contentFrame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(contentFrame);
		
		// Full screen width in pixels, taken from AppStarter.browser's display, with full height.
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		params.width = metric.widthPixels;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		
		// The Back key behaves like Done: it saves through deskList, clears the rows, dismisses
		// and consumes the event. Other keys go to Dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (deskList != null) {
				deskList.dialogRefresh();
				deskList.savechange();
   
			}
			if(listLayout != null) listLayout.removeAllViews();
			this.dismiss();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		
		return ret;
	}
	
	private class SelectItemListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			if (clickReady) {
				clickReady = false;
			
				Object obj = v.getTag();
				if (obj != null && obj instanceof Element) {
					Element element = (Element)obj;
					String id = element.getAttribute("menuid");
					// Toggle: a selected id is removed from deskList and marked destselno.
					// Otherwise a FunctionItem2 is built from menuid, img, value and onclick and
					// added.
					if (isSelected(id)) {
						deskList.dialogDelete(id);
						TextView seltextview = (TextView)v.findViewById(R.id.desklistselmark);
						seltextview.setBackgroundResource(R.drawable.destselno);
					} else {
						String relatedId = element.getAttribute("img");
						String name = element.getAttribute("value");
						String clickScript = element.getAttribute("onclick");
						
						deskList.dialogAddSelection(new FunctionItem2(id, relatedId, name, clickScript));
						TextView seltextview = (TextView)v.findViewById(R.id.desklistselmark);
						seltextview.setBackgroundResource(R.drawable.deskselseled);
					}
				}
				clickReady = true;
			}
		}
	}
	
	class StaticFunctionClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (clickReady) 
			{
				clickReady = false;
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle(R.string.alertPromptTitle);
				builder.setMessage(R.string.staticfunction);
				builder.setPositiveButton(R.string.btnOk, new StaticFunctionOkListener(this));
				builder.create().show();
				// show() does not block, so clickReady is reset right away, not when OK is pressed.
				clickReady = true;
			 
			}
		}
		
	}
	
	class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (clickReady) {
				clickReady = false;
				
				if (v == backButton) {
					// At the top level, or with no document, back acts like Done. Otherwise it
					// moves up one level or leaves search results.
					if (document == null || currentElement == document.documentElement) {
						if (deskList != null) {
							deskList.dialogRefresh();
							deskList.savechange();
						}
						if(listLayout != null) listLayout.removeAllViews();
						dismissWithKeyboardHidden();
					} else {
						if (currentElement != null) {
							Element parent = currentElement.getParentElement();
							if (parent != null) {
								// Redraws the parent's children and title, then makes the parent
								// the current level; a null parent leaves the view unchanged.
								listLayout.removeAllViews();
								ArrayList<Node> nodes = parent.getChildNodes();
								for (Node node : nodes) {
									// element node
									if (node.nodeType == 1) {
										addItemView((Element)node);
									}
								}
								
								String value = parent.getAttribute("value");
								if (value != null && value.length() > 0) {
									titleView.setText(value);
								} else {
									titleView.setText(R.string.addfavourite);
								}
								
								currentElement = parent;
							}
						} else {
							// currentElement is null only after a search, so back returns to the
							// listing the search started from.
							currentElement = searchOrigin != null ? searchOrigin : document.documentElement;
							// document cannot be null here, since that case took the first branch
							// above, so only a null documentElement skips the redraw.
							if (currentElement != null) {
								listLayout.removeAllViews();
								ArrayList<Node> nodes = currentElement.getChildNodes();
								for (Node node : nodes) {
									// element node
									if (node.nodeType == 1) {
										addItemView((Element)node);
									}
								}
								
								String value = currentElement.getAttribute("value");
								if (value != null && value.length() > 0) {
									titleView.setText(value);
								} else {
									titleView.setText(R.string.addfavourite);
								}
							}
						}
					}
				} else if (v == doneButton) {
					if (deskList != null) {
						deskList.dialogRefresh();
						deskList.savechange();
					}
					if(listLayout != null) listLayout.removeAllViews();
					dismissWithKeyboardHidden();
				} else if (v == searchButton) {
					Editable e = searchInput.getText();
					// Blank or whitespace-only input only shows a toast.
					if (e == null || e.toString().trim().length() <= 0) {
						Toast.makeText(getContext(), R.string.keywordsearch, Toast.LENGTH_LONG).show();
					} else {
						// The untrimmed text is the keyword, so "  pay" matches only values that
						// contain those leading spaces.
						ArrayList<Element> result = searchElements(e.toString());
						// The count includes elements that addItemView may skip for lacking a
						// menuid, so a non-empty result can still leave the list empty.
						if (result.size() > 0) {
							// search results are not a level of the tree, so remember where the search started
							if (currentElement != null) {
								searchOrigin = currentElement;
							}
							currentElement = null;
							titleView.setText(R.string.searchfavourite);
							listLayout.removeAllViews();
							for (Element element : result) {
								addItemView(element);
							}
							result.clear();
						} else {
							// An empty result keeps the current rows and level and only shows an
							// alert.
							AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
							builder.setTitle(R.string.alertPromptTitle);
							builder.setMessage(R.string.searchnoresult);
							builder.setPositiveButton(R.string.btnOk, new NoResultOkListener(this));
							builder.create().show();
						}
					}
				}
				
				clickReady = true;
			}
		}

	}
	
	/**
	 * Collects every element in the whole document, not just the current level, whose value
	 * contains keyword, case-sensitively. For example, "pay" matches "Mobile pay" but not "Pay".
	 * Elements with a null or empty value are skipped.
	 */
	private ArrayList<Element> searchElements(String keyword)
	{
		ArrayList<Element> result = new ArrayList<Element>();
		if(document == null) return result;
		ArrayList<Node> srcarray = document.getAllNodes();
		for(Node node:srcarray)
		{
			// element node
			if(node.nodeType == 1)
			{
				Element element = (Element)node;
				String tmp_string = element.getAttribute("value");
				if(tmp_string==null) continue;
				if(tmp_string.length()>0)
				{
					if(tmp_string.contains(keyword)) result.add(element);
				}
			}
		}
		return result;
	}
	
	private class FolderClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (clickReady) {
				clickReady = false;
				
				Object obj = v.getTag();
				if (obj != null && obj instanceof Element) {
					// Opening a folder replaces all rows with its children and makes it the level
					// that back returns from.
					listLayout.removeAllViews();
					Element element = (Element)obj;
					currentElement = element;
					String value = element.getAttribute("value");
					if (value != null && value.length() > 0) {
						titleView.setText(value);
					} else {
						titleView.setText(R.string.addfavourite);
					}
					for (Node node : element.getChildNodes()) {
						// element node
						if (node.nodeType == 1) {
							addItemView((Element)node);
						}
					}
				}
				
				clickReady = true;
			}
		}

	}
	
	private void dismissWithKeyboardHidden() {
		// Hides the soft keyboard for the focused view's window; any exception is ignored so that
		// dismiss still runs.
		try {
			View ime = this.getCurrentFocus();
			if (ime != null && ime.getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(ime.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		catch(Exception e) {
		}
		
		this.dismiss();
	}
	
}
