/*
 * RendererContext drives page, image, background and style-sheet loading for the panels that show
 * parsed documents. Most load methods resolve the given URI against the element's owner document
 * URL, build a NetRequest with a method and a numeric type, attach a callback object that holds
 * this context and the target, and hand it to the shared NetClient. A loading overlay is driven by
 * the static flags pendingLoad and skipLoad and by NetClient.enabled, and the dialog work is
 * posted to mainHandler. initialize measures the screen, replaces the NetClient and then calls
 * sendRegisterRequest, which leads on to sendPageRequest. startSession acts only while the static
 * initialized flag is true and then clears it, so only later page requests call startLoading.
 */
package com.wellebex.mobile.hsbrowser;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.css.BitmapCache;
import com.wellebex.mobile.css.StyleRegistry;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.FrameElement;
import com.wellebex.mobile.dom.ImageElement;
import com.wellebex.mobile.dom.ResourceElement;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.dom.event.EventCallback;
import com.wellebex.mobile.net.NetClient;
import com.wellebex.mobile.net.NetConfig;
import com.wellebex.mobile.net.NetRequest;
import com.wellebex.mobile.parse.DefaultParserHandler;
import com.wellebex.mobile.parse.HtmlParser;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.ui.HSMLPanel;
import com.wellebex.mobile.ui.OpenStyleDialog;
import com.wellebex.mobile.ui.plus.LoadingDialog;
import com.wellebex.mobile.util.AccountInfo;
import com.wellebex.mobile.util.AppConfig;
import com.wellebex.mobile.util.DeviceInfo;
import com.wellebex.mobile.util.GlobalFlags;
import com.wellebex.mobile.util.HeaderDecoder;
import com.wellebex.mobile.util.Md5Util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Observable;

import org.apache.http.NameValuePair;

/**
 * Most flags are static, so every instance and every callback built with a context reads and
 * writes the same values.
 */
public class RendererContext {
    /**
     * initialize replaces this field with a new client, so anything that kept an earlier
     * getHttpClient result still holds the stopped one.
     */
    NetClient httpClient;
    public HSMLPanel rootPanel = null;
    /**
     * Set only by showCachedView and showCachedFrameView; handleBackKey reads it to find the panel
     * whose back-key script should run.
     */
    public HSMLPanel currentPanel;
    HSMLPanel contentPanel = null;
    Context context;
    /**
     * Created by the first constructor and shared by every later instance, so it stays bound to
     * that first Context.
     */
    public static LoadingDialog loadingView;
    /**
     * True from startLoading until stopLoading or hideLoading clears it; loadPage leaves it
     * unchanged.
     */
    public static boolean pendingLoad = false;
    private final String logTag = "HSRendererContext";
    /**
     * Stays true until startSession runs once. While it is true, sendPageRequest and
     * loadWithCallback do not call startLoading.
     */
    public static boolean initialized = true;
    /**
     * When true, the next notifyIfPending call notifies observers once and resets it.
     */
    public static boolean notifyPending = false;
    /**
     * postForm sets this to true; sendPageRequest, reloadPage, loadWithParams, reloadDocument and
     * loadWithCallback set it back to false.
     */
    public static boolean skipLoad = false;
    OpenStyleDialog progressDialog;
    Handler mainHandler = null;

    /**
     * Zero until the first sendPageRequest that gets past the no-network check. It then becomes 2,
     * so the device parameters are sent only with that first page request. No shown code resets
     * it.
     */
    public static int requestCount = 0;

    private PanelObservable observable = new PanelObservable();

    public RendererContext(NetClient httpClient, HSMLPanel rootPanel, Context context, Handler mainHandler) {
        this.rootPanel = rootPanel;
        this.httpClient = httpClient;
        this.context = context;
        this.mainHandler = mainHandler;

        if (loadingView == null) {
            loadingView = new LoadingDialog(context);
        }
    }

