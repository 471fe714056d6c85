/*
 * Turns a styled markup document into a tree of Android views and keeps that tree in step with the
 * document's script thread. load and loadView pause the document's scripts and post a task to the
 * handler. createContentView builds fresh components by walking every node in renderDocument,
 * while loadContentView reattaches views already bound to the elements; both resume scripts once
 * the views exist. removeContentViews undoes this before another document is shown, keeping
 * bindings for cached documents and dropping the nodes of the rest, and a map keyed by document id
 * holds cached documents between visits. The panel also inflates side menus, slides its content
 * view back from an offset, and lays out its own children by gravity.
 */
package com.wellebex.mobile.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Document;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.dom.script.ScriptExecutor;
import com.wellebex.mobile.embed.Embed;
import com.wellebex.mobile.embed.EmbedManager;
import com.wellebex.mobile.hsbrowser.AppStarter;
import com.wellebex.mobile.hsbrowser.HSBrowser;
import com.wellebex.mobile.hsbrowser.RendererContext;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.HexColor;
import com.wellebex.mobile.ui.menu.ListViewNoChild;
import com.wellebex.mobile.ui.menu.guangzhouleftmenu;
import com.wellebex.mobile.ui.menu.guangzhourightmenu;
import com.wellebex.mobile.ui.plus.Group;
import com.wellebex.mobile.ui.plus.SelectFunctionDialog;
import com.wellebex.mobile.util.AppConfig;
import com.wellebex.mobile.util.FunctionItem;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Because the panel is also a ComponentContainer, it can sit inside another panel's container,
 * which is how an iframe element gets its own nested panel with its own document.
 */
public class HSMLPanel extends CBox implements ComponentContainer {
	private static final String TAG = "HSMLPanel";

	/**
	 * Set only when renderDocument meets the body element; loadContentView does not assign it, so
	 * it keeps whatever an earlier render stored, or null.
	 */
	private Element bodyElement;
	/**
	 * Assigned by createMenu to the inflated menu roots; a second call for the same side replaces
	 * the reference and adds another view to the activity's container.
	 */
	public View leftMenu;
	public View rightMenu;
	protected StyledDocument document;
	// 收缩距离
	private int distance = AppConfig.dpToPxRounded(230.0F);
	/**
	 * Removed from contentView when it slides back; removeView does nothing if the button is not a
	 * child at that moment.
	 */
	public android.widget.Button leftcontroll;
	public android.widget.Button rightcontroll;

	public ScriptExecutor scriptExecutor;
	public android.widget.Button change;

	/**
	 * Handed to the selection dialog in showAllFunctionList as they stand, so they must be filled
	 * before that dialog is opened.
	 */
	public ArrayList<FunctionItem> selectedFunctions;
	public ArrayList<Element> allFunctions;

	ListViewNoChild lvnoChild;

	// 左右菜单弹出收缩动画 播放与否
	public static boolean execute = true;
	private Handler handler = null;
	int height;

	/**
	 * A ConcurrentHashMap, so puts and gets from different threads do not corrupt it; it rejects
	 * null keys and null values by throwing.
	 */
	private ConcurrentHashMap<String, Document> domCache;

	private ListViewNoChild.DropListener onDrop = new FunctionReorderListener(
			this);

	private Context context;
	private EmbedManager embedManager;

