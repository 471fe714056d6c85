/*
 * Shows a full-width dialog that lists menu items from a document tree. The user can open folders,
 * step back up, search leaf items by their value text, or pick a leaf to run its onclick script
 * against the context element. Rows are built by addItemView, and each row carries its element as
 * its tag for the click listeners to read. currentElement records the level being shown, and back
 * navigation moves from it to its parent. The busy flag is cleared while a click is handled and
 * set again afterwards, so clicks arriving in between are dropped.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Document;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.hsbrowser.AppStarter;

import java.util.ArrayList;

public class DestinationSelectDialog extends Dialog {
	private LinearLayout listContainer;
	private Document	 document	   = null;
	private Element		 currentElement;
	private Element		 contextElement;
	private boolean		 busy	   = true;

	private TextView	 titleView;

	private Button	 	 backButton;

	private Button		 searchButton;

	private EditText	 searchInput;
	private Button	 	 doneButton;

	public DestinationSelectDialog(Context context, Document document, Element element) {
		// Not cancelable, so the dialog closes only through onKeyDown, the back button, done or a
		// leaf click, and each of these also empties the row list.
		super(context, R.style.Open_dialog);
		this.setCancelable(false);
		this.contextElement = element;
		this.document = document;
		if (this.document != null) {
			// Starting at documentElement lets the back button recognize the top level and close
			// the dialog there.
			this.currentElement = this.document.documentElement;
		}
		// Calls the override below, which sizes the window before the layout is inflated; every
		// findViewById call that follows needs this layout.
		setContentView(R.layout.destseldialog);

		this.listContainer = (LinearLayout) findViewById(R.id.desksellist);

		this.doneButton = (Button) findViewById(R.id.deskseldone);
		// Done starts hidden but keeps its listener.
		this.doneButton.setVisibility(View.INVISIBLE);
		this.doneButton.setOnClickListener(new DialogButtonClickListener());
		this.backButton = (Button) findViewById(R.id.deskselback);
		this.backButton.setOnClickListener(new DialogButtonClickListener());
		this.titleView = (TextView) findViewById(R.id.deskseltitle);
		this.titleView.setText(R.string.fasttract);
		this.searchInput = (EditText) findViewById(R.id.desklistinput);
		this.searchButton = (Button) findViewById(R.id.desklistsearch);
		this.searchButton.setOnClickListener(new DialogButtonClickListener());
		// 读取根节点的子节点元素,生成栏目列表
		this.loadRootItems();
	}

	/**
	 * Top-level rows are the element children of the first hsml element; text and other node types
	 * are skipped. No document or no hsml element leaves the list empty.
	 */
	private void loadRootItems() {
		if (document != null) {
			Element hsmlElement = document.getFirstElementByTagName("hsml");
			if (hsmlElement != null) {
				ArrayList<Node> allItemNodes = hsmlElement.getChildNodes();
				if (allItemNodes != null) {
					Element itemElement;
					for (Node onNode : allItemNodes) {
						if (onNode.nodeType == Node.ELEMENT_NODE) {
							itemElement = (Element) onNode;
							this.addItemView(itemElement);
						}
					}
				}
			}
		}
	}

	/**
	 * Builds one row for the element and appends it to listContainer, with the element as the
	 * row's tag. Elements without a non-empty menuid get no row.
	 */
	private void addItemView(Element element) {
		// 必须要有menuid属性
		String menuId = element.getAttribute("menuid");
		if (menuId == null || menuId.length() <= 0) {
			return;
		}
		View view;
		// 这里每次都加载一次将来有时间得改好
		LayoutInflater minflater = LayoutInflater.from(this.getContext());
		// Inflated against listContainer for its layout params but not attached; addView at the
		// end attaches it.
		view = minflater.inflate(R.layout.desklistitem, this.listContainer, false);

		view.setTag(element);
		// Any child node, element or not, makes the row a folder with a marker and a drill-down
		// click; otherwise the row is a leaf whose click runs the item's script.
		if (element.getChildNodes().size() > 0) {
			TextView markView = (TextView) view.findViewById(R.id.desklistselmark);
			markView.setBackgroundResource(R.drawable.desksellistpar);
			view.setOnClickListener(new FolderItemClickListener());
		} else {
			View markView = view.findViewById(R.id.desklistselmark);
			markView.setVisibility(View.INVISIBLE);
			view.setOnClickListener(new LeafItemClickListener());
		}

		// 设置label
		String label = element.getAttribute("value");
		// A missing value shows empty text.
		if (label != null) {
			TextView labelView = (TextView) view.findViewById(R.id.desklistlabel);
			labelView.setText(label);
		} else {
			TextView labelView = (TextView) view.findViewById(R.id.desklistlabel);
			labelView.setText("");
		}

		// 设置icon
		String img = element.getAttribute("img");
		if (img != null) {
			// Only the part before the first dot names the drawable, so "home.png" looks up
			// drawable "home" in this package; no dot, or an unknown name (id 0), keeps the
			// layout's own icon.
			int dotIndex = img.indexOf(".");
			if (dotIndex != -1) {
				int resourceId = getContext().getResources().getIdentifier(img.substring(0, dotIndex), "drawable", getContext().getPackageName());
				if (resourceId != 0) {
					TextView iconView = (TextView) view.findViewById(R.id.desklisticon);
					iconView.setBackgroundResource(resourceId);
				}
			}
		}

		this.listContainer.addView(view);
	}

	/**
	 * @see android.app.Dialog#onStart()
	 */
	@Override
	public void onStart() {
		// Re-arms the click guard each time the dialog is shown.
		busy = true;
		super.onStart();
	}

	@Override
	public void setContentView(int layoutResID) {
		// The window's attribute object is edited in place before the content is inflated.
		ViewGroup.LayoutParams params = getWindow().getAttributes();
		fitWidthToScreen(params);
		super.setContentView(layoutResID);
	}

	private void fitWidthToScreen(ViewGroup.LayoutParams params) {
		DisplayMetrics dm = new DisplayMetrics();
		AppStarter.browser.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Rect rect = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// Height fills the parent; width is the pixel width of AppStarter.browser's default
		// display.
		params.height = ViewGroup.LayoutParams.FILL_PARENT;
		params.width = dm.widthPixels;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the dialog from any depth after removing all rows; other keys go to Dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.listContainer != null) {
				this.listContainer.removeAllViews();
			}
			this.dismiss();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Leaf click: runs the item's onclick script against contextElement through the script
	 * executor of contextElement's owner document, which the cast requires to be a StyledDocument.
	 * The script is skipped when there is no context element or the attribute is missing or empty,
	 * but the dialog still closes.
	 */
	private class LeafItemClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// busy is false only while a click is being handled, so a second click in that window
			// does nothing.
			if (busy) {
				busy = false;
				Object tag = v.getTag();
				if (tag != null && tag instanceof Element) {
					Element itemElement = (Element) tag;
					// 执行onclick脚本
					String onClick = itemElement.getAttribute("onclick");
					if (contextElement != null && onClick != null && onClick.length() > 0) {
						((StyledDocument) contextElement.ownerDocument).scriptExecutor.execute(contextElement, onClick);
					}
					if (listContainer != null) {
						listContainer.removeAllViews();
					}
					DestinationSelectDialog.this.dismiss();
				}
				busy = true;
			}
		}
	}

	/**
	 * Folder click: shows the folder's element children as rows, makes the folder currentElement,
	 * and titles the dialog with its value, or the default title when value is empty.
	 */
	private class FolderItemClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (busy) {
				busy = false;
				Object tag = v.getTag();
				if (tag != null && tag instanceof Element) {
					// Old rows go first so the new level replaces rather than extends the list.
					listContainer.removeAllViews();
					Element itemElement = (Element) tag;
					currentElement = itemElement;
					String cnText = itemElement.getAttribute("value");
					if (cnText != null && cnText.length() > 0) {
						titleView.setText(cnText);
					} else {
						// FIXME 这里应该显示什么?
						titleView.setText(R.string.fasttract);
					}
					ArrayList<Node> childItemNodes = itemElement.getChildNodes();
					for (Node onNode : childItemNodes) {
						if (onNode.nodeType == Node.ELEMENT_NODE) {
							itemElement = (Element) onNode;
							addItemView(itemElement);
						}
					}
				}
				busy = true;
			}
		}
	}

	/**
	 * One instance per button; the handler tells the buttons apart by identity.
	 */
	class DialogButtonClickListener implements View.OnClickListener {

		private DialogButtonClickListener() {
		}

		@Override
		public void onClick(View v) {
			if (busy) {
				busy = false;
				if (v == backButton) {
					// At the top level, or with no document, back closes the dialog.
					if (document == null || currentElement == document.documentElement) {
						if (listContainer != null) {
							listContainer.removeAllViews();
						}
						DestinationSelectDialog.this.dismiss();
					} else {
						// Deeper levels show the parent's children and make the parent current, so
						// the next back climbs one more level; with no parent nothing changes.
						if (currentElement != null) {
							Element parentElement = currentElement.getParentElement();
							if (parentElement != null) {
								listContainer.removeAllViews();

								Element itemElement;
								ArrayList<Node> childItemNodes = parentElement.getChildNodes();
								for (Node onNode : childItemNodes) {
									if (onNode.nodeType == Node.ELEMENT_NODE) {
										itemElement = (Element) onNode;
										addItemView(itemElement);
									}
								}
								String cnText = parentElement.getAttribute("value");
								if (cnText != null && cnText.length() > 0) {
									titleView.setText(cnText);
								} else {
									// FIXME 这里应该显示什么?
									titleView.setText(R.string.fasttract);
								}
								currentElement = parentElement;
							}
						} else {
							// currentElement is null only after a search from the top level; back
							// then rebuilds the rows from documentElement's children under the
							// default title.
							currentElement = document.documentElement;
							if (currentElement != null) {
								listContainer.removeAllViews();

								Element itemElement;
								ArrayList<Node> childItemNodes = currentElement.getChildNodes();
								for (Node onNode : childItemNodes) {
									if (onNode.nodeType == Node.ELEMENT_NODE) {
										itemElement = (Element) onNode;
										addItemView(itemElement);
									}
								}
								titleView.setText(R.string.fasttract);
							}
						}
					}
				} else if (v == doneButton) {
					if (listContainer != null) {
						listContainer.removeAllViews();
					}
					DestinationSelectDialog.this.dismiss();
				} else if (v == searchButton) {
					// 搜索关键字内容
					Editable etab = searchInput.getText();
					// Whitespace-only input counts as empty and shows a hint instead of searching.
					if (etab == null || etab.toString().trim().length() <= 0) {
						Toast.makeText(DestinationSelectDialog.this.getContext(), R.string.keywordsearch, Toast.LENGTH_LONG).show();
					} else {
						// The untrimmed text is matched, so leading or trailing spaces are part of
						// the keyword.
						ArrayList<Element> searchResult = findElementsByValue(etab.toString());
						if (searchResult.size() > 0) {
							// A search from the top level clears currentElement so that back
							// returns to a top list instead of closing; from a folder,
							// currentElement stays and back shows that folder's parent level.
							if (currentElement == document.documentElement) {
								currentElement = null;
							}
							titleView.setText(R.string.fastsearch);
							listContainer.removeAllViews();
							for (Element element : searchResult) {
								addItemView(element);
							}
							// Rows already hold their elements as tags, so the result list is no
							// longer needed.
							searchResult.clear();
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(DestinationSelectDialog.this.getContext());
							builder.setTitle(R.string.alertPromptTitle);
							builder.setMessage(R.string.searchnoresult);
							// No matches opens an alert whose OK button only closes it.
							builder.setPositiveButton(R.string.btnOk, new EmptyDialogClickListener(this));
							builder.create().show();
						}
					}
				}
				busy = true;
			}
		}
	}

	/**
	 * Collects every element in the document that has no child nodes and whose value attribute
	 * contains the keyword, case-sensitively: "loan" matches "Car loan" but not "Loan". Matches
	 * still need a menuid to become rows, and all of them have no children, so they show as
	 * leaves. With no document the list is empty.
	 */
	private ArrayList<Element> findElementsByValue(String value) {
		ArrayList<Element> result = new ArrayList<Element>();
		if (document != null) {
			ArrayList<Node> allNodes = document.getAllNodes();
			for (Node onNode : allNodes) {
				if (onNode.nodeType == Node.ELEMENT_NODE) {
					if (onNode.getChildNodes().size() == 0) {
						String valueAttr = ((Element) onNode).getAttribute("value");
						if (valueAttr != null && valueAttr.length() > 0 && valueAttr.contains(value)) {
							result.add((Element) onNode);
						}
					}
				}
			}
		}
		return result;
	}

}
