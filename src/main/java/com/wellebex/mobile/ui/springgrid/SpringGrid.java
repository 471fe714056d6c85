/*
 * Grid of menu cells whose items are looked up by menuid in a separate document named by the
 * element's source attribute. bindElement loads that document, either from the root panel cache or
 * by reading and parsing an asset and then caching it. initComponent then derives the column
 * count, cell margins and font from the render state, collects the matching elements into
 * staticFunction and sets the adapter. applyStyle copies visibility, padding, margins and
 * background data from the render state, and draw paints them beneath the cells. onMeasure turns
 * style lengths into fixed sizes recorded in realWidth and realHeight.
 */
package com.wellebex.mobile.ui.springgrid;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Document;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.embed.Embed;
import com.wellebex.mobile.hsbrowser.AppStarter;
import com.wellebex.mobile.parse.DefaultParserHandler;
import com.wellebex.mobile.parse.HtmlParser;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.render.Border;
import com.wellebex.mobile.render.Font;
import com.wellebex.mobile.render.HexColor;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.render.StyledSheetRenderState;
import com.wellebex.mobile.ui.Component;
import com.wellebex.mobile.ui.DrawUtil;
import com.wellebex.mobile.ui.scrollmenu.ScrollMenuDialog;
import com.wellebex.mobile.util.AppConfig;
import com.wellebex.mobile.util.Md5Util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格菜单组件：按子节点的 menuid 从 source 指定的文档中取出菜单项并显示。
 */
public class SpringGrid extends GridView implements Embed {

    protected Element element;
    ScrollMenuDialog smd;
    protected Background background = null;
    protected Background9 background9 = null;
    protected Insets margin = new Insets(0, 0, 0, 0);
    protected Insets padding = null;
    protected Border border = null;
    protected Length width = null;
    protected Length height = null;
    protected HexColor fontcolor = null;
    protected int realWidth = 0;
    protected int realHeight = 0;
    protected int visibility = 1;
    /**
     * Default font size, replaced by the render-state font in initComponent when one is set.
     */
    int fontsize = 13;
    private Handler handler = null;
    private int totalcolumn = 0;
    /**
     * Default column width, kept when the element has no positive width.
     */
    int columnWidth = 75;
    int leftmar = 0;
    int rightmar = 0;
    int topmar = 0;
    int bottommar = 0;
    int btnwth = 0;
    int texttopmar = 0;
    /**
     * Elements shown as cells, in the order of the bound element's children; the list is reused
     * across initComponent calls.
     */
    ArrayList<Element> staticFunction = null;
    private int addwidth = 0;
    private int addheight = 0;
    private Document allfunctionDocument;
    /**
     * Share of a column left empty on each side of the image; tablets keep this default.
     */
    private float leftpre = 0.18f;

    private BaseAdapter adapter = new SpringGridAdapter(this);

    Context context;

    public SpringGrid(Context context, Handler handler) {
        super(context);
        this.context = context;
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.handler = handler;
        this.setVerticalSpacing(0);
        this.setHorizontalSpacing(0);
        // A transparent selector hides the pressed and selected highlight of the cells.
        this.setSelector(android.R.color.transparent);
    }

    @Override
    public int getRealWidth() {
        return realWidth;
    }

    @Override
    public int getRealHeight() {
        return realHeight;
    }

    @Override
    public Element getBoundElement() {
        return element;
    }

    @Override
    public void updateComponent() {
        if (element == null || handler == null) {
            return;
        }
        // Posting defers the refresh to the handler's thread.
        handler.post(new SpringGridRefresher(this));
    }

