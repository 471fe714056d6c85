/*
 * Runs the page script language of the renderer. execute parses a script string while holding the
 * lock on the shared lexer and hands each resulting ScriptCall to a ScriptQueue. executeFunction
 * later maps each call's name through eventsMap to a method of this class, found by reflection,
 * and invokes it with the call's arguments as one Object[]. Most script methods first replace
 * nested ScriptCall arguments with their results, then resolve element ids against the document of
 * sourceElement, the element whose script is running. View, dialog and toast work is posted to a
 * main-looper Handler, and scanner and contact results come back as messages on it, written into
 * returnEle1 and returnEle2.
 */
package com.wellebex.mobile.dom.script;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.EncodeHintType;
import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.Exfunction.ReadMultipleSMSActivity;
import com.wellebex.mobile.Exfunction.ReadSMSActivity;
import com.wellebex.mobile.css.CssStyle;
import com.wellebex.mobile.dom.Document;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.GenericElement;
import com.wellebex.mobile.dom.ImageElement;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.hsbrowser.AppStarter;
import com.wellebex.mobile.hsbrowser.HSBrowser;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.hsbrowser.RendererContext;
import com.wellebex.mobile.net.HttpRequestProcessor;
import com.wellebex.mobile.parse.DefaultParserHandler;
import com.wellebex.mobile.parse.HtmlParser;
import com.wellebex.mobile.parse.SimpleJsonParser;
import com.wellebex.mobile.render.HexColor;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.rsautil.StringEncryptor;
import com.wellebex.mobile.services.PluginService;
import com.wellebex.mobile.wxshare.WeChatShare;
import com.wellebex.mobile.sliding.SlidingMenu;
import com.wellebex.mobile.ui.Amount;
import com.wellebex.mobile.ui.BitmapHueUtil;
import com.wellebex.mobile.ui.Component;
import com.wellebex.mobile.ui.EmbedComponent;
import com.wellebex.mobile.ui.GestureLockView;
import com.wellebex.mobile.ui.HSMLPanel;
import com.wellebex.mobile.ui.Input;
import com.wellebex.mobile.ui.Locations;
import com.wellebex.mobile.ui.MyPasswordInput;
import com.wellebex.mobile.ui.Password;
import com.wellebex.mobile.ui.Segment;
import com.wellebex.mobile.ui.Select;
import com.wellebex.mobile.ui.Slider;
import com.wellebex.mobile.ui.TextArea;
import com.wellebex.mobile.ui.XSelect;
import com.wellebex.mobile.ui.plus.AlertHelper;
import com.wellebex.mobile.util.AppConfig;
import com.wellebex.mobile.util.BitmapDecoder;
import com.wellebex.mobile.util.CurrencyFormatter;
import com.wellebex.mobile.util.HeaderDecoder;
import com.wellebex.mobile.util.Md5Util;
import com.wellebex.mobile.util.StringResolver;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.http.NameValuePair;

public class ScriptExecutor {

	/**
	 * Bound to the main looper, so every Runnable posted here and every message handled here runs
	 * on the UI thread whatever thread called the script function; getHandler hands it out, and
	 * ScriptMessageHandler reads messages with what values 0 to 3.
	 */
	private Handler handler = new ScriptMessageHandler(Looper.getMainLooper());
	private long preexe = 0L;

	public static ScriptExecutor instance;

	/**
	 * One lexer is shared by execute and Eval, and both hold its monitor while parsing and reading
	 * the handler's result queue.
	 */
	private ScriptLexer parser;

	private Document curDocument;

	/**
	 * Supplies the Android Context, the HTTP client and the load, reload and refresh operations
	 * that the navigation functions call.
	 */
	RendererContext rendererContext;

	/**
	 * Collects the ScriptCalls produced by the last parse in resultQueue; readers take them while
	 * holding the lock on parser.
	 */
	private DefaultScriptParserHandler parserHandler;

	/**
	 * Cached once from getDeclaredMethods and scanned linearly by name on every executeFunction
	 * call, so a mapped name must match a method declared in this class itself.
	 */
	private Method[] methods;

	/**
	 * Receives every ScriptCall parsed by execute; Eval bypasses it and runs its calls directly.
	 */
	public ScriptQueue scriptExecutorThread;

	/**
	 * Maps the function name used in scripts, matched case-sensitively, to the Java method name;
	 * filled once by the static block. A name absent from this map makes executeFunction return
	 * null without any alert.
	 */
	private static final HashMap<String, String> eventsMap = new HashMap<String, String>();

	/**
	 * Static, so a plugin service created by one executor is reused by every later executor for
	 * the life of the process.
	 */
	private static final HashMap<String, PluginService> services = new HashMap<String, PluginService>();

	/**
	 * Thrown by Submit when a live location is still pending; executeFunction shows an alert only
	 * for a failure whose cause carries exactly this message.
	 */
	private final String locationError = "暂未获取到您的位置信息,请稍后再试";

	boolean isShowAnimRunning = false;
	boolean isHideAnimRunning = false;

	/**
	 * Element whose script is being run: set by execute, swapped temporarily by Eval and cleared
	 * by init. Most script functions dereference it without a null check, so they depend on
	 * execute having run first.
	 */
	Element sourceElement;

	/**
	 * Wires the lexer to its handler, caches the reflective method table and creates the queue
	 * that will call back into this executor.
	 */
	public ScriptExecutor(RendererContext rendererContext) {
		this.rendererContext = rendererContext;
		parserHandler = new DefaultScriptParserHandler();
		parser = new ScriptLexer();
		parser.setHandler(parserHandler);
		methods = ScriptExecutor.class.getDeclaredMethods();
		scriptExecutorThread = new ScriptQueue(this.rendererContext.getContext(), this);
	}

	/**
	 * Returns instance when it is non-null; otherwise constructs a new executor, which this method
	 * does not store in instance.
	 */
	public static ScriptExecutor getInstance(RendererContext rendererContext) {
		if (instance != null)
			return instance;
		else
			return new ScriptExecutor(rendererContext);
	}

	/**
	 * Rebinds the executor to a newly loaded document and clears per-page state, so a source
	 * element or a scanner or contact target left by the previous page is not written to after
	 * navigation.
	 */
	public void init(StyledDocument doc) {
		curDocument = doc;
		AppConfig.fullScreen = false;
		preexe = 0L;
		sourceElement = null;
		returnEle1 = null;
		returnEle2 = null;
	}

