/*
 * Holds the style values of one DOM element for its Android view and turns them into padding,
 * margins, gravity and measure specs. applyRenderStyle refreshes the element's render state,
 * copies its values into the fields and sets the view's padding. It also adds room for a box
 * shadow, which it keeps in extraWidth and extraHeight. measure later reads those fields, plus the
 * parent element's insets for percentage lengths, to build fixed-size specs. createComponent
 * builds a view component for a new element by tag name and attaches it under the parent element's
 * view or the root box.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.helper.MeasureResult;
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
import com.wellebex.mobile.ui.component.ComponentFactory;

import java.util.List;

public class ViewStyleHelper {

    /** 元素样式对象，view 修饰对象 */
    protected Element element;
    /** Layout 的内边距对象 */
    protected Insets paddingInsets = null;
    /** Layout 的外边距对象 */
    protected Insets marginInsets = new Insets(0, 0, 0, 0);
    /** Layout 的边框样式对象 */
    protected Border border = null;
    /** Layout 的内部背景样式对象*/
    protected Background background = null;
    /** Layout 的内部九切点背景样式对象*/
    protected Background9 background9 = null;

    /**
     * Handler passed to each component built by createComponent; it stays null until setHandler is
     * called.
     */
    private Handler handler = null;
    /** Layout 的文字颜色对象 */
    protected HexColor color = null;
    /** Layout 的 宽度 对象 */
    protected Length width = null;
    /** Layout 的 高度 对象 */
    protected Length height = null;
    /** Layout 的 最小宽度 对象 */
    protected Length minWidth = null;
    /** Layout 的 宽度值 */
    protected int measuredWidth = 0;
    /** Layout 的 高度值 */
    protected int measuredHeight = 0;
    /** align #left,center,right */
    protected int align = -1;
    /** valign #top,center,bottom */
    protected int vAlign = -1;
    /** visibility */
    protected int visibility = 1;
    /**
     * Horizontal room in pixels that applyRenderStyle reserves for the box shadow, the left plus
     * the right addition; measure adds it to the width.
     */
    private int extraWidth = 0;
    /**
     * Vertical room in pixels reserved for the box shadow, the top plus the bottom addition;
     * measure adds it to the height.
     */
    private int extraHeight = 0;
    /** 阴影*/
    protected Shadow boxShadow = null;
    /** 元素 字体对象 */
    protected Font font = null;
    /**
     * Corner radii copied from the render state; only the FrameLayout branch of applyRenderStyle
     * sets them.
     */
    protected float[][] borderRadius = null;

    /** 释放资源*/
    public void release() {
        // Other fields such as width, height, background and boxShadow are kept; applyRenderStyle
        // and createComponent's helpers dereference element, so setElement must run again before
        // they are used.
        marginInsets = null;
        paddingInsets = null;
        border = null;
        font = null;
        element = null;
    }
    /**
     * Replaces each spec whose Length is set with a fixed-size spec and records the chosen sizes
     * in measuredWidth and measuredHeight; a dimension with no Length keeps the incoming spec and
     * its raw size. Type 1 lengths use their value directly and type 2 lengths are a percentage of
     * the parent's usable size; in both cases the shadow allowance is added. Example: a fixed
     * width of 120 with an extraWidth of 6 gives a spec of 126.
     */
    public MeasureResult measure(int widthMeasureSpec, int heightMeasureSpec) {
        // 始终以 EXACTLY 模式生成测量规格
        int mode = View.MeasureSpec.getMode(View.MeasureSpec.EXACTLY);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // These defaults are what the caller sees for any dimension that has no Length.
        measuredWidth = width;
        measuredHeight = height;
        width = width + extraWidth;
        height = height + extraHeight;
        StyledSheetRenderState renderState = null;
        Insets parentPaddingInsets = null;
        Insets parentInsets = null;
        // Parent insets are read only when the element has a parent; the parent's render state
        // must carry a border, since its insets are read here without a null check.
        if (element != null && element.getParentElement() != null) {
            renderState = element.getParentElement().getRenderState();
            parentPaddingInsets = renderState.getPaddingInsets();
            parentInsets = renderState.getBorder().insets;
        }

        Length tempWidth = this.width;
        if (tempWidth != null) {
            // The parent element's view must be a Component here. Example: parent real width 400,
            // own margins 10+10, parent padding 5+5 and parent border 1+1 leave 368 usable pixels;
            // a value of 50 gives 184, and extraWidth is added below.
            if (tempWidth.lengthType == 2) { // 百分比：按父视图的可用宽度换算
                Component componentParent = (Component) element.getParentElement().getView();
                if(renderState!=null)
                  width = (int) ((componentParent.getRealWidth()
                          - marginInsets.left - marginInsets.right
                          - parentPaddingInsets.left - parentPaddingInsets.right
                          - parentInsets.left - parentInsets.right) * (tempWidth.value / 100.0));
                else width = (int) (componentParent.getRealWidth() * (tempWidth.value / 100.0));
            }
            measuredWidth = ((tempWidth.lengthType == 1) ? tempWidth.value : width) + extraWidth;
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(measuredWidth, mode);
        }
        // tempWidth is reused for the height Length.
        tempWidth = this.height;
        if (tempWidth != null) {
            // Same as the width case, using top and bottom insets and the parent's real height.
            if (tempWidth.lengthType == 2) { // 百分比：按父视图的可用高度换算
            	Component componentParent = (Component) element.getParentElement().getView();
                if(renderState!=null)
                  height = (int) ((componentParent.getRealHeight()
                		  - marginInsets.top - marginInsets.bottom
                		  - parentPaddingInsets.top - parentPaddingInsets.bottom
                		  - parentInsets.top - parentInsets.bottom) * (tempWidth.value / 100.0));
                else height = (int) (componentParent.getRealHeight() * (tempWidth.value / 100.0));
            }
            // Whether fixed or percentage, the shadow allowance is added on top so the shadow fits
            // inside the measured size.
            measuredHeight = ((tempWidth.lengthType == 1) ? tempWidth.value : height) + extraHeight;
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(measuredHeight, mode);
        }
        // Dimensions without a Length are returned with the caller's original spec.
        MeasureResult result = new MeasureResult(widthMeasureSpec, heightMeasureSpec);
        return result;
    }

    /**
     * Copies the element's render state into the fields and applies it to the view. A FrameLayout
     * that already has a parent only gets its padding updated, and it also takes the corner radii.
     * Any other view gets new WRAP_CONTENT LinearLayout params carrying gravity from align/vAlign
     * and margins from the render state. In both branches padding is the element padding plus
     * border width plus shadow room, and release is called on the render state once its values are
     * copied.
     */
    public void applyRenderStyle(View view) {
        element.refreshRenderState();
        // An attached FrameLayout keeps its existing layout params, so margins, align and vAlign
        // stay as they were.
        if (view.getParent() != null && view instanceof FrameLayout) {
            RenderState renderState = element.getRenderState();
            visibility = renderState.getVisibility();
            width = renderState.getWidth();
            height = renderState.getHeight();
            font = renderState.getFont();
            color = renderState.getColor();
            background = renderState.getBackground();
            background9 = renderState.getBackground9();
            border = renderState.getBorder();
            paddingInsets = renderState.getPaddingInsets();

            // Corner radii are copied only in this branch.
            borderRadius = renderState.getBorderRadius();

            boxShadow = renderState.getBoxShadow();
            // setVisibility is this class's own setter, not the view's, so only the visibility
            // field changes and it ends up holding View.VISIBLE or View.GONE.
            if (visibility == 1) {
                setVisibility(View.VISIBLE);
            } else {
                setVisibility(View.GONE);
            }
            // Reset first so that a removed or zero-radius shadow leaves no old extra size behind
            // for measure.
            extraWidth = 0;
            extraHeight = 0;
            // Padding starts from the style padding and then adds the border widths, so content
            // sits inside the border.
            int pl = 0, pt = 0, pr = 0, pb = 0;
            if (paddingInsets != null) {
                pl = paddingInsets.left;
                pt = paddingInsets.top;
                pr = paddingInsets.right;
                pb = paddingInsets.bottom;
            }
            if (border != null) {
                pl += border.insets.left;
                pt += border.insets.top;
                pr += border.insets.right;
                pb += border.insets.bottom;
            }
            // Shadow room is half the radius plus the offset, placed on the side the offset points
            // to; a zero offset on an axis adds nothing on that axis. Example: radius 8, offsetY 3
            // and offsetX -2 give haloRadius 4, bottom 7 and left 6, so extraHeight is 7 and
            // extraWidth is 6.
            if (boxShadow != null) {
                float haloRadius = boxShadow.getRadius() / 2;
                if (haloRadius > 0) {
                    float offetRLeft = boxShadow.getOffsetX();
                    float offetTBottom = boxShadow.getOffsetY();
                    int addT = 0, addB = 0, addL = 0, addR = 0;
                    if (offetTBottom > 0) {
                        if (haloRadius + offetTBottom > 0) {
                            addT = 0;
                            addB = Math.round(haloRadius + offetTBottom);
                        }
                    } else if (offetTBottom != 0) {
                        if ((haloRadius - offetTBottom) > 0) {
                            addB = 0;
                            addT = Math.round((haloRadius - offetTBottom));
                        }
                    }
                    if (offetRLeft > 0) {
                        if (haloRadius + offetRLeft > 0) {
                            addL = 0;
                            addR = Math.round(haloRadius + offetRLeft);
                        }
                    } else if (offetRLeft != 0) {
                        if ((haloRadius - offetRLeft) > 0) {
                            addR = 0;
                            addL = Math.round((haloRadius - offetRLeft));
                        }
                    }
                    extraWidth = addL + addR;
                    extraHeight = addT + addB;

                    pl += addL;
                    pt += addT;
                    pr += addR;
                    pb += addB;
                }
            }

            // Padding is set on the view so its content is laid out inside border and shadow.
            view.setPadding(pl, pt, pr, pb);
            renderState.release();
        } else {
            // Each call replaces the view's layout params with new WRAP_CONTENT ones; explicit
            // sizes reach the view through measure instead.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            view.setLayoutParams(lp);
            RenderState renderState = element.getRenderState();
            visibility = renderState.getVisibility();
            align = renderState.getAlign();
            vAlign = renderState.getVAlign();

            width = renderState.getWidth();
            height = renderState.getHeight();
            paddingInsets = renderState.getPaddingInsets();
            // Margins come from the render state only in this branch; measure also reads them for
            // percentage sizes.
            marginInsets = renderState.getMarginInsets();

            font = renderState.getFont();
            color = renderState.getColor();
            background = renderState.getBackground();
            background9 = renderState.getBackground9();
            border = renderState.getBorder();
            boxShadow = renderState.getBoxShadow();
            if (visibility == 1) {
                setVisibility(View.VISIBLE);
            } else {
                setVisibility(View.GONE);
            }
            // lp is new, so this starts from its default gravity. Align codes 0, 1 and 2 pick
            // left, center or right while keeping the bits under 0x70, Android's vertical gravity
            // mask; -1 leaves the horizontal part untouched.
            int alignRule = lp.gravity;
            if (align == 0) {
                alignRule = (alignRule & 0x70) | Gravity.LEFT;
            } else if (align == 1) {
                alignRule = (alignRule & 0x70) | Gravity.CENTER_HORIZONTAL;
            } else if (align == 2) {
                alignRule = (alignRule & 0x70) | Gravity.RIGHT;
            }
            // vAlign codes 0, 1 and 2 pick top, center or bottom, keeping the horizontal bits
            // under 0x07; -1 leaves the vertical part untouched.
            if (vAlign == 0) {
                alignRule = (alignRule & 0x07) | Gravity.TOP;
            } else if (vAlign == 1) {
                alignRule = (alignRule & 0x07) | Gravity.CENTER_VERTICAL;
            } else if (vAlign == 2) {
                alignRule = (alignRule & 0x07) | Gravity.BOTTOM;
            }
            lp.gravity = alignRule;
            // Same padding, border and shadow computation as the FrameLayout branch.
            extraWidth = 0;
            extraHeight = 0;
            int pl = 0, pt = 0, pr = 0, pb = 0;
            if (paddingInsets != null) {
                pl = paddingInsets.left;
                pt = paddingInsets.top;
                pr = paddingInsets.right;
                pb = paddingInsets.bottom;
            }
            if (border != null) {
                pl += border.insets.left;
                pt += border.insets.top;
                pr += border.insets.right;
                pb += border.insets.bottom;
            }
            if (boxShadow != null) {
                float haloRadius = boxShadow.getRadius() / 2;
                if (haloRadius > 0) {
                    float offetRLeft = boxShadow.getOffsetX();
                    float offetTBottom = boxShadow.getOffsetY();
                    int addT = 0, addB = 0, addL = 0, addR = 0;
                    if (offetTBottom > 0) {
                        if (haloRadius + offetTBottom > 0) {
                            addT = 0;
                            addB = Math.round(haloRadius + offetTBottom);
                        }
                    } else if (offetTBottom != 0) {
                        if ((haloRadius - offetTBottom) > 0) {
                            addB = 0;
                            addT = Math.round((haloRadius - offetTBottom));
                        }
                    }
                    if (offetRLeft > 0) {
                        if (haloRadius + offetRLeft > 0) {
                            addL = 0;
                            addR = Math.round(haloRadius + offetRLeft);
                        }
                    } else if (offetRLeft != 0) {
                        if ((haloRadius - offetRLeft) > 0) {
                            addR = 0;
                            addL = Math.round((haloRadius - offetRLeft));
                        }
                    }
                    extraWidth = addL + addR;
                    extraHeight = addT + addB;

                    pl += addL;
                    pt += addT;
                    pr += addR;
                    pb += addB;
                }
            }

            view.setPadding(pl, pt, pr, pb);
            // Margins go on the layout params, where the parent LinearLayout reads them during
            // layout.
            if (marginInsets != null) {
                lp.leftMargin = marginInsets.left;
                lp.topMargin = marginInsets.top;
                lp.rightMargin = marginInsets.right;
                lp.bottomMargin = marginInsets.bottom;
            }
            renderState.release();
        }

    }

    /**
     * Appends every descendant of node, but not node itself, in depth-first pre-order; the list is
     * not cleared first, so repeated calls accumulate. Example: for a tree A with children B
     * (which has child C) and D, a call on A yields B, C, D.
     */
    public void collectChildNodes(Node node, List<Node> nodes) {
        for (Node n : node.getChildNodes()) {
            nodes.add(n);
            if (n.hasChildNodes()) {
                collectChildNodes(n, nodes);
            }
        }

    }

    /**
     * Binds the element to the component before adding it, then adds it to the parent element's
     * view, or to the root box when that view is null. newElement must have a parent element whose
     * view, if set, is a ComponentContainer.
     */
    private void attachComponent(HsmlBox hsmlBox, Component component, Element newElement) {
        component.bindElement(newElement);
        ComponentContainer parent = (ComponentContainer) newElement.getParentElement().getView();
        if (parent == null) {
            hsmlBox.addComponent(component);
        } else {
            parent.addComponent(component);
        }
    }

    /**
     * The factory is tried first; only tags it returns null for fall back to the containers below,
     * and any other tag with no factory result creates nothing.
     */
    public void createComponent(HsmlBox hsmlBox, Context context, Element newElement) {
        Component component = null;
        String tagName = newElement.getTagName();
        // The handler from setHandler is handed to each new component.
        component = ComponentFactory.getInstance(context).createComponent(tagName, getHandler());

        if (component != null) {
            attachComponent(hsmlBox, component, newElement);

        } else if ("span".equals(tagName)) {
            component = new HScrollContainer(context, getHandler());
            attachComponent(hsmlBox, component, newElement);

        } else if ("cell".equals(tagName)) {
            component = new VScrollContainer(context, getHandler());
            attachComponent(hsmlBox, component, newElement);

        } else if ("div".equals(tagName)) {
            // A div is only created when it has a parent element.
            Element parent = newElement.getParentElement();
            if (parent != null) {
                component = new VScrollContainer(context, getHandler());
                component.bindElement(newElement);

                // A div inside an item whose owner is a desktop is handed to the Desktop via
                // addDivContainers instead of being added as a child; in an item without such an
                // owner it is bound but attached nowhere.
                if ("item".equals(parent.nodeName)) {
                    Element owner = parent.getParentElement();
                    if (owner != null && "desktop".equals(owner.getTagName())) {
                        Desktop desk = (Desktop) owner.getView();
                        desk.addDivContainers(parent, (VScrollContainer) component);
                    }
                } else {
                    // Elsewhere the div is added only when the parent's view is a
                    // ComponentContainer; otherwise it stays detached.
                    View view = parent.getView();

                    if (view instanceof ComponentContainer) {
                        ((ComponentContainer) view).addComponent(component);
                    }
                }
            }
        }
    }

    public HexColor getColor() {
        return color;
    }

    public void setColor(HexColor color) {
        this.color = color;
    }

    public Length getWidth() {
        return width;
    }

    public void setWidth(Length width) {
        this.width = width;
    }

    public Length getHeight() {
        return height;
    }

    public void setHeight(Length height) {
        this.height = height;
    }

    public Length getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(Length minWidth) {
        this.minWidth = minWidth;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    /**
     * measure overwrites this with the chosen width on each call.
     */
    public void setMeasuredWidth(int measuredWidth) {
        this.measuredWidth = measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }

    public void setMeasuredHeight(int measuredHeight) {
        this.measuredHeight = measuredHeight;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public int getVAlign() {
        return vAlign;
    }

    public void setVAlign(int valign) {
        this.vAlign = valign;
    }

    public int getVisibility() {
        return visibility;
    }

    /**
     * applyRenderStyle also calls this with View.VISIBLE or View.GONE.
     */
    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public Insets getPaddingInsets() {
        return paddingInsets;
    }

    public void setPaddingInsets(Insets paddingInsets) {
        this.paddingInsets = paddingInsets;
    }

    public Insets getMarginInsets() {
        return marginInsets;
    }

    public void setMarginInsets(Insets marginInsets) {
        this.marginInsets = marginInsets;
    }

    public Border getBorder() {
        return border;
    }

    public void setBorder(Border border) {
        this.border = border;
    }

    public Background getBackground() {
        return background;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    public Background9 getBackground9() {
        return background9;
    }

    public void setBackground9(Background9 background9) {
        this.background9 = background9;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public int getExtraWidth() {
        return extraWidth;
    }

    /**
     * applyRenderStyle resets this to the shadow room, so a value set here lasts only until the
     * next style application.
     */
    public void setExtraWidth(int extraWidth) {
        this.extraWidth = extraWidth;
    }

    public int getExtraHeight() {
        return extraHeight;
    }

    /**
     * Like the width, this is reset by the next applyRenderStyle call.
     */
    public void setExtraHeight(int extraHeight) {
        this.extraHeight = extraHeight;
    }

    public Shadow getBoxShadow() {
        return boxShadow;
    }

    public void setBoxShadow(Shadow boxShadow) {
        this.boxShadow = boxShadow;
    }

    public Element getElement() {
        return element;
    }

    public void setElement(Element element) {
        this.element = element;
    }

    public float[][] getBorderRadius() {
        return borderRadius;
    }

    public void setBorderRadius(float[][] borderRadius) {
        this.borderRadius = borderRadius;
    }

}
