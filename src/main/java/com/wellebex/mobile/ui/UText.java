/*
 * Shows an element's text in an Android TextView and styles it from the element's render state.
 * bindElement links the view and the element, then applyStyle copies visibility, sizes, font,
 * colour, padding, border, radii and shadow into fields and turns padding, border insets and
 * shadow extent into view padding. When the parent is not a FrameLayout, applyStyle also builds
 * LinearLayout params with layout gravity and margins. onMeasure turns the stored width and height
 * into exact sizes, resolving percentages against the parent view's realWidth and realHeight, and
 * onDraw paints backgrounds, text and border in layers through DrawUtil.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * A TextView that implements the Component interface and draws its styled background, border and shadow.
 */
public class UText extends TextView implements Component {
    private final static String TAG = "Text";
    protected Element element;
    protected Background background = null;
    protected Background9 background9 = null;
    protected Insets padding = null;
    /**
     * Starts as zero insets rather than null, because the FrameLayout branch of applyStyle never
     * assigns it and onMeasure subtracts its sides for percentage sizes.
     */
    protected Insets margin = new Insets(0, 0, 0, 0);
    protected Border border = null;
    protected float[][] borderRadii = null;
    protected Shadow boxShadow = null;
    protected Font font = null;
    protected HexColor fontColor = null;
    protected Length width = null;
    protected Length height = null;
    /**
     * Last size worked out in onMeasure; other components read it through getRealWidth and
     * getRealHeight to resolve their own percentage sizes.
     */
    protected int realWidth = 0;
    protected int realHeight = 0;
    /**
     * -1 matches none of the 0, 1 or 2 cases in applyStyle, so until a render state sets them no
     * gravity change is made.
     */
    protected int align = -1;
    private int textAlign = -1;
    protected int valign = -1;
    /**
     * 1 means visible; applyStyle maps any other value to View.GONE.
     */
    protected int visibility = 1;
    /**
     * May be null, in which case updateComponent does nothing.
     */
    private Handler handler = null;

    /**
     * Extra width and height taken up by the box shadow. applyStyle sets them and onMeasure adds
     * them to the measured size.
     */
    private int addwidth = 0;
    private int addheight = 0;

