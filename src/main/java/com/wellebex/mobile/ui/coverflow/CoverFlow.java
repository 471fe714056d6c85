/*
 * Shows an element's child elements as a Gallery of images, each child rotated about the Y axis
 * according to its distance from the centre. bindElement stores the element and calls
 * initComponent, which builds one bitmap slot per child element and hands the slot list to an
 * ImageAdapter. initComponent then starts LoadImagesTask to fill the slots from assets, and
 * applyStyle copies size, margin, background and border from the element's render state. onMeasure
 * resolves pixel or percentage sizes against the parent element's view, and
 * getChildStaticTransformation drives the 3D effect. ItemSelectedListener records the selection
 * after a delay, and ItemClickListener runs a child's onclick script only for the already selected
 * item. unbindElement cancels loading, removes child views and recycles the bitmaps.
 */
package com.wellebex.mobile.ui.coverflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.embed.Embed;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.render.Border;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.render.StyledSheetRenderState;
import com.wellebex.mobile.ui.Component;
import com.wellebex.mobile.ui.DrawUtil;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 3D展示的轮播广告试图
 *
 */
public class CoverFlow extends Gallery implements Embed { 
    private Camera mCamera = new Camera();  
    /**
     * These starting values are overwritten by every constructor from string resources.
     */
    private int mMaxRotationAngle = 65;  
    private int mMaxZoom = -210;  
    /**
     * Horizontal pixel position taken as the centre, updated in onSizeChanged. Children are
     * rotated by their offset from it.
     */
    private int mCoveflowCenter; 
    private boolean mAlphaMode = false;
    private boolean mCircleMode = false;
    protected Element element;
    protected Background background = null;
    protected Background9 background9 = null;
    protected Border border = null;
    protected Insets padding = null;
    protected Insets margin = new Insets(0, 0, 0, 0);
    protected Length width = null;
    protected Length height = null;
    protected int realWidth = 0;
    protected int realHeight = 0;
    /**
     * 1 means visible. Any other value from the render state hides the view with GONE.
     */
    protected int visibility = 1;

    Handler handler = null;
    
    //封装组件参数的列表
    ArrayList<Element> paramElements;
    
    //图片资源数组列表
    private ArrayList<Bitmap> imgsources;
    
    //适配器
    private ImageAdapter imageAdapter;
    
    private LoadImagesTask  cfTask;

    /**
     * Adapter position of the item selected at least 300 ms ago, or -1 when nothing is selected.
     * It is written on the handler thread by SelectRunnable and read by ItemClickListener.
     */
    volatile int currentSelect = -1;
    
    public CoverFlow(Context context,  Handler handler) {
        super(context);
        // Static transformations must be enabled for Gallery to call getChildStaticTransformation
        // on each child.
        this.setAnimationDuration(800);
        this.setStaticTransformationsEnabled(true);
        this.handler = handler;
        this.setBackgroundResource(android.R.color.transparent);
        
        // The resource strings must parse as integers, or Integer.valueOf throws
        // NumberFormatException and the constructor fails.
        mMaxRotationAngle = Integer.valueOf(context.getResources().getString(R.string.coverflowmaxangel));
        mMaxZoom = Integer.valueOf(context.getResources().getString(R.string.coverflowmaxzoom));
    }  
  
    /**
     * The two layout-inflation constructors leave handler null, so updateComponent does nothing
     * for views made this way.
     */
    public CoverFlow(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        this.setAnimationDuration(800);
        this.setStaticTransformationsEnabled(true);
        mMaxRotationAngle = Integer.valueOf(context.getResources().getString(R.string.coverflowmaxangel));
        mMaxZoom = Integer.valueOf(context.getResources().getString(R.string.coverflowmaxzoom));
    }  
  
