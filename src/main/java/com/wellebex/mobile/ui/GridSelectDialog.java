/*
 * Full-width dialog for choosing which functions appear on the grid, built from the grid's
 * function document. It starts with the element children of the first "hsml" element and shows one
 * row per element that has a menuid. From there the user can open folders, toggle items (reported
 * back through dialogAddSelection and dialogDelete) or search every element by its value text.
 * Back and done both call dialogRefresh and savechange on the grid before closing. A clickReady
 * flag is cleared while each click is handled and set again afterward.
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
import android.view.Window;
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

public class GridSelectDialog extends Dialog {
	/**
	 * Kept for the input method lookup in closeDialog.
	 */
	private Context context;
	private GridViewNoExchange grid = null;
	/**
	 * The grid's selection list, passed in by reference; isSelected reads it each time a row is
	 * built or tapped.
	 */
	private ArrayList<FunctionItem2> selectedItems = null;
	/**
	 * Menu ids of functions fixed on the grid; their rows show as selected but only raise a notice
	 * when tapped.
	 */
	private ArrayList<String> staticIds = null;
	private boolean clickReady = true;
	private Document document = null;
	/**
	 * The folder whose children are listed. It is null after a search.
	 */
	private Element currentFolder;
	/**
	 * Folder shown when a search began; back returns here after a search, and a later search from
	 * the results keeps it.
	 */
	private Element searchOrigin;
	private LinearLayout listLayout;
	private Button doneButton;
	private Button backButton;
	private TextView titleView;
	private EditText searchInput;
	private Button searchButton;
	
	public GridSelectDialog(Context context, GridViewNoExchange grid, ArrayList<String> staticIds, ArrayList<FunctionItem2> selectedItems, Document document) {
		super(context, R.style.Open_dialog);
		setCancelable(false);
		this.context = context;
		this.grid = grid;
		this.selectedItems = selectedItems;
		this.staticIds = staticIds;
		this.document = document;
		// Without a document no rows are shown, and the back button closes the dialog.
		if (this.document != null)
			currentFolder = this.document.documentElement;

		// The overridden setContentView widens the window to the display before inflating the
		// layout.
		this.setContentView(R.layout.destseldialog);
		listLayout = (LinearLayout) findViewById(R.id.desksellist);
		doneButton = (Button) findViewById(R.id.deskseldone);
		doneButton.setOnClickListener(new DialogButtonListener());
		backButton = (Button) findViewById(R.id.deskselback);
		backButton.setOnClickListener(new DialogButtonListener());
		titleView = (TextView) findViewById(R.id.deskseltitle);
		searchInput = (EditText) findViewById(R.id.desklistinput);
		searchButton = (Button) findViewById(R.id.desklistsearch);
		searchButton.setOnClickListener(new DialogButtonListener());

		// Rows are added once here; the folder, back and search handlers rebuild the list
		// themselves.
		refreshItems();
	}

	/**
	 * Builds the first list from the first "hsml" element's children, keeping only nodes of type
	 * 1, which are cast to Element.
	 */
	private void refreshItems() {
		// Any missing input leaves the list empty instead of failing.
		if (grid == null || selectedItems == null || staticIds == null
				|| document == null)
			return;

		Element root = document.getFirstElementByTagName("hsml");
		if (root == null)
			return;

		ArrayList<Node> nodes = root.getChildNodes();
		if (nodes == null)
			return;
		for (Node node : nodes) {
			if (node.nodeType != 1)
				continue;
			Element element = (Element) node;
			addItemView(element);
		}
	}

	/**
	 * Inflates one row for an element and picks its mark and click handler by precedence. Any
	 * child node, text included, makes it a folder. Otherwise the row is an id already selected on
	 * the grid, then a static id, and then an unselected item.
	 */
	private void addItemView(Element element) {
		String menuid = element.getAttribute("menuid");
		// Elements without a menuid get no row, folders included, because this check comes first.
		if (menuid == null || menuid.length() <= 0)
			return;

		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.desklistitem, listLayout, false);
		// The element is stored as the tag so the click handlers can read it back.
		view.setTag(element);

		if (element.getChildNodes().size() > 0) {
			TextView selectLabel = (TextView) view
					.findViewById(R.id.desklistselmark);
			selectLabel.setBackgroundResource(R.drawable.desksellistpar);
			view.setOnClickListener(new FolderClickListener());
		} else if (isSelected(menuid)) {
			TextView selectLabel = (TextView) view
					.findViewById(R.id.desklistselmark);
			selectLabel.setBackgroundResource(R.drawable.deskselseled);
			view.setOnClickListener(new SelectItemClickListener());
		} else if (staticIds.contains(menuid)) {
			TextView selectLabel = (TextView) view
					.findViewById(R.id.desklistselmark);
			selectLabel.setBackgroundResource(R.drawable.deskselseled);
			view.setOnClickListener(new StaticFunctionClickListener());
		} else {
			// Unselected rows keep the layout's default mark until the toggle handler changes it.
			view.setOnClickListener(new SelectItemClickListener());
		}

		String value = element.getAttribute("value");
		if (value != null) {
			TextView label = (TextView) view.findViewById(R.id.desklistlabel);
			label.setText(value);
		} else {
			TextView label = (TextView) view.findViewById(R.id.desklistlabel);
			label.setText("");
		}

		// The drawable name is the img value up to its first dot, so "pay.png" gives "pay"; with
		// no dot or no matching drawable the icon stays as laid out.
		String img = element.getAttribute("img");
		if (img != null) {
			int end = img.indexOf(".");
			if (end != -1) {
				String resName = img.substring(0, end);
				int resId = getContext().getResources().getIdentifier(resName,
						"drawable", getContext().getPackageName());
				if (resId != 0) {
					TextView icon = (TextView) view
							.findViewById(R.id.desklisticon);
					icon.setBackgroundResource(resId);
				}
			}
		}
		listLayout.addView(view);
	}

	/**
	 * Linear scan of the grid's selection by menu id; a null menuid never matches because equals
	 * is called on the item's id.
	 */
	public boolean isSelected(String menuid) {
		for (FunctionItem2 item : selectedItems) {
			if (item.getMenuId() != null && item.getMenuId().equals(menuid)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onStart() {
		// Each showing of the dialog starts with clicks enabled.
		clickReady = true;
		super.onStart();
	}

	@Override
	public void setContentView(int layoutResID) {
		android.view.WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		fitWindowWidth(params);
		super.setContentView(layoutResID);
	}

	/**
	 * Sets the height to match the parent and the width to the display's pixel width, read through
	 * AppStarter.browser's window manager.
	 */
	private void fitWindowWidth(ViewGroup.LayoutParams params) {
		DisplayMetrics dm = new DisplayMetrics();
		AppStarter.browser.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Rect rect = new Rect();
		Window win = getWindow();
		win.getDecorView().getWindowVisibleDisplayFrame(rect);
		// The width is the full display width in pixels.
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		params.width = dm.widthPixels;
	}

	/**
	 * The hardware back key saves and closes from any folder depth, unlike the back button, which
	 * first walks up through the folders.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (grid != null) {
				grid.dialogRefresh();
				grid.savechange();
			}
			if (listLayout != null) {
				listLayout.removeAllViews();
			}
			dismiss();
			// Returning true consumes the back key; other keys keep the default handling.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Opens a folder: it replaces the rows with the folder's element children, titles the list
	 * with its value or a default string, and makes it the current folder.
	 */
	private class FolderClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (clickReady) {
				clickReady = false;
				Object tag = v.getTag();
				if (tag != null && tag instanceof Element) {
					listLayout.removeAllViews();
					Element element = (Element) tag;
					currentFolder = element;
					String value = element.getAttribute("value");
					if (value != null && value.length() > 0) {
						titleView.setText(value);
					} else {
						titleView.setText(R.string.addfavourite);
					}
					ArrayList<Node> nodes = element.getChildNodes();
					for (Node node : nodes) {
						if (node.nodeType == 1) {
							addItemView((Element) node);
						}
					}
				}
				clickReady = true;
			}
		}
	}

	/**
	 * Toggles one item. A selected id is removed through dialogDelete and its mark cleared.
	 * Otherwise a new FunctionItem2 is built from the menuid, img, value and onclick attributes
	 * and added through dialogAddSelection.
	 */
	private class SelectItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (clickReady) {
				clickReady = false;
				Object tag = v.getTag();
				if (tag != null && tag instanceof Element) {
					Element element = (Element) tag;
					String menuid = element.getAttribute("menuid");
					// Selection is checked again against the grid's list on every tap, so the
					// row's starting mark doesn't decide the action.
					if (isSelected(menuid)) {
						grid.dialogDelete(menuid);
						TextView selectLabel = (TextView) v
								.findViewById(R.id.desklistselmark);
						selectLabel.setBackgroundResource(R.drawable.destselno);
					} else {
						FunctionItem2 item = new FunctionItem2(menuid,
								element.getAttribute("img"),
								element.getAttribute("value"),
								element.getAttribute("onclick"));
						grid.dialogAddSelection(item);
						TextView selectLabel = (TextView) v
								.findViewById(R.id.desklistselmark);
						selectLabel
								.setBackgroundResource(R.drawable.deskselseled);
					}
				}
				clickReady = true;
			}
		}
	}

	/**
	 * Static rows can't be toggled; a tap shows an alert whose OK listener takes no action of its
	 * own.
	 */
	class StaticFunctionClickListener implements View.OnClickListener {

		private StaticFunctionClickListener() {
		}

		@Override
		public void onClick(View v) {
			if (clickReady) {
				clickReady = false;
				AlertDialog.Builder staticFunctionDialog = new AlertDialog.Builder(
						getContext());
				staticFunctionDialog.setTitle(R.string.alertPromptTitle);
				staticFunctionDialog.setMessage(R.string.staticfunction);
				staticFunctionDialog.setPositiveButton(R.string.btnOk,
						new StaticFunctionDialogListener(this));
				staticFunctionDialog.create().show();
				// show() doesn't wait for the alert to close, so clicks are enabled again right
				// away.
				clickReady = true;
			}
		}
	}

	/**
	 * Handles the back, done and search buttons by comparing the clicked view with each field.
	 */
	class DialogButtonListener implements View.OnClickListener {

		private DialogButtonListener() {
		}

		@Override
		public void onClick(View v) {
			if (clickReady) {
				clickReady = false;
				// At the top level, or with no document, back saves and closes. Inside a folder it
				// shows the parent's children, and after a search it restores the folder the
				// search started from.
				if (v == backButton) {
					if (document == null
							|| currentFolder == document.documentElement) {
						if (grid != null) {
							grid.dialogRefresh();
							grid.savechange();
						}
						if (listLayout != null) {
							listLayout.removeAllViews();
						}
						closeDialog();
					} else if (currentFolder != null) {
						// When the current folder has no parent element, back leaves the list
						// unchanged.
						Element element = currentFolder.getParentElement();
						if (element != null) {
							listLayout.removeAllViews();
							ArrayList<Node> nodes = element.getChildNodes();
							for (Node node : nodes) {
								if (node.nodeType == 1) {
									Element node1 = (Element) node;
									addItemView(node1);
								}
							}
							String value = element.getAttribute("value");
							if (value != null && value.length() > 0) {
								titleView.setText(value);
							} else {
								titleView.setText(R.string.addfavourite);
							}
							// The parent becomes the current folder only after its rows are built.
							currentFolder = element;
						}
					} else {
						// Reached only with a document, after a search set currentFolder to
						// null. It rebuilds the list the search started from.
						currentFolder = searchOrigin != null ? searchOrigin : document.documentElement;
						if (currentFolder != null) {
							listLayout.removeAllViews();
							ArrayList<Node> nodes = currentFolder
									.getChildNodes();
							for (Node node : nodes) {
								if (node.nodeType == 1) {
									Element node1 = (Element) node;
									addItemView(node1);
								}
							}
							String value = currentFolder.getAttribute("value");
							if (value != null && value.length() > 0) {
								titleView.setText(value);
							} else {
								titleView.setText(R.string.addfavourite);
							}
						}
					}
				} else if (v == doneButton) {
					if (grid != null) {
						grid.dialogRefresh();
						grid.savechange();
					}
					if (listLayout != null) {
						listLayout.removeAllViews();
					}
					closeDialog();
				} else if (v == searchButton) {
					Editable editable = searchInput.getText();
					// Empty or whitespace-only input just shows a hint toast.
					if (editable != null
							&& editable.toString().trim().length() > 0) {
						// The text is matched untrimmed, so leading or trailing spaces must also
						// appear in the value.
						ArrayList<Element> list = searchItems(editable
								.toString());
						if (list.size() > 0) {
							// Clearing currentFolder makes back return to the list the search
							// started from instead of closing the dialog or skipping a level.
							if (currentFolder != null) {
								searchOrigin = currentFolder;
							}
							currentFolder = null;
							titleView.setText(R.string.searchfavourite);
							listLayout.removeAllViews();
							for (Element node : list) {
								addItemView(node);
							}
							list.clear();
						} else {
							AlertDialog.Builder dlg = new AlertDialog.Builder(
									getContext());
							dlg.setTitle(R.string.alertPromptTitle);
							dlg.setMessage(R.string.searchnoresult);
							dlg.setPositiveButton(R.string.btnOk,
									new NoResultDialogListener(this));
							dlg.create().show();
						}
					} else {
						Toast toast = Toast.makeText(getContext(),
								R.string.keywordsearch, Toast.LENGTH_LONG);
						toast.show();
					}
				}
				clickReady = true;
			}
		}
	}

	/**
	 * Case-sensitive substring match over every element whose value attribute is non-empty, in the
	 * order getAllNodes returns them. A matching folder opens as a folder when its row is tapped.
	 */
	private ArrayList<Element> searchItems(String keyword) {
		ArrayList<Element> result = new ArrayList<Element>();
		if (document == null)
			return result;
		ArrayList<Node> nodes = document.getAllNodes();
		for (Node node : nodes) {
			if (node.nodeType != 1)
				continue;
			Element element = (Element) node;
			String value = element.getAttribute("value");
			if (value != null && value.length() > 0) {
				if (value.contains(keyword)) {
					result.add(element);
				}
			}
		}
		return result;
	}

	/**
	 * Hides the soft keyboard for the focused view before dismissing; any failure there is
	 * ignored, so the dialog still closes.
	 */
	private void closeDialog() {
		try {
			View v = getCurrentFocus();
			if (v != null && v.getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
		}
		this.dismiss();
	}
}