    @Override
    public void initComponent(android.content.Context context) {
        if (null != element) {
            element.refreshRenderState();
            RenderState renderState = element.getRenderState();
            Length _width = renderState.getWidth();
            fontcolor = renderState.getColor();

            Font font = renderState.getFont();

            if (font != null) {
                fontsize = font.fontSize;
            }
            if (_width != null && _width.value > 0) {
                if (!AppConfig.isTablet) {
                    if (_width.lengthType == 1) {
                        // Phone columns are baseWidth*scaleX*75/320 wide, and the +2 lets a width
                        // a pixel or two short of a multiple still fit that many. Baseline 320 and
                        // scaleX 2 give 150, and 598 + 2 = 600 gives 4 columns.
                        columnWidth = (int) (AppConfig.baseWidth * AppConfig.scaleX * 75 / 320);
                        totalcolumn = (_width.value + 2) / columnWidth;
                    } else {
                        columnWidth = (int) (AppConfig.baseWidth * AppConfig.scaleX * 75 / 320);
                        // A percentage width is first turned into pixels of the scaled base width:
                        // 100 with the values above gives 640, and (640 + 2) / 150 = 4.
                        totalcolumn = ((int) ((_width.value / 100.0) * AppConfig.baseWidth
                                * AppConfig.scaleX) + 2) / columnWidth;
                    }
                    // The myfavourityimgwidth resource must parse as a float. Scaled by scaleX and
                    // divided by the column width, it gives the share taken, and the rest is
                    // halved per side: with 60, (1 - 120/150) / 2 = 0.1.
                    leftpre = (1 - (Float.valueOf(context.getResources().getString(R.string.myfavourityimgwidth)) * AppConfig.scaleX) / columnWidth) / 2;

                } else {
                    if (_width.lengthType == 1) {
                        columnWidth = (int) (100 * AppConfig.scaleX);
                        totalcolumn = (_width.value + 2) / columnWidth;
                    } else {
                        columnWidth = (int) (100 * AppConfig.scaleX);
                        totalcolumn = ((_width.value * 12) + 2) / columnWidth;
                    }
                }
            } else {
                // Without a positive width the grid has one column, and columnWidth keeps its
                // previous value.
                totalcolumn = 1;

            }
            String extrabottommargincfg =
                    element.getAttribute("extrabottommargin");
            int bot = 0;
            // extrabottommargin is scaled by scaleY; a non-numeric value is ignored and adds
            // nothing.
            if (null != extrabottommargincfg) {
                try {
                    bot = (int) (Integer.valueOf(extrabottommargincfg)
                            * AppConfig.scaleY);
                } catch (Exception e) {
                }
            }
            // With columnWidth 150 and leftpre 0.1 the margins are 15 on each side, btnwth is 120
            // and bottommar is bot + 22. texttopmar adds the scaled myfavouritytexttopmargin,
            // which must parse as an integer, to btnwth.
            leftmar = (int) (columnWidth * leftpre);
            rightmar = (int) (leftmar);
            topmar = 0;
            bottommar = bot + (columnWidth * 22 / 150);
            btnwth = columnWidth - leftmar * 2;
            texttopmar = (int) ((btnwth) + Integer.valueOf(context.getResources().getString(R.string.myfavouritytexttopmargin)) * AppConfig.scaleX);
            // A column width wider than the style width yields 0 columns, which is raised to 1.
            this.setNumColumns(totalcolumn > 0 ? totalcolumn : 1);
            if (null != staticFunction) {
                staticFunction.clear();
            } else {
                staticFunction = new ArrayList<Element>();
            }
            // Items are collected only when requestAllFunction has loaded the source document;
            // otherwise staticFunction stays empty.
            List<Node> children = this.element.getChildNodes();

            if (null != children && allfunctionDocument != null) {

                for (Node child : children) {
                    if (child.nodeType == 1) {
                        Element childElement = (Element) child;
                        String menuId = childElement.getAttribute("menuid");
                        // Children without a menuid, or whose menuid matches nothing in the
                        // document, are skipped.
                        if (null != menuId && menuId.length() > 0) {
                            Element e = allfunctionDocument.getElementByMenuId(menuId);
                            if (e != null) {
                                String badge = childElement.getAttribute("badge");
                                if (null != badge) {
                                    // The badge is written onto the source document's own element,
                                    // the same object passed to saveCache when the document was
                                    // parsed here. A child without a badge leaves any earlier
                                    // value in place.
                                    e.setAttribute("badge", badge);
                                }
                                staticFunction.add(e);
                            }
                        }
                    }
                }
            }
            this.setAdapter(adapter);

        }
        // Click handling is installed even when no element is bound.
        initGridViewEvent();
    }