    public CoverFlow(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle); 
        this.setAnimationDuration(800);
        this.setStaticTransformationsEnabled(true);
        mMaxRotationAngle = Integer.valueOf(context.getResources().getString(R.string.coverflowmaxangel));
        mMaxZoom = Integer.valueOf(context.getResources().getString(R.string.coverflowmaxzoom));
    }

    public int getMaxRotationAngle() {  
        return mMaxRotationAngle;  
    }  
  
    public void setMaxRotationAngle(int maxRotationAngle) { 
        mMaxRotationAngle = maxRotationAngle;  
    }  
  
    public boolean getCircleMode() {  
        return mCircleMode;  
    }  
  
    public void setCircleMode(boolean isCircle) {  
        mCircleMode = isCircle;  
    }  
  
    public boolean getAlphaMode() {  
        return mAlphaMode;  
    }  
  
    public void setAlphaMode(boolean isAlpha) {  
        mAlphaMode = isAlpha;  
    }  
  
    public int getMaxZoom() {  
        return mMaxZoom;  
    }  
  
    public void setMaxZoom(int maxZoom) {  
        mMaxZoom = maxZoom;  
    }  
  
    private int getCenterOfCoverflow() {  
        // Uses realWidth from onMeasure rather than getWidth. For example, realWidth 400 with
        // padding 10 left and 20 right gives 185 + 10 = 195.
        return (this.getRealWidth() - getPaddingLeft() - getPaddingRight()) / 2  
                + getPaddingLeft();  
    }  
  
    private static int getCenterOfView(View view) {  
        return view.getLeft() + view.getWidth() / 2;  
    }  
  
    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {  
  
        final int childCenter = getCenterOfView(child);  
        final int childWidth = child.getWidth();  
        int rotationAngle = 0;  
  
        t.clear();  
        t.setTransformationType(Transformation.TYPE_MATRIX);  
      
        if (childCenter == mCoveflowCenter) {  
            transformImageBitmap((ImageView) child, t, 0);  
        } else {  
            // The angle grows with the child's offset measured in child widths. With a max of 60
            // and a 200-px child, an offset of 100 gives 30 degrees, and an offset of 300 gives
            // 90, which the next step clamps to 60. The sign follows the side of the centre the
            // child is on.
            rotationAngle = (int) (((float) (mCoveflowCenter - childCenter)/ childWidth) * mMaxRotationAngle);  
            if (Math.abs(rotationAngle) > mMaxRotationAngle) {  
                rotationAngle = (rotationAngle < 0) ? -mMaxRotationAngle  
                        : mMaxRotationAngle;  
            }  
            transformImageBitmap((ImageView) child, t, rotationAngle);  
        }  
  
        // Returning true tells Gallery the transformation in t should be applied.
        return true;  
    }  
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {  
        // Computed before super so the centre is current for the layout the size change triggers.
        mCoveflowCenter = getCenterOfCoverflow();  
        super.onSizeChanged(w, h, oldw, oldh);  
    }
    
    /**
     * Builds a camera matrix that pushes the child along z and turns it about its own vertical
     * middle line.
     */
    private void transformImageBitmap(ImageView child, Transformation t,  
            int rotationAngle) {  
        mCamera.save();  
        final Matrix imageMatrix = t.getMatrix();  
        // Uses the layout-param size set by ImageAdapter, not the measured size, as the pivot.
        final int imageHeight = child.getLayoutParams().height;  
        final int imageWidth = child.getLayoutParams().width;  
        final int rotation = Math.abs(rotationAngle);


        mCamera.translate(0.0f, 0.0f, 30.0f);  

        if (rotation <= mMaxRotationAngle) {  
            // The z offset becomes less negative as the rotation grows. With mMaxZoom -210 and a
            // 30-degree rotation, it is -210 + 45 = -165, on top of the fixed +30.
            float zoomAmount = (float) (mMaxZoom + (rotation * 1.5));
            mCamera.translate(0.0f, 0.0f, zoomAmount);  
        }  

        mCamera.rotateY(rotationAngle);  
        mCamera.getMatrix(imageMatrix); 
        // The pre- and post-translations move the pivot from the top-left corner to the child's
        // centre, so rotation and depth act around the middle.
        imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));  
        imageMatrix.postTranslate((imageWidth / 2), (imageHeight / 2));  
        // Restores the camera state saved at the start so transforms do not build up across
        // children.
        mCamera.restore();  
    }  
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // Only horizontal velocity is cut to a fifth, so a fling travels over fewer items.
        return super.onFling(e1, e2, velocityX / 5, velocityY);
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
    public void applyStyle() {
        element.refreshRenderState();
        // Under a FrameLayout the existing layout params are kept and margins are not read.
        // Elsewhere new wrap-content LinearLayout params are installed, carrying the element's
        // margins.
        if (this.getParent() != null && this.getParent() instanceof FrameLayout) {
            RenderState renderState = element.getRenderState();
            visibility = renderState.getVisibility();
            width = renderState.getWidth();
            height = renderState.getHeight();
            background = renderState.getBackground();
            background9 = renderState.getBackground9();
            border = renderState.getBorder();
            if (visibility == 1) {
                this.setVisibility(View.VISIBLE);
            } else {
                this.setVisibility(View.GONE);
            }
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.setLayoutParams(params);
            RenderState renderState = element.getRenderState();
            visibility = renderState.getVisibility();
            width = renderState.getWidth();
            height = renderState.getHeight();
            margin = renderState.getMarginInsets();
            background = renderState.getBackground();
            background9 = renderState.getBackground9();
            border = renderState.getBorder();
            if (visibility == 1) {
                this.setVisibility(View.VISIBLE);
            } else {
                this.setVisibility(View.GONE);
            }
            if (margin != null) {
                // The margins are written into the same params object after it was passed to
                // setLayoutParams.
                params.leftMargin = margin.left;
                params.topMargin = margin.top;
                params.rightMargin = margin.right;
                params.bottomMargin = margin.bottom;
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw is not called. The styled background, nine-patch background and border are
        // painted first, and then only the children are drawn on top.
        DrawUtil.drawBackground(this, background, canvas, null, null);
        DrawUtil.drawBackground9(this, background9, canvas, null, null);
        DrawUtil.drawBorder(this, border, canvas, null, null);
        dispatchDraw(canvas);
    }

    @Override
    public Element getBoundElement() {
        return element;
    }

    @Override
    public ArrayList<Element> getEmbedParams() {
        return null;
    }

    /**
     * 数据发生变化通知主线程更新广告
     */
    @Override
    public void updateComponent() {
        // handler.post runs RefreshRunnable on the handler's thread. After unbindElement sets
        // element to null, updates are ignored.
        if (handler != null && element != null) {
            handler.post(new RefreshRunnable(this));
        }
    }
    
    @Override
    public void initComponent(Context context){
        // Both lists are filled in step, one null bitmap slot per child element, so index i of
        // each refers to the same cover.
        imgsources = new ArrayList<Bitmap>();
        paramElements = new ArrayList<Element>();
        for (Node param : element.getChildNodes()) {
            // Node type 1 is the DOM element node type, so text and other nodes are skipped.
            if (param.nodeType == 1) {
                Element parame = (Element)param;
                paramElements.add(parame);
                imgsources.add(null);
            }
        }
        // The adapter shares imgsources, so slots filled by the task show up once
        // notifyDataSetChanged runs.
        imageAdapter = new ImageAdapter(context, imgsources, element);
        this.setAdapter(imageAdapter);
        this.initCoverFlowEvent();
        
        // A previous loader is cancelled before the fields it read are replaced by the new lists.
        if (cfTask != null) cfTask.cancel(true);
        cfTask = new LoadImagesTask();
        // A freshly made task is always PENDING, so it is executed here.
        if (cfTask.getStatus() == AsyncTask.Status.PENDING) {
            cfTask.execute();
        }

    }
    

    /**
     * 异步处理图片
     *
     */
    private class LoadImagesTask extends AsyncTask<Boolean, Boolean, Integer> {
        // the lists of the initComponent that made this task; a later one swaps the fields
        private final ArrayList<Element> elements = paramElements;
        private final ArrayList<Bitmap> images = imgsources;
        
        @Override
        protected Integer doInBackground(Boolean... params) {
            if (elements != null) {
                int i = -1;
                for (Element imgele : elements) {
                    // unbind cancels the task before it clears the lists
                    if (isCancelled()) break;
                    // The index is advanced before the src check, so an element without imgsrc
                    // leaves its slot null and later elements still land on their own slot.
                    i++;
                    String src = imgele.getAttribute("imgsrc");
                    if (src != null) {
                        src = src.trim();
                        if (src.startsWith("file:///")) src = src.substring(8);
                        InputStream bitmapIs = null;
                        try {
                            bitmapIs = CoverFlow.this.getContext().getAssets().open(src);
                            Bitmap bitmap = BitmapFactory.decodeStream(bitmapIs);
                            if (images != null && !isCancelled()) {
                                // The transformed copy is stored and the decoded original is
                                // recycled. If the task was cancelled meanwhile, only the original
                                // is recycled and nothing is stored.
                                images.set(i, com.wellebex.mobile.util.BitmapUtil.transform(bitmap));
                                bitmap.recycle();
                            } else {
                                bitmap.recycle();
                            }
                        } catch (Exception ex) {
                            // A missing or unreadable asset leaves that slot null and loading
                            // continues with the next element.
                            ex.printStackTrace();
                        } finally {
                            try {
                                if (bitmapIs != null) bitmapIs.close();
                            } catch (Exception e2) {}
                        }
                    }
                }
            }
            return null;
        }
        
        @Override
        protected void onPreExecute(){
            // Only the outer field is touched here. The task keeps writing to the list it captured
            // when it was made.
            if (imgsources == null) imgsources = new ArrayList<Bitmap>();
        }
        @Override
        protected  void  onPostExecute(Integer count){
            // count is always null from doInBackground and refreshAdapter ignores it. It just asks
            // the adapter to rebuild views with the loaded bitmaps.
            refreshAdapter(count);
        }
        
        protected  void  refreshAdapter(Integer count){
            if (CoverFlow.this.imageAdapter != null) {
                CoverFlow.this.imageAdapter.notifyDataSetChanged();
            }
        }
    }  
    
    /**
     * 初始化轮播广告Item点击和选中事件
     */
    public void initCoverFlowEvent() {
        this.setOnItemClickListener(new ItemClickListener(this));
        this.setOnItemSelectedListener(new ItemSelectedListener(this));
        String defaultIndex = element.getAttribute("default");
        if (defaultIndex != null && defaultIndex.length() > 0) {
            // A non-numeric default attribute throws NumberFormatException here.
            int defaultIndexNum = Integer.valueOf(defaultIndex);
            if (this.imgsources != null && this.imgsources.size() > 0) {
                // The adapter reports 1000 times the real count, so starting near the middle lets
                // the user scroll a long way in either direction. With 4 images and default "6",
                // the selection is 2000 + 2 = 2002, and 2002 % 4 = 2.
                int selectIndexSet = this.imgsources.size() * 500;
                this.setSelection(selectIndexSet + ( defaultIndexNum % this.imgsources.size()));
            }
        } else if (this.imgsources != null) {
            this.setSelection(this.imgsources.size() * 500);
        }
    }

    @Override
    public void bindElement(Element element2) {
        // The order matters: initComponent reads element, and applyStyle reads the render state
        // refreshed for it.
        this.element = (Element)element2;
        this.element.bindView(this);
        this.initComponent(getContext());
        this.applyStyle();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Takes focus before Gallery handles the touch.
        this.requestFocus();
        this.requestFocusFromTouch();
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The mode is read from the EXACTLY constant itself, so every spec rebuilt below is exact.
        int mode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        
        // These start as the parent's offered sizes and stay that way when no width or height
        // style is set.
        realWidth = wSize;
        realHeight = hSize;
        
        StyledSheetRenderState parentRenderState = null;
        Insets padding = null;
        Insets borderInsets = null;
        if (element != null && element.getParentElement() != null) {
            parentRenderState = element.getParentElement().getRenderState();
            padding = parentRenderState.getPaddingInsets();
            borderInsets = parentRenderState.getBorder().insets;
        }
        
        if (width != null) {
            // 2: 百分比, 1: 像素
            if (width.lengthType == 2) {
                Component component = (Component)element.getParentElement().getView();
                if (parentRenderState != null) {
                    // The percentage applies to the parent view's real width minus this view's
                    // margins and the parent's padding and border. For example, 500 − 20 − 10 − 0
                    // = 470 at 50% gives 235.
                    wSize = (int)((component.getRealWidth() - margin.left - margin.right - padding.left - padding.right - borderInsets.left - borderInsets.right) * (width.value / 100.0));
                } else {
                    wSize = (int)(component.getRealWidth()  * (width.value / 100.0));
                }
            }
            if (width.lengthType == 1) {
                wSize = width.value;
            }
            realWidth = wSize;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(wSize, mode);
        }

        if (height != null) {
            if (height.lengthType == 2) {
                Component component = (Component)element.getParentElement().getView();
                if (parentRenderState != null) {
                    hSize = (int)((component.getRealHeight() - margin.top - margin.bottom - padding.top - padding.bottom - borderInsets.top - borderInsets.bottom) * (height.value / 100.0));
                } else {
                    hSize = (int)(component.getRealHeight()  * (height.value / 100.0));
                }
            }
            if (height.lengthType == 1) {
                hSize = height.value;
            }
            realHeight = hSize;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(hSize, mode);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void destroyComponent() {
    }

    @Override
    public void releaseResources() {  
        // Frees each bitmap and drops the lists and adapter. Call it only after the loader is
        // stopped and child views no longer show the bitmaps, as unbindElement does.
        width = null;  
        height = null;  
        if (imgsources != null) {
            for (Bitmap bm : imgsources) {
                // A slot can be null when its image was never loaded, and it is skipped.
                if (bm != null && !bm.isRecycled()) bm.recycle();
            }
            imgsources.clear();
            imgsources = null;
        }
        if (paramElements != null) {
            paramElements.clear();
            paramElements = null;
        }
        imageAdapter = null;
    }

    @Override
    public void unbindElement() {
        // The loader is cancelled and child views are removed before releaseResources recycles the
        // bitmaps they display.
        if (cfTask != null) {
            cfTask.cancel(true);
            cfTask = null;
        }
        this.removeAllViewsInLayout();
        // Clearing element first makes any later updateComponent a no-op.
        element = null;
        releaseResources();
    }
}
