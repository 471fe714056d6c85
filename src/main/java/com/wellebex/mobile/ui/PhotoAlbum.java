/*
 * Image slot that starts with the deskadd drawable and lets the user supply a photo from the
 * camera or the photo library. Clicks go to a PhotoAlbumChooseListener, and the activity results
 * come back through onRcvResult, which sends the picked file and the watermark path to
 * PhotoPreviewActivity. When the preview returns a processed path, the image is loaded on a
 * PhotoAlbumLoadThread. Size, padding, margins, background and border come from the bound
 * element's render state, and draw paints the background and border under the image.
 */
package com.wellebex.mobile.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.hsbrowser.HSBrowser;
import com.wellebex.mobile.photo.PhotoPreviewActivity;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.render.Border;
import com.wellebex.mobile.render.HexColor;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.render.StyledSheetRenderState;
import com.wellebex.mobile.util.BitmapDecoder;

public class PhotoAlbum extends ImageView implements HSBrowser.ResultListener, Component {

    static final String[] choosestrs = new String[]{"拍照", "从照片库选"};
    protected Element element;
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
     * Extra pixels added to the styled width and height in onMeasure; they stay 0 in this class.
     */
    private int addwidth = 0;
    private int addheight = 0;
    /**
     * Kept so releaseResources can interrupt a load still running.
     */
    private Thread mThread;
    private Handler handler = null;
    Bitmap mbitmap;
    Context context;
    String imgdir = "/com.wellebex.mobile/Camera/";
    //保存相机返回的图片路径
    String originalpath;
    //图片水印的工程路径
    private String waterprintimgpath;
    private int defaultid = 0;
    /**
     * 点击事件处理
     */
    private View.OnClickListener mClickListener = new PhotoAlbumChooseListener(
            this);
    String mresultString;

    public PhotoAlbum(Context context, Handler _handler) {
        super(context);
        this.context = context;
        this.handler = _handler;
        setHorizontalScrollBarEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
        setVerticalFadingEdgeEnabled(false);
        setVerticalScrollBarEnabled(false);
        // The resource id is looked up by name at runtime; getIdentifier returns 0 when no such
        // drawable exists.
        defaultid = context.getResources().getIdentifier("deskadd", "drawable",
                context.getPackageName());
        this.setImageResource(defaultid);
        setScaleType(ScaleType.CENTER_CROP);
        setOnClickListener(mClickListener);
        // setOverScrollMode exists from API 9 onward, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

    }

    @Override
    public int getRealWidth() {
        return realWidth;
    }

    @Override
    public int getRealHeight() {
        return realHeight;
    }

    public void applyStyle() {

        if (this.element != null) {
            element.refreshRenderState();
            // Outside a FrameLayout the view gets wrap_content LinearLayout params carrying the
            // element's margins; inside one, the margin field keeps its earlier value, which
            // onMeasure still subtracts for percentage heights.
            if (this.getParent() == null
                    || !(this.getParent() instanceof FrameLayout)) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                RenderState renderState = this.element.getRenderState();
                visibility = renderState.getVisibility();
                width = renderState.getWidth();
                height = renderState.getHeight();
                margin = renderState.getMarginInsets();
                padding = renderState.getPaddingInsets();
                background = renderState.getBackground();
                background9 = renderState.getBackground9();
                border = renderState.getBorder();
                if (visibility == 1) {
                    setVisibility(View.VISIBLE);
                } else {
                    setVisibility(View.GONE);
                }
                if (padding != null) {
                    setPadding(padding.left, padding.top, padding.right,
                            padding.bottom);
                }
                if (margin != null) {
                    params.leftMargin = margin.left;
                    params.topMargin = margin.top;
                    params.rightMargin = margin.right;
                    params.bottomMargin = margin.bottom;
                }
                // The params are set only after the margins are filled in.
                setLayoutParams(params);
                // The render state is released once its values have been copied into fields.
                renderState.release();
            } else {
                RenderState renderState = this.element.getRenderState();
                visibility = renderState.getVisibility();
                width = renderState.getWidth();
                height = renderState.getHeight();
                padding = renderState.getPaddingInsets();
                background = renderState.getBackground();
                background9 = renderState.getBackground9();
                border = renderState.getBorder();
                if (visibility == 1) {
                    setVisibility(View.VISIBLE);
                } else {
                    setVisibility(View.GONE);
                }
                if (padding != null) {
                    setPadding(padding.left, padding.top, padding.right,
                            padding.bottom);
                }
                renderState.release();
            }
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getMode of the EXACTLY constant is EXACTLY, so every spec built below forces its size.
        int mode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        this.realWidth = measuredWidth + 0;
        this.realHeight = measuredHeight + 0;
        int computedHeight = measuredHeight + 0;
        StyledSheetRenderState renderState = null;
        Insets padding = null;
        Insets border = null;
        // An element named hsml skips the parent lookup, so its percentage height uses the
        // parent's whole real height.
        if (element != null && !"hsml".equals(element.nodeName)) {
            if ((element.getParentElement() != null)) {
                renderState = element.getParentElement().getRenderState();
                padding = renderState.getPaddingInsets();
                border = renderState.getBorder().insets;
            }
        }
        if (this.width != null) {
            // The width value is used as pixels whatever its length type, plus addwidth.
            widthMeasureSpec = MeasureSpec
                    .makeMeasureSpec(
                            this.realWidth = this.width.value + addwidth,
                            mode);
        }
        if (this.height != null) {
            // lengthType 2: percentage of the parent's content height
            if (this.height.lengthType == 2) {
                Component parentView = (Component) element.getParentElement()
                        .getView();
                if (renderState != null) {
                    // Rounded rather than truncated: parent height 600, zero margins, parent
                    // padding 10 and 10, no border and height 25 give round(580 * 0.25) = 145.
                    computedHeight = (int) Math
                            .round((parentView.getRealHeight() - margin.top
                                    - margin.bottom - padding.top - padding.bottom
                                    - border.top - border.bottom)
                                    * (height.value / 100.0));
                } else {
                    computedHeight = (int) Math.round(parentView.getRealHeight()
                            * (height.value / 100.0));
                }
            }
            // lengthType 1 uses the value directly, and any other type the computed or offered
            // height; realHeight keeps the result for child components.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    this.realHeight = (this.height.lengthType == 1 ? this.height.value
                            : computedHeight)
                            + addheight,
                    mode);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void draw(Canvas canvas) {
        // The nine-patch background is drawn first, then the plain background and border, then the
        // image on top.
        DrawUtil.drawBackground9(this, background9, canvas, null, null);
        DrawUtil.drawBackground(this, background, canvas, null, null);
        DrawUtil.drawBorder(this, border, canvas, null, null);
        super.draw(canvas);
    }

