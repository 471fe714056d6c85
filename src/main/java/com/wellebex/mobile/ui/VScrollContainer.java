/*
 * Wraps a bound element's child components in a single Box inside a vertical ScrollView, and
 * styles, sizes and draws that scroll area from the element's render state. bindElement links the
 * element, creates the Box through initComponent, copies the CSS values into fields in applyStyle
 * and then fires onload. Later, onMeasure turns those fields and the parent's real size into exact
 * measure specs, and draw paints the background and border before the children. For touch,
 * onInterceptTouchEvent records where the press started, and onTouchEvent fires the element's
 * ontop or onbottom hooks when a drag goes past an edge; the public scrollTop and scrollBottom
 * flags hold off repeats until the finger lifts.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.render.Border;
import com.wellebex.mobile.render.Font;
import com.wellebex.mobile.render.HexColor;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.render.Shadow;
import com.wellebex.mobile.render.StyledSheetRenderState;

/**
 * Added components go into contentView, not straight into the ScrollView, because a ScrollView
 * accepts only one direct child.
 */
public class VScrollContainer extends ScrollView implements ComponentContainer
{

    private static final boolean DEBUG = false;

    private final static String TAG = "VScrollContainer";

    /**
     * Source of every style value; it is null before bindElement and after unbindElement, and
     * applyStyle, updateComponent and onTouchEvent do nothing while it is null.
     */
    protected Element element;

    // //*************************************样式属性*******************************************************

    protected Background background = null;

    protected Background9 background9 = null;

    protected Insets padding = null;

    /**
     * Starts as zero insets so the margin sums in onMeasure have values before applyStyle runs;
     * applyStyle replaces it with the CSS margin only in the LinearLayout branch.
     */
    protected Insets margin = new Insets(0, 0, 0, 0);

    protected Border border = null;

    /**
     * Passed unchanged to every DrawUtil call in draw, so the same corner radii clip the
     * background, the nine-patch and the border.
     */
    protected float[][] borderRadii = null;

    protected Shadow boxShadow = null;

    protected Font font = null;

    protected HexColor fontColor = null;

    /**
     * Declared width: lengthType 1 is used as a plain value and 2 as a percentage of the parent's
     * width in onMeasure; null lets onMeasure take the parent's remaining width instead.
     */
    protected Length width = null;

    protected Length height = null;

    /**
     * Size chosen in the last onMeasure, shadow extent included; other components read it through
     * getRealWidth, just as onMeasure here reads the parent's.
     */
    protected int realWidth = 0;

    protected int realHeight = 0;

    /**
     * -1 means unset: applyStyle only rewrites gravity for 0, 1 or 2, and it copies both align
     * values to the Box so the Box can place its children.
     */
    protected int align = -1;

    protected int valign = -1;

    /**
     * 1 makes the view VISIBLE; any other value makes it GONE, so it also takes no space in
     * layout.
     */
    protected int visibility = 1;

    // //**************************************样式属性
    // end*********************************************

    private float yDown;

    /**
     * The handler is kept for updateComponent and is passed to the Box; background color 0 is
     * fully transparent, so DrawUtil's painting in draw is the only visible background.
     */
    public VScrollContainer(Context context, Handler handler)
    {
        super(context);
        this.handler = handler;
        this.setBackgroundColor(0);
    }

    @Override
    public int getRealWidth()
    {
        return realWidth;
    }

    @Override
    public int getRealHeight()
    {
        return realHeight;
    }