    /**
     * java.util.Observable ignores notify calls unless its changed flag is set, so setChanged runs
     * first on every call. The no-argument notifyObservers() forwards to notifyObservers(null), so
     * the calls in startSession and notifyIfPending also pass through here.
     */
    public class PanelObservable extends Observable {
        @Override
        public void notifyObservers(Object data) {
            this.setChanged();
            super.notifyObservers(data);
        }

        public HSMLPanel getRootPanel() {
            return rootPanel;
        }

        public HSMLPanel getContentPanel() {
            return contentPanel;
        }
    }

    /**
     * Static, so a listener set through any instance applies to all of them.
     */
    public static EventCallback eventListener;

    public static void setEventListener(EventCallback listener) {
        eventListener = listener;
    }

    public Observable getObservable() {
        return observable;
    }

    public Context getContext() {
        return context;
    }

    public NetClient getHttpClient() {
        return httpClient;
    }

    public HSMLPanel getRootPanel() {
        return rootPanel;
    }

    public HSMLPanel getContentPanel() {
        return contentPanel;
    }

    /**
     * The cleanup task runs later on the handler's thread, not before this method returns.
     */
    public void postRefresh() {

        mainHandler.post(new PageCleanupTask(this));
    }

    /**
     * Disables all networking globally through the static NetClient.enabled. The dialog is shown
     * through a posted task, so callers need not be on the main thread.
     */
    public void startLoading() {
        // 启动读取图层，把所有网络都挂起
        NetClient.enabled = false;
        pendingLoad = true;
        mainHandler.post(new ShowDialogTask(this));
    }

    /**
     * Shows pageInfo in a progress message and disables networking. It does not set pendingLoad,
     * so a later stopLoading still posts the hide task. sendPageRequest uses it to show the
     * no-network text.
     */
    public void loadPage(String pageInfo) {
        // 启动读取图层，把所有网络都挂起
        NetClient.enabled = false;
        mainHandler.post(new ProgressMessageTask(this, pageInfo));
    }

    public void stopLoading() {
        // 终止读取图层
        pendingLoad = false;
        mainHandler.post(new HideDialogTask(this));
    }

    /**
     * Hides the dialog directly instead of posting, so it must be called on the thread that owns
     * the dialog.
     */
    public void hideLoading() {
        pendingLoad = false;
        loadingView.hide();
    }

    /**
     * Reloads the element's whole owner document into the panel it is bound to. Nothing happens
     * when the element has no owner document.
     */
    public void refreshPanel(Element element) {

        StyledDocument doc = (StyledDocument) element.ownerDocument;
        if (doc != null) {
            HSMLPanel panel = (HSMLPanel) doc.bindView;
            panel.load(doc);

        }
    }