    @Override
    public Element getBoundElement() {
        return element;
    }

    @Override
    public void updateComponent() {
        if (element != null && handler != null) {
            // The refresh is posted only while bound and when a handler exists.
            handler.post(new PhotoAlbumRefreshTask(this));
        }
    }

    public void imageChooseItem(CharSequence[] items) {
        // Untitled list dialog; ImageChooseListener receives the tapped item.
        AlertDialog imageDialog = new AlertDialog.Builder(context)
                .setTitle(null).setItems(items, new ImageChooseListener(this))
                .create();
        imageDialog.show();
    }

    public void initComponent(Context context) {
        if (element != null) {
            element.refreshRenderState();
            RenderState renderState = element.getRenderState();
            renderState.getWidth();
            renderState.getHeight();
            String imgsrc = element.getAttribute("watermarkimage");
            if (null != imgsrc) {
                imgsrc = imgsrc.trim();
                // 判断字符串是否为空
                if (!TextUtils.isEmpty(imgsrc) && imgsrc.startsWith("file:///")) {// 网络路径不处理
                    waterprintimgpath = imgsrc.substring("file:///".length());
                    System.out.println("waterprint : " + waterprintimgpath);
                }
            }
        }

    }

    public void bindElement(Element element) {
        this.element = element;
        this.element.bindView(this);
        // Both initComponent and applyStyle return early without an element, so element must be
        // set before they run.
        initComponent(context);
        applyStyle();
    }

    @Override
    public void releaseResources() {
        // Clearing element stops updateComponent from posting and makes applyStyle and
        // initComponent do nothing.
        this.element = null;
        this.mresultString = null;
        // Interrupts a load still in progress; a finished thread is left alone.
        if (mThread != null && mThread.isAlive()) {
            mThread.interrupt();
        }
    }

    @Override
    public void unbindElement() {
        releaseResources();
    }

    @Override
    public void destroyComponent() {

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycles the held bitmap on detach and nulls it, so a second detach skips it.
        if (mbitmap != null && !mbitmap.isRecycled()) {
            mbitmap.recycle();
            mbitmap = null;
            System.gc();
        }
    }

    private void startloadImg(String finalimgpath) {
        // The handler is created here, on the calling thread, and handed to the load thread
        // together with the path.
        PhotoAlbumHandler loadHandler = new PhotoAlbumHandler(this);
        mThread = new PhotoAlbumLoadThread(this, finalimgpath, loadHandler);
        mThread.start();
    }

    @Override
    public void onRcvResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result ends this album's listening.
        if (resultCode == Activity.RESULT_OK) {
            // Request 1 takes its path from originalpath, not from data, so originalpath must
            // already name the camera file when this result arrives.
            if (requestCode == 1) {
                String finalimgpath = originalpath;
                // 跳转到预览界面
                Intent intent = new Intent();
                intent.putExtra("imgpath", finalimgpath);
                intent.putExtra("waterimgpath", waterprintimgpath);
                // Camera and library results both go to the preview screen under request code 20
                // while this listener stays registered, so it also receives that result; context
                // must be an Activity here and an HSBrowser for the removals.
                intent.setClass(context, PhotoPreviewActivity.class);
                ((Activity) context).startActivityForResult(intent,
                        20);

            } // 相册选择
            else if (requestCode == 0) {
                // Library picks return a content URI in data; BitmapDecoder turns it into a file
                // path, which is also stored as originalpath.
                Uri uri = data.getData();
                String path = BitmapDecoder.getPath(context, uri);
                this.originalpath = path;
                // 跳转到预览界面
                Intent intent = new Intent();
                intent.putExtra("imgpath", path);
                intent.putExtra("waterimgpath", waterprintimgpath);
                intent.setClass(context, PhotoPreviewActivity.class);
                ((Activity) context).startActivityForResult(intent,
                        20);
            } else if (requestCode == 20) {
                // The preview returns the processed file under progresspath; an empty or missing
                // value loads nothing, but the listener is removed either way.
                String finalpath = data.getStringExtra("progresspath");
                if (!TextUtils.isEmpty(finalpath)) {
                    startloadImg(finalpath);
                }
                ((HSBrowser) context).removeResultListener(this);
            }
        } else {
            ((HSBrowser) context).removeResultListener(this);
        }
    }

}