    @Override
    public void initComponent(Context context)
    {
        // Runs once per binding; the single Box child holds every added component, since a ScrollView takes
        // one direct child.
        if (contentView == null)
        {
            contentView = new Box(context, handler);
            addView(contentView);
            // WRAP_CONTENT LinearLayout params let applyStyle take its gravity-and-margin branch,
            // unless the parent later swaps in params of another type.
            this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Frees the Box's resources and drops the reference without detaching it, so a later
     * initComponent builds a new Box.
     */
    @Override
    public void destroyComponent()
    {
        if (contentView != null)
            contentView.releaseResources();
        contentView = null;
    }

    /**
     * The refresh runs later on the handler's thread, not inside this call; with no handler or no
     * bound element nothing is posted.
     */
    @Override
    public void updateComponent()
    {
        if (handler != null && element != null)
        {
            handler.post(new VScrollContainerRefreshRunnable(this));
        }
    }

    /**
     * The order matters: initComponent must create the Box before applyStyle casts and styles it,
     * and onload fires only once the styles are applied.
     */
    @Override
    public void bindElement(Element element)
    {
        this.element = element;
        this.element.bindView(this);
        initComponent(this.getContext());
        applyStyle();
        this.element.onload();
    }

    @Override
    public void unbindElement()
    {
        if (element != null)
        {
            // onunload runs while the element is still bound, before the reference is cleared.
            element.onunload();
        }
        element = null;
        if (contentView != null)
        {
            contentView.unbindElement();
        }
        // Clears this view's style fields and removes the Box, so the next bind starts from a
        // fresh Box and fresh styles.
        releaseResources();
        this.removeAllViews();
        this.removeAllViewsInLayout();
        contentView = null;
    }

    @Override
    public void addComponent(Component component)
    {
        // Requires initComponent to have run; before that contentView is null and the cast to View
        // throws on the null Box.
        contentView.addView((View) component);
    }

    @Override
    public void addComponent(Component component, int index)
    {
        contentView.addView((View) component, index);
    }

    @Override
    public void applyStyle()
    {
        if (this.element != null)
        {
            // Boolean.valueOf yields true only for "true" in any case, so a missing attribute
            // leaves touch interception on.
            eventPass = Boolean.valueOf(element.getAttribute("eventpass"));
            // Refreshes the element's render state before it is read; every value below comes from
            // this state, and css.release() runs only after the last read.
            element.refreshRenderState();
            // With LinearLayout params the view also gets gravity, margins and the Box's
            // alignment; the else branch applies only size, look, padding and visibility.
            if (getLayoutParams() instanceof LinearLayout.LayoutParams)
            {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();

                RenderState css = element.getRenderState();
                visibility = css.getVisibility();
                align = css.getAlign();
                valign = css.getVAlign();
                width = css.getWidth();
                height = css.getHeight();
                padding = css.getPaddingInsets();
                margin = css.getMarginInsets();
                font = css.getFont();
                fontColor = css.getColor();
                background = css.getBackground();
                background9 = css.getBackground9();
                border = css.getBorder();
                borderRadii = css.getBorderRadius();
                boxShadow = css.getBoxShadow();

                if (this.visibility == 1)
                {
                    this.setVisibility(View.VISIBLE);
                }
                else
                {
                    this.setVisibility(View.GONE);
                }

                int gravity = lp.gravity;
                // 0x70 keeps the vertical gravity bits while the horizontal ones are replaced; for
                // example TOP|RIGHT (0x35) with align 1 becomes 0x30|CENTER_HORIZONTAL, which is
                // 0x31.
                if (align == 0)
                    gravity = (gravity & 0x70) | Gravity.LEFT;
                else if (align == 1)
                    gravity = (gravity & 0x70) | Gravity.CENTER_HORIZONTAL;
                else if (align == 2)
                    gravity = (gravity & 0x70) | Gravity.RIGHT;

                // 0x7 keeps the horizontal bits while the vertical ones are replaced, so align and
                // valign each change only their own axis.
                if (valign == 0)
                    gravity = (gravity & 0x7) | Gravity.TOP;
                else if (valign == 1)
                    gravity = (gravity & 0x7) | Gravity.CENTER_VERTICAL;
                else if (valign == 2)
                    gravity = (gravity & 0x7) | Gravity.BOTTOM;
                lp.gravity = gravity;

                // The shadow extents are reset on every pass so a removed or zero-radius shadow no
                // longer widens the view in onMeasure.
                addwidth = 0;
                addheight = 0;
                int left = 0;
                int top = 0;
                int right = 0;
                int bottom = 0;
                if (padding != null)
                {
                    left = padding.left;
                    top = padding.top;
                    right = padding.right;
                    bottom = padding.bottom;
                }
                // Border widths are added to the padding so the Box is laid out inside the border
                // that draw paints.
                if (border != null)
                {
                    left += border.insets.left;
                    top += border.insets.top;
                    right += border.insets.right;
                    bottom += border.insets.bottom;
                }

                if (this.boxShadow != null)
                {
                    // Half the blur radius plus the offset sets how far the shadow reaches on the
                    // side it is pushed toward; for example radius 8 and offset y 3 give sBottom
                    // round(4+3)=7, and offset x -2 gives sLeft round(4+2)=6, so addwidth 6 and
                    // addheight 7.
                    float shadowRadius = boxShadow.getRadius() / 2.0F;
                    if (shadowRadius > 0.0f)
                    {
                        float ox = boxShadow.getOffsetX();
                        float oy = boxShadow.getOffsetY();
                        int sLeft = 0;
                        int sRight = 0;
                        int sTop = 0;
                        int sBottom = 0;

                        // A zero offset on an axis adds shadow room on neither side of that axis.
                        if (oy > 0.0f)
                        {
                            if (oy + shadowRadius > 0.0f)
                                sBottom = Math.round(oy + shadowRadius);
                        }
                        else if (oy != 0.0f)
                        {
                            if (shadowRadius - oy > 0.0f)
                                sTop = Math.round(shadowRadius - oy);
                        }

                        if (ox > 0.0f)
                        {
                            if (ox + shadowRadius > 0.0f)
                                sRight = Math.round(ox + shadowRadius);
                        }
                        else if (ox != 0.0f)
                        {
                            if (shadowRadius - ox > 0.0f)
                                sLeft = Math.round(shadowRadius - ox);
                        }

                        // These totals are added to an explicit width or height in onMeasure so
                        // the shadow sits outside the declared size.
                        addwidth = sLeft + sRight;
                        addheight = sTop + sBottom;

                        left += sLeft;
                        top += sTop;
                        right += sRight;
                        bottom += sBottom;
                    }
                }

                // Padding is the sum of CSS padding, border insets and shadow room on each side,
                // which insets the Box from all three.
                this.setPadding(left, top, right, bottom);

                // A null margin leaves the previous margins in the layout params.
                if (margin != null)
                {
                    lp.leftMargin = margin.left;
                    lp.topMargin = margin.top;
                    lp.rightMargin = margin.right;
                    lp.bottomMargin = margin.bottom;
                }
                ((Box) contentView).align = align;
                ((Box) contentView).valign = valign;
                // Styles the Box from the alignment just copied to it; the Box has no element of
                // its own.
                contentView.applyStyleWithoutElement();
                css.release();
            }
            else
            {
                // Same steps as above, except for gravity, margins and the Box's alignment, which
                // need LinearLayout params.
                RenderState css = element.getRenderState();
                visibility = css.getVisibility();
                width = css.getWidth();
                height = css.getHeight();
                font = css.getFont();
                fontColor = css.getColor();
                background = css.getBackground();
                background9 = css.getBackground9();
                border = css.getBorder();
                padding = css.getPaddingInsets();
                borderRadii = css.getBorderRadius();
                boxShadow = css.getBoxShadow();

                if (this.visibility == 1)
                {
                    this.setVisibility(View.VISIBLE);
                }
                else
                {
                    this.setVisibility(View.GONE);
                }

                addwidth = 0;
                addheight = 0;
                int left = 0;
                int top = 0;
                int right = 0;
                int bottom = 0;
                if (padding != null)
                {
                    left = padding.left;
                    top = padding.top;
                    right = padding.right;
                    bottom = padding.bottom;
                }
                if (border != null)
                {
                    left += border.insets.left;
                    top += border.insets.top;
                    right += border.insets.right;
                    bottom += border.insets.bottom;
                }

                if (this.boxShadow != null)
                {
                    float shadowRadius = boxShadow.getRadius() / 2.0F;
                    if (shadowRadius > 0.0f)
                    {
                        float ox = boxShadow.getOffsetX();
                        float oy = boxShadow.getOffsetY();
                        int sLeft = 0;
                        int sRight = 0;
                        int sTop = 0;
                        int sBottom = 0;

                        if (oy > 0.0f)
                        {
                            if (oy + shadowRadius > 0.0f)
                                sBottom = Math.round(oy + shadowRadius);
                        }
                        else if (oy != 0.0f)
                        {
                            if (shadowRadius - oy > 0.0f)
                                sTop = Math.round(shadowRadius - oy);
                        }

                        if (ox > 0.0f)
                        {
                            if (ox + shadowRadius > 0.0f)
                                sRight = Math.round(ox + shadowRadius);
                        }
                        else if (ox != 0.0f)
                        {
                            if (shadowRadius - ox > 0.0f)
                                sLeft = Math.round(shadowRadius - ox);
                        }

                        addwidth = sLeft + sRight;
                        addheight = sTop + sBottom;

                        left += sLeft;
                        top += sTop;
                        right += sRight;
                        bottom += sBottom;
                    }
                }

                this.setPadding(left, top, right, bottom);
                css.release();
            }
        }
    }

    /**
     * Set from the "eventpass" attribute; when true, onInterceptTouchEvent never takes touches
     * from the children.
     */
    private boolean eventPass = false;

    /**
     * View-relative Y of the last ACTION_DOWN, stored in onInterceptTouchEvent and compared with
     * the current Y in onTouchEvent to measure the drag.
     */
    private float downPos = 0f;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // The press position is stored before the early return, so onTouchEvent has it even when
        // this view does not intercept.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            downPos = ev.getY();
        }
        // If the content fits within the view (scroll range not above the measured height),
        // nothing can scroll, so children keep every touch.
        if (eventPass || this.getMeasuredHeight() >= computeVerticalScrollRange())
        {
            return false;

        }
        else
        {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    protected int computeVerticalScrollRange()
    {
        // The range counts the Box's height plus top and bottom padding, which here includes
        // border and shadow room; for example Box 900, padding 10 and 20 gives 930; with null
        // padding the ScrollView default is used.
        if (contentView != null && padding != null)
        {
            return contentView.getMeasuredHeight() + padding.bottom + padding.top;
        }
        else
        {
            return super.computeVerticalScrollRange();
        }

    }

    /**
     * Same value as the scroll range, so it includes the padding.
     */
    public int getChildHeight()
    {
        return computeVerticalScrollRange();
    }

    // 滚动到上下顶部
    public boolean scrollTop = true;

    /**
     * Together with scrollTop, this stops ontop and onbottom from firing again until ACTION_UP
     * sets both flags to true.
     */
    public boolean scrollBottom = false;

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // The ScrollView handles the event first, so scrolling goes on whatever this method
        // returns.
        super.onTouchEvent(ev);
        boolean isUsed = false;
        if (element != null)
        {
            switch (ev.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    yDown = ev.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    scrollBottom = true;
                    scrollTop = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int offY = 0;
                    // Once either hook has fired, scrollTop is false and every later move in the
                    // gesture skips the edge checks.
                    if (scrollTop)
                    {
                        float yM = ev.getRawY();
                        offY = (int) (yM - yDown);
                        // At the bottom and already scrolled: an upward drag of more than 100 px
                        // since the press fires onbottom, for example a press at Y 600 moved to Y
                        // 480.
                        if (this.getScrollY() + this.getMeasuredHeight() >= computeVerticalScrollRange()
                            && this.getScrollY() > 0)
                        {
                            if (ev.getY() - downPos < -100 && scrollBottom)
                            {
                                element.onbottom();
                                scrollBottom = false;
                                scrollTop = false;
                            }
                        }
                        else if (this.getScrollY() <= 0)
                        {
                            // At the top, a downward drag of more than 50 px since the press fires
                            // ontop.
                            if (ev.getY() - downPos > 50)
                            {
                                element.ontop();
                                scrollTop = false;
                            }
                        }
                        // When the content fits, nothing scrolls, so the direction of raw movement
                        // since the press picks the hook: up fires onbottom, down fires ontop.
                        if (this.getMeasuredHeight() >= computeVerticalScrollRange() && this.getScrollY() == 0)
                        {
                            if (offY < 0 && scrollBottom)
                            {
                                element.onbottom();
                                scrollBottom = false;
                                scrollTop = false;
                            }
                            if (offY > 0)
                            {
                                element.ontop();
                                scrollTop = false;
                            }
                        }
                    }

                    break;
            }

            // When nothing can scroll, the event counts as consumed only if the element declares
            // an "ontop" attribute.
            if (this.getMeasuredHeight() >= computeVerticalScrollRange())
            {
                if (element.getAttribute("ontop") != null)
                {
                    isUsed = true;
                }
            }
            else
            {
                // With no batched history the direction is unknown, so the event is consumed.
                if (ev.getHistorySize() < 1)
                {
                    isUsed = true;
                }
                else
                {
                    // The change since the newest historical sample in this batch gives the
                    // direction of the latest move.
                    float moveX = Math.abs(ev.getX() - ev.getHistoricalX(ev.getHistorySize() - 1));
                    float moveY = Math.abs(ev.getY() - ev.getHistoricalY(ev.getHistorySize() - 1));

                    // Mostly-horizontal moves (moveX at least moveY) are consumed only while the
                    // bottom of the content has not been reached.
                    if (!(moveX < moveY))
                    {
                        if (this.getMeasuredHeight() + this.computeVerticalScrollOffset() < this.computeVerticalScrollRange())
                        {
                            isUsed = true;
                        }
                    }
                }
            }
        }

        return isUsed;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        View view = (View) getChildAt(getChildCount() - 1);
        int bottom = view.getBottom();
        int scrollBottom = getHeight() + getScrollY();
        int diff = (bottom - (scrollBottom + view.getTop()));
        if (diff == 0)
        {
        }

        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Room taken by the shadow, set in applyStyle; onMeasure adds it to an explicit width or
     * height and to the width taken from the parent.
     */
    private int addwidth = 0;

    private int addheight = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // getMode of the EXACTLY constant is EXACTLY, so every spec rebuilt below, the height one
        // included, fixes an exact size.
        int wmode = MeasureSpec.getMode(MeasureSpec.EXACTLY);
        int wvalue = MeasureSpec.getSize(widthMeasureSpec);
        int hvalue = MeasureSpec.getSize(heightMeasureSpec);

        // The incoming sizes are the fallback when no width or height is declared and there is no
        // parent style.
        realWidth = wvalue;
        realHeight = hvalue;
        StyledSheetRenderState parentCss = null;
        Insets parentPadding = null;
        Insets parentBorderInsets = null;
        // Parent insets are read only for a bound element that has a parent and whose nodeName is
        // not "hsml".
        if (element != null && !"hsml".equals(element.nodeName) && element.getParentElement() != null)
        {
            parentCss = element.getParentElement().getRenderState();
            parentPadding = parentCss.getPaddingInsets();
            parentBorderInsets = parentCss.getBorder().insets;
        }
        if (width != null)
        {
            int pw = wvalue;
            // percentage of the parent's width
            if (width.lengthType == 2)
            {
                // The parent's view is cast to Component to read the size it chose in its own
                // onMeasure.
                Component container = (Component) element.getParentElement().getView();
                if (parentCss != null)
                {
                    pw = container.getRealWidth();
                    pw -=
                        margin.left + margin.right + parentPadding.left + parentPadding.right + parentBorderInsets.left
                            + parentBorderInsets.right;
                    // Example: parent width 400, margins 10+10, parent padding 5+5 and border 1+1
                    // leave 368, so 50% gives 184.
                    pw = (int) Math.round(pw * (width.value / 100.0));
                }
                else
                    pw = (int) Math.round(container.getRealWidth() * (width.value / 100.0));
            }
            // Other length types keep pw, which is the incoming spec size unless the percentage
            // branch replaced it.
            wvalue = width.lengthType == 1 ? width.value : pw;
            wvalue += addwidth;
            realWidth = wvalue;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(wvalue, wmode);
        }
        else
        {
            // With no declared width, the view takes the parent's real width minus margins and the
            // parent's padding and border, plus the shadow room; without a parent style the
            // incoming spec is kept.
            if (parentCss != null)
            {
                Component container = (Component) element.getParentElement().getView();
                realWidth = container.getRealWidth();
                realWidth +=
                    addwidth - margin.left - margin.right - parentPadding.left - parentPadding.right
                        - parentBorderInsets.left - parentBorderInsets.right;

                widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, wmode);
            }
        }

        if (height != null)
        {
            int ph = hvalue;
            // percentage of the parent's height
            if (height.lengthType == 2)
            {
                Component container = (Component) element.getParentElement().getView();
                if (parentCss != null)
                {
                    ph = container.getRealHeight();
                    ph -=
                        margin.top + margin.bottom + parentPadding.top + parentPadding.bottom + parentBorderInsets.top
                            + parentBorderInsets.bottom;
                    // Same as the width case, along the vertical axis; for example parent height
                    // 600 less 40 of insets at 25% gives 140.
                    ph = (int) Math.round(ph * (height.value / 100.0));
                }
                else
                    ph = (int) Math.round(container.getRealHeight() * (height.value / 100.0));
            }

            hvalue = height.lengthType == 1 ? height.value : ph;
            hvalue += addheight;
            realHeight = hvalue;
            // Built with the same EXACTLY mode as the width spec.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(hvalue, wmode);
        }
        // The ScrollView measures with the adjusted specs, which sets the measured height used by
        // the touch and scroll-range checks.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void draw(Canvas canvas)
    {
        // The nine-patch is painted first and the plain background over it, then the border, and
        // dispatchDraw puts the children on top.
        DrawUtil.drawBackground9(this, background9, canvas, borderRadii, boxShadow);
        DrawUtil.drawBackground(this, background, canvas, borderRadii, boxShadow);
        DrawUtil.drawBorder(this, border, canvas, borderRadii, boxShadow);
        dispatchDraw(canvas);
    }

    @Override
    public void releaseResources()
    {
        // background, background9, borderRadii and boxShadow are kept, so draw still paints them;
        // with padding null, computeVerticalScrollRange falls back to the ScrollView default.
        margin = null;
        padding = null;
        border = null;

        font = null;
        fontColor = null;
        width = null;
        height = null;
    }

    // =======================VComponent接口定义=================
    @Override
    public void removeComponent(Component component)
    {
        // Removal and clearing go through the Box and do nothing before initComponent or after
        // unbinding.
        if (contentView != null)
        {
            contentView.removeView((View) component);
        }
    }

    @Override
    public void removeAllComponent()
    {
        if (contentView != null)
        {
            contentView.removeAllViews();
        }
    }

    @Override
    @SuppressWarnings("rawtypes")
    public boolean containComponent(Component component)
    {
        // Requires a Box; a component counts as contained only when it is a direct child of the
        // Box.
        return contentView.indexOfChild((View) component) >= 0;
    }

    @Override
    public Element getBoundElement()
    {
        return element;
    }

    // ==================VComponent接口定义 end======================

    protected Box contentView;

    /**
     * Set once in the constructor and shared with the Box so that both post refresh work to the
     * same thread.
     */
    private Handler handler = null;

}