    public void loadTypedImage(URI uri, ImageElement element) {
        try {
            String type = element.getAttribute("type");
            // A relative image URI becomes absolute against the page URL. Any exception is printed
            // and dropped, and the image is left unloaded.
            uri = element.ownerDocument.url.resolve(uri);
            NetRequest request = new NetRequest(uri);
            request.method = 0;
            // "affix" and "zoom" images get their own request type, and all other types share
            // another. Method 0 is GET and 1 is POST, matching postForm.
            if (type != null && (type.equals("affix") || type.equals("zoom"))) {
                request.type = 101;
            } else {
                request.type = 98;
            }
            request.setHandler(new ImageBitmapCallback(this, element));
            httpClient.handleRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as loadTypedImage, but type 98 is used whatever the element's type attribute says.
     */
    public void loadImage(URI uri, ImageElement element) {
        try {
            uri = element.ownerDocument.url.resolve(uri);
            NetRequest request = new NetRequest(uri);
            request.method = 0;
            request.type = 98;
            request.setHandler(new ImageBitmapCallback(this, element));
            httpClient.handleRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadBackground(URI uri, Element element, Background background) {
        try {
            uri = element.ownerDocument.url.resolve(uri);

            // A cache hit refreshes the background at once, with no network request. Only a miss
            // issues a type 102 request, and its callback gets the URI, the background and the
            // element.
            background.image = BitmapCache.getBitmap(uri);
            if (background.image != null) {
                element.refreshBackground();
            } else {
                NetRequest request = new NetRequest(uri);
                request.method = 0;
                request.type = 102;
                request.setHandler(new BackgroundImageCallback(this, uri, background, element));
                httpClient.handleRequest(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 加载9图背景
    public void loadBackground9(URI uri, Element element, Background9 background) {
        try {
            uri = element.ownerDocument.url.resolve(uri);
            // Same cache-first flow as loadBackground, but a hit calls refreshBackground9 and a
            // miss uses Background9ImageCallback.
            background.image = BitmapCache.getBitmap(uri);
            if (background.image != null) {
                element.refreshBackground9();
            } else {
                NetRequest request = new NetRequest(uri);
                request.method = 0;
                request.type = 102;
                request.setHandler(new Background9ImageCallback(this, uri, background, element));
                httpClient.handleRequest(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadCachedFile(URI uri, Element element) {
        try {
            uri = element.ownerDocument.url.resolve(uri);
            // 检测文件是否已经在cache里面
            if (StyleRegistry.hasUri(uri)) {
                StyleRegistry.setCurrentUri(uri);
                notifyIfPending();
            } else {
                NetRequest request = new NetRequest(uri);
                request.method = 0;
                request.type = 103;
                request.setHandler(new StyleSheetCallback(this, uri, element));
                httpClient.handleRequest(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadAndRefresh(URI uri, Element element) {
        try {
            uri = element.ownerDocument.url.resolve(uri);
            // On a cache hit the sheet is applied at once: the document's views are updated, then
            // so is the document that owns the panel's element, if there is one, and loading
            // stops.
            if (StyleRegistry.hasUri(uri)) {
                StyleRegistry.setCurrentUri(uri);
                StyledDocument doc = (StyledDocument) element.ownerDocument;
                doc.updateAllViews();

                Element ele = ((HSMLPanel) doc.bindView).element;
                if (ele != null) {
                    StyledDocument topDoc = (StyledDocument) ele.ownerDocument;
                    topDoc.updateAllViews();
                }
                stopLoading();
            }

            // This is outside the if, so the type 103 refresh request is sent whether or not the
            // cache already held the URI.
            NetRequest request = new NetRequest(uri);
            request.method = 0;
            request.type = 103;

            request.setHandler(new StyleSheetRefreshCallback(this, element, uri));
            httpClient.handleRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no serverUrl this goes straight to sendPageRequest. Otherwise it POSTs a type 104
     * registration, and ManifestCallback receives all the page arguments so it can continue the
     * page load afterwards. If anything throws, the manifest is cleared and the page request is
     * tried directly, and a second failure is swallowed.
     */
    public void sendRegisterRequest(Element element, HSMLPanel view, URI uri,
                                    String host, NameValuePair... parameters) {
        // create request and add parameters
        try {
            if (AppConfig.serverUrl == null || AppConfig.serverUrl.trim().length() == 0) {
                sendPageRequest(element, view, uri, host, parameters);
            } else {
                URI registerUri = new URI(AppConfig.serverUrl);
                NetRequest request = new NetRequest(registerUri);

                // Stays empty when the local "android.manifest" file cannot be opened or read, and
                // the request is still sent with that value.
                String md5 = "";
                try {
                    FileInputStream in = context.openFileInput(
                            "android.manifest");
                    md5 = Md5Util.md5OfStream(in);
                    in.close();
                } catch (Exception ef) {
                }

                request.method = 1;
                request.type = 104;
                request.addParam("mac", md5);
                request.addParam("sysclient", AppConfig.appId);
                request.addParam("resversion", httpClient.getManifestValue("VERSION"));

                request.setHandler(new ManifestCallback(this, element, view, uri, host, parameters));
                httpClient.handleRequest(request);
            }

        } catch (Exception e) {
            try {
                httpClient.clearManifest();
                sendPageRequest(element, view, uri, host, parameters);
            } catch (Exception e1) {
            }
        }
    }

    /**
     * Frame elements get type 97 and every other element, null included, gets type 100. The
     * request is always a POST.
     */
    public void sendPageRequest(Element element, HSMLPanel view, URI uri,
                                String host, NameValuePair... parameters) throws URISyntaxException {
        if (!initialized) {
            startLoading();
        }
        skipLoad = false;
        NetRequest request = new NetRequest(uri);
        request.method = 1;
        if (element instanceof FrameElement) {
            request.type = 97;
        } else {
            request.type = 100;
        }

        // Example: the first call finds requestCount 0, adds the sys- and other device parameters,
        // and sets the count to 2. Every later call skips this block.
        if (requestCount == 0) {
            if ("noconnect".equals(AppConfig.deviceModel) && (request.scheme == "http" || request.scheme == "https")) {
                // On this path the no-network text is shown and the method returns before any
                // request is sent, leaving requestCount at 0, so the next attempt still carries
                // the device parameters.
                final String msg = context.getResources().getString(R.string.noneterror);
                loadPage(msg);
                return;
            }

            request.addParam("sys-version", AppConfig.appKey);
            request.addParam("ser-version", AppConfig.versionName);
            request.addParam("sys-client", AppConfig.appId);
            request.addParam("sys-screenw", AppConfig.channelName);
            request.addParam("sys-screenh", AppConfig.screenHeight);

            request.addParam("var-city", AppConfig.sessionId);
            request.addParam("user-guide", Integer.toString(AppConfig.orientation));
            request.addParam("sys-network", AppConfig.deviceModel);
            DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
            String deviceType;
            // The serial is the full device-info string when autoScale is set, otherwise the
            // username. When AppConfig.token parses as true it is encoded with three resource
            // strings. If encoding fails, the plain value is sent and an error is logged only when
            // forceLandscape is set.
            if (AppConfig.autoScale) {
                deviceType = deviceInfo.buildDeviceInfoString();
            } else {
                deviceType = deviceInfo.getUsername();
            }
            if (Boolean.parseBoolean(AppConfig.token)) {
                try {
                    String clientId = AppStarter.browser.getResources().getString(R.string.wellebex);
                    String clientSecret = AppStarter.browser.getResources().getString(R.string.wellebex);
                    String deviceNo = AppStarter.browser.getResources().getString(R.string.wellebex);
                    deviceType = HeaderDecoder.encode(deviceType, clientId, clientSecret, deviceNo);
                } catch (Exception e) {
                    if (AppConfig.forceLandscape) {
                        Log.e("HSRendererContext", "3des encode simi exception!");
                    }
                }
            }
            request.addParam("sys-serial", deviceType);
            requestCount += 2;
        }

        // Parameters with a null value are skipped, not sent as empty.
        for (int i = 0; i < parameters.length; i++) {
            NameValuePair nvp = parameters[i];
            if (nvp.getValue() != null) {
                request.addParam(nvp.getName(), nvp.getValue());
            }
        }
        request.setHandler(new PageLoadCallback(this, this, uri, view));
        httpClient.handleRequest(request);
    }

    /**
     * Does nothing when no device-token URL is configured. The UUID from AccountInfo is sent as
     * "device-token", encoded under the same token flag as the page serial, and the response goes
     * to NoOpCallback.
     */
    public void sendDeviceToken() throws URISyntaxException {
        if (AppConfig.deviceTokenUrl == null || AppConfig.deviceTokenUrl.trim().length() == 0) {
            return;
        }

        URI registerUri = new URI(AppConfig.deviceTokenUrl);
        AccountInfo accountInfo = new AccountInfo(context);
        String token = accountInfo.getUuid().toString();
        if (Boolean.parseBoolean(AppConfig.token)) {
            try {
                String clientId = AppStarter.browser.getResources().getString(R.string.wellebex);
                String clientSecret = AppStarter.browser.getResources().getString(R.string.wellebex);
                String deviceNo = AppStarter.browser.getResources().getString(R.string.wellebex);
                token = HeaderDecoder.encode(token, clientId, clientSecret, deviceNo);
            } catch (Exception e) {
                if (AppConfig.forceLandscape) {
                    Log.e("HSRendererContext", "3des encode deviceid exception!");
                }
            }
        }
        NetRequest request = new NetRequest(registerUri);

        request.method = 1;
        request.type = 97;

        request.addParam("device-token", token);
        request.setHandler(new NoOpCallback(this));
        httpClient.handleRequest(request);
    }

    /**
     * Synchronized on this context. It always shows the overlay and sends a type 96 POST whose
     * callback receives the element that is to be replaced.
     */
    public synchronized void reloadPage(Element element, URI uri) throws URISyntaxException {

        startLoading();
        skipLoad = false;
        uri = element.ownerDocument.url.resolve(uri);
        NetRequest request = new NetRequest(uri);
        request.method = 1;
        request.type = 96;

        request.setHandler(new ElementReplaceCallback(this, element, this));
        httpClient.handleRequest(request);
    }

    public void loadInTarget(Element element, URI uri, String host) {
        try {
            uri = element.ownerDocument.url.resolve(uri);

            HSMLPanel view = null;
            // A null host or "self" loads into the element's own view. Any other name loads into
            // that frame's view, or into the document's bound panel when no frame has that name.
            if (host == null) {
                view = (HSMLPanel) element.getView();
            } else if ("self".equals(host)) {
                view = (HSMLPanel) element.getView();
            } else {
                Element frame = element.ownerDocument.getFrameByName(host);
                if (frame == null) {
                    view = (HSMLPanel) element.ownerDocument.bindView;
                } else {
                    view = (HSMLPanel) frame.getView();
                }
            }

            sendPageRequest(element, view, uri, host);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadWithParams(Element element, URI uri, int method,
                               String data) {
        try {
            skipLoad = false;
            boolean skip = false;
            // For elements tagged "maplonglat" no overlay is shown. Unlike the other loaders, this
            // uri is used as given and is not resolved against the document URL.
            if (element != null && element.getTagName() != null && element.getTagName().equals("maplonglat")) {
                skip = true;
            }
            if (!skip) {
                startLoading();
            }
            NetRequest request = new NetRequest(uri);
            request.method = method;

            request.type = 104;
            // data is split only for POST; for GET it is ignored. Example: "a=1&b=2" gives a=1 and
            // b=2. "c=" splits to one part and is dropped, and "d=x=y" sends d=x. Values are not
            // URL-decoded.
            if (method == 1) {

                String[] params = data.split("&");
                for (int i = 0; i < params.length; i++) {
                    String[] nv = params[i].split("=");
                    if (nv.length > 1) {
                        request.addParam(nv[0], nv[1]);
                    }
                }
            }

            request.setHandler(new ScriptResponseHandler(this, element));
            httpClient.handleRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reloadDocument(Element element, URI uri) {
        try {
            // The cleanup task is posted before the overlay, and both run later on the handler's
            // thread, in that order.
            postRefresh();
            skipLoad = false;
            startLoading();

            uri = element.ownerDocument.url.resolve(uri);

            NetRequest request = new NetRequest(uri);
            request.method = 0;
            request.type = 100;

            request.setHandler(new DocumentResponseHandler(this, this, uri));
            httpClient.handleRequest(request);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadLocalAsset(SharedPreferences prefs, String version) {
        // Only a package name starting with "file" is loaded, and it is read from the APK assets.
        if (AppConfig.packageName != null) {
            boolean isAsset = AppConfig.packageName.startsWith("file");
            try {
                if (isAsset) {
                    URI uri = URI.create(AppConfig.packageName);

                    // 去掉 / ，asset 不识别 /asset/hsml/...
                    String resFiles;
                    if (uri.getAuthority() != null) {
                        resFiles = uri.getAuthority() + uri.getRawPath();
                    } else {
                        resFiles = uri.getRawPath();
                    }
                    if (resFiles.startsWith("/")) {
                        resFiles = resFiles.substring(1);
                    }
                    BufferedInputStream bis = new BufferedInputStream(context.getAssets().open(resFiles));

                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] chunk = new byte[1024];
                    int len;
                    while ((len = bis.read(chunk, 0, chunk.length)) != -1) {
                        bos.write(chunk, 0, len);
                    }
                    byte[] result = bos.toByteArray();

                    bis.close();
                    bos.close();

                    // The bytes are decoded with the platform default charset.
                    String htmlSrc = new String(result);
                    StyledDocument doc = new StyledDocument(this);
                    doc.url = uri;
                    DefaultParserHandler docHandler = new DefaultParserHandler(
                            doc);
                    HtmlParser hp = new HtmlParser(htmlSrc);
                    hp.skipBlank = true;

                    // parse document
                    hp.setHandler(docHandler);
                    hp.parse();
                    // The parsed document is handed to the main thread for display.
                    mainHandler.post(new DialogPanelShower(this, doc));

                    // The version is stored only after parsing succeeds. Any exception is
                    // swallowed before this point, so the asset is loaded again at the next
                    // session.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("sys-version", version);

                    editor.commit();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * The element is not used; the whole page cleanup is posted.
     */
    public void refreshElement(Element element) {
        postRefresh();

    }

    /**
     * Pops a named cached document from the main panel. A document marked storeviewmark="true" is
     * restored with loadView; otherwise it is reloaded only when a style sheet is current. Every
     * branch that loads nothing calls stopLoading, so the overlay does not stay up.
     */
    public void showCachedView(Element element, String name) {
        startLoading();
        // main panel
        HSMLPanel view = (HSMLPanel) element.ownerDocument.bindView;
        if (view != null) {
            StyledDocument doc = (StyledDocument) view.popCache(name);
            if (doc == null) {
                stopLoading();
                return;
            }
            currentPanel = view;
            String storeview = doc.getAttribute("storeviewmark");
            if (storeview != null && storeview.equals("true")) {
                view.loadView(doc);
            } else if (StyleRegistry.currentUri != null) {
                view.load(doc);
            } else {
                stopLoading();
            }
        } else {
            stopLoading();
        }

    }

    /**
     * Like showCachedView, but the cache belongs to the named frame, and a missing host or frame
     * stops loading at once.
     */
    public void showCachedFrameView(Element element, String name, String host) {
        startLoading();
        if (host == null || host.length() == 0) {
            stopLoading();
            return;
        }
        Element frame = element.ownerDocument
                .getFrameByName(host);
        if (frame == null) {
            stopLoading();
            return;
        }
        HSMLPanel view = (HSMLPanel) frame.getView();
        StyledDocument doc = (StyledDocument) view.popCache(name);

        if (doc == null) {
            stopLoading();
            return;
        }
        currentPanel = view;
        if (StyleRegistry.currentUri != null) {
            view.load(doc);

        } else {
            stopLoading();
        }
    }

    /**
     * Cancels all requests, measures the screen into AppConfig, replaces the NetClient with a
     * fresh one and sends registration through the new client. Any failure is printed and leaves
     * the overlay started.
     */
    public void initialize(URI url, String version) {

        try {
            startLoading();
            getHttpClient().cancelAll();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            HSMLPanel panel = rootPanel;
            DisplayMetrics dm = new DisplayMetrics();
            Display dis = ((WindowManager) AppStarter.browser.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            dis.getMetrics(dm);
            float dpi = dm.density * 160;
            float viewWidth = dm.widthPixels;
            float viewHeight = dm.heightPixels;
            float density = dm.scaledDensity;
            float densityDpiX = dm.xdpi;
            float densityDpiY = dm.ydpi;
            AppConfig.density = dm.density;

            // 机器添加状态栏的判断
            int realHeight = 0;
            // These Display height methods are looked up by reflection for API 13 and above. If
            // the lookup fails, heightPixels is kept.
            if (Build.VERSION.SDK_INT == 13) {
                try {
                    Method mGetRealHeight = dis.getClass().getMethod(
                            "getRealHeight");
                    realHeight = (Integer) mGetRealHeight.invoke(dis);
                    viewHeight = realHeight;
                } catch (Exception e) {
                }
            } else if (Build.VERSION.SDK_INT > 13) {
                try {
                    Method mGetRawHeight = dis.getClass().getMethod("getRawHeight");
                    realHeight = (Integer) mGetRawHeight.invoke(dis);
                    viewHeight = realHeight;
                } catch (Exception e) {
                }
            }

            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                int sbar = AppStarter.browser.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // On tablets the longer side is always the design width. Example: 800x1280 gives width
            // 1280 and height 800. Phones keep the dimensions as reported.
            if (AppConfig.isTablet) {
                if (viewWidth < viewHeight) {
                    AppConfig.designHeight = viewWidth;
                    AppConfig.designWidth = viewHeight;
                } else {
                    AppConfig.designWidth = viewWidth;
                    AppConfig.designHeight = viewHeight;
                }
            } else {
                AppConfig.designHeight = viewHeight;
                AppConfig.designWidth = viewWidth;
            }
            AppConfig.updateScale();
            // The old client saves its state, is cleared and stopped before a new client with a
            // fresh NetConfig starts, so later requests go to the new client.
            httpClient.saveState();
            httpClient.clearAll();
            httpClient.stop();
            httpClient = new NetClient(context, new NetConfig());
            httpClient.start();

            sendRegisterRequest(null, panel, url,
                    version);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null host or "self" loads into the document's bound panel, and "root" loads into the root
     * panel after posting a cleanup. A name that matches no frame ends the call silently without
     * sending a request.
     */
    public void loadTargeted(Element element, URI uri, String host, NameValuePair... parameters) {
        try {
            uri = element.ownerDocument.url.resolve(uri);

            HSMLPanel view = null;
            if (host == null) {
                view = (HSMLPanel) element.ownerDocument.bindView;
            } else if ("self".equals(host)) {
                view = (HSMLPanel) element.ownerDocument.bindView;
            } else if ("root".equals(host)) {
                view = element.ownerDocument.getRendererContext().getRootPanel();
                postRefresh();
            } else {
                Element frame = element.ownerDocument.getFrameByName(host);
                if (frame == null) {
                    return; // do not report to user.
                } else {
                    view = (HSMLPanel) frame.getView();
                }
            }

            sendPageRequest(element, view, uri, host, parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * host selects the document level (self, parent or root) and frame picks a named frame inside
     * it; with no frame the level's own panel is used. Any other host leaves view null and the
     * request is still sent. frame is passed on as the host argument.
     */
    public void loadTargetedFrame(Element element, URI uri, String host, String frame, NameValuePair... parameters) {
        try {
            uri = element.ownerDocument.url.resolve(uri);
            if (host == null || host.length() < 1) {
                return;
            }
            HSMLPanel view = null;
            if ("self".equals(host)) {
                if (frame == null || frame.length() < 1) {
                    view = (HSMLPanel) element.ownerDocument.bindView;
                } else {
                    Element f = element.ownerDocument.getFrameByName(frame);
                    if (f == null) {
                        return; // do not report to user.
                    } else {
                        view = (HSMLPanel) f.getView();
                    }
                }
            } else if ("parent".equals(host)) {
                if (frame == null || frame.length() < 1) {
                    // "parent" goes from this document's bound panel to its element's parent
                    // element, then to that element's document and panel.
                    view = (HSMLPanel) ((HSMLPanel) element.ownerDocument.bindView).element.getParentElement().ownerDocument.bindView;
                } else {
                    Element f = ((HSMLPanel) element.ownerDocument.bindView).element.getParentElement().ownerDocument.getFrameByName(frame);
                    if (f == null) {
                        return; // do not report to user.
                    } else {
                        view = (HSMLPanel) f.getView();
                    }
                }
            } else if ("root".equals(host)) {
                if (frame == null || frame.length() < 1) {
                    view = element.ownerDocument.getRendererContext().getRootPanel();
                    postRefresh();
                } else {
                    Element f = element.ownerDocument.getRendererContext().getRootPanel().getDocument().getFrameByName(frame);
                    if (f == null) {
                        return; // do not report to user.
                    } else {
                        view = (HSMLPanel) f.getView();
                        postRefresh();
                    }
                }
            }

            sendPageRequest(element, view, uri, frame, parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the exact lowercase "post" gives a POST; any other value gives a GET. The caller's map
     * is emptied after it is copied into the request, so it cannot be reused for another submit.
     */
    public void postForm(Element element, URI url, String method, HashMap<String, String> params) {
        try {
            startLoading();
            skipLoad = true;
            url = element.ownerDocument.url.resolve(url);

            NetRequest request = new NetRequest(url);
            if ("post".equals(method)) {
                request.method = 1;
            } else {
                request.method = 0;
            }

            request.addParams(params);
            params.clear();
            request.type = 100;
            DocumentLoadCallback callback = new DocumentLoadCallback(this, this, url, element);
            request.setHandler(callback);
            httpClient.handleRequest(request);
        } catch (Exception e) {
        }
    }

    /**
     * The new sheet is loaded by setting src on the document's first style element. Without one,
     * the overlay is stopped again.
     */
    public void setStyleSource(URI uri, StyledDocument doc) {
        startLoading();
        ResourceElement style = (ResourceElement) doc.getFirstElementByTagName("style");
        if (style != null) {
            style.setAttributeAndLoad("src", uri.toString());
        } else {
            stopLoading();
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Runs its body only once, while initialized is still true. Assets are unpacked before
     * observers are notified, and the flag is cleared only after that.
     */
    public void startSession() {
        if (initialized) {
            SharedPreferences pre = AppStarter.browser.getSharedPreferences("mySharedPreferences", Context.MODE_PRIVATE);
            // 第一次登陆时，如果版本相同则不拷贝文件夹
            String loginVersion = pre.getString("sys-version", "0.0");
            // Assets are unpacked again only when the stored version differs from
            // AppConfig.appKey. On a first run the stored default "0.0" differs from any other
            // version.
            if (AppConfig.appKey != null && !AppConfig.appKey.equals(loginVersion)) {
                loadLocalAsset(pre, AppConfig.appKey);
            }
            observable.notifyObservers();
            initialized = false;

            stopProtectService();
            try {
                if (GlobalFlags.sendDeviceTokenEnabled) {
                    sendDeviceToken();
                }
            } catch (Exception ef) {
            }
        }
    }

    /**
     * Notifies observers at most once for each time notifyPending is set.
     */
    public void notifyIfPending() {
        if (notifyPending && observable != null) {
            notifyPending = false;
            observable.notifyObservers();
        }
    }

    public void stopProtectService() {
        Intent intent = new Intent(context, ProtectService.class);
        context.stopService(intent);
    }

    /**
     * Sends a type 99 POST. The callback receives the target panel, the callback type and URI, and
     * the parameters, which are not added to this request.
     */
    public void loadWithCallback(HSMLPanel targetPanel, URI uri, int callbackType, URI callbackUri, NameValuePair... paras) throws URISyntaxException {
        if (!initialized) {
            startLoading();
        }
        skipLoad = false;

        NetRequest request = new NetRequest(uri);
        request.method = 1;
        request.type = 99;
        request.setHandler(new MenuLoadCallback(this, this, uri, targetPanel, callbackType, callbackUri, paras));
        httpClient.handleRequest(request);
    }

    /**
     * Runs the current panel's root onbackkey script, if it has one. Nothing happens before a
     * cached view has set currentPanel.
     */
    public void handleBackKey() {
        // 找到当前显示的panel
        if (null != currentPanel && null != currentPanel.getDocument()) {
            Element ele = currentPanel.getDocument().documentElement;
            if (null != ele) {
                if (null != ele.getAttribute("onbackkey")) {
                    currentPanel.getDocument().scriptExecutor.execute(ele, ele.getAttribute("onbackkey"));
                }
            }

        }
    }

    /**
     * Runs the task later on the thread that owns mainHandler.
     */
    public void postTask(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Only a real Dialog is passed on; the exit task is posted with it, so it runs after the click
     * callback returns.
     */
    class ClickHandler implements DialogInterface.OnClickListener {
        ClickHandler() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (dialog instanceof Dialog) {
                Dialog dialoger = (Dialog) dialog;
                mainHandler.post(new ExitDialogTask(this, dialoger));

            }
        }
    }
}
