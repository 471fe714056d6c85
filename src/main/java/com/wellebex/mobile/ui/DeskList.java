/*
 * Shows a grid of function shortcuts bound to a markup element: fixed entries come from the
 * element's children marked stable, and user-chosen entries are restored from a private file by
 * Java deserialization. Both lists are checked against a catalogue document, which is parsed from
 * an app asset named by the element's source attribute and cached under an MD5 key. bindElement
 * must run first: it loads the saved list and the catalogue, then initComponent sizes the columns
 * and rebuilds the lists, and applyStyle copies the rendered style. A long click enters an edit
 * state where taps remove entries and a drag on a selected entry swaps it with the entry under the
 * finger, shown by a floating image in its own window. Tapping the finish entry leaves that state
 * and writes the list back through savechange.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.wellebex.mobile.util.AppConfig;
import com.wellebex.mobile.util.FunctionItem2;
import com.wellebex.mobile.util.Md5Util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Grid positions are indexed as the static entries first, then the selected entries, so position p
 * maps to selectFunction index p - staticFunction.size(). The position equal to the sum of both
 * sizes is never dragged or swapped. delstate is the edit state, and dragPosition is -1 whenever
 * no drag is active.
 */
public class DeskList extends GridView implements Embed {
    /**
     * Cell width in pixels. The 75 lasts only until initComponent computes it from a positive
     * styled width; otherwise the earlier value is kept.
     */
    int columnWidth = 75;
    /**
     * Entries the user picked, persisted to storename. Must be non-null before initComponent, the
     * dialog methods or the touch handlers run, which bindElement ensures.
     */
    ArrayList<FunctionItem2> selectFunction;
    /**
     * Fixed entries built from stable children; each initComponent clears and rebuilds them.
     */
    ArrayList<FunctionItem2> staticFunction;
    /**
     * Non-stable children that carry a menuid, keyed by that menuid; a repeated menuid keeps the
     * last child.
     */
    private HashMap<String, Element> staticFunctionElements;
    /**
     * Menu ids of the static entries. Used to drop saved selections that duplicate a static one,
     * and handed to the add dialog.
     */
    private ArrayList<String> staticFunctionIds;
    Context context;
    /**
     * Private file name for the serialized selection list; bindElement replaces it with a
     * non-empty store attribute.
     */
    private String storename = "desklist.plist";
    protected Element element;
    protected Background background;
    protected Background9 background9;
    protected Insets margin;
    protected Insets padding;
    protected Border border;
    protected Length width;
    protected Length height;
    protected HexColor fontcolor;
    protected int realWidth;
    protected int realHeight;
    protected int visibility;
    int fontsize;
    private Handler handler;
    private int totalcolumn;
    private int addwidth;
    private int addheight;
    int leftmar;
    int rightmar;
    int topmar;
    int bottommar;
    int texttopmar;
    int btnwth;
    /**
     * Fraction of the column left blank on each side of the icon. The 0.18 stays in effect on
     * tablets and when no width is styled.
     */
    private float leftpre;
    /**
     * True while the grid is in edit mode, where taps remove entries and drags reorder them.
     */
    boolean delstate;
    int dragPosition;
    private Document allfunctionDocument;
    private BaseAdapter adapter;
    /**
     * Last move point, clamped to the grid's bounds; onDrag reads these rather than its own
     * arguments.
     */
    private int middleX;
    private int middleY;
    private int dragComepos;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    /**
     * Touch offset inside the dragged cell, so the floating image keeps the same grip point under
     * the finger.
     */
    private int dragPointX;
    private int dragPointY;
    /**
     * Screen offset of the grid, added to grid coordinates to place the floating window.
     */
    private int dragOffsetX;
    private int dragOffsetY;
    private ImageView dragImageView;
    private Bitmap dragbitmap;
    private int itemHeight;
    private int itemWidth;

    /**
     * Resets every field before the context and handler are stored. The adapter is created once
     * here and reused by each initComponent. The transparent selector and zero spacing leave the
     * cells to draw their own look.
     */
    public DeskList(Context context, Handler handler) {
        super(context);
        this.background = null;
        this.background9 = null;
        this.margin = new Insets(0, 0, 0, 0);
        this.padding = null;
        this.border = null;
        this.width = null;
        this.height = null;
        this.fontcolor = null;
        this.realWidth = 0;
        this.realHeight = 0;
        this.visibility = 1;
        this.fontsize = 13;
        this.handler = null;
        this.totalcolumn = 0;
        this.addwidth = 0;
        this.addheight = 0;
        this.leftmar = 0;
        this.rightmar = 0;
        this.topmar = 0;
        this.bottommar = 0;
        this.texttopmar = 0;
        this.btnwth = 0;
        this.leftpre = 0.18F;
        this.delstate = false;
        this.dragPosition = -1;
        this.selectFunction = null;
        this.staticFunction = null;
        this.staticFunctionElements = null;
        this.staticFunctionIds = null;
        this.adapter = new DeskListAdapter(this);
        this.context = context;
        this.handler = handler;
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setVerticalSpacing(0);
        this.setHorizontalSpacing(0);
        this.setSelector(android.R.color.transparent);
    }

