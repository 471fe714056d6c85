/*
 * Select-style input bound to a document element. It shows the element's caption attribute as
 * single-line ellipsized text and keeps the chosen value in a realvalue attribute. On bind it
 * applies style, fires onload and, when a ds attribute is present, requests that URL relative to
 * the document and hands the reply to XSelectDownloadCallback. applyStyle copies the element's
 * render state into the view. Layout gravity and margins are set only when the parent is not a
 * FrameLayout. Dialog showing, hiding and style refresh after clear are posted through the Handler
 * given to the constructor.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wellebex.mobile.dom.DataNode;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.dom.XmlTreeParser;
import com.wellebex.mobile.net.NetClient;
import com.wellebex.mobile.net.NetRequest;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.util.AppConfig;

import java.io.InputStream;
import java.net.URI;

public class XSelect extends Input {
	Context context;
	/**
	 * -1 matches none of the 0/1/2 alignment branches, so gravity is left untouched until a render
	 * state supplies a value.
	 */
	private int textAlign = -1;
	public XSelect(Context context, Handler handler) {
		super(context, handler);
		this.handler = handler;
		this.setSingleLine(true);
		this.setEllipsize(TextUtils.TruncateAt.END);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
	}

	/**
	 * This initializer runs after super() returns, so the assignment in the constructor body is
	 * what holds. clear, hide and show all post through it and need it non-null.
	 */
	Handler handler = null;
	protected XSelectDialog dialog;
	@Override
	public void clear() {
		if (element != null) {
			element.setAttribute("caption", "");
			element.setAttribute("realvalue", "");
			this.handler.post(new XSelectStyleRunnable(this));
		}
	}
	

	@Override
	public void initComponent(Context context) {
	}

	XmlTreeParser compile;
	InputStream input;
	XSelect xselect;
	DataNode compiledXml;
	
	
	/**
	 * Order matters: the view is bound to the element before styling, and onload fires after the
	 * first applyStyle.
	 */
	@Override
	public void bindElement(Element element) {
		this.element = element;
		this.element.bindView(this);
		initComponent(getContext());
		applyStyle();
		element.onload();
		compile = new XmlTreeParser();
		String url=this.element.getAttribute("ds");
		// A missing or blank ds skips the download entirely.
		if (url!= null && url.trim().length()>=1) {
			try {
				URI uri = URI.create(url);
				context = getContext();
				xselect = this;
				// A relative ds is resolved against the owning document's URL. For example,
				// "list.xml" under a document at a/b/page.xml becomes a/b/list.xml.
				final URI base = this.element.ownerDocument.url;
				final URI resolved = base.resolve(uri);
				netClient = element.ownerDocument.getRendererContext().getHttpClient();
				NetRequest request = new NetRequest(resolved);
				request.method = 0;
				request.type = 98;
				request.setHandler(new XSelectDownloadCallback(this));
				netClient.handleRequest(request);
			} catch (Exception e) {
				// Covers a malformed ds, which URI.create rejects with IllegalArgumentException,
				// as well as failures while building or sending the request.
				e.printStackTrace();
			}
		}
	}
	
	private static final String TAG = "XSelect";
	private NetClient netClient;

	/**
	 * Returns the realvalue attribute as is, or null when it is absent.
	 */
	public String getXSelectChars() {
		return element.getAttribute("realvalue") != null
				? element.getAttribute("realvalue") : null;
	}

	/**
	 * Stores the selection and restyles at once on the calling thread, unlike clear, which posts
	 * its restyle.
	 */
	public void appendChar(String realvalue, String caption) {
		element.setAttribute("realvalue", realvalue);
		element.setAttribute("caption", caption);
		this.applyStyle();
	}
	

	@Override
	public void unbindElement() {
		// Any open dialog is dismissed and dropped so it cannot outlive the unbound view.
		super.unbindElement();
		if(dialog != null) {
			this.dialog.dismiss();
			this.dialog = null;
		}
		if(AppConfig.forceLandscape) {
			Log.e("XSelect","unbindElement");
		}
	}

	public void hide() {
		this.handler.post(new XSelectDismissRunnable(this));
	}
	public void show() {
		this.handler.post(new XSelectShowRunnable(this));
	}
	/**
	 * Extra width and height taken up by the box shadow. They are reset to 0 and recomputed on
	 * every applyStyle.
	 */
	private int addwidth = 0;
	private int addheight = 0;
	@Override
	public void applyStyle() {
		if (element != null) {
			if(element.getAttribute("caption") != null) {
				this.setText(element.getAttribute("caption"));
			}
			String hintStr = element.getAttribute("tip");
			if (hintStr != null) {
				this.setHint(hintStr);
			}
			element.refreshRenderState();
			// Inside a FrameLayout, only view properties are set. Otherwise new WRAP_CONTENT
			// LinearLayout params are installed, and margins and layout gravity are added to them.
			if (this.getParent() != null && this.getParent() instanceof FrameLayout) {
				RenderState frameRs = element.getRenderState();
				this.visibility = frameRs.getVisibility();
				this.width = frameRs.getWidth();
				this.height = frameRs.getHeight();
				this.font = frameRs.getFont();
				this.fontColor = frameRs.getColor();
				this.background = frameRs.getBackground();
				this.background9 = frameRs.getBackground9();
				this.border = frameRs.getBorder();
				this.padding = frameRs.getPaddingInsets();
				this.textAlign = frameRs.getTextAlign();
				this.borderRadii = frameRs.getBorderRadius();
				this.boxShadow = frameRs.getBoxShadow();
				int gravity = 0;
				// Visibility 1 shows the view; any other value hides it with GONE, which also
				// frees its layout space.
				if(this.visibility == 1) {
					this.setVisibility(View.VISIBLE);
				}else {
					this.setVisibility(View.GONE);
				}
				gravity = this.getGravity();
				// The first step keeps the horizontal bits and adds CENTER_VERTICAL. The second
				// keeps those vertical bits and sets LEFT, giving LEFT | CENTER_VERTICAL.
				// textAlign 2 does the same with RIGHT.
				if(textAlign == 0) {
					gravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL;
					gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK)| Gravity.LEFT;
					this.setGravity(gravity);
				}
				if(textAlign == 1) {
					this.setGravity(Gravity.CENTER);
				}
				if(textAlign == 2) {
					gravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL;
					gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK)| Gravity.RIGHT;
					this.setGravity(gravity);
				}
				int leftPadding = 0;
				int topPadding = 0;
				int rightPadding = 0;
				int bottomPadding = 0;
				addwidth = 0;
				addheight = 0;
				if(this.padding != null) {
					leftPadding = this.padding.left;
					topPadding = this.padding.top;
					rightPadding = this.padding.right;
					bottomPadding = this.padding.bottom;
				}
				// Border insets widen the padding so text clears the border.
				if(this.border != null) {
					leftPadding += this.border.insets.left;
					topPadding += this.border.insets.top;
					rightPadding += this.border.insets.right;
					bottomPadding += this.border.insets.bottom;
				}
				if (this.boxShadow != null) {
					// Half the shadow radius is added on the side the shadow is offset to. For
					// radius 8 (size 4), offsetY 2 and offsetX -3, bottom gets round(6) = 6 and
					// left gets round(7) = 7, so addwidth is 7 and addheight is 6. A zero offset
					// on an axis adds nothing on that axis.
					float shadowSize = (float) this.boxShadow.getRadius() / 2;
					if (shadowSize > 0) {
						float offsetX = this.boxShadow.getOffsetX();
						float offsetY = this.boxShadow.getOffsetY();
						int shadowLeft = 0;
						int shadowRight = 0;
						int shadowTop = 0;
						int shadowBottom = 0;
						if (offsetY > 0) {
							shadowBottom = ((shadowSize + offsetY) > 0) ? Math.round(shadowSize
									+ offsetY) : 0;
						} else if (offsetY != 0) {
							shadowTop = ((shadowSize - offsetY) > 0) ? Math.round(shadowSize
									- offsetY) : 0;
						}
						if (offsetX > 0) {
							shadowRight = ((shadowSize + offsetX) > 0) ? Math.round(shadowSize
									+ offsetX) : 0;
						} else if (offsetX != 0) {
							shadowLeft = ((shadowSize - offsetX) > 0) ? Math.round(shadowSize
									- offsetX) : 0;
						}
						this.addwidth = shadowLeft + shadowRight;
						this.addheight = shadowTop + shadowBottom;
						leftPadding += shadowLeft;
						topPadding += shadowTop;
						rightPadding += shadowRight;
						bottomPadding += shadowBottom;
					}
				}
				this.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
				if(this.font != null) {
					// The float setTextSize interprets fontSize in scaled pixels.
					this.setTextSize(this.font.fontSize);
					if(font.fontStyle == 2) {
						this.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					}
					else
						this.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
					// In this branch, style 1 gets bold from fake-bold painting on the default
					// typeface, while the LinearLayout branch below uses Typeface.BOLD instead.
					this.getPaint().setFakeBoldText(this.font.fontStyle == 1);
				}
				if(this.fontColor != null) {
					this.setTextColor(fontColor.getRGB());
				}
				frameRs.release();
			} else {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				this.setLayoutParams(lp);
				RenderState rs = element.getRenderState();

				visibility = rs.getVisibility();
				align = rs.getAlign();
				valign = rs.getVAlign();
				textAlign = rs.getTextAlign();
				width = rs.getWidth();
				height = rs.getHeight();
				padding = rs.getPaddingInsets();
				margin = rs.getMarginInsets();
				font = rs.getFont();
				fontColor = rs.getColor();
				background = rs.getBackground();
				background9 = rs.getBackground9();
				border = rs.getBorder();
				this.borderRadii = rs.getBorderRadius();
				this.boxShadow = rs.getBoxShadow();
				if (visibility == 1) {
					this.setVisibility(View.VISIBLE);
				} else {
					this.setVisibility(View.GONE);
				}
				int gravity = 0;
				gravity = this.getGravity();
				if (this.textAlign == 0) {
					gravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL;
					gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK)| Gravity.LEFT;
					this.setGravity(gravity);
				}
				if (this.textAlign == 1) {
					this.setGravity(Gravity.CENTER);
				}
				if (this.textAlign == 2) {
					gravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL;
					gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK)| Gravity.RIGHT;
					this.setGravity(gravity);
				}

				gravity = lp.gravity;
				// align rewrites only the horizontal bits of the layout gravity and valign only
				// the vertical bits. Each keeps the other axis, so both can combine, for example
				// RIGHT | BOTTOM.
				if (this.align == 0) {
					gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK)| Gravity.LEFT;
				}
				if (this.align == 1) {
					gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK)| Gravity.CENTER_HORIZONTAL;
				}
				if (this.align == 2) {
					gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK)| Gravity.RIGHT;
				}
				if (this.valign == 0) {
					gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK)| Gravity.TOP;
				}
				if (this.valign == 1) {
					gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK)| Gravity.CENTER_VERTICAL;
				}
				if (this.valign == 2) {
					gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK)| Gravity.BOTTOM;
				}
				lp.gravity = gravity;

				int leftPadding = 0;
				int topPadding = 0;
				int rightPadding = 0;
				int bottomPadding = 0;
				addwidth = 0;
				addheight = 0;
				if (this.padding != null) {
					leftPadding = this.padding.left;
					topPadding = this.padding.top;
					rightPadding = this.padding.right;
					bottomPadding = this.padding.bottom;
				}
				if (this.border != null) {
					leftPadding += this.border.insets.left;
					topPadding += this.border.insets.top;
					rightPadding += this.border.insets.right;
					bottomPadding += this.border.insets.bottom;
				}
				if (this.boxShadow != null) {
					float shadowSize = (float) this.boxShadow.getRadius() / 2;
					if (shadowSize > 0) {
						float offsetX = this.boxShadow.getOffsetX();
						float offsetY = this.boxShadow.getOffsetY();
						int shadowLeft = 0;
						int shadowRight = 0;
						int shadowTop = 0;
						int shadowBottom = 0;
						if (offsetY > 0) {
							shadowBottom = ((shadowSize + offsetY) > 0) ? Math.round(shadowSize
									+ offsetY) : 0;
						} else if (offsetY != 0) {
							shadowTop = ((shadowSize - offsetY) > 0) ? Math.round(shadowSize
									- offsetY) : 0;
						}
						if (offsetX > 0) {
							shadowRight = ((shadowSize + offsetX) > 0) ? Math.round(shadowSize
									+ offsetX) : 0;
						} else if (offsetX != 0) {
							shadowLeft = ((shadowSize - offsetX) > 0) ? Math.round(shadowSize
									- offsetX) : 0;
						}
						this.addwidth = shadowLeft + shadowRight;
						this.addheight = shadowTop + shadowBottom;
						leftPadding += shadowLeft;
						topPadding += shadowTop;
						rightPadding += shadowRight;
						bottomPadding += shadowBottom;
					}
				}
				this.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
				// Margins exist only in this branch, because only here are LinearLayout params
				// created.
				if (this.margin != null) {
					lp.leftMargin = this.margin.left;
					lp.topMargin = this.margin.top;
					lp.rightMargin = this.margin.right;
					lp.bottomMargin = this.margin.bottom;
				}
				if (this.font != null) {
					this.setTextSize(this.font.fontSize);
					if (this.font.fontStyle == 1) {
						this.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
					}
					else if (this.font.fontStyle == 2) {
						this.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					}
					else
						this.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
				}
				if (this.fontColor != null) {
					this.setTextColor(fontColor.getRGB());
				}
				rs.release();

			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:

			if(!Boolean.parseBoolean(element.getAttribute("disable")))
				show();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused) {
			if (element != null) {
				((StyledDocument) element.ownerDocument).scriptExecutor
						.hideInput(element);
				element.onfocus();
				this.refreshStyle();

			}
		} else {
			if (element != null) {
				element.onblur();
				this.refreshStyle();
			}
		}
	}

}