    public void initGridViewEvent() {
        this.setClickable(true);
        this.setOnItemClickListener(new SpringGridItemClickListener(this));
    }


    @Override
    public void bindElement(Element element) {
        this.element = element;
        this.element.bindView(this);
        String pageUrl = this.element.getAttribute("source");
        // requestAllFunction must run before initComponent, which fills staticFunction only from a
        // loaded document; a null source leaves allfunctionDocument as it was.
        requestAllFunction(pageUrl);
        this.initComponent(this.context);
        this.applyStyle();
    }

    public void requestAllFunction(String pageUrl) {
        if (null == pageUrl) {
            return;
        }
        // The cache key is the MD5 hex of "Allfunction" plus the URL, so each distinct source URL
        // has its own entry.
        String pageUrlMd5 = Md5Util.md5Hex("Allfunction" + pageUrl);
        this.allfunctionDocument = AppStarter.controller.rootPanel.popCache(pageUrlMd5);
        if (this.allfunctionDocument == null) {
            try {
                java.net.URI url = java.net.URI.create(pageUrl);
                String s = null;
                // The asset path is the authority plus the raw path with a leading slash removed,
                // since asset paths are relative. Authority "menu" with path "/all.html" gives
                // "menu/all.html", and "/pages/all.html" alone gives "pages/all.html".
                if (url.getAuthority() != null) {
                    s = url.getAuthority() + url.getRawPath();
                } else {
                    s = url.getRawPath();
                }

                s = s.startsWith("/") ? s.substring(1) : s;


                BufferedInputStream bis = new BufferedInputStream(this.context.getAssets().open(s));
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = bis.read(buffer, 0, buffer.length)) != -1) {
                    bos.write(buffer, 0, len);
                }
                byte[] data = bos.toByteArray();
                bis.close();
                bos.close();
                StyledDocument doc =
                        new StyledDocument(AppStarter.controller, true);
                doc.url = url;
                // This local parser handler shadows the Handler field of the same name.
                DefaultParserHandler handler = new DefaultParserHandler(doc);

                // Bytes are decoded with the platform default charset, which is UTF-8 on Android.
                HtmlParser p = new HtmlParser(new String(data));
                p.skipBlank = true;
                p.setHandler(handler);
                p.parse();
                this.allfunctionDocument = doc;
                // The document is cached only after a successful parse. Any exception, such as a
                // bad URI, a missing asset or a parse error, leaves the document null and
                // uncached, so the next bind tries again.
                AppStarter.controller.rootPanel.saveCache(pageUrlMd5, doc);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void applyStyle() {
        if (this.element == null) {
            return;
        }
        this.element.refreshRenderState();
        // Inside a FrameLayout no layout params or margins are set; elsewhere wrap-content
        // LinearLayout params carrying the style margins are set, after the margins are filled in.
        if (this.getParent() != null && this.getParent() instanceof FrameLayout) {
            RenderState rs = this.element.getRenderState();
            visibility = rs.getVisibility();
            width = rs.getWidth();
            height = rs.getHeight();
            padding = rs.getPaddingInsets();
            background = rs.getBackground();
            background9 = rs.getBackground9();
            border = rs.getBorder();
            if (visibility == 1) {
                this.setVisibility(View.VISIBLE);
            } else {
                this.setVisibility(View.GONE);
            }
            if (null != padding) {
                this.setPadding(padding.left, padding.top, padding.right,
                        padding.bottom);
            }
            // Released only after every value has been read.
            rs.release();
        } else {
            // 如果不是FrameLayout的子节点，应该有上级LinearLayout来放置自己的位置
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            RenderState rs = this.element.getRenderState();
            visibility = rs.getVisibility();
            width = rs.getWidth();
            height = rs.getHeight();
            margin = rs.getMarginInsets();
            padding = rs.getPaddingInsets();
            background = rs.getBackground();
            background9 = rs.getBackground9();
            border = rs.getBorder();
            if (visibility == 1) {
                this.setVisibility(View.VISIBLE);
            } else {
                this.setVisibility(View.GONE);
            }
            if (null != padding) {
                this.setPadding(padding.left, padding.top, padding.right,
                        padding.bottom);
            }
            if (null != margin) {
                params.leftMargin = margin.left;
                params.topMargin = margin.top;
                params.rightMargin = margin.right;
                params.bottomMargin = margin.bottom;
            }
            this.setLayoutParams(params);
            rs.release();
        }
    }

    @Override
    public void draw(Canvas canvas) {

        // Painted before super.draw, in the order background, nine-patch, border, so all three sit
        // beneath the cells.
        DrawUtil.drawBackground(this, this.background, canvas, null, null);
        DrawUtil.drawBackground9(this, this.background9, canvas, null, null);
        DrawUtil.drawBorder(this, this.border, canvas, null, null);
        super.draw(canvas);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Taking the mode of the EXACTLY constant yields EXACTLY, so computed sizes reach GridView
        // as fixed sizes.
        int measureMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        realWidth = measuredWidth;
        realHeight = measuredHeight;
        StyledSheetRenderState parentRS = null;
        Insets ppadding = null;
        Insets pborder = null;
        // Parent insets are read unless the element is named hsml or has no parent element.
        if (null != element
                && !"hsml".equals(element.nodeName)
                && element.getParentElement() != null) {
            parentRS = element.getParentElement().getRenderState();
            ppadding = parentRS.getPaddingInsets();
            pborder = parentRS.getBorder().insets;
        }
        if (width != null) {
            // Width ignores lengthType here: value is used as pixels plus addwidth.
            realWidth = width.value + addwidth;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, measureMode);
        }
        if (height != null) {
            if (height.lengthType == 2) {
                if (parentRS != null) {
                    // A percentage height takes the parent's real height minus this view's
                    // vertical margins and the parent's vertical padding and border. Parent 1000,
                    // margins 10+10, padding 20+20 and border 2+2 leave 936, so 50 gives 468.
                    measuredHeight = (int) Math.round((((Component) element.getParentElement().getView()).getRealHeight() - margin.top - margin.bottom - ppadding.top - ppadding.bottom - pborder.top - pborder.bottom)
                            * ((double) height.value / 100.0));
                } else {
                    // For an element named hsml the percentage applies to the parent's whole real
                    // height.
                    measuredHeight = (int) Math.round(((Component) element
                            .getParentElement().getView()).getRealHeight()
                            * ((double) height.value / 100.0));
                }

            }
            if (height.lengthType == 1) {
                measuredHeight = height.value;
            }
            realHeight = measuredHeight + addheight;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(realHeight, measureMode);
        }
        // No setMeasuredDimension call here; GridView sets the size from the adjusted specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public void releaseResources() {
        // Clearing the list and dropping the element makes later updateComponent calls do nothing.
        if (null != staticFunction) {
            staticFunction.clear();
        }
        this.element = null;
    }

    /**
     * Drops the item list, then releaseResources clears the bound element. Child views are removed
     * without requesting a layout.
     */
    @Override
    public void unbindElement() {
        if (null != staticFunction) {
            staticFunction.clear();
            staticFunction = null;
        }
        this.releaseResources();
        this.removeAllViewsInLayout();
    }

    @Override
    public void destroyComponent() {

    }

    @Override
    public ArrayList<Element> getEmbedParams() {
        return null;
    }

    /**
     * Groups one cell's element with its label, detail and badge text views.
     */
    class GridItemHolder {
        public Element element;

        public TextView labelView;
        public TextView detailView;
        public TextView badgeView;
    }
}