    /**
     * The view's own background is made transparent so that only what onDraw paints through
     * DrawUtil shows behind the text.
     */
    public UText(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void bindElement(Element element) {
        this.element = element;
        this.element.bindView(this);
        this.initComponent(getContext());
        this.applyStyle();
        this.element.onload();
    }

    @Override
    public void unbindElement() {
        if (element != null) {
            element.onunload();
        }
        this.element = null;
        this.releaseResources();
    }

    @Override
    public void initComponent(Context context) {

    }

    @Override
    public void destroyComponent() {

    }

    @Override
    public void updateComponent() {
        if (handler != null && this.element != null) {
            handler.post(new UTextRefreshRunnable(this));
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

    @Override
    public void applyStyle() {
        if (this.element != null) {
            // The text comes from the element's "value" attribute; if it is missing, the current
            // text is kept.
            String value = this.element.getAttribute("value");
            if (value != null) {
                this.setText(value);
            }
            // Refreshed before getRenderState below so that both branches read current values.
            this.element.refreshRenderState();
            if (getParent() != null && getParent() instanceof FrameLayout) {
                RenderState renderState = element.getRenderState();
                visibility = renderState.getVisibility();
                width = renderState.getWidth();
                height = renderState.getHeight();
                font = renderState.getFont();
                fontColor = renderState.getColor();
                background = renderState.getBackground();
                background9 = renderState.getBackground9();
                border = renderState.getBorder();
                padding = renderState.getPaddingInsets();
                textAlign = renderState.getTextAlign();
                borderRadii = renderState.getBorderRadius();
                boxShadow = renderState.getBoxShadow();
                // Any value other than 1 gives GONE rather than INVISIBLE, so a hidden view also
                // takes no space.
                if (visibility == 1) {
                    this.setVisibility(View.VISIBLE);
                } else {
                    this.setVisibility(View.GONE);
                }
                int gravity = this.getGravity();
                // & binds tighter than |, so (gravity & 7 | CENTER_VERTICAL) & 0x70 always leaves
                // just CENTER_VERTICAL (0x10). Left alignment therefore gives CENTER_VERTICAL |
                // LEFT whatever the old gravity was, and right alignment gives CENTER_VERTICAL |
                // RIGHT.
                if (textAlign == 0) {
                    this.setGravity((gravity & 7 | Gravity.CENTER_VERTICAL) & 0x70 | Gravity.LEFT);
                } else if (textAlign == 1) {
                    this.setGravity(Gravity.CENTER);
                } else if (textAlign == 2) {
                    this.setGravity((gravity & 7 | Gravity.CENTER_VERTICAL) & 0x70 | Gravity.RIGHT);
                }
                int paddingLeft = 0;
                int paddingTop = 0;
                int paddingRight = 0;
                int paddingBottom = 0;
                // Reset on every call so that a shadow removed from the style no longer enlarges
                // the view.
                addwidth = 0;
                addheight = 0;
                if (padding != null) {
                    paddingLeft = padding.left;
                    paddingTop = padding.top;
                    paddingRight = padding.right;
                    paddingBottom = padding.bottom;
                }
                // Border insets are added to the padding so the text is laid out inside the border
                // that onDraw paints.
                if (border != null) {
                    paddingLeft += border.insets.left;
                    paddingTop += border.insets.top;
                    paddingRight += border.insets.right;
                    paddingBottom += border.insets.bottom;
                }
                // The shadow extends on the side its offset points to by half the radius plus the
                // offset's size, and a zero offset adds nothing on that axis. For example, radius
                // 8, offsetX -3 and offsetY 2 give halfRadius 4, shadowBottom 6 and shadowLeft 7,
                // so addwidth is 7 and addheight is 6.
                if (boxShadow != null) {
                    float halfRadius = boxShadow.getRadius() / 2;
                    if (halfRadius > 0) {
                        float offsetX = boxShadow.getOffsetX();
                        float offsetY = boxShadow.getOffsetY();
                        int shadowLeft = 0;
                        int shadowTop = 0;
                        int shadowRight = 0;
                        int shadowBottom = 0;
                        if (offsetY > 0) {
                            int bottom = Math.round(halfRadius + offsetY);
                            if (bottom > 0) {
                                shadowBottom = bottom;
                            }
                        } else if (offsetY != 0) {
                            int top = Math.round(halfRadius - offsetY);
                            if (top > 0) {
                                shadowTop = top;
                            }
                        }
                        if (offsetX > 0) {
                            int right = Math.round(halfRadius + offsetX);
                            if (right > 0) {
                                shadowRight = right;
                            }
                        } else if (offsetX != 0) {
                            int left = Math.round(halfRadius - offsetX);
                            if (left > 0) {
                                shadowLeft = left;
                            }
                        }
                        addwidth = shadowLeft + shadowRight;
                        addheight = shadowTop + shadowBottom;
                        paddingLeft += shadowLeft;
                        paddingTop += shadowTop;
                        paddingRight += shadowRight;
                        paddingBottom += shadowBottom;
                    }
                }
                // The final padding is style padding plus border insets plus shadow extent, side
                // by side.
                this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                if (font != null) {
                    // TextView.setTextSize(float) reads the size in scaled pixels.
                    setTextSize(font.fontSize);
                    // fontStyle 1 uses fake bold on the paint and 2 uses italic. Other values
                    // reset both.
                    if (font.fontStyle == 2) {
                        setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
                    } else {
                        setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    }
                    getPaint().setFakeBoldText(font.fontStyle == 1);
                }
                if (fontColor != null) {
                    setTextColor(fontColor.getRGB());
                }
                // Called last, once every value the view needs has been copied into fields.
                renderState.release();
            } else {
                // The params are set on the view first and their gravity and margin fields are
                // filled in further down.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                setLayoutParams(params);
                RenderState renderState = element.getRenderState();
                visibility = renderState.getVisibility();
                align = renderState.getAlign();
                valign = renderState.getVAlign();
                textAlign = renderState.getTextAlign();
                width = renderState.getWidth();
                height = renderState.getHeight();
                padding = renderState.getPaddingInsets();
                margin = renderState.getMarginInsets();
                font = renderState.getFont();
                fontColor = renderState.getColor();
                background = renderState.getBackground();
                background9 = renderState.getBackground9();
                border = renderState.getBorder();
                borderRadii = renderState.getBorderRadius();
                boxShadow = renderState.getBoxShadow();
                if (visibility == 1) {
                    this.setVisibility(View.VISIBLE);
                } else {
                    this.setVisibility(View.GONE);
                }
                int gravity = this.getGravity();
                if (textAlign == 0) {
                    this.setGravity((gravity & 7 | Gravity.CENTER_VERTICAL) & 0x70 | Gravity.LEFT);
                } else if (textAlign == 1) {
                    this.setGravity(Gravity.CENTER);
                } else if (textAlign == 2) {
                    this.setGravity((gravity & 7 | Gravity.CENTER_VERTICAL) & 0x70 | Gravity.RIGHT);
                }
                // Layout gravity positions the view inside its LinearLayout parent, whereas
                // setGravity above places the text inside the view.
                int gravitySet = params.gravity;
                if (align == 0) {
                    // & 0x70 keeps only the vertical gravity bits, so setting horizontal alignment
                    // leaves vertical alignment as it was.
                    gravitySet = gravitySet & 0x70 | Gravity.LEFT;
                } else if (align == 1) {
                    gravitySet = gravitySet & 0x70 | Gravity.CENTER_HORIZONTAL;
                } else if (align == 2) {
                    gravitySet = gravitySet & 0x70 | Gravity.RIGHT;
                }
                if (valign == 0) {
                    // & 7 keeps only the horizontal bits, so horizontal alignment set just above
                    // survives the vertical change.
                    gravitySet = gravitySet & 7 | Gravity.TOP;
                } else if (valign == 1) {
                    gravitySet = gravitySet & 7 | Gravity.CENTER_VERTICAL;
                } else if (valign == 2) {
                    gravitySet = gravitySet & 7 | Gravity.BOTTOM;
                }
                params.gravity = gravitySet;
                int paddingLeft = 0;
                int paddingTop = 0;
                int paddingRight = 0;
                int paddingBottom = 0;
                addwidth = 0;
                addheight = 0;
                if (padding != null) {
                    paddingLeft = padding.left;
                    paddingTop = padding.top;
                    paddingRight = padding.right;
                    paddingBottom = padding.bottom;
                }
                if (border != null) {
                    paddingLeft += border.insets.left;
                    paddingTop += border.insets.top;
                    paddingRight += border.insets.right;
                    paddingBottom += border.insets.bottom;
                }
                if (boxShadow != null) {
                    float halfRadius = boxShadow.getRadius() / 2;
                    if (halfRadius > 0) {
                        float offsetX = boxShadow.getOffsetX();
                        float offsetY = boxShadow.getOffsetY();
                        int shadowLeft = 0;
                        int shadowTop = 0;
                        int shadowRight = 0;
                        int shadowBottom = 0;
                        if (offsetY > 0) {
                            int bottom = Math.round(halfRadius + offsetY);
                            if (bottom > 0) {
                                shadowBottom = bottom;
                            }
                        } else if (offsetY != 0) {
                            int top = Math.round(halfRadius - offsetY);
                            if (top > 0) {
                                shadowTop = top;
                            }
                        }
                        if (offsetX > 0) {
                            int right = Math.round(halfRadius + offsetX);
                            if (right > 0) {
                                shadowRight = right;
                            }
                        } else if (offsetX != 0) {
                            int left = Math.round(halfRadius - offsetX);
                            if (left > 0) {
                                shadowLeft = left;
                            }
                        }
                        addwidth = shadowLeft + shadowRight;
                        addheight = shadowTop + shadowBottom;
                        paddingLeft += shadowLeft;
                        paddingTop += shadowTop;
                        paddingRight += shadowRight;
                        paddingBottom += shadowBottom;
                    }
                }
                this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                if (font != null) {
                    setTextSize(font.fontSize);
                    if (font.fontStyle == 2) {
                        setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
                    } else {
                        setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    }
                    getPaint().setFakeBoldText(font.fontStyle == 1);
                }
                if (fontColor != null) {
                    setTextColor(fontColor.getRGB());
                }
                // Margins are copied into the layout params only in this branch; a FrameLayout
                // parent gets none from here.
                if (margin != null) {
                    params.leftMargin = margin.left;
                    params.topMargin = margin.top;
                    params.rightMargin = margin.right;
                    params.bottomMargin = margin.bottom;
                }
                renderState.release();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.EXACTLY;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        realWidth = width;
        realHeight = height;
        int realSpecWidth = realWidth + addwidth;
        int realSpecHeight = realHeight + addheight;
        Insets parentPadding = null;
        Insets pBorderInsets = null;
        StyledSheetRenderState parentState = null;
        // The parent's padding and border insets are needed only to shrink the parent size for
        // percentages. Without a parent element they stay null and the raw parent size is used.
        if (element != null && element.getParentElement() != null) {
            parentState = (StyledSheetRenderState) ((Element) element.getParentElement()).getRenderState();
            parentPadding = parentState.getPaddingInsets();
            pBorderInsets = parentState.getBorder().insets;
        }
        if (this.width != null) {
            // percentage widths are resolved against the parent's content width
            if (this.width.lengthType == 2) {
                // For example, a parent realWidth of 400 minus margins 10+10, parent padding 5+5
                // and parent border 1+1 leaves 368; a value of 50 gives 184, and addwidth is then
                // added below.
                Component parent = (Component) ((Element) element.getParentElement()).getView();
                if (parentState != null) {
                    int parentWidth = parent.getRealWidth() - margin.left - margin.right - parentPadding.left - parentPadding.right
                            - pBorderInsets.left - pBorderInsets.right;
                    realSpecWidth = (int) (parentWidth * (this.width.value / 100.0));
                } else {
                    realSpecWidth = (int) (parent.getRealWidth() * (this.width.value / 100.0));
                }
            }
            // Length type 1 takes value as the size directly, and for type 2 the percentage result
            // computed above is used. Either way addwidth is added so the shadow area lies outside
            // the styled size.
            realSpecWidth = (this.width.lengthType == 1 ? this.width.value : realSpecWidth) + addwidth;
            realWidth = realSpecWidth;
            // EXACTLY forces TextView to take this size instead of sizing itself to its text.
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(realSpecWidth, mode);
        }
        if (this.height != null) {
            // percentage heights are resolved against the parent's content height
            if (this.height.lengthType == 2) {
                Component parent = (Component) ((Element) element.getParentElement()).getView();
                if (parentState != null) {
                    int parentHeight = parent.getRealHeight() - margin.top - margin.bottom - parentPadding.top - parentPadding.bottom
                            - pBorderInsets.top - pBorderInsets.bottom;
                    realSpecHeight = (int) (parentHeight * (this.height.value / 100.0));
                } else {
                    realSpecHeight = (int) (parent.getRealHeight() * (this.height.value / 100.0));
                }
            }
            // Height follows the same rule as width: type 1 uses value, type 2 the percentage
            // result, then addheight is added.
            realSpecHeight = (this.height.lengthType == 1 ? this.height.value : realSpecHeight) + addheight;
            realHeight = realSpecHeight;
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(realSpecHeight, mode);
        }

        // Specs not replaced above are passed to TextView unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        DrawUtil.drawBackground9(this, background9, canvas, borderRadii, boxShadow);
        DrawUtil.drawBackground(this, background, canvas, borderRadii, boxShadow);
        super.onDraw(canvas);
        DrawUtil.drawBorder(this, border, canvas, borderRadii, boxShadow);
    }

    @Override
    public void releaseResources() {
        // background, background9, borderRadii and boxShadow are not cleared here, so onDraw keeps
        // painting them after a release.
        margin = null;
        padding = null;
        border = null;
        font = null;
        fontColor = null;
        width = null;
        height = null;
    }

    @Override
    public Element getBoundElement() {
        return this.element;
    }

}
