/*
 * Renders a bound DOM element as an Android TextView. applyStyle pulls the element's computed
 * render state into fields, turns padding, border insets and box-shadow offsets into view padding,
 * and builds spanned text from the element's text, br, a and font children, or from its value
 * attribute when it has no children. onMeasure then turns fixed or percentage width and height
 * into exact measure specs using the parent component's measured size. onDraw paints backgrounds
 * and a border around the text through DrawUtil. Fields filled by applyStyle are read later by
 * onMeasure and onDraw, so styling runs first; bindElement runs it, and updateComponent posts a
 * TextRefreshTask to the handler.
 */
package com.wellebex.mobile.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.dom.StyledDocument;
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

import java.util.ArrayList;

/**
 * Component backed by TextView; one instance shows one Element at a time, set by bindElement and
 * cleared by unbindElement.
 */
public class Text extends TextView implements Component
{
    private static final String TAG = "Text";

    /**
     * Style values below are copied from the element's RenderState in applyStyle and read by
     * onMeasure and onDraw; null means unset, and applyStyle skips the matching padding step for a
     * null padding, border or shadow.
     */
    protected Background background = null;
    protected Background9 background9 = null;

    protected Element element;

    protected Insets padding = null;
    /**
     * Starts as zero insets so onMeasure's percentage math has margins before any style is
     * applied; only the non-FrameLayout branch of applyStyle reloads it.
     */
    protected Insets margin = new Insets(0,0,0,0);

    protected Border border = null;

    /**
     * Corner radii passed unchanged to each DrawUtil call in onDraw.
     */
    protected float[][] borderRadii = null;

    protected Shadow boxShadow = null;

    protected Font font = null;
    protected HexColor fontColor = null;

    /**
     * Declared size; onMeasure treats lengthType 1 as an absolute value and 2 as a percentage of
     * the parent, and leaves the incoming spec alone when the field is null.
     */
    protected Length width = null;
    protected Length height = null;

    /**
     * Size recorded by the latest onMeasure and exposed through getRealWidth and getRealHeight;
     * onMeasure reads these getters on the parent component as the base for percentage sizes.
     */
    protected int realWidth = 0;
    protected int realHeight = 0;

    /**
     * Alignment codes from the render state: 0, 1 and 2 map to start, center and end gravity in
     * applyStyle; -1 or any other value leaves that axis of the gravity unchanged.
     */
    protected int align = -1;
    protected int valign = -1;

    /**
     * 1 shows the view; any other value hides it with View.GONE.
     */
    protected int visibility = 1;

    /**
     * Read from the render state only in the FrameLayout branch of applyStyle.
     */
    protected int textAlign = -1;

    /**
     * Target of updateComponent's posted refresh tasks; when null, updateComponent does nothing.
     */
    private Handler handler = null;
    /**
     * Extra width and height that box-shadow offsets reserve around the content; reset to 0 and
     * recomputed on each applyStyle, then added to the measured size in onMeasure.
     */
    private int addwidth = 0;
    private int addheight = 0;

    /**
     * Span that runs an anchor's onclick script through the owning StyledDocument's script
     * executor, with the bound element as the context.
     */
    class ScriptClickSpan extends ClickableSpan
    {

        String onClickScript = null;

        public ScriptClickSpan(String script)
        {
            this.onClickScript = script;
        }

        @Override
        public void onClick(View widget)
        {
            // Does nothing for a null or empty script, or once unbindElement has cleared element,
            // so tapping a span left over from an earlier binding runs no script.
            if (null != this.onClickScript
                    && this.onClickScript.length() > 0 && element != null)
            {
                ((StyledDocument) element.ownerDocument).scriptExecutor
                        .execute(element, this.onClickScript);
            }
        }

    }