	public Object execute(Element source, String script) {
		// A null source skips everything and still returns null; a non-null source always gets its
		// soft keyboard hidden, even when the script turns out to be empty.
		if (source != null) {
			hideInput(source);
			if (script == null || script.length() <= 0)
				return null;
			// Validates the field that last had focus; if its widget rejects its current content
			// the whole script is dropped.
			if (!checkCanPass(source))
				return null;
			sourceElement = source;
			// The parser and its queue are shared: a server script runs this on the network
			// thread while a page script may be parsing on another.
			try {
				// Parsing and draining happen under one lock so one script's calls are never mixed
				// into, or cleared along with, another parse's results.
				synchronized (parser) {
					parser.parse(script);
					if (parserHandler.resultQueue != null) {
						for (ScriptCall sc : parserHandler.resultQueue) {
							scriptExecutorThread.enqueue(sc);
						}
						// Emptied after draining so the next parse starts from an empty queue.
						parserHandler.resultQueue.clear();

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The failing script text is appended to the message shown in the alert.
				AlertHelper.postAlert(R.string.alertPromptTitle, StringResolver.getStringResource(R.string.Executescripterror) + script, handler);
			}
		}
		return null;
	}

	public Object executeFunction(ScriptCall scriptCall) {
		// Unknown names return null rather than failing, so a nested call to an unmapped function
		// reads as a null argument in its caller.
		String mappingName = eventsMap.get(scriptCall.name);
		if (mappingName == null) {
			return null;
		}
		// Collection.toArray returns a new array, so the in-place substitution of nested results
		// inside the callee never alters scriptCall.args; a call repeated by For therefore
		// re-evaluates its nested calls each time.
		Object[] _args = scriptCall.args.toArray();
		try {
			// The first declared method whose name matches is invoked, with the whole argument
			// array passed as its single Object[] parameter; its return value, a String for the
			// getter-style functions and null for void ones, becomes the result.
			for (int i = 0; i < methods.length; i++) {
				if (mappingName.equals(methods[i].getName())) {
					Object result = methods[i].invoke(this, new Object[] { _args });
					return result;
				}
			}
		} catch (Exception e) {
			// An exception thrown by the invoked method arrives wrapped, with the original as its
			// cause; only the location message is then shown and other such failures are silent,
			// while reflection failures without a cause show the generic error.
			if (e.getCause() != null) {
				String alertMessage = e.getCause().getMessage();
				if (alertMessage != null && !"".equals(alertMessage) && locationError.equals(alertMessage)) {
					AlertHelper.postAlert(R.string.alertPromptTitle, alertMessage, handler);
				}
			} else {
				AlertHelper.postAlert(R.string.alertPromptTitle, StringResolver.getStringResource(R.string.Executescripterror), handler);
			}
		}

		return null;
	}

	/**
	 * 插入HSML动态创建的新节点
	 * 
	 * @param args
	 * @throws Exception
	 */
	public void InsertInnerHSML(Object[] args) throws Exception {
		// Expects the host container id, the insertion type and the markup. The markup is parsed
		// into a temporary StyledDocument, styled with the page's style sheets, then spliced both
		// into the owner document's flat node list and into the host element's child tree, with
		// view creation posted to the UI thread.
		if (args.length != 3)
			return;
		for (int i = 0; i < args.length; i++) {
			if (args[i] instanceof ScriptCall) {
				args[i] = executeFunction((ScriptCall) args[i]);
			}
		}
		String id = (String) args[0];
		String type = (String) args[1];
		String hsmlStr = (String) args[2];
		if (id == null || id.length() == 0 || hsmlStr == null || hsmlStr.length() == 0) {
			return;
		}
		//宿主容器节点
		Element divElement = sourceElement.ownerDocument.getElementById(id);
		// An unknown container id ends the call before any parsing.
		if (divElement == null)
			return;
		//HSML根节点
		HSMLPanel panel = (HSMLPanel) sourceElement.ownerDocument.bindView;
		//HSML内部节点，后续转换为element
		StyledDocument styledDocument = new StyledDocument(rendererContext);
		// Giving the temporary document the page's URL lets relative references in the inserted
		// markup resolve the same way as the page's own.
		styledDocument.url = sourceElement.ownerDocument.url;
		DefaultParserHandler styleParseHandler = new DefaultParserHandler(styledDocument);
		HtmlParser parser = new HtmlParser(hsmlStr);
		parser.skipBlank = true;
		parser.setHandler(styleParseHandler);
		parser.parse();
		// The flat list is inserted position by position after the anchor index, so its order
		// becomes the order of the new nodes in the owner document's node list.
		ArrayList<Node> nodeList = styledDocument.getAllNodes();
		((StyledDocument) sourceElement.ownerDocument).attachNodesStyleSheet(nodeList);
		// 向上插入
		if ("up".equals(type)) {
			// j is the next child slot inside the container for top-level parsed nodes. Example:
			// container children A,B and markup parsed as X (with child x1) and Y; flat positions
			// n+1..n+3 get X,x1,Y, X takes slot 0, Y slot 1, giving X,Y,A,B.
			int j = -1;
			//找到主DOM所在位置，因为div内部新增的dom也需要插入到主dom中
			int nodeIndex = sourceElement.ownerDocument.getNodeIndex(divElement);
			int k = 0;
			for (Node node : nodeList) {
				k++;
				Element element1 = (Element) node;
				element1.ownerDocument = sourceElement.ownerDocument;
				sourceElement.ownerDocument.insertChild(nodeIndex + k, element1);
				// A node whose parent is another parsed node already hangs under that parent, so
				// it only needs its view initialised and is not added to the container.
				if (element1.parentNode != null && !(element1.parentNode instanceof StyledDocument)) {//判定根节点
					if (element1.nodeType == 1) {
						handler.post(new InitDocumentViewTask(this, panel, element1));
					}
					continue;
				}
				j++;
				divElement.insertChild(j, element1);
				//初始化新增view---
				if (element1.nodeType == 1) {
					// Top-level elements get the slot index so the view is inserted at the same
					// position among the container's child views.
					handler.post(new InitDocumentViewRunnable(this, panel, element1, j));
					continue;
				}
				// A top-level non-element node stays inserted, but its slot is handed to the next
				// element, which is then inserted ahead of it.
				j--;
			}

		} else {
			//找到div内最底层叶子节点
			Node lastNode = divElement;
			// Follows the last child repeatedly down to the deepest last descendant; its flat
			// index is used as the end of the container's subtree. Example: container C with
			// children A and B, B having child b1, walks C to B to b1 and inserts after b1.
			while (lastNode.getChildNodes().size() > 0)
				lastNode = (Node) lastNode.getChildNodes().get(lastNode.getChildNodes().size() - 1);
			int nodeIndex = sourceElement.ownerDocument.getNodeIndex(lastNode);		//找到最后叶子节点的位置插入
			int k = 0;
			for (Node node : nodeList) {
				k++;
				Element element1 = (Element) node;
				element1.ownerDocument = sourceElement.ownerDocument;
				sourceElement.ownerDocument.insertChild(nodeIndex + k, element1);
				// Only top-level parsed nodes are appended to the container; nested ones keep
				// their parsed parents, so the new content lands after the existing children.
				if (element1.parentNode == null || element1.parentNode instanceof StyledDocument) {//判定根节点
					//根节点增加到宿主容器的末尾
					divElement.appendChild(element1);
				}
				//初始化新增view---
				if (element1.nodeType == 1) {
					handler.post(new ReinitDocumentViewTask(this, panel, element1));
				}
			}
		}
	}

	public void removeChild(Object[] args) {
		// Both ids must be non-empty and found; the child is removed from the flat list and from
		// its parent, and its view is dropped on the UI thread.
		if (args.length != 2)
			return;
		for (int i = 0; i < args.length; i++) {
			if (args[i] instanceof ScriptCall) {
				args[i] = executeFunction((ScriptCall) args[i]);
			}
		}
		String parentId = (String) args[0];
		String childId = (String) args[1];
		if (parentId == null || parentId.length() == 0 || childId == null || childId.length() == 0)
			return;
		Element parentElement = sourceElement.ownerDocument.getElementById(parentId);
		Element childElement = sourceElement.ownerDocument.getElementById(childId);
		if (parentElement == null || childElement == null)
			return;
		int index = sourceElement.ownerDocument.getNodeIndex(childElement);
		// The count includes the child itself; removal repeats at the same index because each
		// removal shifts later nodes down. Example: a child with two descendants at index 7 means
		// three removals at 7.
		int size = childElement.getAllChildSize() + 1;
		//删除主结构
		for (int i = 1; i <= size; i++) {
			sourceElement.ownerDocument.removeChild(index);
		}
		//删除从属结构
		parentElement.removeChild(childElement);
		// The model is already updated when this runs, so the posted task only has to remove the
		// view.
		handler.post(new RemoveComponentTask(this, parentElement, childElement));
	}

	public void removeChildren(Object[] args) {
		// Keeps the parent element itself and removes every descendant from both the flat list and
		// the tree.
		if (args.length != 1)
			return;
		for (int i = 0; i < args.length; i++) {
			if (args[i] instanceof ScriptCall) {
				args[i] = executeFunction((ScriptCall) args[i]);
			}
		}
		String parentId = (String) args[0];
		if (parentId == null || parentId.length() == 0)
			return;
		Element parentElement = sourceElement.ownerDocument.getElementById(parentId);
		if (parentElement == null)
			return;
		//删除主结构
		int index = sourceElement.ownerDocument.getNodeIndex(parentElement);
		int size = parentElement.getAllChildSize();
		for (int i = 1; i <= size; i++) {
			// Removal always targets index + 1, the first descendant, since later nodes shift into
			// that slot. Example: a parent at 10 with four descendants removes index 11 four
			// times.
			sourceElement.ownerDocument.removeChild(index + 1);
		}
		//删除从属结构
		parentElement.RemoveAllNode();
		handler.post(new ClearComponentsTask(this, parentElement));
	}

	/**
	 * 重新启动应用
	 * @param args
	 */
	public void Restart(Object[] args) {
		// Only posts the prompt task; the arguments are ignored.
		handler.post(new RestartPromptTask(this));
	}

	/*************** 分享 ********************/
	public void Share(Object[] args) {

		// Nested calls are not evaluated here; ShareDialogRunnable receives the two arguments as
		// written.
		if (args.length != 2) {
			return;
		}
		handler.post(new ShareDialogRunnable(this, args));
	}

	public void hideInput(Element nextE) {
		if (nextE == null)
			return;
		View view = nextE.getView();
		// A view with no window token is not attached, and the keyboard is then left alone.
		if (view != null && view.getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) rendererContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Checks the document's last focused element, not nextE itself. Each known field type's widget
	 * check decides; an amount field is checked only when its value is non-empty, an input of type
	 * password uses MyPasswordInput, and any other tag passes. Returns true for a null element.
	 */
	public boolean checkCanPass(Element nextE) {
		if (nextE == null)
			return true;
		Element lastE = nextE.ownerDocument.getLastFocusElement();
		if (lastE != null && lastE.nodeType == 1) {
			String tagName = lastE.getTagName();
			if (tagName.equals("amount")) {
				String tmpStr = lastE.getAttribute("value");
				if (tmpStr != null && tmpStr.length() > 0) {
					Amount amount = (Amount) lastE.getView();
					if (amount != null && !amount.check()) {
						return false;
					}
				}
			} else if (tagName.equals("number")) {
				com.wellebex.mobile.ui.Number number = (com.wellebex.mobile.ui.Number) lastE.getView();
				if (number != null && !number.check()) {
					return false;
				}
			} else if (tagName.equals("input")) {
				//如果是密码,用那个检查--
				if (lastE.getAttribute("type") != null && "password".equals(lastE.getAttribute("type"))) {
					MyPasswordInput input = (MyPasswordInput) lastE.getView();
					if (input != null && !input.check()) {
						return false;
					}
				} else {
					Input input = (Input) lastE.getView();
					if (input != null && !input.check()) {
						return false;
					}
				}
			} else if (tagName.equals("password")) {
				Password pwd = (Password) lastE.getView();
				if (pwd != null && !pwd.check()) {
					return false;
				}
			} else if (tagName.equals("textarea")) {
				TextArea textarea = (TextArea) lastE.getView();
				if (textarea != null && !textarea.check()) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Applies the same per-tag widget checks as checkCanPass, but to the given element rather than
	 * to the last focused one.
	 */
	public boolean checkElment(Element element) {
		if (element == null)
			return true;
		if (element != null && element.nodeType == 1) {
			String tagName = element.getTagName();
			if (tagName.equals("amount")) {
				String tmpStr = element.getAttribute("value");
				if (tmpStr != null && tmpStr.length() > 0) {
					Amount amount = (Amount) element.getView();
					if (amount != null && !amount.check()) {
						return false;
					}
				}
			} else if (tagName.equals("number")) {
				com.wellebex.mobile.ui.Number number = (com.wellebex.mobile.ui.Number) element.getView();
				if (number != null && !number.check()) {
					return false;
				}
			} else if (tagName.equals("input")) {

				//如果是密码,用那个检查--
				if (element.getAttribute("type") != null && "password".equals(element.getAttribute("type"))) {
					MyPasswordInput input = (MyPasswordInput) element.getView();
					if (input != null && !input.check()) {
						return false;
					}
				} else {
					Input input = (Input) element.getView();
					if (input != null && !input.check()) {
						return false;
					}
				}

			} else if (tagName.equals("password")) {
				Password pwd = (Password) element.getView();
				if (pwd != null && !pwd.check()) {
					return false;
				}
			} else if (tagName.equals("textarea")) {
				TextArea textarea = (TextArea) element.getView();
				if (textarea != null && !textarea.check()) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 持续震动1s
	 * @param param
	 */
	public void Vibration(Object[] param) {
		// Ignores its arguments.
		Vibrator vibrator = (Vibrator) rendererContext.getContext().getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(1000);//单位：ms
	}

	/**
	 * 弹出对话框
	 * @param param
	 */
	public void Alert(Object[] param) {
		// Any argument count other than one is ignored without an alert; posting through the
		// handler puts the dialog on the UI thread.
		if (param.length == 1) {
			for (int i = 0; i < param.length; i++) {
				if (param[i] instanceof ScriptCall) {
					param[i] = executeFunction((ScriptCall) param[i]);
				}
			}
			AlertHelper.postAlert(R.string.alertPromptTitle, (String) param[0], handler);
		}
	}

	/**
	 * 刷新当前页面
	 * @param param
	 */
	public void Reload(Object[] param) {
		// Ignores its arguments and refreshes the panel that holds the source element.
		rendererContext.refreshPanel(sourceElement);
	}

	/**
	 * 切换元素背景的色调,入参是十六进制字符串，形如：#CC0000
	 * @param param
	 */
	public void SetHue(Object[] param) {
		// Saves the colour in AppConfig.userName and in the "huecolor" preference, then tints the
		// background and nine-patch background bitmaps of every element whose view is a Component.
		// A lone "#" fails the length check and changes nothing.
		if (param.length != 1)
			return;
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}

		String hex = (String) param[0];
		if (hex != null && hex.length() > 1) {
			AppConfig.userName = hex;
			SharedPreferences.Editor editor = AppConfig.preferences.edit();
			editor.putString("huecolor", hex);
			editor.commit();
			ArrayList<Node> tempNodeList = ((StyledDocument) sourceElement.ownerDocument).getAllNodes();
			for (Node node : tempNodeList) {
				Element tempElement = (Element) node;
				if (tempElement.getNodeType() != 1) {
					continue;
				}
				if (tempElement.getView() instanceof Component) {
					RenderState tempRenderState = tempElement.getRenderState();
					if (tempRenderState.getBackground() != null && tempRenderState.getBackground().image != null) {
						BitmapHueUtil.applyHexHue(tempRenderState.getBackground().image, hex);
					}
					if (tempRenderState.getBackground9() != null && tempRenderState.getBackground9().image != null) {
						BitmapHueUtil.applyHexHue(tempRenderState.getBackground9().image, hex);
					}
				}
			}
			// The reload happens only after every bitmap has been processed, so the page redraws
			// with the new tint.
			Reload(new Object[] {});
		}
	}

	/**
	 * 通过指定的超链接加载HSML文档,仅在文档的hsml节点af属性为true时生效
	 * @param param
	 * @throws Exception
	 */
	public void loadAF(Object[] param) throws Exception {
		// The optional second argument is a post body; a non-blank body passes 1 to
		// loadWithParams, anything else passes 0.
		if (param.length != 2 && param.length != 1) {
			return;
		}

		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}
		String url = (String) param[0];
		if (url == null || url.length() == 0) {
			return;
		}
		String postField = "";
		if (param.length == 2) {
			postField = (String) param[1];
		}
		// The URI is built before the af check, so a malformed url throws even when loading would
		// be skipped, and the exception ends in executeFunction's catch.
		URI newUri1 = new URI(url);
		String af = sourceElement.ownerDocument.getFirstElementByTagName("hsml").getAttribute("af");
		// Boolean.valueOf(null) is false, so a document whose hsml element lacks af never loads
		// anything here.
		if (Boolean.valueOf(af)) {
			newUri1 = sourceElement.ownerDocument.url.resolve(newUri1);
			if (postField.trim().length() > 0) {
				rendererContext.loadWithParams(sourceElement, newUri1, 1, postField);
			} else {
				rendererContext.loadWithParams(sourceElement, newUri1, 0, postField);
			}
		}
	}

	/**
	 * 加载并显示URI指定的HSML文档
	 * @param param
	 * @throws Exception
	 */
	public void Open(Object[] param) throws Exception {
		// Unlike loadAF, the URI is passed as given, without resolving it against the document
		// URL.
		if (param.length == 1) {
			for (int i = 0; i < param.length; i++) {
				if (param[i] instanceof ScriptCall) {
					param[i] = executeFunction((ScriptCall) param[i]);
				}
			}
			String url = (String) param[0];
			if (url != null && url.length() != 0) {
				URI newUri1 = new URI(url);
				rendererContext.reloadDocument(sourceElement, newUri1);
			}
		}
	}

	public void Close(Object[] param) {
		// Ignores its arguments and refreshes only the source element.
		rendererContext.refreshElement(sourceElement);
	}

	/**
	 * 返回上一个页面
	 * @param param
	 */
	public void Back(Object[] param) {

		// One argument shows the cached view registered under that alias; a second argument also
		// selects the frame by BID. An empty alias does nothing.
		if (param.length == 1 || param.length == 2) {
			for (int i = 0; i < param.length; i++) {
				if (param[i] instanceof ScriptCall) {
					param[i] = executeFunction((ScriptCall) param[i]);
				}
			}
			String alias = (String) param[0];
			if (alias != null && alias.length() > 0) {
				if (param.length == 1) {
					rendererContext.showCachedView(sourceElement, alias);
				} else {
					String BID = (String) param[1];
					rendererContext.showCachedFrameView(sourceElement, alias, BID);
				}
			}
		}
	}

	public void callLeftMenu(Object[] param) {
		// The context must be an HSBrowser activity, otherwise the cast throws; the menu toggle is
		// posted to the UI thread.
		HSBrowser hsBrowser = (HSBrowser) rendererContext.getContext();
		handler.post(new ToggleMenuRunnable(this, hsBrowser));
	}

	/**
	 * 显示右侧侧边菜单
	 * @param param
	 */
	public void callRightMenu(Object[] param) {

		// The cast and menu lookup happen on the calling thread, while showing the menu is posted
		// to the UI thread.
		SlidingMenu slidingMenu = ((HSBrowser) rendererContext.getContext()).getSlidingMenu();
		handler.post(new ShowSecondaryMenuRunnable(this, slidingMenu));

	}

	@SuppressWarnings("unchecked")
	public void setRightInfo(Object[] param) throws Exception {
		// Expects a JSON object. When "login" parses as true the right menu is filled with the
		// user name, face, last and total login times and the obligate field; any other or missing
		// value resets it to the logged-out state. Nothing happens when the right menu or its
		// inner view is absent.
		if (param.length != 1)
			return;
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}
		String json = (String) param[0];
		if (json != null && json.length() > 0) {
			SimpleJsonParser parser = new SimpleJsonParser(json);
			LinkedHashMap<String, String> map = parser.parse();
			boolean isLogin = Boolean.parseBoolean(map.get("login"));
			if (isLogin) {
				if (AppStarter.controller.rootPanel.rightMenu != null) {
					View rightMenu = AppStarter.controller.rootPanel.rightMenu.findViewById(R.id.guangzhourightmenu);
					String userName = (String) map.get("username");
					String face = (String) map.get("face");
					String last = (String) map.get("lastlogintime");
					String code = (String) map.get("obligate");
					String total = (String) map.get("totallogintime");
					if (rightMenu != null) {
						handler.post(new ChangeToLoginRunnable(this, rightMenu, userName, face, last, code, total));
					}
				}
			} else {
				if (AppStarter.controller.rootPanel.rightMenu != null) {
					View rightMenu = AppStarter.controller.rootPanel.rightMenu.findViewById(R.id.guangzhourightmenu);
					if (rightMenu != null) {
						handler.post(new QuitToLoginRunnable(this, rightMenu));
					}
				}
			}
		}
	}

	/**
	 * 通过指定的超链接加载HSML文档
	 * @param param
	 * @throws Exception
	 */
	public void Goto(Object[] param) throws Exception {
		// Accepts one to three arguments: url, optional target (default "self") and optional frame
		// name, which switches to loadTargetedFrame; no form fields are sent.
		if (param.length == 0 || param.length > 3) {
			return;
		}

		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}
		String url = (String) param[0];
		if (url != null && url.length() > 0) {
			if (param.length == 1) {
				rendererContext.loadTargeted(sourceElement, new URI(url), "self", new NameValuePair[0]);
			} else if (param.length == 2) {
				rendererContext.loadTargeted(sourceElement, new URI(url), (String) param[1], new NameValuePair[0]);
			} else {
				rendererContext.loadTargetedFrame(sourceElement, new URI(url), (String) param[1], (String) param[2], new NameValuePair[0]);
			}
		}
	}

	public void Submit(Object[] param) throws Exception {
		// Runs the form's onsubmit handler, collects a name and value from each element of the
		// form, encrypts password, gesture and encrypt-marked values, enforces required fields,
		// optionally adds an "S" signature and posts to the form's action. Several failures return
		// early without posting anything.
		if (param.length != 1)
			return;
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}
		// Thrown while a page containing a location element still has Locations.liveMark set;
		// executeFunction turns exactly this message into an alert.
		List<Element> list = sourceElement.ownerDocument.documentElement.getElementsByTagName("location");
		if (list != null && list.size() > 0 && Locations.liveMark) {
			throw new Exception(locationError);
		}

		String formId = (String) param[0];
		if (formId == null || formId.length() <= 0)
			return;

		Element form = sourceElement.ownerDocument.getElementById(formId);
		if (form == null || !form.nodeName.equals("form"))
			return;
		// onsubmit runs before the action check, so a form without an action still runs its
		// handler but is never posted.
		form.onsubmit();

		String action = form.getAttribute("action");
		if (action == null || action.length() <= 0)
			return;

		List<Element> formElements = form.getElementsInForm();
		HashMap<String, String> nameValuePairs = new HashMap<String, String>();
		StringBuffer signBuffer = new StringBuffer();
		for (Element element : formElements) {
			String elementName = element.getAttribute("name");
			String elementValue = element.getAttribute("value");
			// For an input of type password the text comes from MyPasswordInput. When
			// AppConfig.loginPwdRsa names a class it is loaded by reflection and built with a
			// (modulus, exponent) constructor; the element's attributes supply the key, or the
			// string resources when either attribute is missing. The result is then passed through
			// HeaderDecoder with the session values.
			if ("input".equals(element.getTagName())) {
				if ("password".equals(element.getAttribute("type"))) {
					MyPasswordInput password = (MyPasswordInput) element.getView();
					elementValue = password.getDefaultText();
					if (elementValue != null && elementValue.trim().length() >= 1) {
						if (AppConfig.loginPwdRsa != null && AppConfig.loginPwdRsa.length() > 0) {
							try {
								// 加载类文件
								ClassLoader classLoader = this.getClass().getClassLoader();
								Class<?> loaderMainClass = classLoader.loadClass(AppConfig.loginPwdRsa);
								Constructor<?> constructor1 = loaderMainClass.getConstructor(String.class, String.class);
								//获取 XML 中的 modulus 和 publicExponent 属性
								String modulus = element.getAttribute("modulus");
								String publicExponent = element.getAttribute("exponent");

								StringEncryptor encryptor = null;
								if (modulus != null && publicExponent != null && modulus.length() > 0 && publicExponent.length() > 0) {
									encryptor = (StringEncryptor) constructor1.newInstance(modulus, publicExponent);
								} else {
									//使用系统默认的密钥硬加密
									Context context = rendererContext.getContext();
									modulus = context.getResources().getString(R.string.loginpwdmodulus);
									publicExponent = context.getResources().getString(R.string.loginpwdpublicExponent);
									encryptor = (StringEncryptor) constructor1.newInstance(modulus, publicExponent);
								}
								elementValue = encryptor.encrypt(elementValue);
							} catch (Exception e) {
								// A failure to load, construct or run the encryptor abandons the
								// whole submission, not just this field.
								return;
							}
						}
						// The HeaderDecoder step applies to every non-blank password value,
						// whether or not the RSA step ran.
						String encType = sourceElement.ownerDocument.getRendererContext().getHttpClient().getConfig().getEncryptType();

						elementValue = HeaderDecoder.encrypt(elementValue, encType, HttpRequestProcessor.sessionId, HttpRequestProcessor.serviceNumber);
					}
				}
			} else if ("password".equals(element.getNodeName())) {
				EditText password = (EditText) element.getView();
				elementValue = password.getText().toString();
				//加密密码
				if (elementValue != null && elementValue.trim().length() >= 1) {
					// 加载类文件
					if (AppConfig.tradePwdRsa != null && AppConfig.tradePwdRsa.length() > 0) {
						try {
							ClassLoader classLoader = this.getClass().getClassLoader();
							Class<?> loaderMainClass = classLoader.loadClass(AppConfig.tradePwdRsa);
							Constructor<?> constructor1 = loaderMainClass.getConstructor(String.class, String.class);

							//获取 XML 中的 modulus 和 publicExponent 属性
							String modulus = element.getAttribute("modulus");
							String publicExponent = element.getAttribute("exponent");

							StringEncryptor encryptor = null;

							if (modulus != null && publicExponent != null && modulus.length() > 0 && publicExponent.length() > 0) {
								encryptor = (StringEncryptor) constructor1.newInstance(modulus, publicExponent);
							} else {
								//使用系统默认的密钥硬加密
								Context context = rendererContext.getContext();
								modulus = context.getResources().getString(R.string.tradepwdmodulus);
								publicExponent = context.getResources().getString(R.string.tradepwdpublicExponent);
								encryptor = (StringEncryptor) constructor1.newInstance(modulus, publicExponent);
							}
							elementValue = encryptor.encrypt(elementValue);
						} catch (Exception e) {
							return;
						}
					}
					String encryType = sourceElement.ownerDocument.getRendererContext().getHttpClient().getConfig().getEncryptType();
					elementValue = HeaderDecoder.encrypt(elementValue, encryType, HttpRequestProcessor.sessionId, HttpRequestProcessor.serviceNumber);
				}
			} else if (element.getNodeName().equals("xselect")) {
				XSelect xs = (XSelect) element.getView();
				elementValue = xs.getXSelectChars();
			} else if (element.getNodeName().equals("embed")) {
				// An empty gesture key abandons the submission; a non-empty one is encrypted with
				// the HTTP config's encrypt type.
				if (element.getView() instanceof GestureLockView) {
					String text = ((GestureLockView) element.getView()).getKey();
					if (text == null || text.equals("")) {
						return;
					}
					String encryType = sourceElement.ownerDocument.getRendererContext().getHttpClient().getConfig().getEncryptType();
					elementValue = HeaderDecoder.encrypt(text, encryType, HttpRequestProcessor.sessionId, HttpRequestProcessor.serviceNumber);
				}
			}
			// The required check runs on the value after any encryption; a missing value shows the
			// element's error on the UI thread and stops before posting.
			String required = element.getAttribute("required");
			if (Boolean.valueOf(required)) {
				if (elementValue == null || elementValue.length() < 1) {
					handler.post(new ShowRequiredErrorRunnable(this, element));
					return;
				}
			}
			// A missing value becomes an empty string, so the field is still sent with its name.
			if (elementValue == null) {
				elementValue = "";
			}
			//对请求字段值进行加密---
			if (elementValue.length() > 0) {
				// encrypt="true" adds a further HeaderDecoder pass on top of any encryption
				// already applied above.
				if (Boolean.valueOf(element.getAttribute("encrypt"))) {
					String encryType = sourceElement.ownerDocument.getRendererContext().getHttpClient().getConfig().getEncryptType();
					elementValue = HeaderDecoder.encrypt(elementValue, encryType, HttpRequestProcessor.sessionId, HttpRequestProcessor.serviceNumber);
				}
			}
			// Fields are joined in form order as "&name=value"; a duplicate name appears twice
			// here, while the map below keeps only the last value.
			signBuffer.append("&" + elementName + "=" + elementValue);

			nameValuePairs.put(elementName, elementValue);
		}
		formElements.clear();
		// When the method attribute is missing, the form is sent with "post".
		String method = form.getAttribute("method");
		if (method == null)
			method = "post";

		// With AppConfig.debugEnabled set, the joined fields minus the leading "&" are encrypted,
		// MD5-hashed to hex and sent as field "S". Example: fields a=1 and b=2 give "&a=1&b=2",
		// then "a=1&b=2" before encryption.
		if (AppConfig.debugEnabled) {
			String actionValue = signBuffer.toString();
			if (signBuffer.length() > 1) {
				actionValue = signBuffer.substring(1);
			}

			if (actionValue == null || actionValue.length() < 1) {
				actionValue = "";
			} else {
				String encryType = sourceElement.ownerDocument.getRendererContext().getHttpClient().getConfig().getEncryptType();
				actionValue = HeaderDecoder.encrypt(actionValue, encryType, HttpRequestProcessor.sessionId, HttpRequestProcessor.serviceNumber);
			}
			actionValue = Md5Util.md5Hex(actionValue);
			nameValuePairs.put("S", actionValue);
		}
		rendererContext.postForm(sourceElement, new URI(action), method, nameValuePairs);
	}

	/**
	 * Uses the element's tip attribute, or the default required message when tip is missing or
	 * empty; an amount field anchors the dialog on its inner input view.
	 */
	public void showRequiredErrInfo(Element element) {
		String tagName = element.getTagName();
		String errMsg = element.getAttribute("tip");
		if (errMsg == null || errMsg.length() == 0)
			errMsg = StringResolver.getStringResource(R.string.requiredErrorMsg);
		if (tagName.equals("amount")) {
			Amount amount = (Amount) element.getView();
			AlertHelper.showErrorDialog(element, errMsg, amount.getInput());
		} else {
			AlertHelper.showErrorDialog(element, errMsg, element.getView());
		}
	}

	/**
	 * 焦点管理
	 * @param param
	 */
	public void Focus(Object[] param) {
		// Resolves the id after evaluating a nested call; the focus request is posted to the view
		// itself, so it runs on the UI thread after the view's pending work.
		if (param.length != 1)
			return;
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}
		String id = (String) param[0];
		if (id != null && id.length() != 0) {
			Element element = sourceElement.ownerDocument.getElementById(id);
			if (element != null && element.getView() != null) {
				View view = element.getView();
				view.post(new FocusViewRunnable(this, view));
			}
		}
	}

	/**
	 * Returns the strings "true" or "false"; matches() needs the whole text to match. Example:
	 * regex "\\d+" gives "true" for "123" and "false" for "12a". A null or invalid regex yields
	 * "false".
	 */
	public String Regex(Object[] param) {
		if (param.length != 2)
			return "false";
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}

		String regex = (String) param[0];
		String expression = (String) param[1];
		boolean matched = false;
		if (regex != null) {
			try {
				final Pattern pattern = Pattern.compile(regex);
				final Matcher matcher = pattern.matcher(expression);
				matched = matcher.matches();
			} catch (PatternSyntaxException pse) {
				//非法的正则表达式，返回false
				matched = false;
			}
		}
		return (matched ? "true" : "false");
	}

	/**
	 * Clears every element of the named form according to its tag; hidden fields keep their
	 * values, switches become "0", and any tag not listed gets an empty value and a view update.
	 */
	public void Reset(Object[] param) throws Exception {
		if (param.length != 1)
			return;
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}

		String formName = (String) param[0];
		if (formName == null || formName.length() == 0)
			return;
		Element form = sourceElement.ownerDocument.getElementById(formName);
		if (form == null || !form.nodeName.equals("form"))
			return;
		List<Element> formElements = form.getElementsInForm();
		for (Element element : formElements) {
			if (element.getNodeName().equals("password")) {
				Password password = (Password) element.getView();
				password.clear();
				element.updateView();
			} else if (element.getNodeName().equals("xselect")) {
				XSelect xSelect = (XSelect) element.getView();
				xSelect.clear();
				element.updateView();
			} else if (element.getNodeName().equals("select")) {
				((Select) element.getView()).clear();
			} else if (element.getNodeName().equals("segment")) {
				((Segment) element.getView()).clear();
			} else if (element.getNodeName().equals("hidden")) {
				//隐藏域，不作处理
			} else if (element.getNodeName().equals("switch")) {
				element.setAttribute("value", "0");
				element.updateView();
			} else if (element.getNodeName().equals("slider")) {
				((Slider) element.getView()).clear();
			} else {
				String tagName = element.getTagName();
				if (tagName.equals("number")) {
					com.wellebex.mobile.ui.Number number = (com.wellebex.mobile.ui.Number) element.getView();
					number.clear();
					element.setAttribute("value", "");
				} else if (tagName.equals("amount")) {
					Amount input = (Amount) element.getView();
					input.clear();
					element.setAttribute("value", "");
				} else if (tagName.equals("input")) {
					//密码输入框单独清空
					if (element.getAttribute("type") != null && "password".equals(element.getAttribute("type"))) {
						MyPasswordInput input = (MyPasswordInput) element.getView();
						input.clear();
					} else {
						Input input = (Input) element.getView();
						input.clear();
					}
				} else {
					element.setAttribute("value", "");
					element.updateView();
				}
			}
		}
		formElements.clear();
	}

	/**
	 * Writes the value attribute of the element and refreshes its view; an empty id or unknown
	 * element does nothing.
	 */
	public void SetValue(Object[] param) {
		if (param.length != 2)
			return;
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}

		String id = (String) param[0];
		if (id != null && id.length() != 0) {
			Element element = sourceElement.ownerDocument.getElementById(id);
			if (element == null)
				return;
			element.setAttribute("value", (String) param[1]);
			element.updateView();
		}
	}

