/*
 * Shows, in a WebView, the page named by a bound DOM element's "url" attribute, and takes its box
 * styling (visibility, size, padding, border, box shadow, backgrounds, alignment, margins) from
 * the element's render state. bindElement exposes the element to page scripts as "js" and binds
 * the view, then applyStyle loads the URL and copies the style values into fields. onMeasure and
 * onDraw read those fields later; unbindElement and releaseResources clear them. applyStyle turns
 * the shadow's extent into extra padding and stores its sums in addwidth and addheight, which
 * onMeasure adds to the measured size. Two inner clients keep same-site links in the view and show
 * JavaScript dialogs natively.
 */
package com.wellebex.mobile.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.render.Border;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.render.Shadow;
import com.wellebex.mobile.render.StyledSheetRenderState;
import com.wellebex.mobile.ui.script.ElementScript;

import java.net.URI;
import java.net.URISyntaxException;

public class UiWebView extends WebView implements Component {
	private static final String TAG = "Text";
	protected Element element;
	protected Background background = null;
	protected Background9 background9 = null;
	protected Insets padding = null;
	protected Insets margin = new Insets(0, 0, 0, 0);
	protected Border border = null;
	protected float[][] borderRadii = null;
	protected Shadow boxShadow = null;
	protected Length width = null;
	protected Length height = null;
	protected int realWidth = 0;
	protected int realHeight = 0;
	/**
	 * Stays -1 until applyStyle's non-FrameLayout branch reads it; there 0, 1 and 2 pick left,
	 * center and right (top, center and bottom for valign), and any other value leaves that axis
	 * of the gravity untouched.
	 */
	protected int align = -1;
	protected int valign = -1;
	/**
	 * Render-state visibility: applyStyle shows the view only for 1 and sets GONE for every other
	 * value.
	 */
	protected int visibility = 1;
	private Handler handler = null;

	/**
	 * Left plus right shadow extent from applyStyle; onMeasure adds it on top of the styled width
	 * so the shadow is drawn outside the content.
	 */
	private int addwidth = 0;

	private int addheight = 0;

	private Context context;

	/**
	 * JavaScript, DOM storage, the database and geolocation are enabled, with the geolocation
	 * database kept in a private app directory, and the cache mode is set to LOAD_NO_CACHE.
	 */
	public UiWebView(Context context, Handler handler) {
		super(context);
		this.context = context;
		this.handler = handler;
		setBackgroundColor(Color.WHITE);
		setWebViewClient(new UrlWebViewClient());
		setWebChromeClient(new DialogChromeClient());
		getSettings().setSupportZoom(true);
		getSettings().setBuiltInZoomControls(true);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
		
		requestFocus();
		requestFocusFromTouch();
		
		getSettings().setDatabaseEnabled(true);
		getSettings().setGeolocationEnabled(true);
		String dir = context.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		getSettings().setGeolocationDatabasePath(dir);
		getSettings().setDomStorageEnabled(true);
	}
	
	private String getloadUrl() {
		String param = null;
		try {
			if (element != null) {
				param = element.getAttribute("url");
				if (param != null && !param.startsWith("http:")
						&& !param.startsWith("https:")) {
					param = element.ownerDocument.url
							.resolve(new URI(param)).toString();
					if (param.startsWith("file:///")) {
						param = param.replace("file:///",
								"file:///android_asset/");
					} else if (param.startsWith("file:/")) {
						param = param.replace("file:/", "file:///android_asset/");
					}
				}
			}
		} catch (URISyntaxException e) {
			param = null;
		}
		return param;
	}

	/**
	 * The "js" bridge is added before applyStyle calls loadUrl, so the first page loaded already
	 * has it. onload runs last, after the URL and style are applied.
	 */
	public void bindElement(Element e) {
		element = e;
		addJavascriptInterface(new ElementScript(element), "js");
		element.bindView(this);

		initComponent(getContext());
		applyStyle();
		element.onload();
	}

	/**
	 * onunload runs while the element is still set. Afterwards the history and the style fields
	 * are dropped.
	 */
	public void unbindElement() {
		if (element != null) {
			element.onunload();
		}
		element = null;
		clearHistory();
		releaseResources();
	}

	public void initComponent(Context context) {

	}

	public void destroyComponent() {
		
	}

	/**
	 * Refreshes asynchronously through the handler, and only while an element is bound; with no
	 * handler or no element it does nothing.
	 */
	public void updateComponent() {
		if (handler != null && element != null) {
			handler.post(new UiWebViewRefreshRunnable(this));
		}
	}