    public int getRealWidth() {
        return this.realWidth;
    }

    public int getRealHeight() {
        return this.realHeight;
    }

    public Element getBoundElement() {
        return this.element;
    }

    /**
     * Does nothing until an element is bound and a handler was supplied; the refresher runs later
     * on the handler's thread, not inside this call.
     */
    public void updateComponent(){
        if (this.element != null && this.handler != null) {
            this.handler.post(new DeskListRefresher(this));
        }
    }

    /**
     * Reads allfunctionDocument, so requestAllFunction must run first, and needs selectFunction
     * non-null. With no element bound it only marks the grid clickable.
     */
    public void initComponent(Context context) {
        Element preelement;
        String menuid;
        ArrayList<Node> nodes;
        int extramargin;
        if (this.element != null) {
            this.element.refreshRenderState();
            RenderState iter = this.element.getRenderState();
            Length len = iter.getWidth();
            this.fontcolor = iter.getColor();
            Font f = iter.getFont();
            if (f != null) {
                this.fontsize = f.fontSize;
            }

            // Phone widths scale 75 design units over a 320-wide base. The +2 lets a width a pixel
            // or two short of a multiple still count the last column. Example: baseWidth 320 and
            // scaleX 1.5 give columnWidth 112, and a type 1 width of 450 gives (450 + 2) / 112 = 4
            // columns.
            if (len != null && len.value > 0) {
                if (!AppConfig.isTablet) {
                    if (len.lengthType == 1) {
                        this.columnWidth = (int) (AppConfig.baseWidth * AppConfig.scaleX * 75.0F / 320.0F);
                        this.totalcolumn = (len.value + 2) / this.columnWidth;
                    } else {
                        // Other length types are read as a percentage of the scaled base width:
                        // with the numbers above, a value of 100 gives (480 + 2) / 112 = 4
                        // columns.
                        this.columnWidth = (int) (AppConfig.baseWidth * AppConfig.scaleX * 75.0F / 320.0F);
                        this.totalcolumn = ((int) (len.value / 100.0 * AppConfig.baseWidth * AppConfig.scaleX) + 2) / this.columnWidth;
                    }

                    // Centres the icon in its column. If the icon width resource were 50 with
                    // scaleX 1.5, the icon takes 75 of 112 pixels, so leftpre = (1 - 0.67) / 2,
                    // about 0.165 on each side.
                    this.leftpre = (1.0F - (float) Float.valueOf(context.getResources().getString(R.string.myfavourityimgwidth)) * AppConfig.scaleX / (float) this.columnWidth) / 2.0F;
                } else {
                    if (len.lengthType == 1) {
                        this.columnWidth = (int) (100.0F * AppConfig.scaleX);
                        this.totalcolumn = (len.value + 2) / this.columnWidth;
                    } else {
                        this.columnWidth = (int) (100.0F * AppConfig.scaleX);
                        this.totalcolumn = (len.value * 12 + 2) / this.columnWidth;
                    }
                }
            } else {
                // No positive width gives one column, and columnWidth keeps its previous value.
                this.totalcolumn = 1;
            }

            String extrabottommargin = this.element.getAttribute("extrabottommargin");
            extramargin = 0;
            // The extra bottom margin is an integer scaled by scaleY; text that is not an integer
            // leaves it at 0.
            if (extrabottommargin != null) {
                try {
                    extramargin = (int) ((float) Integer.valueOf(extrabottommargin).intValue() * AppConfig.scaleY);
                } catch (Exception e) {
                    ;
                }
            }

            // Cell geometry from columnWidth 112 and leftpre 0.165: leftmar 18, btnwth 112 - 36 =
            // 76, and bottommar extra + 112 * 22 / 150 = extra + 16. texttopmar puts the label
            // below the icon plus the scaled text margin resource.
            this.leftmar = (int) ((float) this.columnWidth * this.leftpre);
            this.rightmar = this.leftmar;
            this.topmar = 0;
            this.bottommar = extramargin + this.columnWidth * 22 / 150;
            this.btnwth = this.columnWidth - this.leftmar * 2;
            this.texttopmar = (int) ((float) this.btnwth + (float) Integer.valueOf(context.getResources().getString(R.string.myfavouritytexttopmargin)).intValue() * AppConfig.scaleX);
            // totalcolumn is 0 when the width is narrower than one column, so at least one column
            // is set.
            this.setNumColumns(this.totalcolumn > 0 ? this.totalcolumn : 1);
            // The three static collections are cleared and reused rather than replaced, so a
            // holder of the same list object sees the rebuild.
            if (this.staticFunction != null) {
                this.staticFunction.clear();
            } else {
                this.staticFunction = new ArrayList();
            }

            if (this.staticFunctionElements != null) {
                this.staticFunctionElements.clear();
            } else {
                this.staticFunctionElements = new HashMap();
            }

            if (this.staticFunctionIds != null) {
                this.staticFunctionIds.clear();
            } else {
                this.staticFunctionIds = new ArrayList();
            }

            nodes = this.element.getChildNodes();
            // Children are read only when the catalogue loaded; otherwise all static collections
            // stay empty.
            if (nodes != null && this.allfunctionDocument != null) {
                for (Node domnodedes : nodes) {
                    if (domnodedes.nodeType == 1) {
                        preelement = (Element) domnodedes;
                        menuid = preelement.getAttribute("menuid");
                        if (menuid != null && menuid.length() > 0) {
                            // A stable child becomes a static entry only if the catalogue has a
                            // leaf element with that menuid. Label, image and handler come from
                            // the catalogue; the badge comes from the child itself.
                            if (Boolean.parseBoolean(preelement.getAttribute("stable"))) {
                                Element e = this.allfunctionDocument.getElementByMenuId(menuid);
                                if (e != null && e.getChildNodes().size() == 0) {
                                    this.staticFunctionIds.add(menuid);
                                    this.staticFunction.add(new FunctionItem2(menuid, e.getAttribute("img"), e.getAttribute("value"), e.getAttribute("onclick"), preelement.getAttribute("badge"), Boolean.valueOf(true)));
                                }
                            } else {
                                // Any other value of stable, a missing attribute included, sets
                                // the child aside by menuid instead of showing it.
                                this.staticFunctionElements.put(menuid, preelement);
                            }
                        }
                    }
                }
            }

            // Saved selections are refreshed from the catalogue so changed labels, images and
            // handlers take effect. An entry is removed if the catalogue lacks it, if it has
            // children, or if it is already static. Without a catalogue the saved entries are
            // shown as stored.
            if (this.selectFunction.size() > 0 && this.allfunctionDocument != null) {
                Iterator iter1 = this.selectFunction.iterator();

                while (iter1.hasNext()) {
                    FunctionItem2 f1 = (FunctionItem2) iter1.next();
                    preelement = this.allfunctionDocument.getElementByMenuId(f1.getMenuId());
                    if (preelement != null && preelement.getChildNodes().size() <= 0 && !this.staticFunctionIds.contains(f1.getMenuId())) {
                        f1.setValue(preelement.getAttribute("value"));
                        f1.setBadge(preelement.getAttribute("badge"));
                        f1.setImg(preelement.getAttribute("img"));
                        f1.setOnclick(preelement.getAttribute("onclick"));
                    } else {
                        iter1.remove();
                    }
                }
            }

            // Setting the adapter on each call makes the grid reread both lists.
            this.setAdapter(this.adapter);
        }

        this.initGridViewEvent();
    }