	public String GetValue(Object[] param) throws Exception {
		// Returns "" for a wrong argument count, an empty id, an unknown element or a missing
		// value. A non-empty second argument is a charset for URL encoding. Example: value "a b"
		// with "UTF-8" returns "a+b". An unsupported charset throws to executeFunction.
		if (param.length == 1 || param.length == 2) {
			for (int i = 0; i < param.length; i++) {
				if (param[i] instanceof ScriptCall) {
					param[i] = executeFunction((ScriptCall) param[i]);
				}
			}

			String id = (String) param[0];
			if (id == null || id.length() == 0)
				return "";
			String result = "";
			Element element = sourceElement.ownerDocument.getElementById(id);
			if (element != null) {
				String valueAt = element.getAttribute("value");
				if (valueAt == null)
					result = "";
				else if (param.length == 2 && param[1] != null && ((String) param[1]).length() > 0)//如果指定字符集编码
					result = URLEncoder.encode(valueAt, (String) param[1]);
				else
					result = valueAt;
			}
			return result;
		}
		return "";
	}

	/**
	 * Concatenates the arguments in order after evaluating nested calls; StringBuffer appends a
	 * null argument as the text "null", so strCat("a", null) returns "anull".
	 */
	public String strCat(Object[] param) {
		if (param.length < 1)
			return "";
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}
		StringBuffer str = new StringBuffer();
		for (Object tmpStr : param) {
			String s = (String) tmpStr;
			str.append(s);
		}
		String result = str.toString();
		if (result == null)
			result = "";
		return result;
	}

	public void Confirm(Object[] param) {
		// The content and the two handler strings are handed unchanged to the dialog task, which
		// is posted to the UI thread.
		if (param.length != 3)
			return;
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}
		String content = (String) param[0];
		String handler1 = (String) param[1];
		String handler2 = (String) param[2];
		handler.post(new ConfirmDialogRunnable(this, content, handler1, handler2));
	}

	public void SetAttribute(Object[] param) {
		// Refuses to write a non-empty value into a password element or an input of type password,
		// while empty values still clear them. Writing src on an img also loads the new image, and
		// writing disable calls ondisable for "true" and clears the disable flag for any other
		// value.
		if (param.length != 3)
			return;
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}
		String id = (String) param[0];
		String attribute = (String) param[1];
		if (id == null || id.length() == 0 || attribute == null || attribute.length() == 0)
			return;
		Element element = sourceElement.ownerDocument.getElementById(id);
		if (element == null)
			return;
		String tmpValue = (String) param[2];
		if (element.getTagName() != null && element.getTagName().equalsIgnoreCase("password") && "value".equals(attribute) && tmpValue != null && tmpValue.length() > 0) {
			// 安全防护，禁止脚本写入密码
			return;
		}
		if (element.getTagName() != null && element.getTagName().equalsIgnoreCase("input") && "password".equals(element.getAttribute("type")) && "value".equals(attribute) && tmpValue != null && tmpValue.length() > 0) {
			// 安全防护，禁止脚本写入密码
			return;
		}
		// The attribute is stored before the special handling, so it holds the new value even if
		// the image URI is invalid and loading is skipped.
		element.setAttribute(attribute, tmpValue);
		if ("src".equals(attribute) && "img".equals(element.getTagName()) && tmpValue != null && tmpValue.length() > 0) {
			try {
				URI src = new URI(tmpValue);
				((StyledDocument) element.ownerDocument).getRendererContext().loadImage(src, (ImageElement) element);
			} catch (Exception e) {
				// 防止出现异常，脚本继续执行
			}
		} else if ("disable".equals(attribute)) {
			if ("true".equals(tmpValue)) {
				element.ondisable();
			} else {
				element.disable = false;
			}
		}
		element.updateView();
	}

	public String GetAttribute(Object[] param) {
		// Returns "" for a wrong argument count, an empty id or attribute, an unknown element or a
		// missing attribute.
		if (param.length == 2) {
			for (int i = 0; i < param.length; i++) {
				if (param[i] instanceof ScriptCall) {
					param[i] = executeFunction((ScriptCall) param[i]);
				}
			}
			String id = (String) param[0];
			String attribute = (String) param[1];
			if (id == null || id.length() == 0 || attribute == null || attribute.length() == 0)
				return "";
			Element element = sourceElement.ownerDocument.getElementById(id);
			String result = "";
			if (element != null) {
				result = element.getAttribute((String) param[1]);
				if (result == null)
					return "";
			}
			return result;
		}
		return "";
	}

	public void SetStyle(Object[] param) {
		// Updates the element's inline style, creating one when the element has none, then
		// refreshes the view; an unknown id does nothing.
		if (param.length != 3)
			return;
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}
		Element element = sourceElement.ownerDocument.getElementById((String) param[0]);
		if (element != null) {
			CssStyle css = element.getInlineCSSProperties();
			if (css != null) {
				css.setProperty((String) param[1], (String) param[2]);
			} else {
				css = new CssStyle();
				css.setProperty((String) param[1], (String) param[2]);
				element.setInlineCSSProperties(css);
			}
			element.updateView();
		}
	}

	public String GetStyle(Object[] param) {
		// Reads from getCSSProperties, which is a different accessor from the inline style that
		// SetStyle writes; a missing property returns "".
		if (param.length != 2)
			return "";
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}

		String id = (String) param[0];
		String name = (String) param[1];
		if (id == null || id.length() == 0 || name == null || name.length() == 0)
			return "";
		Element element = sourceElement.ownerDocument.getElementById(id);
		String result = "";
		if (element != null) {
			CssStyle css = element.getCSSProperties();
			if (css != null) {
				result = css.getProperty((String) param[1]);
				if (result == null)
					return "";
			}
		}
		return result;
	}

	/**
	 * Formats with the default-locale NumberFormat without grouping, which keeps at most three
	 * fraction digits. Example: pow("2","10") gives "1024" and pow("2","-4") gives "0.062" after
	 * half-even rounding. Empty or unparsable input returns "0".
	 */
	public String Pow(Object[] param) {
		if (param.length != 2)
			return "0";
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}
		String x = (String) param[0];
		String y = (String) param[1];
		if (x == null || x.length() == 0 || y == null || y.length() == 0)
			return "0";
		try {
			Double result = Math.pow(Double.valueOf(x), Double.valueOf(y));
			NumberFormat nf = NumberFormat.getInstance();
			nf.setGroupingUsed(false);
			return nf.format(result);
		} catch (Exception e) {
			return "0";
		}
	}

	/**
	 * 生成随机数
	 * @param param
	 * @return
	 */
	public String random(Object[] param) {
		// Returns an integer from m to n inclusive as a string; the bounds are truncated to int,
		// and a negative bound or m > n gives "0". Example: random("1","5") can return any of 1 to
		// 5.
		if (param.length != 2 && param.length != 3)
			return "0";
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}

		String str1 = (String) param[0];
		String str2 = (String) param[1];
		if (str1 == null || str1.length() == 0 || str2 == null || str2.length() == 0)
			return "0";

		try {
			int m = (int) Double.parseDouble(str1);
			int n = (int) Double.parseDouble(str2);
			if (m < 0 || n < 0 || m > n)
				return "0";

			// A missing or empty third argument means no exclusions; an equal pair of bounds
			// returns that bound without drawing.
			if (param.length == 2 || param[2] == null || ((String) param[2]).length() == 0) {
				if (m == n)
					return String.valueOf(m);
				else {
					Random random = new Random();
					int num = random.nextInt(n - m + 1) + m;
					return String.valueOf(num);
				}
			} else {
				List<Integer> lInt = new ArrayList<Integer>();
				List<String> lString = new ArrayList<String>();
				// The third argument is a comma list of excluded values compared as strings.
				// Example: random("1","5","2,4") picks from 1, 3 and 5, but "02" would not exclude
				// 2. If every value is excluded the result is "0".
				String[] tempStr = ((String) param[2]).split(",");
				for (String s : tempStr) {
					lString.add(s);
				}
				for (int i = m; i <= n; i++) {
					if (!lString.contains(String.valueOf(i))) {
						lInt.add(i);
					}
				}
				if (lInt.size() == 0) {
					lString.clear();
					return "0";
				}
				Random r = new Random();
				String r_str = String.valueOf(lInt.get(r.nextInt(lInt.size())));
				lInt.clear();
				lString.clear();
				return r_str;
			}
		} catch (Exception e) {
			return "0";
		}
	}

	/**
	 * Plain string comparison returning "true" or "false", so "1" and "1.0" differ; a null on
	 * either side gives "false".
	 */
	public String Equal(Object[] param) {
		if (param.length != 2)
			return "false";
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}
		if (param[0] == null || param[1] == null)
			return "false";
		return ((String) param[0]).equals((String) param[1]) ? "true" : "false";
	}

	/**
	 * Parses both operands as doubles and formats with at most three fraction digits. Example:
	 * Plus("0.1","0.2") gives "0.3". A null or non-numeric operand returns "0".
	 */
	public String Plus(Object[] param) {
		if (param.length != 2)
			return "0";
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}
		String str1 = (String) param[0];
		String str2 = (String) param[1];

		try {
			Double result = Double.valueOf(str1) + Double.valueOf(str2);
			NumberFormat nf = NumberFormat.getInstance();
			nf.setGroupingUsed(false);
			return nf.format(result);
		} catch (Exception e) {
			return "0";
		}
	}

	/**
	 * Same parsing and formatting as Plus. Example: Minus("5","7.25") gives "-2.25".
	 */
	public String Minus(Object[] param) {
		if (param.length != 2)
			return "0";
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}
		String str1 = (String) param[0];
		String str2 = (String) param[1];
		try {
			Double result = Double.valueOf(str1) - Double.valueOf(str2);
			NumberFormat nf = NumberFormat.getInstance();
			nf.setGroupingUsed(false);
			return nf.format(result);
		} catch (Exception e) {
			return "0";
		}
	}

	/**
	 * Keeps at most two fraction digits. Example: Mod("7.5","2") gives "1.5".
	 */
	public String Mod(Object[] param) {
		if (param.length != 2)
			return "0";
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}
		String str1 = (String) param[0];
		String str2 = (String) param[1];

		try {
			Double result = Double.valueOf(str1) % Double.valueOf(str2);
			NumberFormat nf = NumberFormat.getInstance();
			nf.setGroupingUsed(false);
			nf.setMaximumFractionDigits(2);
			return nf.format(result);
		} catch (Exception e) {
			return "0";
		}
	}

	/**
	 * Keeps at most two fraction digits. Example: Multiply("2.5","0.333") is 0.8325 and returns
	 * "0.83".
	 */
	public String Multiply(Object[] param) {
		if (param.length != 2)
			return "0";
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}

		String str1 = (String) param[0];
		String str2 = (String) param[1];

		try {
			Double result = Double.valueOf(str1) * Double.valueOf(str2);
			NumberFormat nf = NumberFormat.getInstance();
			nf.setGroupingUsed(false);
			nf.setMaximumFractionDigits(2);
			return nf.format(result);
		} catch (Exception e) {
			return "0";
		}
	}

	/**
	 * Keeps at most two fraction digits. Example: Division("1","3") gives "0.33". A zero divisor
	 * does not throw for doubles, so the infinite result is formatted by NumberFormat rather than
	 * returned as "0".
	 */
	public String Division(Object[] param) {
		if (param.length != 2)
			return "0";
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}

		String str1 = (String) param[0];
		String str2 = (String) param[1];

		try {
			Double result = Double.valueOf(str1) / Double.valueOf(str2);
			NumberFormat nf = NumberFormat.getInstance();
			nf.setGroupingUsed(false);
			nf.setMaximumFractionDigits(2);
			return nf.format(result);
		} catch (Exception e) {
			return "0";
		}
	}

	public void If(Object[] param) throws Exception {
		// Three arguments form (condition, then, else); five form (left, operator, right, then,
		// else). Branch calls are evaluated only when chosen, unlike ordinary arguments.
		if (param.length != 3 && param.length != 5)
			return;

		if (param.length == 3) {
			if (param[0] == null)
				return;
			if (param[0] instanceof ScriptCall) {
				param[0] = executeFunction((ScriptCall) param[0]);
			}
			// Only the exact string "true" selects the then-branch; any other result, including
			// null, runs the else-branch.
			if ("true".equals(param[0])) {
				if (param[1] != null && param[1] instanceof ScriptCall) {
					executeFunction((ScriptCall) param[1]);
				}
			} else {
				if (param[2] != null && param[2] instanceof ScriptCall) {
					executeFunction((ScriptCall) param[2]);
				}
			}
		} else {
			if (null == param[0] || null == param[1] || null == param[2]) {
				return;
			}
			if (param[0] instanceof ScriptCall) {
				param[0] = executeFunction((ScriptCall) param[0]);
				if (param[0] == null)
					return;
			}
			if (param[2] instanceof ScriptCall) {
				param[2] = executeFunction((ScriptCall) param[2]);
				if (param[2] == null)
					return;
			}
			// Both operands are compared as numbers when both parse, otherwise as strings.
			// Example: "10" < "9" is false numerically, but "10a" < "9" is true because compareTo
			// puts "1" before "9".
			int isRight = 0;
			try {
				double a = Double.parseDouble((String) param[0]);
				double b = Double.parseDouble((String) param[2]);
				int result = (a > b) ? 1 : ((a == b) ? 0 : -1);
				isRight = result;
			} catch (Exception e) {
				int result = ((String) param[0]).compareTo((String) param[2]);
				isRight = result;
			}
			// An operator other than the six listed runs neither branch.
			String opResult = (String) param[1];
			if (opResult.equals("==")) {
				if (isRight == 0) {
					if (param[3] instanceof ScriptCall) {
						executeFunction((ScriptCall) param[3]);
					}
				} else {
					if (param[4] instanceof ScriptCall) {
						executeFunction((ScriptCall) param[4]);
					}
				}
			} else if (opResult.equals("!=")) {
				if (isRight != 0) {
					if (param[3] instanceof ScriptCall) {
						executeFunction((ScriptCall) param[3]);
					}
				} else {
					if (param[4] instanceof ScriptCall) {
						executeFunction((ScriptCall) param[4]);
					}
				}
			} else if (opResult.equals(">")) {
				if (isRight > 0) {
					if (param[3] instanceof ScriptCall) {
						executeFunction((ScriptCall) param[3]);
					}
				} else {
					if (param[4] instanceof ScriptCall) {
						executeFunction((ScriptCall) param[4]);
					}
				}
			} else if (opResult.equals("<")) {
				if (isRight < 0) {
					if (param[3] instanceof ScriptCall) {
						executeFunction((ScriptCall) param[3]);
					}
				} else {
					if (param[4] instanceof ScriptCall) {
						executeFunction((ScriptCall) param[4]);
					}
				}
			} else if (opResult.equals(">=")) {
				if (isRight >= 0) {
					if (param[3] instanceof ScriptCall) {
						executeFunction((ScriptCall) param[3]);
					}
				} else {
					if (param[4] instanceof ScriptCall) {
						executeFunction((ScriptCall) param[4]);
					}
				}
			} else if (opResult.equals("<=")) {
				if (isRight <= 0) {
					if (param[3] instanceof ScriptCall) {
						executeFunction((ScriptCall) param[3]);
					}
				} else {
					if (param[4] instanceof ScriptCall) {
						executeFunction((ScriptCall) param[4]);
					}
				}
			}
		}

	}

	/**
	 * The count is truncated to int, so For("2.9", f) runs f twice; zero or a negative count runs
	 * nothing, and an unparsable count returns quietly.
	 */
	public void For(Object[] param) throws Exception {
		if (param.length != 2)
			return;
		int count = 0;
		if (param[0] == null)
			return;
		if (param[0] instanceof ScriptCall) {
			param[0] = executeFunction((ScriptCall) param[0]);
		}
		String num = (String) param[0];
		if (num == null || num.length() == 0)
			return;
		try {
			count = (int) Double.parseDouble((String) param[0]);
		} catch (Exception e) {
			return;
		}
		if (param[1] != null && param[1] instanceof ScriptCall) {
			for (int i = 0; i < count; i++) {
				executeFunction((ScriptCall) param[1]);
			}
		}
	}

	/**
	 * An empty number is ignored; otherwise a call dialog is posted to the UI thread.
	 */
	public void Tel(Object[] param) throws Exception {
		if (param.length != 1)
			return;

		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}

		String phoneNumber = (String) param[0];
		if (phoneNumber == null || phoneNumber.length() == 0)
			return;
		handler.post(new CallPhoneDialogRunnable(this, phoneNumber));
	}

	public void Message(Object[] param) throws Exception {
		// Two arguments give recipient and message body; one argument gives only the body with an
		// empty recipient.
		if (param.length != 2 && param.length != 1) {
			return;
		}

		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}

		Uri uri = Uri.parse("tel:10086");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);

		if (param.length == 2) {
			it.putExtra("address", (String) param[0]);
			it.putExtra("sms_body", (String) param[1]);
		} else {
			it.putExtra("address", "");
			it.putExtra("sms_body", (String) param[0]);
		}
		it.setType("vnd.android-dir/mms-sms");
		// fullScreen is raised before leaving for the messaging activity and restored to its
		// earlier value when no activity can take the intent.
		boolean previousFullScreen = AppConfig.fullScreen;
		AppConfig.fullScreen = true;
		try {
			rendererContext.getContext().startActivity(it);
		} catch (ActivityNotFoundException e) {
			AppConfig.fullScreen = previousFullScreen;
			AlertHelper.postAlert(R.string.alertPromptTitle, rendererContext.getContext().getResources().getString(R.string.startSmserror), handler);
		}
	}

	public void Mail(Object[] param) throws Exception {
		// Opens a chooser for a plain-text send with one recipient and a body; a missing activity
		// throws to executeFunction's catch.
		if (param.length != 2)
			return;
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { (String) param[0] });
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, (String) param[1]);
		AppConfig.fullScreen = true;
		rendererContext.getContext().startActivity(
				Intent.createChooser(emailIntent, rendererContext.getContext().getResources().getString(R.string.sendMail)));
	}

	/**
	 * "YES" in any letter case turns shake handling on; any other value turns it off, both in
	 * AppConfig.initialized and in the persisted "open" preference.
	 */
	public void SetShake(Object[] param) throws Exception {
		if (param.length != 1)
			return;

		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}
		SharedPreferences.Editor editor = AppConfig.preferences.edit();

		AppConfig.initialized = "YES".equalsIgnoreCase((String) param[0]);

		editor.putBoolean("open", !"YES".equalsIgnoreCase((String) param[0]) ? false : true);
		editor.commit();
	}

	/**
	 * Reports "1" when the preference has never been written, since its default is true.
	 */
	public String getShake(Object[] param) {

		return AppConfig.preferences.getBoolean("open", true) == true ? "1" : "0";
	}

	/**
	 * 读取金额控件的值,格式化后写入目标控件
	 * @param param
	 * @throws Exception
	 */
	public void AmountChange(Object[] param) throws Exception {
		// Reads the first id's value through GetValue, formats it as currency and writes it into
		// the second id through SetValue.
		if (param.length != 2)
			return;
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}

		String value = GetValue(new Object[] { param[0] });

		String valueFormat = CurrencyFormatter.parseAndFormatCurrency(value);

		SetValue(new Object[] { param[1], valueFormat });
	}

	/**
	 * 打开一个外部URL
	 * @param args
	 * @throws Exception
	 */
	@SuppressLint("NewApi")
	public void Url(Object[] args) throws Exception {
		if (args.length != 1 && args.length != 2) {
			return;
		}
		for (int i = 0; i < args.length; i++) {
			if (args[i] instanceof ScriptCall) {
				args[i] = this.executeFunction((ScriptCall) args[i]);
			}
		}
		if ((args.length == 2)) {
			try {
				String activityNameStr = (String) args[0];
				String[] pakcageNameStr = activityNameStr.split(";");
				// A first argument that does not split into exactly two parts does nothing, and
				// the fallback URI is not opened.
				if (pakcageNameStr.length == 2) {
					ComponentName name = new ComponentName(pakcageNameStr[0], pakcageNameStr[1]);
					Intent intent = new Intent();
					intent.setComponent(name);
					intent.setAction("android.intent.action.VIEW");
					AppConfig.fullScreen = true;
					rendererContext.getContext().startActivity(intent);
				}
			} catch (Exception e) {
				Intent httpIntent = new Intent();
				httpIntent.setAction("android.intent.action.VIEW");
				httpIntent.setData(Uri.parse((String) args[1]));
				rendererContext.getContext().startActivity(httpIntent);
			}
			return;
		}
		String nativeActivity = (String) args[0];
		if (nativeActivity != null && nativeActivity.length() != 0) {
			if (nativeActivity.startsWith("app://")) {//打开本地应用页面
				nativeActivity = nativeActivity.substring(6);
				String nativeActivityStr = rendererContext.getHttpClient().getProperty(nativeActivity);
				if (nativeActivityStr != null) {
					Intent mainIntent;
					try {
						mainIntent = new Intent(rendererContext.getContext(), Class.forName(nativeActivityStr));
						AppConfig.fullScreen = true;
						rendererContext.getContext().startActivity(mainIntent);
					} catch (Exception e) {
						// An unknown class or a failed start resets fullScreen, so the app does
						// not stay marked as away.
						AppConfig.fullScreen = false;
					}
				}
			} else if (nativeActivity.startsWith("calshow://")) {//系统日历
				AppConfig.fullScreen = true;
				try {
					Intent i = new Intent();
					// The calendar component is chosen by SDK level; a missing activity resets
					// fullScreen and shows a toast on the UI thread.
					ComponentName comp = Build.VERSION.SDK_INT >= 8
							? new ComponentName("com.android.calendar", "com.android.calendar.LaunchActivity")
							: new ComponentName("com.google.android.calendar", "com.android.calendar.LaunchActivity");
					i.setComponent(comp);
					rendererContext.getContext().startActivity(i);
				} catch (ActivityNotFoundException e) {
					AppConfig.fullScreen = false;
					handler.post(new CalendarErrorToastRunnable(this));
				}
			} else if (nativeActivity.endsWith(".apk")) {//下载安装包
				new File(Environment.getExternalStorageDirectory() + "/update.apk");
				Context context = rendererContext.getContext();
				DownloadManager downloadManager;
				downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				// The package is saved as update.apk in the public Downloads directory, and the
				// user gets a completion notification.
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(nativeActivity));
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
				request.setTitle("示例应用");
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "update.apk");
				downloadManager.enqueue(request);
				// The receiver is registered again on every .apk request, always with the same
				// receiver object.
				context.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

			} else {
				AppConfig.fullScreen = true;
				Intent httpIntent = new Intent();
				httpIntent.setAction("android.intent.action.VIEW");
				httpIntent.setData(Uri.parse(nativeActivity));
				rendererContext.getContext().startActivity(httpIntent);
			}
		}
	}

	/**
	 * Initialised during construction, since field initializers run before the constructor body
	 * wherever the field appears.
	 */
	private BroadcastReceiver downloadReceiver = new DownloadCompleteReceiver(this);

	/**
	 * 切换用户对应的配置文件
	 * @param param
	 */
	public void SetCss(Object[] param) throws Exception {
		// Without arguments the next user's style path comes from AppConfig.nextUser, and the
		// string "null" means that user has none. With one argument that path is used. The path is
		// stored as the user key and the "csspath" preference, then applied to the current
		// document.
		if (param != null && param.length != 0 && param.length != 1)
			return;
		String path = null;
		if (param == null || param.length == 0) {
			path = AppConfig.nextUser();
			if ("null".equals(path)) {//用户无配置文件
				return;
			}
		} else if (param.length == 1) {
			for (int i = 0; i < param.length; i++) {
				if (param[i] instanceof ScriptCall) {
					param[i] = executeFunction((ScriptCall) param[i]);
				}
			}
			path = (String) param[0];
		}

		if (path != null && path.length() != 0) {
			URI src = new URI(path);
			//将上次切换沿用过来---
			AppConfig.userKey = path;
			SharedPreferences.Editor editor = AppConfig.preferences.edit();
			editor.putString("csspath", path);
			editor.commit();
			AppConfig.selectCurrentUserIndex();
			rendererContext.setStyleSource(src, (StyledDocument) sourceElement.ownerDocument);
		}
	}

	/**
	 * 配置熄屏显示时间,单位为分钟
	 * @param param
	 */
	public void setBgTimer(Object[] param) {
		// Minutes become milliseconds in AppConfig.startTime. Example: "1.5" gives 90000. The
		// original string is what gets persisted. Nested calls are not evaluated here, and
		// unparsable input is dropped silently by the catch.
		if (param.length != 1)
			return;
		try {
			String time = (String) param[0];
			if (time != null && time.length() > 0) {
				AppConfig.startTime = (long) (60 * 1000 * Double.valueOf(time));
				SharedPreferences.Editor editor = AppConfig.preferences.edit();
				editor.putString("BGTime", time);
				editor.commit();
			}
		} catch (Exception e) {

		}
	}

	public String getBgTimer(Object[] param) {
		// Converts back to minutes and drops ".0" for whole values. Example: 120000 gives "2" and
		// 90000 gives "1.5".
		double minute = AppConfig.startTime / 60.0 / 1000;
		if (minute % 1 == 0)
			return String.valueOf((int) minute);
		else
			return String.valueOf(minute);
	}

	/**
	 * Runs the element's onshake script only when its panel is the one on screen, no load is
	 * pending and shake handling is enabled.
	 */
	public void sharkExecute(Element element) {
		// 当前应用也是活动状态下----
		if ((HSMLPanel) element.ownerDocument.bindView == element.ownerDocument.getRendererContext().currentPanel && !RendererContext.pendingLoad && AppConfig.initialized) {
			String script = element.getAttribute("onshake");
			if (script != null && script.length() > 0) {
				execute(element, script);
			}
		}
	}

	public void exit(Object[] param) {
		handler.post(new ExitDialogRunnable(this));
	}

	/**
	 * Values go into a private preferences file separate from AppConfig.preferences; a null key is
	 * ignored and a null value is stored as given.
	 */
	public void saveFlag(Object[] param) {
		if (param.length != 2)
			return;
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}
		String key = (String) param[0];
		if (key != null) {
			SharedPreferences.Editor editor = rendererContext.getContext().getSharedPreferences("scriptSharedPreferences", Context.MODE_PRIVATE).edit();
			editor.putString(key, (String) param[1]);
			editor.commit();
		}
	}

	/**
	 * A missing key yields "" because that is the default passed to getString.
	 */
	public String getFlag(Object[] param) {
		if (param.length != 1)
			return "";
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}
		String key = (String) param[0];
		if (key == null)
			return "";
		return rendererContext.getContext().getSharedPreferences("scriptSharedPreferences", Context.MODE_PRIVATE).getString(key, "");
	}

	/**
	 * Stores the value under group and key in the HTTP client's value store; a null group or key
	 * does nothing.
	 */
	public void SaveValue(Object[] param) {
		if (param.length != 3)
			return;
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}
		String group = (String) param[0];
		String key = (String) param[1];
		if (group != null && key != null) {
			rendererContext.getHttpClient().putValue(group, key, (String) param[2]);
		}
	}

	/**
	 * Reads back what SaveValue stored; a null group returns "".
	 */
	public String LoadValue(Object[] param) {
		if (param.length != 2)
			return "";
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}
		String group = (String) param[0];
		if (group == null)
			return "";
		return rendererContext.getHttpClient().getValue(group, (String) param[1]);
	}

	public void ClearValue(Object[] param) {
		if (param.length != 2)
			return;
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}
		String group = (String) param[0];
		if (group != null) {
			rendererContext.getHttpClient().removeValue(group, (String) param[1]);
		}
	}

	/**
	 * Ignores its arguments and empties the whole value store.
	 */
	public void ClearAllValues(Object[] param) {
		rendererContext.getHttpClient().clearValues();
	}

	/**
	 * 扫描二维码,结果写入指定元素
	 * @param param
	 */
	public void ScanBarcode(Object[] param) {
		// Remembers the target in returnEle1 and registers this executor with the application
		// before the scanner starts; the result arrives later as message 0.
		if (param.length != 1)
			return;
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}
		String id = (String) param[0];
		if (id == null || id.length() == 0)
			return;
		returnEle1 = sourceElement.ownerDocument.getElementById(id);
		if (returnEle1 == null)
			return;
		((HSBrowserApplication) AppStarter.browser.getApplication()).setScriptExecutor(this);
		AppConfig.fullScreen = true;
		Intent intent = new Intent(rendererContext.getContext(), CaptureActivity.class);
		rendererContext.getContext().startActivity(intent);
	}

	/**
	 * Delivers results from the scanner and contact activities on the UI thread; every message
	 * kind except 1 lowers fullScreen again.
	 */
	final class ScriptMessageHandler extends Handler {
		public ScriptMessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0://接收扫描二维码数据返回
				AppConfig.fullScreen = false;
				Object obj = msg.obj;
				if (obj != null && obj instanceof String) {
					String decodeStr = (String) obj;
					if (decodeStr != null && decodeStr.length() > 0) {
						// A null returnEle1 means the scan came from deHSQRCode: the text is
						// decrypted, trimmed, stripped of its first and last characters and parsed
						// as key-value pairs that fill elements by id.
						if (returnEle1 == null) {
							decodeStr = hsDecrypt(decodeStr);
							decodeStr = decodeStr.trim();
							// The length check leaves at least one character after stripping both
							// ends; an empty result from a failed decryption is skipped here.
							if (decodeStr.length() > 2) {
								decodeStr = decodeStr.substring(1);
								decodeStr = decodeStr.substring(0, decodeStr.length() - 1);
								parseJSON(decodeStr);
							}
						} else {
							// With a target set, the raw scanned text is written as its value and
							// the field takes focus.
							returnEle1.setAttribute("value", decodeStr);
							returnEle1.updateView();
							View view = returnEle1.getView();
							if (view != null) {
								view.requestFocus();
								view.requestFocusFromTouch();
							}
						}
					}
				}
				break;
			// Restarts the scanner from the UI thread; fullScreen is raised before leaving the
			// app.
			case 1://扫描二维码
				AppConfig.fullScreen = true;
				((HSBrowserApplication) AppStarter.browser.getApplication()).setScriptExecutor(ScriptExecutor.this);
				Intent intent = new Intent(rendererContext.getContext(), CaptureActivity.class);
				rendererContext.getContext().startActivity(intent);
				break;
			case 2://读取通讯录中某个联系人信息
				AppConfig.fullScreen = false;
				// The name goes into returnEle1 and the number into returnEle2, each only when
				// non-empty and when its target is set; only the number field takes focus.
				Bundle extras = (Bundle) msg.getData();
				if (extras != null) {
					String name = extras.getString("name");
					String mobile = extras.getString("number");
					if (name != null && name.length() > 0) {
						if (returnEle1 != null) {
							returnEle1.setAttribute("value", name);
							returnEle1.updateView();
						}
					}
					if (mobile != null && mobile.length() > 0) {
						if (returnEle2 != null) {
							returnEle2.setAttribute("value", mobile);
							returnEle2.updateView();
							View view2 = returnEle2.getView();
							if (view2 != null) {
								view2.requestFocus();
								view2.requestFocusFromTouch();
							}
						}
					}
				}
				break;
			case 3://读取通讯录中联系人号码
				AppConfig.fullScreen = false;
				Object obj3 = msg.obj;
				if (obj3 != null && obj3 instanceof String) {
					String decodeStr = (String) obj3;
					if (decodeStr != null && decodeStr.length() > 0) {
						// Writes the number into returnEle2, which ReadAddressList and
						// ReadAddressLists set before starting their activities.
						returnEle2.setAttribute("value", decodeStr);
						returnEle2.updateView();
						View view2 = returnEle2.getView();
						if (view2 != null) {
							view2.requestFocus();
							view2.requestFocusFromTouch();
						}
					}
				}
				break;
			}
		}
	}

	/**************************** 联系人****************************/
	/**
	 * 从通讯录中读取某个联系人信息
	 * @param param
	 */
	public void ReadAddressList(Object[] param) {
		// The first id receives the phone number through returnEle2; an optional second id
		// receives the contact name through returnEle1 and sets includeName on the intent.
		if (param.length != 1 && param.length != 2)
			return;
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}
		String id = (String) param[0];
		if (id == null)
			return;
		returnEle2 = sourceElement.ownerDocument.getElementById(id);
		if (returnEle2 == null)
			return;
		((HSBrowserApplication) AppStarter.browser.getApplication()).setScriptExecutor(this);

		Intent intent = new Intent(rendererContext.getContext(), ReadSMSActivity.class);
		if (param.length == 1) {
			AppConfig.fullScreen = true;
			intent.putExtra("includeName", false);
		} else {
			String name = (String) param[1];
			if (name == null)
				return;
			returnEle1 = sourceElement.ownerDocument.getElementById(name);
			if (returnEle1 == null)
				return;
			AppConfig.fullScreen = true;
			intent.putExtra("includeName", true);
		}
		rendererContext.getContext().startActivity(intent);
	}

	/**
	 * 从通讯录中读取多个联系人信息
	 * @param param
	 */
	public void ReadAddressLists(Object[] param) {
		// Stores the target in returnEle2 and asks the picker activity to join the selected
		// numbers with ",".
		if (param.length != 1)
			return;
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}
		String id = (String) param[0];
		if (id == null)
			return;
		returnEle2 = sourceElement.ownerDocument.getElementById(id);
		if (returnEle2 == null)
			return;
		((HSBrowserApplication) AppStarter.browser.getApplication()).setScriptExecutor(this);

		AppConfig.fullScreen = true;
		Intent intent = new Intent(rendererContext.getContext(), ReadMultipleSMSActivity.class);
		intent.putExtra("spilt", ",");
		rendererContext.getContext().startActivity(intent);
	}

	/**
	 * Runs the text/function script block with the given id immediately, in the calling thread,
	 * instead of queueing its calls. A second argument picks the context: empty or "self" keeps
	 * the current one, "parent" uses the element of the panel's parent, and any other value names
	 * a frame whose document element becomes the source.
	 */
	public void Eval(Object[] param) throws Exception {

		if (param.length != 1 && param.length != 2)
			return;
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}
		String id = (String) param[0];
		if (id == null || id.length() == 0)
			return;

		GenericElement element = sourceElement.ownerDocument.getScriptById(id);
		if (element == null)
			return;

		String type = element.getAttribute("type");
		if (type != null && type.length() > 0 && type.equals("text/function")) {
			Node textNode = null;
			if (element.getChildNodes().size() > 0) {
				textNode = (Node) element.getChildNodes().get(0);
			}
			// An empty script block, or a block whose first child has no text, is skipped.
			if (textNode == null || textNode.nodeValue == null || textNode.nodeValue.length() <= 0)
				return;

			Element savedSource = sourceElement;
			if (param.length != 1 && param[1] != null && ((String) param[1]).length() != 0 && !"self".equals((String) param[1])) {
				if ("parent".equals((String) param[1])) {
					HSMLPanel panel = (HSMLPanel) sourceElement.ownerDocument.bindView;
					if (panel == null)
						return;
					Element parentE = panel.element.getParentElement();
					if (parentE == null)
						return;
					sourceElement = parentE;
				} else {
					Element targetE = sourceElement.ownerDocument.getFrameByName((String) param[1]);
					if (targetE == null)
						return;
					HSMLPanel panel = (HSMLPanel) targetE.getView();
					if (panel == null)
						return;
					sourceElement = panel.getDocument().getDocumentElement();
				}
			}
			try {
				List<ScriptCall> calls = new ArrayList<ScriptCall>();
				// The calls are copied under the lock and run after it is released, so other
				// threads can parse while these calls execute.
				synchronized (parser) {
					parser.parse(textNode.nodeValue);
					if (parserHandler.resultQueue != null) {
						calls.addAll(parserHandler.resultQueue);
					}
				}
				for (ScriptCall sc : calls) {
					executeFunction(sc);
				}
			} finally {
				// The source is restored even when a call throws, so later functions resolve ids
				// in the original document.
				sourceElement = savedSource;
			}
		}
	}

	/**
	 * Two arguments show a position and four show a route from the first point to the second. An
	 * empty coordinate does nothing, and a missing maps package shows a toast on the UI thread.
	 */
	public void scanPath(Object[] param) {
		if (param.length != 2 && param.length != 4) {
			return;
		}

		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}
		String startX = (String) param[0];
		String startY = (String) param[1];

		if (!checkApkExist(rendererContext.getContext(), "com.google.android.apps.maps")) {
			handler.post(new GpsPadToastRunnable(this));
			return;
		}

		if (startX == null || startX.length() <= 0 || startY == null || startY.length() <= 0) {
			return;
		}
		if (param.length == 2) {
			try {
				AppConfig.fullScreen = true;

				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=" + startX + "," + startY));
				// A flag value of 0 adds no flags; the explicit class name sends the intent only
				// to the maps package checked above.
				intent.addFlags(0);
				intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
				rendererContext.getContext().startActivity(intent);
			} catch (Exception e) {
				handler.post(new GpsUnsupportedToastRunnable(this));
			}
		} else {
			String nextX = (String) param[2];
			String nextY = (String) param[3];

			if (nextX == null || nextX.length() <= 0 || nextY == null || nextY.length() <= 0) {
				return;
			}

			try {
				AppConfig.fullScreen = true;
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://ditu.google.cn/maps?f=d&source=s_d&saddr=" + startX + "," + startY + "&daddr=" + nextX + "," + nextY + "&hl=zh"));
				intent.addFlags(0);
				intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
				rendererContext.getContext().startActivity(intent);
			} catch (Exception e) {
				handler.post(new GpsPadUnsupportedToastRunnable(this));
			}
		}
	}

	/**
	 * 回调获取本地缓存位置信息
	 * @param param
	 * @return
	 */
	public Object getLocation(Object[] param) {
		// Returns "latitude,longitude" from values cached by the application, or "" when either is
		// empty. Example: latitude "1.5" and longitude "2.5" give "1.5,2.5".
		String longtitude = "";
		String latitude = "";
		Activity activity = (Activity) rendererContext.getContext();
		HSBrowserApplication application = (HSBrowserApplication) activity.getApplication();
		longtitude = application.getLongitude();
		latitude = application.getLatitude();
		if ("".equals(longtitude) || "".equals(latitude)) {
			return "";
		}
		System.out.println("post server strings location:" + latitude.concat(",").concat(longtitude));
		return latitude.concat(",").concat(longtitude);
	}

	/**
	 * 后台下载文件
	 * @param param
	 * @throws Exception
	 */
	public void download(Object[] param) throws Exception {
		if (param.length != 1)
			return;
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}
		String url = (String) param[0];
		Activity activity = (Activity) rendererContext.getContext();
		HSBrowserApplication application = (HSBrowserApplication) activity.getApplication();
		// A null or all-space URL shows the missing-download alert instead of starting anything.
		if (url == null || url.trim().replace(" ", "").length() == 0) {
			AlertHelper.postAlert(R.string.alertPromptTitle, rendererContext.getContext().getResources().getString(R.string.downloadmiss), handler);
			return;
		}
		try {
			// Relative URLs resolve against the current document URL; any scheme other than http
			// or https throws here and shows the download-error alert.
			URI uri = sourceElement.ownerDocument.url.resolve(url);
			String scheme = uri.getScheme();
			if (scheme == null || (!scheme.equals("http") && !scheme.equals("https"))) {//目前只支持http和https协议
				throw new IllegalArgumentException("Can only download HTTP/HTTPS URIs: " + uri);
			}
			application.requestRemoteFileInfo(uri);
		} catch (Exception e) {
			AlertHelper.postAlert(R.string.alertPromptTitle, rendererContext.getContext().getResources().getString(R.string.downloaderror), handler);
		}

	}

	/**
	 * 语音识别
	 * @throws Exception
	 */
	public void voice(Object[] param) throws Exception {
		// Accepts zero to two arguments: none targets "self", one names the target, two give a
		// callback and a target. Recognition is started on the UI thread with a listener carrying
		// these values.
		if (param == null || (param == null || param.length >= 3)) {
			return;
		}
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}
		String callBack = null;
		String targetName = "self";
		if (param == null || param.length == 0) {
			targetName = "self";
		} else if (param.length == 1) {
			targetName = (String) param[0];
		} else {
			callBack = (String) param[0];
			targetName = (String) param[1];
		}
		VoiceResultListener listener = new VoiceResultListener(this, callBack, targetName);
		handler.post(new StartVoiceRecognitionRunnable(this, listener));
	}

	/**
	 * Every evaluated argument is handed unchanged to the listener; recognition starts on the UI
	 * thread.
	 */
	public void recognize(Object[] param) {
		if (param.length == 0) {
			return;
		}
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}

		VoiceInputListener voilistener = new VoiceInputListener(this, param);
		handler.post(new StartVoiceRecognitionRunnable(this, voilistener));
	}

	/**
	 * 语音合成---
	 * @param param
	 */
	public void synthesize(Object[] param) {
		// Empty text is ignored; speaking is posted to the UI thread.
		if (param.length != 1) {
			return;
		}
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}
		String text = (String) param[0];
		if (text != null && text.length() != 0) {
			handler.post(new SpeakTextTask(this, text));
		}
	}

	/**
	 * 保存图片
	 * @param param
	 */
	public void saveImage(Object[] param) {
		if (param.length != 1) {
			return;
		}
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}
		// The storage check comes first, so the saving toast is shown before the element is even
		// looked up.
		boolean canSave = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (canSave) {
			handler.post(new ImageSavingToast(this));
		} else {
			handler.post(new NoSdcardToast(this));
			return;
		}

		String elementId = (String) param[0];
		Element element = sourceElement.ownerDocument.getElementById(elementId);
		if (element == null)
			return;
		if (element instanceof ImageElement) {
			ImageElement imgElement = (ImageElement) element;
			if (imgElement.getImage() == null || imgElement.getImage().isRecycled()) {
				handler.post(new SaveImageFailedToast(this));
				return;
			}
			Bitmap screenBitmap = imgElement.getImage();
			if (screenBitmap != null) {
				Calendar calendar = Calendar.getInstance();
				// The file name joins year, month (Calendar months start at 0, hence + 1), day,
				// hour, minute and second without zero padding.
				String fileName = new StringBuilder().append(calendar.get(Calendar.YEAR)).append(calendar.get(Calendar.MONTH) + 1).append(calendar.get(Calendar.DATE)).append(calendar.get(Calendar.HOUR_OF_DAY)).append(calendar.get(Calendar.MINUTE)).append(calendar.get(Calendar.SECOND)).append(".jpg").toString();
				String savePath = new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/com.wellebex.mobile/Camera/").append(fileName).toString();
				try {
					// Saved at quality 100; success posts a confirmation toast, and an IOException
					// posts an error toast.
					BitmapDecoder.saveBitmap(rendererContext.getContext(), savePath, screenBitmap, 100);
					handler.post(new ImageSavedToast(this));
					return;
				} catch (IOException e) {
					handler.post(new SaveImageErrorToast(this));
				}

			}
		}
	}

	/**
	 * Shows a document parsed from a bundled asset in a dialog, keeping parsed documents in the
	 * root panel's cache keyed by an MD5 of the URI.
	 */
	public void featureSearch(Object[] param) {
		if (param.length != 1) {
			return;
		}
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}

		String featureURI = (String) param[0];
		if (featureURI == null || sourceElement == null) {
			return;
		}
		String cacheIndex = Md5Util.md5Hex("Allfunction" + featureURI);
		Document doc = AppStarter.controller.rootPanel.popCache(cacheIndex);
		if (doc == null) {
			rendererContext.startLoading();
			URI uri;
			try {
				uri = URI.create(featureURI);
				String filename = uri.getAuthority() != null ? uri.getAuthority() + uri.getRawPath() : uri.getRawPath();
				filename = filename.startsWith("/") ? filename.substring(1) : filename;
				BufferedInputStream bis = new BufferedInputStream(rendererContext.getContext().getAssets().open(filename));
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int l = 0;
				byte[] temp = new byte[1024];
				while ((l = bis.read(temp, 0, temp.length)) != -1) {
					baos.write(temp, 0, l);
				}
				byte[] pageContent = baos.toByteArray();
				bis.close();
				baos.close();
				StyledDocument tempdoc = new StyledDocument(AppStarter.controller, true);
				doc = tempdoc;
				doc.url = uri;

				DefaultParserHandler builder = new DefaultParserHandler(doc);
				HtmlParser parser = new HtmlParser(new String(pageContent));
				parser.skipBlank = true;
				parser.setHandler(builder);
				parser.parse();
				// A cache that refuses the document is ignored; the parsed document is still
				// shown.
				try {			// 如存储库支持则缓存HSML数据流
					AppStarter.controller.rootPanel.saveCache(cacheIndex, doc);
				} catch (Exception e) {
				}
			} catch (Exception e) {
				// Any read or parse failure leaves doc null, and the dialog task is still posted,
				// now with a null document.
				doc = null;
			}
		}
		handler.post(new ShowDocumentDialogTask(this, doc));

	}

	/**
	 * 插件服务: service(name, 'start' or 'stop', json) starts or stops com.wellebex.mobile.services.name,
	 * made on first use; request(name, type, json) hands it a request of that type
	 * @param param
	 */
	public void service(Object[] param) throws Exception {
		// The first argument names a class in the services package, built once through its
		// RendererContext constructor and cached. The second argument is "start", "stop" or a
		// request type, and the optional third is a JSON object of parameters. The script name
		// "request" maps here too.
		if (param.length != 2 && param.length != 3)
			return;
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}
		PluginService service = services.get(param[0]);
		if (service == null) {
			// An unknown name throws ClassNotFoundException, which ends up in executeFunction's
			// catch.
			service = (PluginService) Class.forName("com.wellebex.mobile.services." + param[0]).getConstructor(RendererContext.class).newInstance(rendererContext);
			services.put((String) param[0], service);
		}
		HashMap<String, String> params = param.length == 3 ? new SimpleJsonParser((String) param[2]).parse() : new HashMap<String, String>();
		if ("start".equals(param[1]))
			service.start(params);
		else if ("stop".equals(param[1]))
			service.stop(params);
		else
			service.request(params, (String) param[1]);
	}

	/**
	 * 执行指定ID的脚本函数
	 * @param param
	 */
	public void serviceEval(String param) {
		// The script block is always looked up in the root panel's document; it runs against the
		// current source's document, or the root document when no script has run yet. It goes
		// through execute, so it is queued and gated by checkCanPass like any page script.
		Document triggerDocument;
		Document destDocument;
		if (sourceElement == null) {
			triggerDocument = curDocument.getRendererContext().getRootPanel().getDocument();
			destDocument = curDocument.getRendererContext().getRootPanel().getDocument();
		} else {
			// Returns without running when the source's document has no renderer context.
			if (sourceElement.ownerDocument.getRendererContext() == null)
				return;
			triggerDocument = sourceElement.ownerDocument.getRendererContext().getRootPanel().getDocument();
			destDocument = sourceElement.ownerDocument;
		}

		GenericElement element = triggerDocument.getScriptById(param);
		if (element == null)
			return;
		String type = element.getAttribute("type");
		if (type != null && type.length() > 0 && type.equals("text/function")) {
			Node textNode = null;
			if (element.getChildNodes().size() > 0) {
				textNode = (Node) element.getChildNodes().get(0);
			}
			if (textNode != null && textNode.nodeValue != null && destDocument != null) {
				execute(destDocument.getDocumentElement(), textNode.nodeValue);
			}
		}
	}

	/**
	 * Returns true only when the package manager finds the package; an empty or null name gives
	 * false.
	 */
	public boolean checkApkExist(Context context, String packageName) {
		boolean exist = false;
		if (packageName != null && !"".equals(packageName)) {
			try {
				context.getPackageManager().getApplicationInfo(packageName, 8192);
				exist = true;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return exist;
	}

	static {
		// Script names are matched case-sensitively, and some are lower case, such as "getflag"
		// and "saveflag". Repeating a key with the same value, as "back" does, leaves the entry
		// unchanged.
		eventsMap.put("alert", "Alert");
		eventsMap.put("amountChange", "AmountChange");
		eventsMap.put("back", "Back");
		eventsMap.put("showLeftView", "callLeftMenu");
		eventsMap.put("showRightView", "callRightMenu");
		eventsMap.put("setRightInfo", "setRightInfo");

		eventsMap.put("back", "Back");
		eventsMap.put("clearAllValues", "ClearAllValues");
		eventsMap.put("clearValue", "ClearValue");
		eventsMap.put("close", "Close");
		eventsMap.put("confirm", "Confirm");
		eventsMap.put("deHSQRCode", "deHSQRCode");
		eventsMap.put("division", "Division");
		eventsMap.put("download", "download");
		eventsMap.put("equal", "Equal");
		eventsMap.put("eval", "Eval");
		eventsMap.put("exit", "exit");
		eventsMap.put("focus", "Focus");
		eventsMap.put("for", "For");
		eventsMap.put("featureSearch", "featureSearch");
		eventsMap.put("genHSQRCode", "genHSQRCode");
		eventsMap.put("getAttribute", "GetAttribute");
		eventsMap.put("getBGTimer", "getBgTimer");
		eventsMap.put("getflag", "getFlag");
		eventsMap.put("getlocation", "getLocation");
		eventsMap.put("getshake", "getShake");
		eventsMap.put("getStyle", "GetStyle");
		eventsMap.put("getValue", "GetValue");
		eventsMap.put("goto", "Goto");
		eventsMap.put("if", "If");
		eventsMap.put("insertInnerHSML", "InsertInnerHSML");
		eventsMap.put("loadAF", "loadAF");
		eventsMap.put("loadValue", "LoadValue");
		eventsMap.put("mail", "Mail");
		eventsMap.put("message", "Message");
		eventsMap.put("minus", "Minus");
		eventsMap.put("mod", "Mod");
		eventsMap.put("multiply", "Multiply");
		eventsMap.put("open", "Open");
		eventsMap.put("plus", "Plus");
		eventsMap.put("pow", "Pow");
		eventsMap.put("readAddr", "ReadAddressList");
		eventsMap.put("readAddrs", "ReadAddressLists");
		eventsMap.put("regex", "Regex");
		eventsMap.put("removeChild", "removeChild");
		eventsMap.put("removeChildren", "removeChildren");
		eventsMap.put("random", "random");
		eventsMap.put("recognize", "recognize");
		eventsMap.put("reload", "Reload");
		eventsMap.put("reset", "Reset");
		// "request" and "service" both dispatch to service, which tells start, stop and other
		// request types apart by the second argument.
		eventsMap.put("request", "service");
		eventsMap.put("restart", "Restart");
		eventsMap.put("saveflag", "saveFlag");
		eventsMap.put("saveImage", "saveImage");
		eventsMap.put("saveValue", "SaveValue");
		eventsMap.put("scanBarcode", "ScanBarcode");
		eventsMap.put("scanpath", "scanPath");
		eventsMap.put("service", "service");
		eventsMap.put("setAttribute", "SetAttribute");
		eventsMap.put("setBGTimer", "setBgTimer");
		eventsMap.put("setcss", "SetCss");
		eventsMap.put("setHue", "SetHue");
		eventsMap.put("setshake", "SetShake");
		eventsMap.put("setStyle", "SetStyle");
		eventsMap.put("setValue", "SetValue");
		eventsMap.put("share", "Share");
		eventsMap.put("strCat", "strCat");
		eventsMap.put("synthesize", "synthesize");
		eventsMap.put("submit", "Submit");
		eventsMap.put("tel", "Tel");
		eventsMap.put("url", "Url");
		eventsMap.put("vibration", "Vibration");
		eventsMap.put("voice", "voice");
		eventsMap.put("moveview", "moveView");
		eventsMap.put("startlottery", "StartLottery");
		eventsMap.put("stoplottery", "StopLottery");

		eventsMap.put("showPopMenu", "showPopMenu");

		eventsMap.put("socialShareById", "socialShareById");
	}

	/**
	 * 添加微信及微信朋友圈平台
	 */
	final void addWXPlatform() {
		// Reads the id and secret from AppConfig at call time, so they must be set before sharing
		// starts; the two handlers use the same values and differ in the extra call before i().
		String appId = AppConfig.wechatAppId;
		String appSecret = AppConfig.wechatSecret;
		// 添加微信平台
		com.umeng.socialize.weixin.a.a_2 wxHandler = new com.umeng.socialize.weixin.a.a_2((Activity) rendererContext.getContext(), appId, appSecret);
		wxHandler.i();
		wxHandler.a(false);

		// 支持微信朋友圈
		com.umeng.socialize.weixin.a.a_2 wxCircleHandler = new com.umeng.socialize.weixin.a.a_2((Activity) rendererContext.getContext(), appId, appSecret);
		wxCircleHandler.d(true);
		wxCircleHandler.i();
		wxCircleHandler.a(false);

	}

	/**
	 * 添加QQ平台以及QQZone平台
	 */
	final void addQQQZonePlatform() {
		String appId = AppConfig.shareAppId;
		String appKey = AppConfig.shareSecret;
		System.out.println("----------------" + appId);
		// 添加QQ支持
		new com.umeng.socialize.sso.l((Activity) rendererContext.getContext(), appId, appKey).i();

		// 添加QZone平台
		new com.umeng.socialize.sso.c((Activity) rendererContext.getContext(), appId, appKey).i();
	}

	final void addSinaPlatform() {
		com.umeng.socialize.sso.j sina = new com.umeng.socialize.sso.j(rendererContext.getContext());
		sina.i();
	}

	/**
	 * The first button shares shareText as text, the second runs the callback script when one was
	 * given, and the cancel button only closes; each of the three closes the dialog.
	 */
	class ShareDialogListener implements View.OnClickListener {
		String shareText;
		AlertDialog dialog;
		Object callback;

		public ShareDialogListener(Object callback, AlertDialog dialog, String shareText) {
			this.dialog = dialog;
			this.shareText = shareText;
			this.callback = callback;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.share_weixin_txt:
				WeChatShare.shareText(rendererContext.getContext(), shareText);
				dialog.dismiss();
				break;
			case R.id.share_weibo_txt:
				if (callback != null && callback instanceof ScriptCall) {
					executeFunction((ScriptCall) callback);
				}
				dialog.dismiss();
				break;
			case R.id.share_cancel_txt:
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 加密数据
	 */
	private String hsEncrypt(String encryptText) {
		// Returns "" when encryption fails, which genHSQRCode treats as an encoding error.
		String result1 = "";
		try {
			// The same string resource is passed as all three key arguments of HeaderDecoder.
			String salt = rendererContext.getContext().getResources().getString(R.string.wellebex);
			result1 = HeaderDecoder.encrypt(encryptText, salt, salt, salt);
		} catch (Exception e) {
		}
		return result1;
	}

	private String hsDecrypt(String decryptText) {
		// Returns "" when decryption fails, so message 0 then skips parsing.
		String result1 = "";
		try {
			String salt = rendererContext.getContext().getResources().getString(R.string.wellebex);
			result1 = HeaderDecoder.decrypt(decryptText, salt, salt, salt);
		} catch (Exception e) {
		}
		return result1;
	}

	@SuppressWarnings("unchecked")
	private void parseJSON(String jsonStr) {
		try {
			SimpleJsonParser parser = new SimpleJsonParser(jsonStr);
			LinkedHashMap<String, String> map = parser.parse();
			if (map.size() > 0) {
				Iterator it = null;
				for (it = map.entrySet().iterator(); it.hasNext();) {
					Map.Entry pair = (Map.Entry) it.next();
					// Without a source element no document is available, so every pair is skipped.
					if (sourceElement == null) continue;
					Element es = (Element) sourceElement.ownerDocument.getElementById((String) pair.getKey());
					if (es != null) {
						es.setAttribute("value", (String) pair.getValue());
						es.updateView();
					}
				}
			} else {
				return;
			}
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Targets for results arriving on the handler: returnEle1 receives scanned text or a contact
	 * name, returnEle2 a contact number.
	 */
	private Element returnEle1, returnEle2;

	/**
	 * 仅仅只是支持扫描二维码
	 * @param param
	 */
	public void deHSQRCode(Object[] param) {
		// Clearing both targets makes message 0 take the decrypt-and-fill path instead of writing
		// into one field.
		returnEle2 = returnEle1 = null;
		((HSBrowserApplication) AppStarter.browser.getApplication()).setScriptExecutor(this);
		AppConfig.fullScreen = true;
		Intent intent = new Intent(rendererContext.getContext(), CaptureActivity.class);
		rendererContext.getContext().startActivity(intent);
	}

	/**
	 * 二维码生成
	 * @param param
	 */
	public void genHSQRCode(Object[] param) {
		// The first id must be an image element; its encrypted text is encoded as a QR code, with
		// an optional hex colour for dark cells, and the bitmap replaces the element's image.
		if (param.length != 2 && param.length != 3) {
			return;
		}
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}
		String elementId = (String) param[0];
		if (elementId == null || elementId.length() == 0) {
			return;
		}
		Element element = sourceElement.ownerDocument.getElementById(elementId);
		if (element == null || !(element instanceof ImageElement)) {
			return;
		}
		String input = (String) param[1];
		input = hsEncrypt(input);

		View view = element.getView();

		// An empty result from hsEncrypt is treated as an encoding failure, and a toast is shown
		// on the UI thread.
		if (input.length() == 0) {
			handler.post(new EncodeErrorToast(this));
			return;
		}
		if (view == null) {
			handler.post(new WidgetErrorToast(this));
			return;
		}
		int defaultColor = HexColor.BLACK.getRGB();

		// A colour string needs more than one character; otherwise the dark cells use the default
		// black.
		if (param.length == 3 && ((String) param[2]).length() > 1)
			defaultColor = HexColor.decode((String) param[2]).getRGB();
		// 当前的dom节点是根布局,需要得到当前dom节点对应view结构等比例生成---
		if (sourceElement != null && "hsml".equals(sourceElement.nodeName)) {
			handler.postDelayed(new GenQrCodeTask(this, element, view, input, defaultColor), 800);
			return;
		}
		ImageElement imageElement = (ImageElement) element;
		// The code is sized to the view's measured width and height at this moment.
		final Bitmap bitmap = createQRCodeBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), input, defaultColor);
		if (bitmap == null) {
			handler.post(new GenQrErrorToast(this));
			return;
		}
		// The old bitmap is recycled only after the new one exists, so a failed encode leaves the
		// current image in place.
		if (imageElement.getImage() != null && !imageElement.getImage().isRecycled()) {
			imageElement.getImage().recycle();
		}
		imageElement.setImage(bitmap);
		imageElement.updateView();
	}

	/**
	 * 
	 * @param width
	 * @param height
	 * @param content 二维码内容
	 * @param pixelColor  单元格颜色
	 * @return
	 */
	final Bitmap createQRCodeBitmap(int width, int height, String content, int pixelColor) {

		// Uses error correction level L; set modules get pixelColor and the rest opaque white, and
		// the bitmap takes the matrix's own dimensions.
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		hints.put(EncodeHintType.ERROR_CORRECTION, com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.L);

		Bitmap bitmap = null;
		try {
			com.google.zxing.common.BitMatrix matrix = new com.google.zxing.MultiFormatWriter().encode(content, com.google.zxing.BarcodeFormat.QR_CODE, width, height, hints);
			int width1 = matrix.getWidth();
			int height1 = matrix.getHeight();

			int[] pixels = new int[width1 * height1];
			for (int y = 0; y < height1; y++) {
				for (int x = 0; x < width1; x++) {
					if (matrix.get(x, y)) {
						pixels[y * width1 + x] = pixelColor;
					} else {
						pixels[y * width1 + x] = 0xffffffff;
					}
				}
			}
			bitmap = Bitmap.createBitmap(width1, height1, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width1, 0, 0, width1, height1);
		} catch (com.google.zxing.WriterException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public Handler getHandler() {
		return this.handler;
	}

	/**
	 * 加载式动画,slide_in
	 * @param param
	 */
	public void moveView(Object[] param) {
		// The offset must be an optional sign and one to five digits. Example: "-120" is accepted,
		// while "12.5" and "123456" are rejected without any effect.
		if (param == null || param.length != 2)
			return;
		for (int i = 0; i < param.length; i++) {
			if (param[i] instanceof ScriptCall) {
				param[i] = executeFunction((ScriptCall) param[i]);
			}
		}

		String id = (String) param[0];
		String value = (String) param[1];
		if (TextUtils.isEmpty(id) || id.trim().length() == 0)
			return;
		Pattern pattern = Pattern.compile("[+-]?\\d{1,5}");
		if (value == null || !pattern.matcher(value).matches()) {
			return;
		}

		int offsetY = Integer.parseInt(value);
		final Element element = sourceElement.ownerDocument.getElementById(id);
		if (element == null)
			return;
		final View view = element.getView();
		if (view == null) {
			return;
		} else {
			// The animation is posted to the UI thread only when the element has a view.
			handler.post(new SlideInAnimationTask(this, offsetY, view));
		}
	}

	/**
	 * Nested calls are not evaluated here; only an EmbedComponent view is told to stop.
	 */
	public void StopLottery(Object[] param) {
		if (param.length != 1)
			return;

		final String id1 = (String) param[0];
		if (id1 == null || id1.length() == 0)
			return;
		final Element element1 = sourceElement.ownerDocument.getElementById(id1);
		if (element1 == null)
			return;
		final View view1 = element1.getView();
		if (view1 != null) {
			if (view1 instanceof EmbedComponent) {
				((EmbedComponent) view1).stopLottery();
			}
		}
	}

	/**
	 * Same checks as StopLottery, but tells an EmbedComponent view to start.
	 */
	public void StartLottery(Object[] param) {
		if (param.length != 1)
			return;

		final String id1 = (String) param[0];
		if (id1 == null || id1.length() == 0)
			return;
		final Element element1 = sourceElement.ownerDocument.getElementById(id1);
		if (element1 == null)
			return;
		final View view1 = element1.getView();
		if (view1 != null) {
			if (view1 instanceof EmbedComponent) {
				((EmbedComponent) view1).startLottery();
			}
		}
	}

	/**
	 * 在页面弹出一个选择菜单
	 * @param param
	 */
	public void showPopMenu(Object[] param) {
		// Arguments are title, item count g, g labels, then the actions in the same order.
		// Example: ("T","2","A","B",f1,f2) gives j = 6 - 2 - 2 = 2, labels A and B, actions f1 and
		// f2. Nested calls are left unevaluated, so each action runs only when its item is
		// clicked.
		if (param.length >= 3) {
			String headerTitle = (String) param[0];

			String subMenu = (String) param[1];
			if (subMenu == null || subMenu.length() == 0 || !Pattern.compile("[0-9]*").matcher(subMenu).matches())
				return;
			int g = Integer.valueOf(subMenu);
			int j = param.length - 2 - g;
			// Rejects counts larger than the remaining arguments, which also keeps j from going
			// negative before the arrays are sized.
			if (g > param.length - 2)
				return;
			Object[] option = new Object[g];
			Object[] test = new Object[j];
			for (int k = 0; k < g; k++) {
				option[k] = param[k + 2];
			}
			for (int k = 0; k < test.length; k++) {
				test[k] = param[k + g + 2];
			}
			addPopMenu(headerTitle, option, test);
		}
	}

	/**
	 * 
	 * @param headerTitle
	 * @param subMenu
	 * @param valueSet
	 */
	private void addPopMenu(final String headerTitle, final Object[] subMenu, final Object[] valueSet) {
		handler.post(new ShowPopMenuTask(this, headerTitle, subMenu, valueSet));
	}

	/**
	 * Builds a vertical layout: optional title, a divider, each label followed by a divider, then
	 * a cancel row. Labels without a matching action get no click listener.
	 */
	final View createPopMenuView(final AlertDialog dialog, String headerTitle, Object[] subMenu, Object[] valueSet) {
		LinearLayout layout = new LinearLayout(rendererContext.getContext());
		layout.setBackgroundResource(R.drawable.popmenu_shape);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		if (headerTitle != null && !headerTitle.equals("")) {
			TextView title = new TextView(rendererContext.getContext());
			title.setText(headerTitle);
			title.setPadding(15, 15, 15, 15);
			title.setTextColor(((Activity) rendererContext.getContext()).getResources().getColor(R.color.deepskyblue));
			title.setTextSize(20);
			title.setGravity(Gravity.CENTER_HORIZONTAL);
			layout.addView(title);
		}
		View view0 = new View(rendererContext.getContext());
		view0.setBackgroundColor(((Activity) rendererContext.getContext()).getResources().getColor(R.color.gainsboro));
		layout.addView(view0, lineParams);
		for (int i = 0; i < subMenu.length; i++) {
			TextView text = new TextView(rendererContext.getContext());
			text.setText((String) subMenu[i]);
			text.setPadding(15, 15, 15, 15);
			text.setTextColor(((Activity) rendererContext.getContext()).getResources().getColor(R.color.deepskyblue));
			text.setTextSize(20);
			text.setGravity(Gravity.CENTER_HORIZONTAL);
			if (i < valueSet.length) {
				text.setOnClickListener(new PopMenuItemListener(dialog, valueSet[i]));
			}
			layout.addView(text);
			View view = new View(rendererContext.getContext());
			view.setBackgroundColor(((Activity) rendererContext.getContext()).getResources().getColor(R.color.gainsboro));
			layout.addView(view, lineParams);
		}
		//取消
		TextView cancel = new TextView(rendererContext.getContext());
		cancel.setText("取消");
		cancel.setTextColor(((Activity) rendererContext.getContext()).getResources().getColor(R.color.deepskyblue));
		cancel.setPadding(15, 15, 15, 15);
		cancel.setTextSize(20);
		cancel.setGravity(Gravity.CENTER_HORIZONTAL);
		// A null item only closes the dialog.
		cancel.setOnClickListener(new PopMenuItemListener(dialog, null));
		layout.addView(cancel);

		return layout;
	}

	class PopMenuItemListener implements View.OnClickListener {
		Object item;
		AlertDialog dialog;

		public PopMenuItemListener(AlertDialog dialog, Object item) {
			this.dialog = dialog;
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			// Runs the item's script call on the UI thread when the item is clicked, then closes
			// the dialog in every case.
			if (item != null && item instanceof ScriptCall) {
				executeFunction((ScriptCall) item);
			}
			dialog.dismiss();
		}

	}

	/**
	 * 分享指定元素中的标题、链接与图片,第四个参数为分享文字
	 */
	public void socialShareById(Object[] param) {
		// Needs at least four arguments: ids of the title, link and image elements, and the share
		// text. Title and link are read from the elements' value attributes and the image from the
		// image element's bitmap; all three are set on the five content objects, and display is
		// posted to the UI thread.
		if (param.length >= 4) {
			for (int i = 0; i < param.length; i++) {
				if (param[i] instanceof ScriptCall) {
					param[i] = executeFunction((ScriptCall) param[i]);
				}
			}
			String titleId = (String) param[0];
			String urlId = (String) param[1];
			String imageId = (String) param[2];
			String configType = (String) param[3];
			Element titleElement = sourceElement.ownerDocument.getElementById(titleId);
			Element urlElemenet = sourceElement.ownerDocument.getElementById(urlId);
			Element imageElement = sourceElement.ownerDocument.getElementById(imageId);
			final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

			handler.post(new AddSharePlatformsTask(this));
			// 微信分享
			WeiXinShareContent weiXinContent = new WeiXinShareContent();
			// The share text is handed to each content object only when it is non-empty.
			if (configType != null && configType.length() > 0)
				weiXinContent.b(configType);

			// 朋友圈分享-
			CircleShareContent circleContent = new CircleShareContent();
			if (configType != null && configType.length() > 0)
				circleContent.b(configType);

			// QQ分享
			QQShareContent qqContent = new QQShareContent();
			if (configType != null && configType.length() > 0)
				qqContent.b(configType);

			// QQZone分享
			QZoneShareContent qzoneContent = new QZoneShareContent();
			if (configType != null && configType.length() > 0)
				qzoneContent.b(configType);

			// 新浪微博分享
			SinaShareContent sinaContent = new SinaShareContent();
			if (configType != null && configType.length() > 0)
				sinaContent.b(configType);

			mController.c().c(false);

			if (titleElement != null) {
				String title = titleElement.getAttribute("value");
				if (title != null) {
					weiXinContent.a(title);
					circleContent.a(title);
					qqContent.a(title);
					qzoneContent.a(title);
					sinaContent.a(title);
				}
			}
			if (urlElemenet != null) {
				String targetUrl = urlElemenet.getAttribute("value");
				if (targetUrl != null) {
					weiXinContent.d(targetUrl);

					circleContent.d(targetUrl);

					qqContent.d(targetUrl);

					qzoneContent.d(targetUrl);

					sinaContent.d(targetUrl);
				}
			}
			if (imageElement != null && imageElement instanceof ImageElement) {
				ImageElement element = (ImageElement) imageElement;
				// A missing or recycled bitmap is skipped, and the share then goes out without an
				// image.
				if (element.getImage() != null && !element.getImage().isRecycled()) {
					Bitmap bitmap = element.getImage();
					if (bitmap != null) {
						UMImage uImage = new UMImage(rendererContext.getContext(), bitmap);
						weiXinContent.a(uImage);
						circleContent.a(uImage);
						qqContent.a(uImage);
						qzoneContent.a(uImage);
						sinaContent.a(uImage);
					}
				}
			}
			mController.a(weiXinContent);

			mController.a(circleContent);

			mController.a(qqContent);

			mController.a(qzoneContent);

			mController.a(sinaContent);

			// 按配置的渠道列表设置分享平台,未配置或无匹配时使用全部平台
			if (AppConfig.shareChannels != null) {
				// Channel names are matched case-insensitively. Example: "qq,sina" selects QQ and
				// SINA in that order. A repeated name is added twice, and a list with no known
				// name falls back to all five platforms.
				String[] channels = AppConfig.shareChannels.split(",");
				ArrayList<SHARE_MEDIA> list = new ArrayList<SHARE_MEDIA>();
				if (channels.length > 0) {
					int count = 0;
					for (String channel : channels) {
						if (channel.equalsIgnoreCase("WEIXIN")) {
							list.add(SHARE_MEDIA.WEIXIN);
							count++;
						}
						if (channel.equalsIgnoreCase("WEIXIN_CIRCLE")) {
							list.add(SHARE_MEDIA.WEIXIN_CIRCLE);
							count++;
						}
						if (channel.equalsIgnoreCase("QQ")) {
							list.add(SHARE_MEDIA.QQ);
							count++;
						}
						if (channel.equalsIgnoreCase("QZONE")) {
							list.add(SHARE_MEDIA.QZONE);
							count++;
						}
						if (channel.equalsIgnoreCase("SINA")) {
							list.add(SHARE_MEDIA.SINA);
							count++;
						}
					}
					if (count == 0) {
						mController.c().c(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA);
						mController.c().a(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA);
					} else {
						int listSize = list.size();
						SHARE_MEDIA[] tempArray = new SHARE_MEDIA[listSize];
						for (int i = 0; i < listSize; i++) {
							tempArray[i] = list.get(i);
						}
						mController.c().c(tempArray);
						mController.c().a(tempArray);

					}

				} else {
					mController.c().c(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA);
					mController.c().a(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA);
				}
			} else {
				mController.c().c(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA);
				mController.c().a(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA);
			}

			// The share UI is opened on the UI thread once every content object and platform list
			// is set.
			handler.post(new ShareTask(this, mController));
		}
	}
}