	public int getRealWidth() {
		return realWidth;
	}

	public int getRealHeight() {
		return realHeight;
	}

	/**
	 * Reloads the URL on every call, so each refresh reloads the page. Inside a FrameLayout it
	 * keeps the existing layout params and reads no align, valign or margin. Otherwise it installs
	 * MATCH_PARENT LinearLayout params and sets gravity and margins on them.
	 */
	public void applyStyle() {
		if (element != null) {
			String param = getloadUrl();

			if (param != null) {
				loadUrl(param);
			}
			element.refreshRenderState();
			if (getParent() != null && getParent() instanceof FrameLayout) {
				RenderState state = element.getRenderState();
				visibility = state.getVisibility();
				width = state.getWidth();
				height = state.getHeight();
				background = state.getBackground();
				background9 = state.getBackground9();
				border = state.getBorder();
				padding = state.getPaddingInsets();
				borderRadii = state.getBorderRadius();
				boxShadow = state.getBoxShadow();
				if (visibility == 1) {
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}
				// The extents are reset before they are recomputed, so a shadow that was removed
				// no longer enlarges the view.
				addwidth = 0;
				addheight = 0;
				int paddingleft = 0;
				int paddingtop = 0;
				int paddingright = 0;
				int paddingbottom = 0;
				if (padding != null) {
					paddingleft = padding.left;
					paddingtop = padding.top;
					paddingright = padding.right;
					paddingbottom = padding.bottom;
				}
				// The border width is added to the padding, so the web content sits inside the
				// border that onDraw paints.
				if (border != null) {
					paddingleft += border.insets.left;
					paddingtop += border.insets.top;
					paddingright += border.insets.right;
					paddingbottom += border.insets.bottom;
				}
				int paddingshadowleft = 0;
				int paddingshadowtop = 0;
				int paddingshadowright = 0;
				int paddingshadowbottom = 0;
				// Each shadow extent is half the radius plus the offset, on the side the shadow
				// falls. Example: radius 8, offsetX -3, offsetY 2 give bottom round(4+2)=6 and
				// left round(4+3)=7, so addwidth is 7 and addheight is 6. A zero offset adds
				// nothing on its axis, and a radius of 0 or less adds nothing at all.
				if (boxShadow != null) {
					float radius = boxShadow.getRadius() / 2;
					if (radius > 0) {

						float offsetY = boxShadow.getOffsetY();
						float offsetX = boxShadow.getOffsetX();
						if (offsetY > 0) {
							if (radius + offsetY > 0) {
								paddingshadowbottom = Math.round(radius
										+ offsetY);
							} else {
								paddingshadowbottom = 0;
							}
						} else if (offsetY != 0) {
							if (radius - offsetY > 0) {
								paddingshadowtop = Math
										.round(radius - offsetY);
							} else {
								paddingshadowtop = 0;
							}
						}
						if (offsetX > 0) {
							if (radius + offsetX > 0) {
								paddingshadowright = Math.round(radius
										+ offsetX);
							} else {
								paddingshadowright = 0;
							}
						} else if (offsetX != 0) {
							if (radius - offsetX > 0) {
								paddingshadowleft = Math.round(radius
										- offsetX);
							} else {
								paddingshadowleft = 0;
							}
						}
						addwidth = paddingshadowleft + paddingshadowright;
						addheight = paddingshadowtop + paddingshadowbottom;
						paddingleft += paddingshadowleft;
						paddingtop += paddingshadowtop;
						paddingright += paddingshadowright;
						paddingbottom += paddingshadowbottom;
					}
				}
				setPadding(paddingleft, paddingtop, paddingright, paddingbottom);

				// The state is released only after every value has been copied out of it.
				state.release();
			} else {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				setLayoutParams(params);
				RenderState state = element.getRenderState();
				visibility = state.getVisibility();
				align = state.getAlign();
				valign = state.getVAlign();
				width = state.getWidth();
				height = state.getHeight();
				padding = state.getPaddingInsets();
				margin = state.getMarginInsets();
				background = state.getBackground();
				background9 = state.getBackground9();
				border = state.getBorder();
				borderRadii = state.getBorderRadius();
				boxShadow = state.getBoxShadow();
				if (visibility == 1) {
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}
				// These edits go into the params object already handed to setLayoutParams. 112 and
				// 7 are Gravity's vertical and horizontal masks, so setting one axis keeps the
				// other.
				int gravity = params.gravity;
				if (align == 0) {
					gravity = gravity & 112 | Gravity.LEFT;
				} else if (align == 1) {
					gravity = gravity & 112 | Gravity.CENTER_HORIZONTAL;
				} else if (align == 2) {
					gravity = gravity & 112 | Gravity.RIGHT;
				}
				if (valign == 0) {
					gravity = gravity & 7 | Gravity.TOP;
				} else if (valign == 1) {
					gravity = gravity & 7 | Gravity.CENTER_VERTICAL;
				} else if (valign == 2) {
					gravity = gravity & 7 | Gravity.BOTTOM;
				}
				params.gravity = gravity;
				addwidth = 0;
				addheight = 0;
				int paddingleft = 0;
				int paddingtop = 0;
				int paddingright = 0;
				int paddingbottom = 0;
				if (padding != null) {
					paddingleft = padding.left;
					paddingtop = padding.top;
					paddingright = padding.right;
					paddingbottom = padding.bottom;
				}
				if (border != null) {
					paddingleft += border.insets.left;
					paddingtop += border.insets.top;
					paddingright += border.insets.right;
					paddingbottom += border.insets.bottom;
				}
				int paddingshadowleft = 0;
				int paddingshadowtop = 0;
				int paddingshadowright = 0;
				int paddingshadowbottom = 0;
				if (boxShadow != null) {
					float radius = boxShadow.getRadius() / 2;
					if (radius > 0) {

						float offsetY = boxShadow.getOffsetY();
						float offsetX = boxShadow.getOffsetX();
						if (offsetY > 0) {
							if (radius + offsetY > 0) {
								paddingshadowbottom = Math.round(radius
										+ offsetY);
							} else {
								paddingshadowbottom = 0;
							}
						} else if (offsetY != 0) {
							if (radius - offsetY > 0) {
								paddingshadowtop = Math
										.round(radius - offsetY);
							} else {
								paddingshadowtop = 0;
							}
						}
						if (offsetX > 0) {
							if (radius + offsetX > 0) {
								paddingshadowright = Math.round(radius
										+ offsetX);
							} else {
								paddingshadowright = 0;
							}
						} else if (offsetX != 0) {
							if (radius - offsetX > 0) {
								paddingshadowleft = Math.round(radius
										- offsetX);
							} else {
								paddingshadowleft = 0;
							}
						}
						addwidth = paddingshadowleft + paddingshadowright;
						addheight = paddingshadowtop + paddingshadowbottom;
						paddingleft += paddingshadowleft;
						paddingtop += paddingshadowtop;
						paddingright += paddingshadowright;
						paddingbottom += paddingshadowbottom;
					}
				}
				setPadding(paddingleft, paddingtop, paddingright, paddingbottom);
				// Margins are stored in the field as well as the params, because onMeasure
				// subtracts them when it resolves a percentage size.
				if (margin != null) {
					params.leftMargin = margin.left;
					params.topMargin = margin.top;
					params.rightMargin = margin.right;
					params.bottomMargin = margin.bottom;
				}
				state.release();
			}
		}
	}