    public void initGridViewEvent() {
        this.setClickable(true);
    }

    /**
     * Order matters. The saved list and the catalogue must be in place before initComponent, which
     * filters one against the other. applyStyle comes last so it reads the render state refreshed
     * there.
     */
    public void bindElement(Element element) {
        ObjectInputStream os = null;
        FileInputStream fi = null;
        this.element = element;
        this.element.bindView(this);
        String source = this.element.getAttribute("source");
        String store = this.element.getAttribute("store");
        if(store!=null && store.length()>0){
            this.storename = store;
        }
        try {
            // A missing file or any read or cast failure is swallowed, leaving selectFunction as
            // it was. On a first bind that is null, and it is replaced below by an empty list.
            fi = this.context.openFileInput(storename);
            os = new ObjectInputStream(fi);
            this.selectFunction = (ArrayList<FunctionItem2>) os.readObject();
        } catch (Exception e) {

        } finally {
            try {
                if (os != null)
                    os.close();
                if (fi != null)
                    fi.close();
            } catch (Exception e) {

            }
        }

        if (this.selectFunction == null) {
            this.selectFunction = new ArrayList<FunctionItem2>();
        }

        this.requestAllFunction(source);
        this.initComponent(this.context);
        this.applyStyle();
    }

    /**
     * A null destination leaves allfunctionDocument unchanged. A cached document for the same
     * source is reused; otherwise the asset is read and parsed, and only a successful parse is
     * cached.
     */
    public void requestAllFunction(String destination) {
        if (destination != null) {
            // The key is the MD5 hex of the source prefixed with Allfunction, so each source has
            // its own cache entry.
            String cacheKey = Md5Util.md5Hex("Allfunction" + destination);
            this.allfunctionDocument = AppStarter.controller.rootPanel.popCache(cacheKey);
            if (this.allfunctionDocument == null) {
                URI url = null;

                try {
                    url = URI.create(destination);
                    String localdir = null;
                    if (url.getAuthority() != null) {
                        localdir = url.getAuthority() + url.getRawPath();
                    } else {
                        localdir = url.getRawPath();
                    }

                    if (localdir.startsWith("/")) {
                        localdir = localdir.substring(1);
                    }

                    BufferedInputStream buf = new BufferedInputStream(this.context.getAssets().open(localdir));
                    ByteArrayOutputStream lbos = new ByteArrayOutputStream();

                    // Copies the asset in 1 KB chunks; the bytes are then decoded with the
                    // platform default charset.
                    int offset;
                    byte[] data = new byte[1024];

                    while ((offset = buf.read(data, 0, data.length)) != -1) {
                        lbos.write(data, 0, offset);
                    }

                    data = lbos.toByteArray();
                    buf.close();
                    lbos.close();
                    StyledDocument e =new StyledDocument(AppStarter.controller,true);
                    e.url=url;
                    DefaultParserHandler phandler1 = new DefaultParserHandler(e);
                    HtmlParser ll = new HtmlParser(new String(data));
                    ll.skipBlank = true;
                    ll.setHandler(phandler1);
                    ll.parse();

                    allfunctionDocument = e;
                    AppStarter.controller.rootPanel.saveCache(cacheKey, e);
                } catch (Exception ex) {
                    // Any failure, such as a missing asset, leaves allfunctionDocument null.
                    // initComponent then builds no static entries and keeps the saved selections
                    // unfiltered.
                    ;
                }
            }

        }
    }