    /**
     * The handler is kept for updateComponent; with null, updateComponent never posts anything.
     */
    public Text(Context context, Handler mhandler)
    {
        super(context);
        this.handler = mhandler;

        // Fully transparent base color, so the view's own background adds nothing beneath the
        // layers DrawUtil paints in onDraw.
        this.setBackgroundColor(0x00000000);
        // clickspan生效的必需添加
        this.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Order matters: element is stored first because applyStyle returns at once while it is null,
     * bindView links the element back to this view, and onload fires last so it runs after style
     * and text are applied.
     */
    @Override
    public void bindElement(Element element)
    {
        this.element = element;
        this.element.bindView(this);
        this.initComponent(this.getContext());
        this.applyStyle();
        this.element.onload();
    }

    /**
     * Clears element before releaseResources; afterwards applyStyle and updateComponent do nothing
     * and click spans stop running scripts until the next bindElement.
     */
    @Override
    public void unbindElement()
    {
        this.element = null;
        this.releaseResources();
    }

    /**
     * Nothing to set up; bindElement still calls it before applyStyle.
     */
    @Override
    public void initComponent(Context context)
    {

    }

    @Override
    public void destroyComponent()
    {

    }

    /**
     * Posts a TextRefreshTask for this view to the handler rather than restyling inline, so the
     * work runs on the handler's thread; skipped without a handler or a bound element.
     */
    @Override
    public void updateComponent()
    {
        if (handler != null && element != null)
        {
            handler.post(new TextRefreshTask(this));
        }
    }

    /**
     * Width from the last onMeasure: the incoming spec size, or the computed size plus shadow
     * space when a width is declared; 0 before the first measure.
     */
    @Override
    public int getRealWidth()
    {
        return this.realWidth;
    }

    @Override
    public int getRealHeight()
    {
        return this.realHeight;
    }

    /**
     * Refreshes and reads the element's render state, applies visibility and padding and, outside
     * a FrameLayout, layout params, then rebuilds the spanned text. Inside a FrameLayout the
     * existing layout params, margin and align are left alone. Each branch releases the state only
     * after copying its values into fields.
     */
    @Override
    @SuppressLint("NewApi")
    public void applyStyle()
    {
        if (this.element != null)
        {
            // Recomputed before reading, so style changes made since the last call are picked up.
            this.element.refreshRenderState();

            // A FrameLayout parent keeps whatever layout params the view already has; this branch
            // only updates visibility, padding and the stored style.
            if (this.getParent() != null
                    && this.getParent() instanceof FrameLayout)
            {
                RenderState state = this.element.getRenderState();

                this.visibility = state.getVisibility();

                this.width = state.getWidth();
                this.height = state.getHeight();

                this.font = state.getFont();

                this.fontColor = state.getColor();

                this.background = state.getBackground();

                this.background9 = state.getBackground9();

                this.border = state.getBorder();

                this.padding = state.getPaddingInsets();

                this.textAlign = state.getTextAlign();

                borderRadii = state.getBorderRadius();

                this.boxShadow = state.getBoxShadow();

                // GONE, unlike INVISIBLE, also removes the view from layout.
                if (this.visibility == 1)
                {
                    this.setVisibility(View.VISIBLE);
                }
                else
                {
                    this.setVisibility(View.GONE);
                }

                // Total padding is CSS padding plus border insets plus shadow space, so text never
                // overlaps the border or the shadow area. addwidth and addheight are reset here so
                // a removed shadow leaves no stale extra size.
                int leftPadding = 0;
                int topPadding = 0;
                int rightPadding = 0;
                int bottomPadding = 0;
                addwidth = 0;
                addheight = 0;
                if (this.padding != null)
                {
                    leftPadding = this.padding.left;
                    topPadding = this.padding.top;
                    rightPadding = this.padding.right;
                    bottomPadding = this.padding.bottom;
                }
                if (this.border != null)
                {
                    leftPadding += this.border.insets.left;
                    topPadding += this.border.insets.top;
                    rightPadding += this.border.insets.right;
                    bottomPadding += this.border.insets.bottom;
                }

                // Half the shadow radius plus the offset is reserved on the side the shadow falls
                // toward. Example: radius 8 gives 4; offsetY 3 gives bottom padding round(7) = 7,
                // offsetY -3 gives top padding round(4 + 3) = 7; an offset of 0 adds nothing on
                // that axis.
                if (this.boxShadow != null)
                {
                    // 阴影宽度
                    float shadowRadiu = this.boxShadow.getRadius() / 2.0f;
                    // A zero or negative radius reserves no shadow space at all, whatever the
                    // offsets.
                    if (shadowRadiu > 0)
                    {
                        // 阴影偏移量
                        float shadowOffsetX = this.boxShadow.getOffsetX();
                        float shadowOffsetY = this.boxShadow.getOffsetY();

                        int new_leftPadding = 0;
                        int new_topPadding = 0;
                        int new_rightPadding = 0;
                        int new_bottomPadding = 0;

                        // Only one side per axis is padded: positive offsets pad bottom or right,
                        // negative ones pad top or left.
                        if (shadowOffsetY > 0)
                        {
                            new_bottomPadding = shadowRadiu + shadowOffsetY > 0 ? Math
                                    .round(shadowRadiu + shadowOffsetY) : 0;
                        }
                        else if (shadowOffsetY != 0)
                        {
                            new_topPadding = shadowRadiu - shadowOffsetY > 0 ? Math
                                    .round(shadowRadiu - shadowOffsetY) : 0;
                        }
                        if (shadowOffsetX > 0)
                        {
                            new_rightPadding = shadowRadiu + shadowOffsetX > 0 ? Math
                                    .round(shadowRadiu + shadowOffsetX) : 0;
                        }
                        else if (shadowOffsetX != 0)
                        {
                            new_leftPadding = shadowRadiu - shadowOffsetX > 0 ? Math
                                    .round(shadowRadiu - shadowOffsetX) : 0;
                        }

                        // Kept so onMeasure can grow the view by the same amount this padding
                        // takes from the content area.
                        addwidth = new_leftPadding + new_rightPadding;
                        addheight = new_topPadding + new_bottomPadding;

                        leftPadding += new_leftPadding;
                        topPadding += new_topPadding;
                        rightPadding += new_rightPadding;
                        bottomPadding += new_bottomPadding;
                    }
                }

                this.setPadding(leftPadding, topPadding, rightPadding,
                        bottomPadding);

                // Every value needed is already in fields, so the state is released before the
                // text is built.
                state.release();
            }
            else
            {
                // New WRAP_CONTENT params replace any existing ones on each call; the same object
                // is mutated below, so the gravity and margins set later land on the params the
                // view holds.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                this.setLayoutParams(params);

                RenderState state = this.element.getRenderState();

                this.visibility = state.getVisibility();

                this.align = state.getAlign();
                this.valign = state.getVAlign();

                this.width = state.getWidth();
                this.height = state.getHeight();

                this.font = state.getFont();

                this.fontColor = state.getColor();

                this.padding = state.getPaddingInsets();

                this.margin = state.getMarginInsets();

                this.background = state.getBackground();

                this.background9 = state.getBackground9();

                this.border = state.getBorder();

                borderRadii = state.getBorderRadius();

                this.boxShadow = state.getBoxShadow();

                if (this.visibility == 1)
                {
                    this.setVisibility(View.VISIBLE);
                }
                else
                {
                    this.setVisibility(View.GONE);
                }

                // Builds layout gravity, the view's placement in its LinearLayout parent, not the
                // alignment of text inside it. 0x70 and 0x07 are the vertical and horizontal
                // gravity masks: align keeps the vertical bits and replaces the horizontal ones,
                // valign does the reverse. Example: align 1 and valign 2 give CENTER_HORIZONTAL |
                // BOTTOM.
                int gravity = params.gravity;
                if (this.align == 0)
                {
                    gravity = (gravity & 0x70) | Gravity.LEFT;
                }
                else if (this.align == 1)
                {
                    gravity = (gravity & 0x70) | Gravity.CENTER_HORIZONTAL;
                }
                else if (this.align == 2)
                {
                    gravity = (gravity & 0x70) | Gravity.RIGHT;
                }
                if (this.valign == 0)
                {
                    gravity = (gravity & 0x07) | Gravity.TOP;
                }
                else if (this.valign == 1)
                {
                    gravity = (gravity & 0x07) | Gravity.CENTER_VERTICAL;
                }
                else if (this.valign == 2)
                {
                    gravity = (gravity & 0x07) | Gravity.BOTTOM;
                }
                params.gravity = gravity;

                // Same composition as the FrameLayout branch: padding, then border insets, then
                // shadow space.
                int leftPadding = 0;
                int topPadding = 0;
                int rightPadding = 0;
                int bottomPadding = 0;
                addwidth = 0;
                addheight = 0;
                if (this.padding != null)
                {
                    leftPadding = this.padding.left;
                    topPadding = this.padding.top;
                    rightPadding = this.padding.right;
                    bottomPadding = this.padding.bottom;
                }
                if (this.border != null)
                {
                    leftPadding += this.border.insets.left;
                    topPadding += this.border.insets.top;
                    rightPadding += this.border.insets.right;
                    bottomPadding += this.border.insets.bottom;
                }

                // Shadow space is reserved exactly as in the FrameLayout branch; see the worked
                // example there.
                if (this.boxShadow != null)
                {

                    // 阴影宽度
                    float shadowRadiu = this.boxShadow.getRadius() / 2.0f;
                    if (shadowRadiu > 0)
                    {
                        // 阴影偏移量
                        float shadowOffsetX = this.boxShadow.getOffsetX();
                        float shadowOffsetY = this.boxShadow.getOffsetY();

                        int new_leftPadding = 0;
                        int new_topPadding = 0;
                        int new_rightPadding = 0;
                        int new_bottomPadding = 0;

                        if (shadowOffsetY > 0)
                        {
                            new_bottomPadding = shadowRadiu + shadowOffsetY > 0 ? Math
                                    .round(shadowRadiu + shadowOffsetY) : 0;
                        }
                        else if (shadowOffsetY != 0)
                        {
                            new_topPadding = shadowRadiu - shadowOffsetY > 0 ? Math
                                    .round(shadowRadiu - shadowOffsetY) : 0;
                        }
                        if (shadowOffsetX > 0)
                        {
                            new_rightPadding = shadowRadiu + shadowOffsetX > 0 ? Math
                                    .round(shadowRadiu + shadowOffsetX) : 0;
                        }
                        else if (shadowOffsetX != 0)
                        {
                            new_leftPadding = shadowRadiu - shadowOffsetX > 0 ? Math
                                    .round(shadowRadiu - shadowOffsetX) : 0;

                        }

                        addwidth = new_leftPadding + new_rightPadding;
                        addheight = new_topPadding + new_bottomPadding;

                        leftPadding += new_leftPadding;
                        topPadding += new_topPadding;
                        rightPadding += new_rightPadding;
                        bottomPadding += new_bottomPadding;
                    }
                }

                this.setPadding(leftPadding, topPadding, rightPadding,
                        bottomPadding);

                // With a null margin the params keep the zero margins of freshly created layout
                // params.
                if (this.margin != null)
                {
                    params.leftMargin = margin.left;
                    params.topMargin = margin.top;
                    params.rightMargin = margin.right;
                    params.bottomMargin = margin.bottom;
                }

                state.release();
            }

            // start and end track the half-open range of the piece just appended, so each span
            // covers exactly that piece. Example: children "Hi", br and an anchor holding "Go"
            // give Hi at 0 to 2, the newline at 2 to 3 and Go at 3 to 5.
            SpannableStringBuilder spannableStr= new SpannableStringBuilder();

            int start = 0;
            int end = 0;

            // Child nodes take priority; the value attribute is used only when there are none.
            ArrayList<Node> childNodes = this.element.getChildNodes();
            if (childNodes.size()>0)
            {
                String value = null;
                for (Node textNode : childNodes)
                {
                    // Type 3 is a DOM text node; its trimmed value gets this element's color, size
                    // and style.
                    if (textNode.nodeType == 3)
                    {
                        value = textNode.nodeValue;
                        if (value != null && value.length() > 0)
                        {

                            // Length is tested before trimming, and each piece is trimmed
                            // separately, so whitespace between adjacent pieces is dropped: "a "
                            // followed by "b" renders as "ab".
                            value = value.trim();
                            start = end;
                            end += value.length();

                            spannableStr.append(value);

                            if (this.fontColor != null)
                            {
                                spannableStr.setSpan(new ForegroundColorSpan(
                                        this.fontColor.getRGB()), start, end,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }

                            if (this.font != null)
                            {
                                // The AbsoluteSizeSpan constructor with a dip flag exists from API
                                // level 5; with true it treats fontSize as density-independent
                                // pixels, while the fallback treats it as raw pixels.
                                if (android.os.Build.VERSION.SDK_INT >= 5)
                                {
                                    spannableStr.setSpan(
                                            new AbsoluteSizeSpan(
                                                    this.font.fontSize, true),
                                            start, end,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                else
                                {
                                    spannableStr.setSpan(new AbsoluteSizeSpan(
                                            this.font.fontSize), start, end,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                // 1 is bold and 2 italic; other values add no style span, and the
                                // two are never combined.
                                if (this.font.fontStyle == 1)
                                {
                                    spannableStr.setSpan(new StyleSpan(
                                            Typeface.BOLD), start, end,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                else if (this.font.fontStyle == 2)
                                {
                                    spannableStr.setSpan(new StyleSpan(
                                            Typeface.ITALIC), start, end,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                        }
                    }
                    else if (textNode.nodeType == 1)
                    {
                        // Type 1 is an element node; only br, a and font are rendered, and any
                        // other tag is skipped along with its content.
                        if ("br".equals(textNode.nodeName))
                        {
                            // The appended newline and end advance together so later ranges stay
                            // aligned with the text.
                            spannableStr.append("\n");
                            start = end;
                            end += "\n".length();
                        }
                        else if ("a".equals(textNode.nodeName))
                        {
                            // Only the first child's nodeValue is shown, so nested markup inside
                            // an anchor is not rendered; the anchor takes this element's font and
                            // color, not its own.
                            ArrayList<Node> subNodes = textNode.getChildNodes();
                            if (subNodes.size() > 0)
                            {
                                value = subNodes.get(0).nodeValue;
                                if (value != null && value.length() > 0)
                                {
                                    value = value.trim();
                                    start = end;
                                    spannableStr.append(value);
                                    end += value.length();

                                    // A null or empty onclick still yields a clickable span, but
                                    // its onClick then runs nothing.
                                    String onClickScript = ((Element) textNode)
                                            .getAttribute("onclick");
                                    spannableStr.setSpan(new ScriptClickSpan(
                                            onClickScript), start, end,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    if (this.fontColor != null)
                                    {
                                        spannableStr
                                                .setSpan(new ForegroundColorSpan(
                                                                this.fontColor
                                                                        .getRGB()),
                                                        start, end,
                                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    }
                                    if (this.font != null)
                                    {
                                        if (android.os.Build.VERSION.SDK_INT >= 5)
                                        {
                                            spannableStr
                                                    .setSpan(
                                                            new AbsoluteSizeSpan(
                                                                    this.font.fontSize,
                                                                    true),
                                                            start, end,
                                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }
                                        else
                                        {
                                            spannableStr
                                                    .setSpan(
                                                            new AbsoluteSizeSpan(
                                                                    this.font.fontSize),
                                                            start, end,
                                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }
                                        if (this.font.fontStyle == 1)
                                        {
                                            spannableStr.setSpan(new StyleSpan(
                                                    Typeface.BOLD), start, end,
                                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }
                                        else if (this.font.fontStyle == 2)
                                        {
                                            spannableStr
                                                    .setSpan(
                                                            new StyleSpan(
                                                                    Typeface.ITALIC),
                                                            start, end,
                                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }
                                    }
                                }
                            }
                        }
                        else if ("font".equals(textNode.nodeName))
                        {
                            // Unlike an anchor, a font child is styled with its own computed font
                            // and color; only its first child's text is shown.
                            ArrayList<Node> subNodes = textNode.getChildNodes();
                            if (subNodes.size() > 0)
                            {
                                value = subNodes.get(0).nodeValue;
                                if (value != null && value.length() > 0)
                                {
                                    value = value.trim();
                                    Element fontElement = (Element) textNode;

                                    // Refreshed first so the font element's style is resolved
                                    // before its font and color are read.
                                    fontElement.refreshRenderState();
                                    RenderState textstate = fontElement
                                            .getRenderState();
                                    Font realFont = textstate.getFont();
                                    HexColor realFontColor = textstate
                                            .getColor();
                                    spannableStr.append(value);
                                    start = end;
                                    end += value.length();

                                    if (realFontColor != null)
                                    {
                                        spannableStr
                                                .setSpan(new ForegroundColorSpan(
                                                                realFontColor
                                                                        .getRGB()),
                                                        start, end,
                                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    }

                                    if (realFont != null)
                                    {
                                        if (android.os.Build.VERSION.SDK_INT >= 5)
                                        {
                                            spannableStr
                                                    .setSpan(
                                                            new AbsoluteSizeSpan(
                                                                    realFont.fontSize,
                                                                    true),
                                                            start, end,
                                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }
                                        else
                                        {
                                            spannableStr
                                                    .setSpan(
                                                            new AbsoluteSizeSpan(
                                                                    realFont.fontSize),
                                                            start, end,
                                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }
                                        if (realFont.fontStyle == 1)
                                        {
                                            spannableStr.setSpan(new StyleSpan(
                                                    Typeface.BOLD), start, end,
                                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }
                                        else if (realFont.fontStyle == 2)
                                        {
                                            spannableStr
                                                    .setSpan(
                                                            new StyleSpan(
                                                                    Typeface.ITALIC),
                                                            start, end,
                                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else  //支持直接对节点设置value
            {
                // Fallback when there are no children: the trimmed value attribute, styled with
                // this element's font and color, using the dip size span without the SDK check.
                String value = this.element.getAttribute("value");
                if (value != null && value.length() > 0)
                {

                    value = value.trim();
                    start = end;
                    end += value.length();

                    spannableStr.append(value);

                    if (this.fontColor != null)
                    {
                        spannableStr.setSpan(
                                new ForegroundColorSpan(
                                        this.fontColor.getRGB()), start, end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    if (this.font != null)
                    {
                        spannableStr.setSpan(new AbsoluteSizeSpan(
                                this.font.fontSize, true), start, end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (this.font.fontStyle == 1)
                        {
                            spannableStr.setSpan(
                                    new StyleSpan(Typeface.BOLD), start, end,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        else if (this.font.fontStyle == 2)
                        {
                            spannableStr
                                    .setSpan(new StyleSpan(Typeface.ITALIC),
                                            start, end,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }

            // Replaces the whole text on each call, so spans from an earlier applyStyle never
            // accumulate.
            this.setText(spannableStr);

        }
    }

    /**
     * Turns the declared width and height into EXACTLY specs; an axis with no declared size passes
     * its incoming spec to TextView unchanged. realWidth and realHeight first take the incoming
     * sizes and are overwritten for each declared axis.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int measureSpecMode = MeasureSpec.EXACTLY;

        int widthMeasureSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMeasureSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        this.realWidth = widthMeasureSpecSize;
        this.realHeight = heightMeasureSpecSize;

        widthMeasureSpecSize = widthMeasureSpecSize + addwidth;
        heightMeasureSpecSize = heightMeasureSpecSize + addheight;

        StyledSheetRenderState parentRenderState = null;
        Insets parentPaddingInsets = null;
        Insets parentBorderInsets = null;

        // Parent padding and border are read only when there is a parent element; the percentage
        // case subtracts them from the parent's measured size.
        if (element != null && element.getParentElement() != null)
        {
            parentRenderState = element.getParentElement().getRenderState();
            parentPaddingInsets = parentRenderState.getPaddingInsets();
            parentBorderInsets = parentRenderState.getBorder().insets;
        }

        if (width != null)
        {
            // Percentage width: the parent's real width less this view's margins and the parent's
            // padding and border, scaled by value/100. Example: parent 400, margins 10+10, parent
            // padding 5+5 and border 1+1 leave 368, and a value of 50 gives 184.
            if (width.lengthType == 2)
            {
                Component parentView = (Component) element.getParentElement()
                        .getView();

                if (parentRenderState != null)
                {
                    widthMeasureSpecSize = (int) ((parentView.getRealWidth()
                            - margin.left - margin.right
                            - parentPaddingInsets.left - parentPaddingInsets.right
                            - parentBorderInsets.left - parentBorderInsets.right) * (width.value / 100.0));
                }
                else
                {
                    // Without a parent render state the whole parent width is scaled.
                    widthMeasureSpecSize = (int) (parentView.getRealWidth() * (width.value / 100.0));
                }

            }

            // Absolute width: value is taken directly as the size.
            if (width.lengthType == 1)
            {
                widthMeasureSpecSize = width.value;
            }

            // Shadow space is added on top so the content area keeps the declared size after
            // applyStyle's shadow padding. Example: 184 with addwidth 7 becomes 191.
            widthMeasureSpecSize = widthMeasureSpecSize + addwidth;
            this.realWidth = widthMeasureSpecSize;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                    widthMeasureSpecSize, measureSpecMode);
        }

        // Height follows the same rules as width, using the parent's real height and the top and
        // bottom insets.
        if (height != null)
        {
            if (height.lengthType == 2)
            {
                Component parentView = (Component) element.getParentElement()
                        .getView();

                if (parentRenderState != null)
                {
                    heightMeasureSpecSize = (int) ((parentView.getRealHeight()
                            - margin.top
                            - margin.bottom
                            - parentPaddingInsets.top
                            - parentPaddingInsets.bottom
                            - parentBorderInsets.top - parentBorderInsets.bottom) * (height.value / 100.0));
                }
                else
                {
                    heightMeasureSpecSize = (int) (parentView.getRealHeight() * (height.value / 100.0));
                }
            }

            if (height.lengthType == 1)
            {
                heightMeasureSpecSize = height.value;
            }

            heightMeasureSpecSize = heightMeasureSpecSize + addheight;
            this.realHeight = heightMeasureSpecSize;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    heightMeasureSpecSize, measureSpecMode);
        }

        // With EXACTLY specs TextView takes those sizes whatever the text length; undeclared axes
        // are measured normally.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Layer order: nine-patch background, plain background, the text drawn by TextView, and the
     * border last so it sits above the text. The same radii and shadow go to each DrawUtil call.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        DrawUtil.drawBackground9(this, this.background9, canvas, this.borderRadii,
                this.boxShadow);

        DrawUtil.drawBackground(this, this.background, canvas, this.borderRadii,
                this.boxShadow);

        super.onDraw(canvas);

        DrawUtil.drawBorder(this, this.border, canvas, this.borderRadii,
                this.boxShadow);
    }

    /**
     * Drops style references; unbindElement calls it after clearing element, and a later
     * applyStyle loads them again.
     */
    @Override
    public void releaseResources()
    {
        this.margin = null;
        this.padding = null;
        this.border = null;
        this.font = null;
        this.fontColor = null;
        this.width = null;
        this.height = null;
    }

    /**
     * Null while no element is bound.
     */
    @Override
    public Element getBoundElement()
    {
        return this.element;
    }
}