	/**
	 * The handler is kept and passed to every component this panel creates, and all load tasks are
	 * posted through it. Registering the global layout listener is wrapped so that a failure only
	 * prints a stack trace and construction still completes.
	 */
	public HSMLPanel(Context context, Handler handler) {
		super(context, handler);
		this.context = context;
		this.handler = handler;
		domCache = new ConcurrentHashMap<String, Document>();
		background = new Background();
		background.backgroundColor = HexColor.decode("#b0000000");
		embedManager = EmbedManager.getInstance(context);
		try {
			this.getViewTreeObserver().addOnGlobalLayoutListener(
					new HSMLLayoutListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Caches only when the root element's cache attribute parses as true; Boolean.parseBoolean
	 * accepts "true" in any letter case and treats null or any other text as false. The key is the
	 * root's id attribute, and a missing id stores nothing. The argument must be a StyledDocument
	 * or the cast throws.
	 */
	public void saveCache(Document document) {
		StyledDocument doc = (StyledDocument) document;
		boolean cache = Boolean.parseBoolean(doc.documentElement
				.getAttribute("cache"));
		if (cache) {
			String id = doc.documentElement.getAttribute("id");
			if (id != null) {
				// Removing first and then putting leaves one entry for the id holding the newest
				// document, the same end state a plain put would give.
				if (domCache.containsKey(id)) {
					domCache.remove(id);
				}
				domCache.put(id, document);
			}
		}
	}

	public Element getBodyElement() {
		return bodyElement;
	}

	/**
	 * Stores under an explicit id instead of reading attributes; null or empty ids are ignored, so
	 * an empty string never becomes a key. A null document would make the map throw.
	 */
	public void saveCache(String id, Document document) {
		if (id != null && id.length() > 0) {
			if (domCache.containsKey(id)) {
				domCache.remove(id);
			}
			domCache.put(id, document);
		}
	}

	/**
	 * Returns the cached document without removing it, so repeated calls give the same instance;
	 * an unknown id gives null, and a null id throws from the map.
	 */
	public Document popCache(String id) {
		return domCache.get(id);
	}

	/**
	 * 显示信息显示对话框
	 */
	public void showInfo(String title, String msg, String buttonText) {
		// The dialog uses the panel's own context; title, message and button label go in
		// unchanged, and the only button gets a click listener bound to this panel.
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(title);
		dialog.setMessage(msg);
		dialog.setPositiveButton(buttonText, new HSMLDialogClickListener(this));
		dialog.create().show();
	}

	/**
	 * Drops every cached document at once; popCache then returns null for any id until saveCache
	 * stores one again.
	 */
	public void clearCache() {
		domCache.clear();
	}

	public StyledDocument getDocument() {
		return document;
	}

	/**
	 * Detaches the document this panel shows, where currentDocument is the one about to be shown.
	 * If both are the same object, its nodes are kept so it can be bound again. Nothing happens
	 * when the panel has no document.
	 */
	public void removeContentViews(StyledDocument currentDocument) {
		if (document != null) {
			FrameLayout viewParent = contentView;
			// Removes all children of contentView: after each removal the next child moves into
			// index i, so i and childCount both step back to read that index again. Example with
			// three children: index 0 is removed three times, then the loop ends.
			int childCount = viewParent.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = viewParent.getChildAt(i);
				if (child != null) {
					viewParent.removeView(child);
					i--;
					childCount--;
				}
			}
			// Each frame's view is cast to a nested HSMLPanel, and that panel's own document is
			// passed as its currentDocument, so the nested document is unbound but keeps its
			// nodes. Frames without a view are skipped.
			java.util.List<Element> allFrames = document.getAllFrames();
			for (Element frame : allFrames) {
				View bView = frame.getView();
				if (bView != null) {
					HSMLPanel panel = (HSMLPanel) bView;
					panel.removeContentViews(panel.document);
				}
			}
		}

		if (document != null) {
			document.setLastFocusElement(null);
			// The script thread is stopped here, whereas load and loadView only pause it; it is
			// stopped before any element is unbound.
			if (document.scriptExecutor != null)
				document.scriptExecutor.scriptExecutorThread.stop();
			// When storeviewmark is true, focus is cleared and scripts stopped, but the method
			// returns before any unbinding, so the document keeps all its views and nodes.
			if (Boolean.parseBoolean(document.getAttribute("storeviewmark"))) {
				return;
			}
			ArrayList<Node> allNodes = document.getAllNodes();
			boolean cache = Boolean.parseBoolean(document.documentElement
					.getAttribute("cache"));
			// Cached documents, and a document shown again in this panel, use unbindView, so they
			// can be shown again. Other uncached ones use unbindViewIncludeInline.
			if (cache || document == currentDocument) {
				// Only nodes of type 1, the element nodes cast below, are unbound; other node
				// types are left untouched.
				for (Node node : allNodes) {
					if (node.nodeType == 1) {
						((Element) node).unbindView();
					}
				}
			} else {
				for (Node node : allNodes) {
					if (node.nodeType == 1) {
						((Element) node).unbindViewIncludeInline();
					}
				}
			}
			// A document without a root element always loses its nodes and its bindView link; one
			// with a root loses them only when it is neither cached nor the next document shown.
			if (document.documentElement != null) {
				if (!cache && document != currentDocument) {
					document.removeAllNodes();
					document.bindView = null;
				}
			} else {
				document.removeAllNodes();
				document.bindView = null;
			}
		}
	}

	/**
	 * Full build path for a document whose elements have no views yet: the document is bound to
	 * this panel, initComponent sets up the content view on the panel's context, then
	 * renderDocument creates a component for every known element.
	 */
	public void createContentView(StyledDocument document) {
		this.document = document;
		this.document.bindView = this;
		initComponent(getContext());
		renderDocument();
	}

	/**
	 * Fast path for a document whose elements already hold views, such as one kept bound by
	 * removeContentViews; no components are created. It needs hsml and body elements, and body
	 * must already have a view, or the calls below fail on null. Frames are readied before the
	 * body view is attached.
	 */
	public void loadContentView(StyledDocument document) {
		this.document = document;
		this.document.bindView = this;

		initComponent(getContext());

		Element rootNode = document.getFirstElementByTagName("hsml");
		Element bodyNode = document.getFirstElementByTagName("body");

		java.util.List<Element> allFrames = document.getAllFrames();
		for (Element f : allFrames) {
			f.ready();
		}

		contentView.bindElement(rootNode);
		// Reuses the body's existing component tree by adding its view directly under contentView.
		contentView.addView(bodyNode.getView());
		// 视图创建完成后恢复脚本执行
		document.scriptExecutor.scriptExecutorThread.resumeExecute();
		if (AppConfig.forceLandscape) {
			Log.e("loadview", "----------------loadview-----------------");
		}

	}

	/**
	 * Pauses the document's scripts at once on the calling thread, then posts the reload task;
	 * renderDocument and loadContentView are where scripts are resumed. A null document skips the
	 * pause but is still posted.
	 */
	public void load(StyledDocument doc) {
		if (doc != null)
			doc.scriptExecutor.scriptExecutorThread.pauseExecute();
		handler.post(new ContentReloadTask(this, doc));
	}

	/**
	 * Posts menu creation only for a non-null document; i selects the side in createMenu, 0 for
	 * left and 1 for right.
	 */
	public void loadMenu(StyledDocument doc2, int i) {
		if (doc2 != null) {
			handler.post(new MenuCreateTask(this, doc2, i));
		}
	}

	/**
	 * Same pause-then-post order as load, but the posted task is ContentLoadTask.
	 */
	public void loadView(StyledDocument doc) {
		if (doc != null)
			doc.scriptExecutor.scriptExecutorThread.pauseExecute();
		handler.post(new ContentLoadTask(this, doc));
	}

	/**
	 * Walks the nodes once in the order getAllNodes returns them and makes one component per
	 * element with a known tag. Each component is added to its parent element's view, so every
	 * parent must come before its children in that list; a parent still without a view gives a
	 * null container. Unknown tags and option elements get no component.
	 */
	private synchronized void renderDocument() {
		// Holds the node list's monitor for the whole walk, so other code that also locks this
		// list cannot change it mid-iteration; the method-level lock keeps two renders on this
		// panel from overlapping.
		synchronized (document.getAllNodes()) {
			for (Node node : document.getAllNodes()) {
				if (node.nodeType == 1) {
					Element e = (Element) node;
					String tagName = e.getTagName();
					if ("option".equals(tagName)) {
						continue;
					} else if ("label".equals(tagName)) {
						Label label = new Label(context, handler);
						label.bindElement(e);
						// The instanceof test also acts as a null check: if the parent has no
						// view, the label is simply not added, while branches without this test
						// would fail on a null container.
						ComponentContainer tempContainer = (ComponentContainer) e
								.getParentElement().getView();
						if (tempContainer instanceof ComponentContainer) {
							tempContainer.addComponent(label);
						}
						continue;
					} else if ("input".equals(tagName)) {
						String type = e.getAttribute("type");
						// An input whose type attribute is password gets MyPasswordInput; a
						// missing or any other type falls back to the plain Input.
						if (type != null && "password".equals(type)) {
							MyPasswordInput input = new MyPasswordInput(
									context, handler);
							input.bindElement(e);
							ComponentContainer tempContainer = (ComponentContainer) e
									.getParentElement().getView();
							tempContainer.addComponent(input);
						} else {
							Input input = new Input(context, handler);
							input.bindElement(e);
							ComponentContainer tempContainer = (ComponentContainer) e
									.getParentElement().getView();
							tempContainer.addComponent(input);
						}
						continue;
					} else if ("button".equals(tagName)) {
						Button button = new Button(context, handler);
						button.bindElement(e);
						ComponentContainer tempContainer = (ComponentContainer) e
								.getParentElement().getView();
						tempContainer.addComponent(button);
						continue;
					} else if ("div".equals(tagName)) {
						// A div without a parent element is skipped. Under an item element whose
						// own parent is a desktop, the scroll container is handed to that Desktop
						// through addDivContainers instead of the item's view; under an item
						// outside a desktop, nothing attaches it.
						Element parent = e.getParentElement();
						if (parent != null) {
							VScrollContainer vscrollView = new VScrollContainer(
									context, handler);
							vscrollView.bindElement(e);
							if ("item".equals(parent.nodeName)) {
								Element desktopElement = parent.getParentElement();
								if (desktopElement != null
										&& "desktop".equals(desktopElement.getTagName())) {
									Desktop desktop = (Desktop) desktopElement
											.getView();
									desktop.addDivContainers(parent,
											vscrollView);
								}
							} else {
								ComponentContainer tempContainer = (ComponentContainer) parent
										.getView();
								if (tempContainer instanceof ComponentContainer) {
									tempContainer.addComponent(vscrollView);
								}
							}
						}
						continue;
					} else if ("span".equals(tagName)) {
						HScrollContainer hscrollView = new HScrollContainer(
								context, handler);
						hscrollView.bindElement(e);
						ComponentContainer tempContainer = (ComponentContainer) e
								.getParentElement().getView();
						tempContainer.addComponent(hscrollView);
						continue;
					} else if ("group".equals(tagName)) {
						Group group = new Group(context, handler);
						group.bindElement(e);
						ComponentContainer tempContainer = (ComponentContainer) e
								.getParentElement().getView();
						tempContainer.addComponent(group);
						continue;
					} else if ("hidden".equals(tagName)) {
						Hidden hidden = new Hidden(context);
						hidden.bindElement(e);
						ComponentContainer tempContainer = (ComponentContainer) e
								.getParentElement().getView();
						tempContainer.addComponent(hidden);
						continue;
					} else if ("script".equals(tagName)) {
						Script script = new Script(context);
						script.bindElement(e);
						ComponentContainer tempContainer = (ComponentContainer) e
								.getParentElement().getView();
						tempContainer.addComponent(script);
						continue;
					} else if ("number".equals(tagName)) {
						final Number numberview = new Number(context, handler);
						numberview.bindElement(e);
						ComponentContainer tempContainer = (ComponentContainer) e
								.getParentElement().getView();
						tempContainer.addComponent(numberview);
						continue;
					} else if ("password".equals(tagName)) {
						Password password = new Password(context, handler);
						password.bindElement(e);
						ComponentContainer tempContainer = (ComponentContainer) e
								.getParentElement().getView();
						tempContainer.addComponent(password);
						continue;
					} else if ("amount".equals(tagName)) {
						Amount amount = new Amount(context, handler);
						amount.bindElement(e);
						ComponentContainer tempContainer = (ComponentContainer) e
								.getParentElement().getView();
						tempContainer.addComponent(amount);
						continue;
					} else if ("hsml".equals(tagName)) {
						// The root element gets no new component; it is bound to the existing
						// contentView, which then serves as the container for the body's
						// component.
						contentView.bindElement(e);
						continue;
					} else if ("body".equals(tagName)) {
						// Remembered for getBodyElement; its VContainer goes into the view of its
						// parent element, which has to be bound before this node is reached.
						bodyElement = e;
						VContainer vscrollView = new VContainer(context, handler);
						vscrollView.bindElement(e);
						ComponentContainer tempContainer = (ComponentContainer) e
								.getParentElement().getView();
						tempContainer.addComponent(vscrollView);
						continue;
					} else if ("text".equals(tagName)) {
						UText text = new UText(context, handler);
						text.bindElement(e);
						ComponentContainer tempContainer = (ComponentContainer) e
								.getParentElement().getView();
						tempContainer.addComponent(text);
						continue;
					} else if ("select".equals(tagName)) {
						Select select = new Select(context, handler);
						select.bindElement(e);
						ComponentContainer tempContainer = (ComponentContainer) e
								.getParentElement().getView();
						tempContainer.addComponent(select);
						continue;
					} else if ("img".equals(tagName)) {
						Image image = new Image(context, handler);
						image.bindElement(e);
						ComponentContainer tempContainer = (ComponentContainer) e
								.getParentElement().getView();
						tempContainer.addComponent(image);
						continue;
					} else if ("iframe".equals(tagName)) {
						// The nested panel is created and placed in its container before e.ready()
						// is called, so the frame is readied only once its panel is in the tree.
						HSMLPanel panel = new HSMLPanel(this.context, handler);
						panel.bindElement(e);
						ComponentContainer tempContainer = (ComponentContainer) e
								.getParentElement().getView();
						tempContainer.addComponent(panel);
						e.ready();
						continue;
					} else if ("form".equals(tagName)) {
						Form form = new Form(this.context, handler);
						form.bindElement(e);
						ComponentContainer tempContainer = (ComponentContainer) e
								.getParentElement().getView();
						tempContainer.addComponent(form);
						continue;
					} else if ("switch".equals(tagName)) {
						Switch switchMenu = new Switch(this.context, handler);
						switchMenu.bindElement(e);
						ComponentContainer tempContainer = (ComponentContainer) e
								.getParentElement().getView();
						tempContainer.addComponent(switchMenu);
						continue;
					} else if ("date".equals(tagName)) {
						DateInput dateInput = new DateInput(this.context, handler);
						dateInput.bindElement(e);
						ComponentContainer tempContainer = (ComponentContainer) e
								.getParentElement().getView();
						tempContainer.addComponent(dateInput);
						continue;
					} else if ("webview".equals(tagName)) {
						UiWebView webView = new UiWebView(this.context, handler);
						webView.bindElement(e);
						ComponentContainer tempContainer = (ComponentContainer) e
								.getParentElement().getView();
						tempContainer.addComponent(webView);
						continue;
					} else if ("include".equals(tagName)) {
						Include webView = new Include(this.context);
						webView.bindElement(e);
						ComponentContainer tempContainer = (ComponentContainer) e
								.getParentElement().getView();
						tempContainer.addComponent(webView);
						continue;
					} else if ("paging".equals(tagName)) {
						Paging paging = new Paging(this.context, handler);
						paging.bindElement(e);
						ComponentContainer tempContainer = (ComponentContainer) e
								.getParentElement().getView();
						tempContainer.addComponent(paging);
						continue;
					} else if ("popmenu".equals(tagName)) {// -下拉列表-
						Popmenu popmenu = new Popmenu(this.context, handler);
						popmenu.bindElement(e);
						ComponentContainer tempContainer = (ComponentContainer) e
								.getParentElement().getView();
						tempContainer.addComponent(popmenu);
						continue;
					} else if ("segment".equals(tagName)) {
						Segment segment = new Segment(this.context, handler);
						segment.bindElement(e);
						ComponentContainer tempContainer = (ComponentContainer) e
								.getParentElement().getView();
						tempContainer.addComponent(segment);
						continue;
					} else if ("tr".equals(tagName)) {
						Tr tr = new Tr(this.context,
								handler);
						tr.bindElement(e);
						ComponentContainer tempContainer = (ComponentContainer) e
								.getParentElement().getView();
						tempContainer.addComponent(tr);
						continue;
					} else if ("td".equals(tagName)) {
						Td td = new Td(this.context,
								handler);
						td.bindElement(e);
						ComponentContainer tempContainer = (ComponentContainer) e
								.getParentElement().getView();
						tempContainer.addComponent(td);
						continue;
					} else if ("xselect".equals(tagName)) {
						XSelect xselect = new XSelect(this.context, handler);
						xselect.bindElement(e);
						ComponentContainer tempContainer = (ComponentContainer) e
								.getParentElement().getView();
						tempContainer.addComponent(xselect);
						continue;
					} else if ("scrollmenu".equals(tagName)) {
						Announcement announcement = new Announcement(this.context,
								handler);
						announcement.bindElement(e);
						ComponentContainer tempContainer = (ComponentContainer) e
								.getParentElement().getView();
						tempContainer.addComponent(announcement);
						continue;
					} else if ("slider".equals(tagName)) {
						Slider slider = new Slider(this.context, handler);
						slider.bindElement(e);
						ComponentContainer tempContainer = (ComponentContainer) e
								.getParentElement().getView();
						tempContainer.addComponent(slider);
						continue;
					} else if ("maplonglat".equals(tagName)) {
						// 根据经纬度定位
						Maplonglat MapGPS = new Maplonglat(this.context);
						MapGPS.bindElement(e);
						ComponentContainer tempContainer = (ComponentContainer) e
								.getParentElement().getView();
						tempContainer.addComponent(MapGPS);
						continue;
					} else if ("location".equals(tagName)) {
						Locations MapGPS = new Locations(this.context);
						MapGPS.bindElement(e);
						ComponentContainer tempContainer = (ComponentContainer) e
								.getParentElement().getView();
						tempContainer.addComponent(MapGPS);
						continue;
					} else if ("chart".equals(tagName)) {
						// 饼状图
						Pie pie = new Pie(this.context, handler);
						pie.bindElement(e);
						ComponentContainer tempContainer = (ComponentContainer) e
								.getParentElement().getView();
						tempContainer.addComponent(pie);

						continue;
					} else if ("quicklogin".equals(tagName)) {
						// 快速登录
						QuickLogin qlk = new QuickLogin(this.context, handler);
						qlk.bindElement(e);
						ComponentContainer tempContainer = (ComponentContainer) e
								.getParentElement().getView();
						tempContainer.addComponent(qlk);
						continue;
					} else if ("table".equals(tagName)) {
						// 表格
						Table table = new Table(this.context, handler);
						table.bindElement(e);
						ComponentContainer tempContainer = (ComponentContainer) e
								.getParentElement().getView();
						tempContainer.addComponent(table);
						continue;
					} else if ("mapview".equals(tagName)) {
						// 查看地图
						Mapview mapview = new Mapview(this.context, handler);
						mapview.bindElement(e);
						ComponentContainer tempContainer = (ComponentContainer) e
								.getParentElement().getView();
						tempContainer.addComponent(mapview);
						continue;
					} else if ("textarea".equals(tagName)) {
						// 文本区域
						TextArea textarea = new TextArea(this.context, handler);
						textarea.bindElement(e);
						ComponentContainer tempContainer = (ComponentContainer) e
								.getParentElement().getView();
						tempContainer.addComponent(textarea);
						continue;
					} else if ("richtext".equals(tagName)) {
						Text text = new Text(this.context, handler);
						text.bindElement(e);
						ComponentContainer tempContainer = (ComponentContainer) e
								.getParentElement().getView();
						tempContainer.addComponent(text);
						continue;
					} else if ("desktop".equals(tagName)) {
						// 菜单
						Desktop desktop = new Desktop(this.context, handler);
						desktop.bindElement(e);
						ComponentContainer tempContainer = (ComponentContainer) e
								.getParentElement().getView();
						tempContainer.addComponent(desktop);
						continue;
					} else if ("photograph".equals(tagName)) {
						PhotoAlbum photoalum = new PhotoAlbum(this.context, handler);
						photoalum.bindElement(e);
						ComponentContainer tempContainer = (ComponentContainer) e
								.getParentElement().getView();
						tempContainer.addComponent(photoalum);
						continue;
					} else if ("embed".equals(tagName)) {
						// An embed needs a classid; EmbedManager chooses the component, and a null
						// result is skipped. editable is applied only to GridViewNoExchange embeds
						// through Boolean.valueOf, so any value other than "true" in some letter
						// case makes it false.
						String classid = e.getAttribute("classid");
						if (classid != null) {
							Embed embed = embedManager.createEmbed(classid, handler);
							String editable = e.getAttribute("editable");
							if(editable != null && embed instanceof GridViewNoExchange) {
								((GridViewNoExchange) embed).setEditable(Boolean.valueOf(editable));
							}
							if (embed != null) {
								embed.bindElement(e);
								ComponentContainer tempContainer = (ComponentContainer) e
										.getParentElement().getView();
								tempContainer.addComponent(embed);
							}
						}
						continue;
					}
				}
			}
		}
		// Scripts paused by load or loadView resume only after every component has been created
		// and attached.
		document.scriptExecutor.scriptExecutorThread.resumeExecute();
		if (contentView.element != null) {
			// When appKey (sys-version) is set and differs from the stored sys-version (default "0.0"),
			// onhsmlload is posted to RendererContext as a task. Otherwise it is called right
			// away.
			if (AppConfig.appKey != null) {
				SharedPreferences sp = AppStarter.browser
						.getSharedPreferences("mySharedPreferences",
								Context.MODE_PRIVATE);
				// Example: with appKey "2.1" and no stored sys-version, "0.0" is read, the values
				// differ, and onhsmlload waits for the posted task; if the stored value were "2.1"
				// it would run at once. This method only reads the preference, never writes it.
				String oldVersion = sp.getString("sys-version", "0.0");
				if (!AppConfig.appKey.equals(oldVersion)) {
					AppStarter.controller.postTask(new HsmlLoadListener(this)::handle);
				} else {
					contentView.element.onhsmlload();
				}
			} else {
				contentView.element.onhsmlload();
			}
		}
	}

	// i为节点插入的位置，9999表示追加到末尾
	public void initDocumentView(Element e, int i) {
		// Inserts the component for one element into an already built tree, instead of
		// renderDocument's full walk. Non-element nodes and unknown tags do nothing, and the
		// parent element must already have a view. Compared with renderDocument, div has no
		// desktop case, desktop has no branch at all, hsml also plays a fade, and body is not
		// recorded.
		if (e.nodeType == 1) {
			String tagName = e.getTagName();
			if ("option".equals(tagName)) {
				return;
			} else if ("label".equals(tagName)) {
				Label label = new Label(context, handler);
				label.bindElement(e);
				ComponentContainer tempContainer = (ComponentContainer) e
						.getParentElement().getView();
				// Example: i = 9999 appends the label after the existing children; i = 2 inserts
				// it at index 2 of the parent container through the two-argument addComponent.
				if (i == 9999) {
					tempContainer.addComponent(label);
				} else {
					tempContainer.addComponent(label, i);
				}
				return;
			} else if ("input".equals(tagName)) {
				String type = e.getAttribute("type");
				if (type != null && "password".equals(type)) {
					MyPasswordInput input = new MyPasswordInput(context,
							handler);
					input.bindElement(e);
					ComponentContainer tempContainer = (ComponentContainer) e
							.getParentElement().getView();
					if (i == 9999) {
						tempContainer.addComponent(input);
					} else {
						tempContainer.addComponent(input, i);
					}
				}else{
					Input input = new Input(context, handler);
					input.bindElement(e);
					ComponentContainer tempContainer = (ComponentContainer) e
							.getParentElement().getView();
					if (i == 9999) {
						tempContainer.addComponent(input);
					} else {
						tempContainer.addComponent(input, i);
					}
				}
				return;
			} else if ("button".equals(tagName)) {
				Button button = new Button(context, handler);
				button.bindElement(e);
				ComponentContainer tempContainer = (ComponentContainer) e
						.getParentElement().getView();
				if (i == 9999) {
					tempContainer.addComponent(button);
				} else {
					tempContainer.addComponent(button, i);
				}
				return;
			} else if ("div".equals(tagName)) {
				VScrollContainer vscrollView = new VScrollContainer(context,
						handler);
				vscrollView.bindElement(e);
				ComponentContainer tempContainer = (ComponentContainer) e
						.getParentElement().getView();
				if (i == 9999) {
					tempContainer.addComponent(vscrollView);
				} else {
					tempContainer.addComponent(vscrollView, i);
				}
				return;
			} else if ("span".equals(tagName)) {
				HScrollContainer hscrollView = new HScrollContainer(context,
						handler);
				hscrollView.bindElement(e);
				ComponentContainer tempContainer = (ComponentContainer) e
						.getParentElement().getView();
				if (i == 9999) {
					tempContainer.addComponent(hscrollView);
				} else {
					tempContainer.addComponent(hscrollView, i);
				}
				return;
			} else if ("group".equals(tagName)) {
				Group group = new Group(context, handler);
				group.bindElement(e);
				ComponentContainer tempContainer = (ComponentContainer) e
						.getParentElement().getView();
				if (i == 9999) {
					tempContainer.addComponent(group);
				} else {
					tempContainer.addComponent(group, i);
				}
				return;
			} else if ("select".equals(tagName)) {
				Select select = new Select(context, handler);
				select.bindElement(e);
				ComponentContainer tempContainer = (ComponentContainer) e
						.getParentElement().getView();
				if (i == 9999) {
					tempContainer.addComponent(select);
				} else {
					tempContainer.addComponent(select, i);
				}
				return;
			} else if ("hidden".equals(tagName)) {
				Hidden hidden = new Hidden(context);
				hidden.bindElement(e);
				ComponentContainer tempContainer = (ComponentContainer) e
						.getParentElement().getView();
				if (i == 9999) {
					tempContainer.addComponent(hidden);
				} else {
					tempContainer.addComponent(hidden, i);
				}
				return;
			} else if ("script".equals(tagName)) {
				Script script = new Script(context);
				script.bindElement(e);
				ComponentContainer tempContainer = (ComponentContainer) e
						.getParentElement().getView();
				if (i == 9999) {
					tempContainer.addComponent(script);
				} else {
					tempContainer.addComponent(script, i);
				}
				return;
			} else if ("number".equals(tagName)) {
				Number numberview = new Number(context, handler);
				numberview.bindElement(e);
				ComponentContainer tempContainer = (ComponentContainer) e
						.getParentElement().getView();
				if (i == 9999) {
					tempContainer.addComponent(numberview);
				} else {
					tempContainer.addComponent(numberview, i);
				}
				return;
			} else if ("switch".equals(tagName)) {
				Switch switchview = new Switch(context, handler);
				switchview.bindElement(e);
				ComponentContainer tempContainer = (ComponentContainer) e
						.getParentElement().getView();
				if (i == 9999) {
					tempContainer.addComponent(switchview);
				} else {
					tempContainer.addComponent(switchview, i);
				}
				return;
			} else if ("date".equals(tagName)) {
				DateInput dateview = new DateInput(context, handler);
				dateview.bindElement(e);
				ComponentContainer tempContainer = (ComponentContainer) e
						.getParentElement().getView();
				if (i == 9999) {
					tempContainer.addComponent(dateview);
				} else {
					tempContainer.addComponent(dateview, i);
				}
				return;
			} else if ("password".equals(tagName)) {
				Password password = new Password(context, handler);
				password.bindElement(e);
				ComponentContainer tempContainer = (ComponentContainer) e
						.getParentElement().getView();
				if (i == 9999) {
					tempContainer.addComponent(password);
				} else {
					tempContainer.addComponent(password, i);
				}
				return;
			} else if ("hsml".equals(tagName)) {
				// As in renderDocument, the root adds nothing to a container; here the animation
				// is also set on this whole panel and started, running for 400 ms from 0.6
				// opacity.
				contentView.bindElement(e);
				// 淡入动画哟
				AlphaAnimation anim = new AlphaAnimation(0.6F, 1.0F);
				anim.setDuration(400);
				this.setAnimation(anim);
				anim.start();
				return;
			} else if ("body".equals(tagName)) {
				VContainer vscrollView = new VContainer(context, handler);
				vscrollView.bindElement(e);
				ComponentContainer tempContainer = (ComponentContainer) e
						.getParentElement().getView();
				if (i == 9999) {
					tempContainer.addComponent(vscrollView);
				} else {
					tempContainer.addComponent(vscrollView, i);
				}
				return;
			} else if ("text".equals(tagName)) {
				UText text = new UText(context, handler);
				text.bindElement(e);
				ComponentContainer tempContainer = (ComponentContainer) e
						.getParentElement().getView();
				if (i == 9999) {
					tempContainer.addComponent(text);
				} else {
					tempContainer.addComponent(text, i);
				}
				return;
			} else if ("webview".equals(tagName)) {
				UiWebView webView = new UiWebView(this.context, handler);
				webView.bindElement(e);
				ComponentContainer tempContainer = (ComponentContainer) e
						.getParentElement().getView();
				if (i == 9999) {
					tempContainer.addComponent(webView);
				} else {
					tempContainer.addComponent(webView, i);
				}
				return;
			} else if ("include".equals(tagName)) {
				Include text = new Include(this.context);
				text.bindElement(e);
				ComponentContainer tempContainer = (ComponentContainer) e
						.getParentElement().getView();
				if (i == 9999) {
					tempContainer.addComponent(text);
				} else {
					tempContainer.addComponent(text, i);
				}
				return;
			} else if ("popmenu".equals(tagName)) {// -下拉列表-
				Popmenu popmenu = new Popmenu(this.context, handler);
				popmenu.bindElement(e);
				ComponentContainer tempContainer = (ComponentContainer) e
						.getParentElement().getView();
				if (i == 9999) {
					tempContainer.addComponent(popmenu);
				} else {
					tempContainer.addComponent(popmenu, i);
				}
				return;
			} else if ("segment".equals(tagName)) {
				Segment segment = new Segment(this.context, handler);
				segment.bindElement(e);
				ComponentContainer tempContainer = (ComponentContainer) e
						.getParentElement().getView();
				if (i == 9999) {
					tempContainer.addComponent(segment);
				} else {
					tempContainer.addComponent(segment, i);
				}
				return;
			} else if ("img".equals(tagName)) {
				Image image = new Image(context, handler);
				image.bindElement(e);
				ComponentContainer tempContainer = (ComponentContainer) e
						.getParentElement().getView();
				if (i == 9999) {
					tempContainer.addComponent(image);
				} else {
					tempContainer.addComponent(image, i);
				}
				return;
			} else if ("iframe".equals(tagName)) {
				HSMLPanel panel = new HSMLPanel(this.context, handler);
				panel.bindElement(e);
				ComponentContainer tempContainer = (ComponentContainer) e
						.getParentElement().getView();
				if (i == 9999) {
					tempContainer.addComponent(panel);
				} else {
					tempContainer.addComponent(panel, i);
				}
				e.ready();
				return;
			} else if ("form".equals(tagName)) {
				// A form element becomes a generic Box on this path, whereas renderDocument builds
				// a Form for it.
				Box form = new Box(this.context, handler);
				form.bindElement(e);
				ComponentContainer tempContainer = (ComponentContainer) e
						.getParentElement().getView();
				if (i == 9999) {
					tempContainer.addComponent(form);
				} else {
					tempContainer.addComponent(form, i);
				}
				return;
			} else if ("amount".equals(tagName)) {
				Amount amount = new Amount(this.context, handler);
				amount.bindElement(e);
				ComponentContainer tempContainer = (ComponentContainer) e
						.getParentElement().getView();
				if (i == 9999) {
					tempContainer.addComponent(amount);
				} else {
					tempContainer.addComponent(amount, i);
				}
				return;
			} else if ("xselect".equals(tagName)) {
				XSelect xselect = new XSelect(this.context, handler);
				xselect.bindElement(e);
				ComponentContainer tempContainer = (ComponentContainer) e
						.getParentElement().getView();
				if (i == 9999) {
					tempContainer.addComponent(xselect);
				} else {
					tempContainer.addComponent(xselect, i);
				}
				return;
			} else if ("slider".equals(tagName)) {
				Slider slider = new Slider(this.context, handler);
				slider.bindElement(e);
				ComponentContainer tempContainer = (ComponentContainer) e
						.getParentElement().getView();
				if (i == 9999) {
					tempContainer.addComponent(slider);
				} else {
					tempContainer.addComponent(slider, i);
				}
				return;
			} else if ("paging".equals(tagName)) {
				Paging paging = new Paging(this.context, handler);
				paging.bindElement(e);
				ComponentContainer tempContainer = (ComponentContainer) e
						.getParentElement().getView();
				if (i == 9999) {
					tempContainer.addComponent(paging);
				} else {
					tempContainer.addComponent(paging, i);
				}
				return;
			} else if ("td".equals(tagName)) {
				Td td = new Td(this.context,
						handler);
				td.bindElement(e);
				ComponentContainer tempContainer = (ComponentContainer) e
						.getParentElement().getView();
				if (i == 9999) {
					tempContainer.addComponent(td);
				} else {
					tempContainer.addComponent(td, i);
				}
				return;
			} else if ("maplonglat".equals(tagName)) {
				// 根据经纬度定位
				Maplonglat MapGPS = new Maplonglat(this.context);
				MapGPS.bindElement(e);
				ComponentContainer tempContainer = (ComponentContainer) e
						.getParentElement().getView();
				if (i == 9999) {
					tempContainer.addComponent(MapGPS);
				} else {
					tempContainer.addComponent(MapGPS, i);
				}
				return;
			} else if ("location".equals(tagName)) {
				Locations MapGPS = new Locations(this.context);
				MapGPS.bindElement(e);
				ComponentContainer tempContainer = (ComponentContainer) e
						.getParentElement().getView();
				if (i == 9999) {
					tempContainer.addComponent(MapGPS);
				} else {
					tempContainer.addComponent(MapGPS, i);
				}
				return;
			} else if ("chart".equals(tagName)) {
				// 饼状图
				Pie pie = new Pie(this.context, handler);
				pie.bindElement(e);
				ComponentContainer tempContainer = (ComponentContainer) e
						.getParentElement().getView();
				if (i == 9999) {
					tempContainer.addComponent(pie);
				} else {
					tempContainer.addComponent(pie, i);
				}
				return;
			} else if ("quicklogin".equals(tagName)) {
				// 快速登录
				QuickLogin qlk = new QuickLogin(this.context, handler);
				qlk.bindElement(e);
				ComponentContainer tempContainer = (ComponentContainer) e
						.getParentElement().getView();
				if (i == 9999) {
					tempContainer.addComponent(qlk);
				} else {
					tempContainer.addComponent(qlk, i);
				}
				return;
			} else if ("table".equals(tagName)) {
				// 表格
				Table table = new Table(this.context, handler);
				table.bindElement(e);
				ComponentContainer tempContainer = (ComponentContainer) e
						.getParentElement().getView();
				if (i == 9999) {
					tempContainer.addComponent(table);
				} else {
					tempContainer.addComponent(table, i);
				}
				return;
			} else if ("mapview".equals(tagName)) {
				// 查看地图
				Mapview mapview = new Mapview(this.context, handler);
				mapview.bindElement(e);
				ComponentContainer tempContainer = (ComponentContainer) e
						.getParentElement().getView();
				if (i == 9999) {
					tempContainer.addComponent(mapview);
				} else {
					tempContainer.addComponent(mapview, i);
				}
				return;
			} else if ("textarea".equals(tagName)) {
				// 文本区域
				TextArea textarea = new TextArea(this.context, handler);
				textarea.bindElement(e);
				ComponentContainer tempContainer = (ComponentContainer) e
						.getParentElement().getView();
				if (i == 9999) {
					tempContainer.addComponent(textarea);
				} else {
					tempContainer.addComponent(textarea, i);
				}
				return;
			} else if ("tr".equals(tagName)) {
				Tr tr = new Tr(this.context,
						handler);
				tr.bindElement(e);
				ComponentContainer tempContainer = (ComponentContainer) e
						.getParentElement().getView();
				if (i == 9999) {
					tempContainer.addComponent(tr);
				} else {
					tempContainer.addComponent(tr, i);
				}
				return;
			} else if ("richtext".equals(tagName)) {
				Text text = new Text(this.context, handler);
				text.bindElement(e);
				ComponentContainer tempContainer = (ComponentContainer) e
						.getParentElement().getView();
				if (i == 9999) {
					tempContainer.addComponent(text);
				} else {
					tempContainer.addComponent(text, i);
				}
				return;
			} else if ("scrollmenu".equals(tagName)) {
				Announcement announcement = new Announcement(this.context, handler);
				announcement.bindElement(e);
				ComponentContainer tempContainer = (ComponentContainer) e
						.getParentElement().getView();
				if (i == 9999) {
					tempContainer.addComponent(announcement);
				} else {
					tempContainer.addComponent(announcement, i);
				}
				return;
			} else if ("photograph".equals(tagName)) {
				PhotoAlbum photoAlbum = new PhotoAlbum(this.context,
						handler);
				photoAlbum.bindElement(e);
				ComponentContainer tempContainer = (ComponentContainer) e
						.getParentElement().getView();
				if (i == 9999) {
					tempContainer.addComponent(photoAlbum);
				} else {
					tempContainer.addComponent(photoAlbum, i);
				}
				return;
			} else if ("embed".equals(tagName)) {
				String classid = e.getAttribute("classid");
				if (classid != null) {
					Embed embed = embedManager.createEmbed(classid, handler);
					String editable = e.getAttribute("editable");
					if(editable != null && embed instanceof GridViewNoExchange) {
						((GridViewNoExchange) embed).setEditable(Boolean.valueOf(editable));
					}
					// Unlike every other branch, the embed is added with the one-argument
					// addComponent, so it lands at the end whatever i is.
					if (embed != null) {
						embed.bindElement(e);
						ComponentContainer tempContainer = (ComponentContainer) e
								.getParentElement().getView();
						tempContainer.addComponent(embed);
					}
				}
				return;
			}
		}
	}

	/**
	 * Inflates one side menu into the host activity's container: score 0 builds the left layout, 1
	 * the right, and any other value does nothing. The context must be an HSBrowser or the cast
	 * throws. Inflating with this panel as parent but attachToRoot false gives the view layout
	 * params without adding it here; the activity container holds it. The lock on the document
	 * keeps this from overlapping other code synchronized on the same document.
	 */
	@SuppressLint("ResourceAsColor")
	public void createMenu(StyledDocument document, int score) {
		synchronized (document) {
			HSBrowser mainActivity=(HSBrowser)context;
			if (score == 0) {
				leftMenu = (android.view.View) LayoutInflater.from(context)
						.inflate(R.layout.leftmenu, HSMLPanel.this, false);
				mainActivity.getLeftContainer().addView(leftMenu);
				final guangzhouleftmenu leftmenu = (guangzhouleftmenu) leftMenu
						.findViewById(R.id.guangzhouleftmenu);
				leftmenu.bindMenu(document);
			} else if (score == 1) {
				rightMenu = (android.view.View) LayoutInflater.from(context)
						.inflate(R.layout.rightmenu, HSMLPanel.this, false);
				mainActivity.getRightContainer().addView(rightMenu);
				final guangzhourightmenu rightmenu = (guangzhourightmenu) rightMenu
						.findViewById(R.id.guangzhourightmenu);
				rightmenu.bindMenu(document);
			}
		}
	}

	/**
	 * Slides the content view back to rest: the left toggle button is removed, contentView is
	 * placed at x = 0 with its measured width, and a 360 ms translation from +distance to 0 makes
	 * it appear to travel back. Example: with distance 460 px, drawing starts 460 px to the right
	 * and ends at 0. It runs only while execute is true and clears it.
	 */
	public void gooutFromLeft() {
		if (execute) {
			execute = false;
			contentView.removeView(leftcontroll);
			contentView.layout(0, contentView.getTop(),
					contentView.getMeasuredWidth(), contentView.getBottom());
			TranslateAnimation left = new TranslateAnimation(distance, 0, 0, 0);
			left.setDuration(360);
			left.setAnimationListener(new LeftAnimationListener(this));
			contentView.startAnimation(left);
		}
	}

	/**
	 * Mirror of gooutFromLeft: the translation starts at -distance, so the view returns from the
	 * left side, and RightAnimationListener receives the animation events.
	 */
	public void gooutFromRight() {
		if (execute) {
			execute = false;
			contentView.removeView(rightcontroll);
			contentView.layout(0, contentView.getTop(),
					contentView.getMeasuredWidth(), contentView.getBottom());
			TranslateAnimation left = new TranslateAnimation(-distance, 0, 0, 0);
			left.setDuration(360);
			left.setAnimationListener(new RightAnimationListener(this));
			contentView.startAnimation(left);
		}
	}

	// 显示菜单列表
	public void showAllFunctionList() {
		// Opens the selection dialog with the shared list view and both function lists. A key
		// listener bound to this panel and the dialog is installed before show, and
		// AppConfig.fullScreen is set to true first; that global flag stays set after this method
		// returns.
		final SelectFunctionDialog fragtest = new SelectFunctionDialog(context,
				lvnoChild, allFunctions, selectedFunctions);
		DialogInterface.OnKeyListener onKeyListener = new BackKeyDismissListener(
				this, fragtest);
		fragtest.setOnKeyListener(onKeyListener);
		AppConfig.fullScreen = true;
		fragtest.show();
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// On release of the back key, updateComponent runs before the input method sees the event;
		// the event is then passed on unchanged, so this override never consumes it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			updateComponent();
		}
		return super.dispatchKeyEventPreIme(event);
	}

	@Override
	protected void onLayout(boolean arg0, int left1, int top1, int right1,
			int bottom1) {
		// Places children like a FrameLayout, using gravity and margins inside the padding, with
		// one exception for contentView. Each child must carry FrameLayout.LayoutParams or the
		// cast fails, and GONE children are skipped.
		final int count = getChildCount();

		final int parentLeft = this.getPaddingLeft();
		final int parentRight = right1 - left1 - this.getPaddingRight();

		final int parentTop = this.getPaddingTop();
		final int parentBottom = bottom1 - top1 - this.getPaddingBottom();

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				int t = child.getTop();
				int l = child.getLeft();
				int width = child.getMeasuredWidth();
				int height = child.getMeasuredHeight();

				// 对于contentView作特殊处理
				if (child == contentView) {
					// A contentView whose left edge is not 0, for example one moved aside, keeps
					// its current position and measured size so a relayout does not snap it back;
					// at left 0 it is placed by gravity like any other child.
					if (l != 0) {
						// 对于contentView则不改变位置属性
						child.layout(l, t, l + width, t + height);
						continue;
					}
				}
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child
						.getLayoutParams();

				final int childMeasuredWidth = child.getMeasuredWidth();
				final int childMeasuredHeight = child.getMeasuredHeight();
				// 获得其宽高 计算出其layout的位置参数属性
				// 获得组件的对齐方式
				int gravity = lp.gravity;
				// A gravity of -1 means none was set, and it is treated as top-left.
				if (gravity == -1) {
					gravity = Gravity.TOP | Gravity.LEFT;
				}

				int childLeft;
				int childTop;
				final int horizontalGravity = gravity
						& Gravity.HORIZONTAL_GRAVITY_MASK;
				final int verticalGravity = gravity
						& Gravity.VERTICAL_GRAVITY_MASK;
				// 获得布局的左边的位置 left
				// 默认取布局左边
				switch (horizontalGravity) {
				// Example: inner width 1080 with no padding, child 400, no margins: childLeft =
				// (1080 - 0 - 400) / 2 + 0 = 340. Margins shift the centred spot by leftMargin
				// minus rightMargin.
				case Gravity.CENTER_HORIZONTAL:
					childLeft = (parentRight - parentLeft - childMeasuredWidth)
							/ 2 + parentLeft + lp.leftMargin - lp.rightMargin;
					break;
				case Gravity.RIGHT:
					// Right and bottom alignment measure back from the padded far edge and
					// subtract only the far margin.
					childLeft = parentRight - childMeasuredWidth
							- lp.rightMargin;
					break;
				case Gravity.LEFT:
				default:
					childLeft = parentLeft + lp.leftMargin;
				}

				// 获得top的位置
				switch (verticalGravity) {
				case Gravity.CENTER_VERTICAL:
					childTop = (parentBottom - parentTop - childMeasuredHeight)
							/ 2 + parentTop + lp.topMargin - lp.bottomMargin;
					break;
				case Gravity.BOTTOM:
					childTop = parentBottom - childMeasuredHeight
							- lp.bottomMargin;
					break;
				case Gravity.TOP:
				default:
					childTop = parentTop + lp.topMargin;
				}

				// Each child gets exactly its measured size at the computed corner; nothing is
				// clipped or stretched to fit the parent here.
				child.layout(childLeft, childTop, childLeft
						+ childMeasuredWidth, childTop + childMeasuredHeight);
			}
		}
	}

}