    /**
     * Refreshes the element's render state and copies visibility, size, padding, backgrounds and
     * border into fields that draw and onMeasure read. Each branch releases the render state when
     * done.
     */
    public void applyStyle() {
        if (this.element != null) {
            this.element.refreshRenderState();
            // Inside a FrameLayout the margins are not read. margin keeps its earlier value, zero
            // insets by default, and onMeasure still subtracts it.
            if (this.getParent() != null && (this.getParent() instanceof FrameLayout)) {
                RenderState iter1 = this.element.getRenderState();
                this.visibility = iter1.getVisibility();
                this.width = iter1.getWidth();
                this.height = iter1.getHeight();
                this.background = iter1.getBackground();
                this.background9 = iter1.getBackground9();
                this.padding = iter1.getPaddingInsets();
                this.border = iter1.getBorder();
                // Render visibility 1 maps to View.VISIBLE; anything else maps to View.GONE.
                if (this.visibility == 1) {
                    this.setVisibility(View.VISIBLE);
                } else {
                    this.setVisibility(View.GONE);
                }

                if (this.padding != null) {
                    this.setPadding(this.padding.left, this.padding.top, this.padding.right, this.padding.bottom);
                }

                iter1.release();
            } else {
                // Elsewhere the grid gets wrap-content LinearLayout params, and the styled margins
                // are written into that same params object after it is set.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                this.setLayoutParams(params);
                RenderState iter = this.element.getRenderState();
                this.visibility = iter.getVisibility();
                this.width = iter.getWidth();
                this.height = iter.getHeight();
                this.padding = iter.getPaddingInsets();
                this.margin = iter.getMarginInsets();
                this.background = iter.getBackground();
                this.background9 = iter.getBackground9();
                this.border = iter.getBorder();
                if (this.visibility == 1) {
                    this.setVisibility(View.VISIBLE);
                } else {
                    this.setVisibility(View.GONE);
                }

                if (this.padding != null) {
                    this.setPadding(this.padding.left, this.padding.top, this.padding.right, this.padding.bottom);
                }

                if (this.margin != null) {
                    params.leftMargin = this.margin.left;
                    params.topMargin = this.margin.top;
                    params.rightMargin = this.margin.right;
                    params.bottomMargin = this.margin.bottom;
                }

                iter.release();
            }
        }
    }