	/**
	 * Both modes are always EXACTLY, because getMode is applied to the EXACTLY constant. realWidth
	 * and realHeight are recorded so that child views can resolve their percentages against this
	 * view.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int modeWidth, modeHeight;
		int sizeWidth, sizeHeight;
		Insets portPadding = null;
		Insets parentBorder = null;
		modeWidth = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		modeHeight = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		realWidth = sizeWidth;
		realHeight = sizeHeight;
		int measuredWidth = sizeWidth + addwidth;
		int measuredHeight = sizeHeight + addheight;
		StyledSheetRenderState parentState = null;
		// When the element has a parent element, that parent's padding and border are read so
		// percentages apply to the parent's content box.
		if (element != null) {
			if (element.getParentElement() != null) {
				parentState = element.getParentElement().getRenderState();
				portPadding = parentState.getPaddingInsets();
				parentBorder = parentState.getBorder().insets;
			}
		}
		if (width != null) {
			// length type 2: percentage of the parent's content width
			if (width.lengthType == 2) {
				Component parentView = (Component) element
						.getParentElement().getView();
				if (parentState != null) {

					// Example: a parent 400 wide, margins 10+10, parent padding 5+5 and parent
					// border 1+1 leave 368; at 50% that gives 184, and addwidth is then added.
					measuredWidth = (int) ((parentView.getRealWidth()
							- margin.left - margin.right
							- portPadding.left - portPadding.right
							- parentBorder.left - parentBorder.right) * (width.value / 100.0));
				} else {

					measuredWidth = (int) (parentView.getRealWidth() * (width.value / 100.0));
				}
			}
			// length type 1: absolute pixels
			measuredWidth = (width.lengthType == 1) ? width.value
					: measuredWidth;
			measuredWidth += addwidth;
			realWidth = measuredWidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth,
					modeWidth);
		}
		if (height != null) {
			if (height.lengthType == 2) {
				Component parentView = (Component) element
						.getParentElement().getView();
				if (parentState != null) {

					measuredHeight = (int) ((parentView.getRealHeight()
							- margin.top - margin.bottom
							- portPadding.top - portPadding.bottom
							- parentBorder.top - parentBorder.bottom) * (height.value / 100.0));
				} else {

					measuredHeight = (int) (parentView.getRealHeight() * (height.value / 100.0));
				}
			}
			measuredHeight = (height.lengthType == 1) ? height.value
					: measuredHeight;
			measuredHeight += addheight;
			realHeight = measuredHeight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight,
					modeHeight);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * The backgrounds are painted below the web content and the border above it. All three calls
	 * get the corner radii and the shadow.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		DrawUtil.drawBackground9(this, background9, canvas, borderRadii,
				boxShadow);
		DrawUtil.drawBackground(this, background, canvas, borderRadii,
				boxShadow);
		super.onDraw(canvas);
		DrawUtil.drawBorder(this, border, canvas, borderRadii, boxShadow);
	}

	/**
	 * Clears the history and the displayed page as well as the style fields.
	 */
	public void releaseResources() {
		margin = null;
		padding = null;
		border = null;
		width = null;
		height = null;
		clearHistory();
		clearView();
	}