    /**
     * Paints the nine-patch background, then the plain background, then the border, and only then
     * the grid cells, so the cells sit on top.
     */
    public void draw(Canvas canvas) {
        DrawUtil.drawBackground9(this, this.background9, canvas, null, null);
        DrawUtil.drawBackground(this, this.background, canvas, null, null);
        DrawUtil.drawBorder(this, this.border, canvas, null, null);
        super.draw(canvas);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always MeasureSpec.EXACTLY, whatever the incoming modes, so a styled width or height is
        // forced.
        int mode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
        // Without a styled size the incoming sizes become realWidth and realHeight, which the
        // getters expose to other components' percentage math.
        int newWidthMeasureSpec = MeasureSpec.getSize(widthMeasureSpec);
        int newheightMeasureSpec = MeasureSpec.getSize(heightMeasureSpec);
        this.realWidth = newWidthMeasureSpec;
        this.realHeight = newheightMeasureSpec;
        Insets pinset = null;
        Insets bounds = null;
        StyledSheetRenderState parentRenderState = null;
        // Parent padding and border are looked up only for a non-hsml element that has a parent
        // element.
        if (this.element != null && !"hsml".equals(this.element.nodeName) && this.element.getParentElement() != null) {
            parentRenderState = this.element.getParentElement().getRenderState();
            pinset = parentRenderState.getPaddingInsets();
            bounds = parentRenderState.getBorder().insets;
        }

        if (this.width != null) {
            // The styled width value is used as pixels, whatever its length type.
            this.realWidth = this.width.value + this.addwidth;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(this.realWidth, mode);
        }

        if (this.height != null) {
            int value = newheightMeasureSpec;
            // Type 2 heights are a percentage of the parent view's realHeight after removing this
            // grid's vertical margins and the parent's padding and border. Example: parent 600,
            // margins 0, padding 10 and 10, border 1 and 1, value 50 gives round(578 * 0.5) = 289.
            if (this.height.lengthType == 2) {
                Component view2 = (Component) this.element.getParentElement().getView();
                if (parentRenderState != null) {
                    value = (int) Math.round((double) (view2.getRealHeight() - this.margin.top - this.margin.bottom - pinset.top - pinset.bottom - bounds.top - bounds.bottom) * ((double) this.height.value / 100.0D));
                } else {
                    // Without parent insets, as for an hsml element, the percentage applies to the
                    // parent's full realHeight.
                    value = (int) Math.round((double) view2.getRealHeight() * ((double) this.height.value / 100.0D));
                }
            }

            // Type 1 uses the value as pixels; any other type keeps the incoming height.
            value = this.height.lengthType == 1 ? this.height.value : value;
            this.realHeight = value + this.addheight;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(this.realHeight, mode);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Drops the static entries and the element; the selected list and the other collections are
     * left to unbindElement.
     */
    public void releaseResources() {
        if (this.staticFunction != null) {
            this.staticFunction.clear();
        }

        this.element = null;
    }

    /**
     * Does nothing when selectFunction is null, as after unbindElement. Edits made in edit mode
     * live only in memory until this runs; in this class only the finish entry calls it.
     */
    public void savechange() {
        ObjectOutputStream os = null;
        FileOutputStream fo = null;
        if (this.selectFunction != null) {
            try {
                // MODE_PRIVATE replaces the whole file. Write failures are silently ignored.
                fo = this.context.openFileOutput(storename, Context.MODE_PRIVATE);
                os = new ObjectOutputStream(fo);
                os.writeObject(this.selectFunction);
            } catch (Exception e) {

            } finally {
                try {
                    if (os != null)
                        os.close();
                    if (fo != null)
                        fo.close();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Leaves selectFunction null, so initComponent, the dialog methods and the touch handlers need
     * a new bindElement first. Nothing is written here, so unsaved edits are lost.
     */
    public void unbindElement() {
        if (this.selectFunction != null) {
            this.selectFunction.clear();
            this.selectFunction = null;
        }

        if (this.staticFunction != null) {
            this.staticFunction.clear();
            this.staticFunction = null;
        }

        if (this.staticFunctionIds != null) {
            this.staticFunctionIds.clear();
            this.staticFunctionIds = null;
        }

        if (this.staticFunctionElements != null) {
            this.staticFunctionElements.clear();
            this.staticFunctionElements = null;
        }

        this.releaseResources();
        this.removeAllViewsInLayout();
    }

    public void destroyComponent() {
    }

    /**
     * Removes only the first entry whose menuid equals the argument, and does not redraw; call
     * dialogRefresh afterwards. Locking both this object and the list keeps it from running at the
     * same time as dialogAddSelection.
     */
    public synchronized void dialogDelete(String menuid) {
        synchronized (this.selectFunction) {
            Iterator iterator = this.selectFunction.iterator();

            while (iterator.hasNext()) {
                FunctionItem2 pdesk = (FunctionItem2) iterator.next();
                if (pdesk.getMenuId() != null && pdesk.getMenuId().equals(menuid)) {
                    iterator.remove();
                    break;
                }
            }

        }
    }

    /**
     * Redraws the cells from the current lists after the dialog methods change them.
     */
    public void dialogRefresh() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }

    }

    /**
     * Appends without checking for a duplicate menuid and without redrawing the grid.
     */
    public synchronized void dialogAddSelection(FunctionItem2 desk) {
        synchronized (this.selectFunction) {
            this.selectFunction.add(desk);
        }

    }

    /**
     * In edit mode, a press on a selected entry starts a drag unless it lands in the cell's
     * top-left corner region, which is left to the cell's own click handling. Every press first
     * clears any earlier drag.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.delstate && ev.getAction() == MotionEvent.ACTION_DOWN) {
            this.clearDragView();
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            this.dragPosition = this.dragComepos = this.pointToPosition(x, y);
            // No drag starts for a press between cells, on a static entry, or on the cell just
            // after the selected entries.
            if (this.dragPosition == -1 || this.dragPosition < this.staticFunction.size() || this.dragPosition == this.staticFunction.size() + this.selectFunction.size()) {
                return super.onInterceptTouchEvent(ev);
            }

            // Children exist only for visible cells, so the adapter position is shifted by the
            // first visible position.
            ViewGroup item = (ViewGroup) this.getChildAt(this.dragPosition - this.getFirstVisiblePosition());
            this.itemHeight = item.getHeight();
            this.itemWidth = item.getWidth();
            this.dragPointX = x - item.getLeft();
            this.dragPointY = y - item.getTop();
            // rawX - x is the grid's left edge on screen. The vertical offset also subtracts
            // AppConfig.designHeight - AppConfig.offsetY.
            this.dragOffsetX = (int) (ev.getRawX() - (float) x);
            this.dragOffsetY = (int) (ev.getRawY() - (float) y) - (int) (AppConfig.designHeight - AppConfig.offsetY);
            // Corner test: with leftmar 18 and btnwth 76 the limits are 76 * 2 / 5 + 18 - 10 = 38
            // across and 30 down. A press at (20, 10) in the cell is not a drag, while (50, 10)
            // is.
            if (this.dragPointX > this.btnwth * 2 / 5 + this.leftmar - 10 || this.dragPointY > this.btnwth * 2 / 5) {
                item.setDrawingCacheEnabled(true);
                this.dragbitmap = Bitmap.createBitmap(item.getDrawingCache());
                item.setDrawingCacheEnabled(false);
                this.startDrag(this.dragbitmap, x, y);
                // The press itself is not intercepted, so the cell still receives it; the branch
                // below intercepts the events that follow.
                return false;
            }

            // A corner press clears the drag position, so onTouchEvent does not treat the gesture
            // as a drag.
            this.dragPosition = -1;
        } else if (this.delstate && this.dragbitmap != null && (this.dragPointX > this.btnwth * 2 / 5 + this.leftmar - 10 || this.dragPointY > this.btnwth * 2 / 5)) {
            // Once a drag bitmap exists, the gesture's later events are intercepted so they reach
            // onTouchEvent instead of the cell.
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Uses the clamped middleX and middleY, not its own arguments. When the point is over another
     * selected entry, the two entries swap in selectFunction and dragPosition follows, so the
     * dragged entry moves one cell at a time.
     */
    private void onDrag(int x, int y) {
        if (this.dragImageView != null) {
            int tempPosition = this.pointToPosition(this.middleX, this.middleY);
            if (tempPosition != -1 && tempPosition >= this.staticFunction.size() && tempPosition != this.staticFunction.size() + this.selectFunction.size()) {
                if (tempPosition != this.dragPosition) {
                    FunctionItem2 start = this.selectFunction.get(this.dragPosition - this.staticFunction.size());
                    FunctionItem2 end = this.selectFunction.get(tempPosition - this.staticFunction.size());
                    if (start != null && end != null) {
                        Collections.swap(this.selectFunction, tempPosition - this.staticFunction.size(), this.dragPosition - this.staticFunction.size());
                        this.dragPosition = tempPosition;
                        if (this.adapter != null) {
                            this.adapter.notifyDataSetChanged();
                        }
                    }
                }

                // Reached even when the position is unchanged, keeping dragPosition equal to the
                // cell under the finger.
                this.dragPosition = tempPosition;
            }

            // Keeps the floating image inside the grid. With width 320, itemWidth 80 and
            // dragPointX 20, middleX 300 gives 280, which is past 240, so x is pinned at 240 plus
            // dragOffsetX.
            this.windowParams.alpha = 0.8F;
            if (this.middleX - this.dragPointX <= 0) {
                this.windowParams.x = this.dragOffsetX;
            } else if (this.middleX - this.dragPointX >= this.getWidth() - this.itemWidth) {
                this.windowParams.x = this.getWidth() - this.itemWidth + this.dragOffsetX;
            } else {
                this.windowParams.x = this.middleX - this.dragPointX + this.dragOffsetX;
            }

            if (this.middleY - this.dragPointY <= 0) {
                this.windowParams.y = this.dragOffsetY;
            } else if (this.middleY - this.dragPointY >= this.getHeight() - this.itemHeight) {
                this.windowParams.y = this.getHeight() - this.itemHeight + this.dragOffsetY;
            } else {
                this.windowParams.y = this.middleY - this.dragPointY + this.dragOffsetY;
            }

            this.windowManager.updateViewLayout(this.dragImageView, this.windowParams);
        }
    }

    /**
     * Shows a snapshot of the cell in its own window, placed so the grip point stays under the
     * finger, then redraws the grid.
     */
    private void startDrag(Bitmap bm, int x, int y) {
        this.windowParams = new WindowManager.LayoutParams();
        // x and y are measured from the screen's top-left corner.
        this.windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        this.windowParams.x = x - this.dragPointX + this.dragOffsetX;
        this.windowParams.y = y - this.dragPointY + this.dragOffsetY;
        this.windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        this.windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Flag bits make the floating image neither focusable nor touchable, so touch events keep
        // reaching this grid.
        this.windowParams.flags = 664;
        this.windowParams.format = PixelFormat.TRANSLUCENT;
        this.windowParams.windowAnimations = 0;
        this.windowParams.alpha = 0.9F;
        this.dragImageView = new ImageView(this.getContext());
        this.dragImageView.setBackgroundColor(HexColor.DARK_GRAY.getRGB());
        this.dragImageView.setImageBitmap(bm);
        this.windowManager = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        this.windowManager.addView(this.dragImageView, this.windowParams);
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }

    }

    /**
     * A release outside the selected entries counts as a release on the dragged cell itself, so
     * nothing swaps. A swap happens only when both indices fall inside selectFunction.
     * dragPosition always ends at -1 and the grid redraws.
     */
    private void onDrop(int x, int y) {
        int tempPosition = this.pointToPosition(x, y);
        if (tempPosition == -1 || tempPosition < this.staticFunction.size() || tempPosition == this.staticFunction.size() + this.selectFunction.size()) {
            tempPosition = this.dragPosition;
        }

        if (this.dragPosition != -1 && tempPosition != this.dragPosition) {
            int start = this.dragPosition - this.staticFunction.size();
            int end1 = tempPosition - this.staticFunction.size();
            if (start >= 0 && start < this.selectFunction.size() && end1 >= 0 && end1 < this.selectFunction.size()) {
                FunctionItem2 start1 = this.selectFunction.get(this.dragPosition - this.staticFunction.size());
                FunctionItem2 end = this.selectFunction.get(tempPosition - this.staticFunction.size());
                if (start1 != null && end != null) {
                    Collections.swap(this.selectFunction, tempPosition - this.staticFunction.size(), this.dragPosition - this.staticFunction.size());
                }
            }
        }

        this.dragPosition = -1;
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }

    }

    /**
     * Drag events are handled here only while a floating image exists and dragPosition is set;
     * everything else goes to the GridView.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        boolean flag = true;
        if (this.dragImageView != null && this.dragPosition != -1) {
            int action = ev.getAction();
            int y = (int) ev.getY();
            int x = (int) ev.getX();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                default:
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    int x1 = (int) ev.getX();
                    int y1 = (int) ev.getY();
                    // clearDragView sets dragPosition to -1 before onDrop runs. onDrop therefore
                    // skips its swap branch and only resets state and redraws; the order the user
                    // sees comes from the swaps made in onDrag.
                    this.clearDragView();
                    this.onDrop(x1, y1);
                    break;
                // Clamps the point to 0..width and 0..height so the swap lookup and the floating
                // image stay within the grid.
                case MotionEvent.ACTION_MOVE:
                    if (x <= 0) {
                        this.middleX = 0;
                    } else if (x >= this.getWidth()) {
                        this.middleX = this.getWidth();
                    } else {
                        this.middleX = x;
                    }

                    if (y <= 0) {
                        this.middleY = 0;
                    } else if (y >= this.getHeight()) {
                        this.middleY = this.getHeight();
                    } else {
                        this.middleY = y;
                    }

                    this.onDrag(x, y);
            }
        } else {
            flag = super.onTouchEvent(ev);
        }

        return flag;
    }

    public ArrayList<Element> getEmbedParams() {
        return null;
    }

    /**
     * With no drag active it only resets dragPosition. Otherwise it removes the floating window
     * and recycles the snapshot bitmap, which must not be drawn after this.
     */
    public void clearDragView() {
        this.dragPosition = -1;
        if (this.dragImageView != null) {
            WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(this.dragImageView);
            this.dragImageView.setImageDrawable(null);
            this.dragImageView = null;
        }

        if (this.dragbitmap != null) {
            this.dragbitmap.recycle();
            this.dragbitmap = null;
        }

    }

    /**
     * Holder stored as a cell view's tag. The click listener handles item as a FunctionItem2 or as
     * the string add or finish.
     */
    class ItemHolder {
        public TextView nameView;
        public TextView valueView;
        public TextView badgeView;
        public TextView extraView;
        public Object item;

        ItemHolder() {
        }
    }

    /**
     * Enters edit mode only when at least one selected entry exists. Always returns true, so the
     * long press is consumed.
     */
    class ItemLongClickListener implements OnLongClickListener {
        ItemLongClickListener() {
        }

        public boolean onLongClick(View v) {
            if (!DeskList.this.delstate && DeskList.this.selectFunction.size() > 0) {
                DeskList.this.delstate = true;
                if (DeskList.this.adapter != null) {
                    DeskList.this.adapter.notifyDataSetChanged();
                }
            }

            return true;
        }
    }

    /**
     * In edit mode, a tap on a selected entry removes it and a tap on a static entry leaves edit
     * mode without saving. Outside edit mode, the entry's onclick script runs against the bound
     * element. Every tap on a view tagged with a holder ends with clearDragView.
     */
    class ItemClickListener implements OnClickListener {
        ItemClickListener() {
        }

        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null && tag instanceof ItemHolder) {
                ItemHolder holder = (ItemHolder) tag;
                if (holder.item instanceof FunctionItem2) {
                    if (DeskList.this.delstate) {
                        if (DeskList.this.selectFunction.contains(holder.item)) {
                            DeskList.this.selectFunction.remove(holder.item);
                            if (DeskList.this.adapter != null) {
                                DeskList.this.adapter.notifyDataSetChanged();
                            }
                        } else if (DeskList.this.staticFunction.contains(holder.item)) {
                            DeskList.this.dragPosition = -1;
                            DeskList.this.delstate = false;
                            if (DeskList.this.adapter != null) {
                                DeskList.this.adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        String onclick = ((FunctionItem2) holder.item).getOnclick();
                        if (onclick != null && onclick.length() > 0 && DeskList.this.element != null) {
                            // The owner document must be a StyledDocument; any other type makes
                            // this cast throw.
                            StyledDocument dialog = (StyledDocument) DeskList.this.element.ownerDocument;
                            dialog.scriptExecutor.execute(DeskList.this.element, onclick);
                        }
                    }
                } else if (holder.item instanceof String) {
                    if (holder.item.equals("add")) {
                        // The dialog receives references to this grid's own static id list,
                        // selection list and catalogue.
                        DeskSelectDialog dialog1 = new DeskSelectDialog(DeskList.this.context, DeskList.this, DeskList.this.staticFunctionIds, DeskList.this.selectFunction, DeskList.this.allfunctionDocument);
                        dialog1.show();
                    } else if (holder.item.equals("finish")) {
                        // Finish leaves edit mode, redraws, and then writes the selection to
                        // storename.
                        DeskList.this.dragPosition = -1;
                        DeskList.this.delstate = false;
                        if (DeskList.this.adapter != null) {
                            DeskList.this.adapter.notifyDataSetChanged();
                        }

                        DeskList.this.savechange();
                    }
                }

                DeskList.this.clearDragView();
            }

        }
    }
}