	public Element getBoundElement() {
		return element;
	}

	/**
	 * Returning true means the WebView never navigates on its own: tel: links open the dialer,
	 * same-site links are loaded explicitly, and all others go to an external activity. With no
	 * bound URL the empty page Uri has no scheme, so every link that has a scheme opens outside.
	 */
	private class UrlWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView webview, String url) {
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				UiWebView.this.context.startActivity(intent);
			} else {
				// Only pages of the bound page's own site load here, where their scripts reach
				// the "js" bridge; a page of another site or scheme opens in the system browser.
				String home = getloadUrl();
				Uri page = Uri.parse(home == null ? "" : home), next = Uri.parse(url);
				if (TextUtils.equals(page.getScheme(), next.getScheme()) && TextUtils.equals(page.getAuthority(), next.getAuthority())) {
					webview.loadUrl(url);
				} else {
					UiWebView.this.context.startActivity(new Intent(Intent.ACTION_VIEW, next));
				}
			}
			return true;
		}

		/**
		 * Any SSL error cancels that load, and no prompt is shown.
		 */
		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler,
				SslError error) {
			handler.cancel();
		}
	}

	class DialogChromeClient extends WebChromeClient {

		private DialogChromeClient() {
		}

		/**
		 * The result is confirmed before the dialog is shown, so the page script goes on at once
		 * and the dialog only informs the user. Returning true suppresses the WebView's default
		 * alert.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			AlertDialog.Builder b2 = new AlertDialog.Builder(getContext())
					.setTitle(R.string.alertPromptTitle).setMessage(message)
					.setPositiveButton(R.string.btnOk, null);
			b2.setCancelable(false);
			result.confirm();
			b2.create().show();
			return true;

		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			// The pending result is handed to both button listeners so the user's choice can be
			// reported back. Because the dialog is non-cancelable, Back cannot close it without a
			// choice.
			AlertDialog.Builder b = new AlertDialog.Builder(getContext())
					.setTitle(R.string.alertPromptTitle).setMessage(message)
					.setPositiveButton(R.string.btnOk, new JsConfirmClickListener(this,result))
					.setNegativeButton(R.string.btnCancel, new JsCancelClickListener(this,result));
			b.setCancelable(false);
			b.create().show();
			return true;
		}

		
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			// 如果期望能使用GPS或其他定位功能，可仿照此处进行设置。
			final String geoOrigin = origin;
			final GeolocationPermissions.Callback geoCallback = callback;
			// The requesting origin is shown as the message. OK grants access and Cancel denies
			// it, and passing false for retain means the answer is not remembered for later
			// requests.
			AlertDialog.Builder b = new AlertDialog.Builder(getContext())
					.setTitle(R.string.alertPromptTitle).setMessage(origin)
					.setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							geoCallback.invoke(geoOrigin, true, false);
						}
					})
					.setNegativeButton(R.string.btnCancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							geoCallback.invoke(geoOrigin, false, false);
						}
					});
			b.setCancelable(false);
			b.create().show();
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}
	}
	
 
}
