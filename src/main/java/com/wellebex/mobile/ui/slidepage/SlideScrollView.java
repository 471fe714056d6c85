/*
 * Paged view with a row of title buttons. Binding an element builds one button per element child,
 * while the pages are the child components added to the inner scroll layout, and currentIndex
 * tracks which button is focused. Button clicks snap the scroll layout and refocus, and page
 * changes reported by the scroll layout refocus too. applyStyle jumps to the page named by the
 * pageid attribute and copies visibility, size, padding and margins from the element's render
 * state. onMeasure turns style lengths into fixed sizes and records them for getRealWidth and
 * getRealHeight.
 */
package com.wellebex.mobile.ui.slidepage;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.render.Border;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.ui.Component;
import com.wellebex.mobile.util.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页滑动组件：每个子节点生成一个标题按钮，点击按钮或滑动页面时切换选中样式。
 */
public class SlideScrollView extends LinearLayout implements EmbedComponent {

    /**
     * Both come from the inflated slidepageview layout: scrollLayout holds the pages and
     * linearLayout the row of buttons.
     */
    private ScrollLayout scrollLayout;
    private LinearLayout linearLayout;
    private Context context;
    private Handler handler;
    private List<SlideButton> btList;
    protected Element element; // view对应的dom element
    String logTag = "SlideScrollView";
    boolean debugEnabled = false;

    /**
     * Index of the focused button; it starts at 0 to match the first button, which initComponent
     * creates focused.
     */
    private int currentIndex = 0;
    private int textSize = 0;

    protected Length width = null;
    protected Length height = null;
    protected int realWidth = 0;
    protected int realHeight = 0;
    /**
     * 1 means visible; any other value hides the view with GONE in applyStyle.
     */
    protected int visibility = 1;
    protected Background background = null;
    protected Background9 background9 = null;
    protected Insets margin = new Insets(0, 0, 0, 0);
    protected Insets padding = null;
    protected Border border = null;


    public SlideScrollView(Context context, Handler handler) {
        super(context);

        this.context = context;
        this.handler = handler;
        View view = LayoutInflater.from(context).inflate(R.layout.slidepageview, null);
        scrollLayout = (ScrollLayout) view.findViewById(R.id.slidepapeview_ScrollLayout);
        linearLayout = (LinearLayout) view.findViewById(R.id.slidepageview_lin);
        addView(view);
    }


    @Override
    public ArrayList<Element> getEmbedParams() {
        return null;
    }

    @Override
    public int getRealWidth() {
        return realWidth;
    }

    @Override
    public int getRealHeight() {
        return realHeight;
    }

    /**
     * Re-syncs the shown page and the focused button to pageid before reading styles, so every
     * restyle, including those posted by updateComponent, follows a changed pageid. It needs
     * initComponent to have run, since getIndex reads btList.
     */
    @Override
    public void applyStyle() {
        if (element != null) {
            scrollLayout.setToScreen(getIndex());
            changeStyle(getIndex());
            element.refreshRenderState();
            // Inside a FrameLayout no layout params are set and margins are not applied; only the
            // else branch builds wrap-content LinearLayout params and copies the margins into
            // them.
            if (this.getParent() != null && this.getParent() instanceof FrameLayout) {
                RenderState rs = element.getRenderState();
                visibility = rs.getVisibility();
                width = rs.getWidth();
                height = rs.getHeight();
                background = rs.getBackground();
                background9 = rs.getBackground9();
                padding = rs.getPaddingInsets();
                border = rs.getBorder();
                if (visibility == 1) {
                    this.setVisibility(View.VISIBLE);
                } else {
                    this.setVisibility(View.GONE);
                }
                if (null != padding) {
                    this.setPadding(padding.left, padding.top, padding.right, padding.bottom);
                }
                // Released only after every value has been read from it.
                rs.release();
            } else {
                // 如果不是FrameLayout的子节点，应该有上级LinearLayout来放置自己的位置
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                this.setLayoutParams(params);
                RenderState rs = element.getRenderState();
                visibility = rs.getVisibility();
                width = rs.getWidth();
                height = rs.getHeight();
                padding = rs.getPaddingInsets();
                margin = rs.getMarginInsets();
                background = rs.getBackground();
                background9 = rs.getBackground9();
                border = rs.getBorder();
                if (visibility == 1) {
                    this.setVisibility(View.VISIBLE);
                } else {
                    this.setVisibility(View.GONE);
                }
                if (null != padding) {
                    this.setPadding(padding.left, padding.top, padding.right, padding.bottom);
                }
                if (null != margin) {
                    params.leftMargin = margin.left;
                    params.topMargin = margin.top;
                    params.rightMargin = margin.right;
                    params.bottomMargin = margin.bottom;
                }
                rs.release();
            }
        }
    }

    @Override
    public Element getBoundElement() {
        return null;
    }

    @Override
    public void updateComponent() {
        if (handler != null && element != null) {
            // Posting defers the restyle to the handler's thread; nothing is posted until an
            // element is bound.
            handler.post(new ApplyStyleTask(this));
        }
    }

    @Override
    public void initComponent(Context context) {
        btList = new ArrayList<SlideButton>();
        try {
            // A missing or non-numeric titlefont, or a null element, throws here and falls back to
            // 7 times AppConfig.density.
            textSize = Integer.valueOf(element.getAttribute("titlefont"));
        } catch (Exception e) {
            e.printStackTrace();
            textSize = (int) (7 * AppConfig.density);
        }
        // With no element or no children, btList stays empty and the scroll layout gets no page
        // listener.
        if (element == null || element.getChildNodes() == null) {
            return;
        }
        List<Node> nodeList = element.getChildNodes();
        int length = nodeList.size();
        // One button is created per element child. The index passed as style is the button's
        // index, so it must stay within SlideButton's four styles.
        for (int i = 0; i < length; i++) {
            Node node = nodeList.get(i);
            // Only nodes of type 1 get buttons, so the index counts buttons, not child nodes:
            // children text, element, element yield buttons 0 and 1.
            if (node.nodeType != 1) {
                continue;
            }
            Element e = (Element) node;
            SlideButton sb = new SlideButton(context);
            int index = btList.size();

            // Only the first element child's button starts focused, which matches currentIndex 0.
            sb.setValue(e.getAttribute("title"), index == 0, index);
            sb.setTextSize(textSize);
            // The listener keeps the button index, which is also the page index used by the scroll
            // layout.
            sb.setOnClickListener(new PageClickListener(index));
            btList.add(sb);
            LayoutParams mParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.FILL_PARENT);
            mParams.weight = 1.0F;
            linearLayout.addView(sb, mParams);
        }
        scrollLayout.SetOnViewChangeListener(new PageChangeListener());
        // Shows the page named by pageid at once; the matching button is refocused when applyStyle
        // runs next in bindElement.
        scrollLayout.setToScreen(getIndex());



    }

    /**
     * Reads pageid and clamps it into 0..btList.size()-1, and an unparsable value leaves 0. With
     * three buttons, 5 becomes 2 and -1 becomes 0; with no buttons the upper clamp gives -1 and
     * the lower clamp then 0.
     */
    private int getIndex() {
        int index = 0;
        try {
            index = Integer.valueOf(element.getAttribute("pageid"));
        } catch (Exception mE) {
        }
        if (index > btList.size() - 1) {
            index = btList.size() - 1;
        }
        if (index < 0) {
            index = 0;
        }
        return index;
    }

    /**
     * Does nothing for the current index, so with an empty list at index 0 the list is never
     * touched, and repeated reports of the same page cost nothing. Otherwise it unfocuses the old
     * button, focuses the new one in its own style and moves currentIndex.
     */
    private void changeStyle(int index) {
        if (currentIndex != index) {
            btList.get(currentIndex).setStyle(false, currentIndex);
            btList.get(index).setStyle(true, index);
            currentIndex = index;
        }
    }

    class PageClickListener implements OnClickListener {
        private int position;

        public PageClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Scrolls first, then refocuses; if the scroll layout also reports the page,
            // changeStyle sees it as current and does nothing.
            scrollLayout.snapToScreen(position);
            changeStyle(position);
        }

    }

    class PageChangeListener implements ScrollLayout.OnViewChangeListener {
        @Override
        public void onPageSelected(int current) {

            changeStyle(current);
        }
    }

    @Override
    public void bindElement(Element element) {
        // Order matters: element must be set before initComponent reads its children, and
        // initComponent must create btList before applyStyle calls getIndex. onload fires last,
        // after the view is styled.
        this.unbindElement();
        this.element = element;
        this.element.bindView(this);
        this.initComponent(this.getContext());
        this.applyStyle();
        element.onload();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Taking the mode of the EXACTLY constant yields EXACTLY, so each size computed below
        // reaches the superclass as a fixed size.
        int measureMode = MeasureSpec.getMode(MeasureSpec.EXACTLY);

        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Starts from the sizes the parent offers, so getRealWidth and getRealHeight report them
        // when no style length applies.
        this.realWidth = measuredWidth;
        this.realHeight = measuredHeight;
        if (width != null) {
            // Type 2 scales the parent view's real width by value/100, so value 50 in a 720-wide
            // parent gives 360; type 1 uses value as it is.
            if (width.lengthType == 2) {
                measuredWidth = (int) (((Component) element.getParentElement().getView()).getRealWidth() * (width.value / 100.0));
            }
            if (width.lengthType == 1) {
                measuredWidth = width.value;
            }
            this.realWidth = measuredWidth;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth,
                    measureMode);
        }
        if (height != null) {
            if (height.lengthType == 2) {
                measuredHeight = (int) (((Component) element.getParentElement()
                        .getView()).getRealHeight() * (height.value / 100.0));
            }
            if (height.lengthType == 1) {
                measuredHeight = height.value;
                if (debugEnabled) {
                    Log.e(logTag, "measuredHeight:" + (int) (AppConfig.offsetY - 356 * AppConfig.scaleY)
                            + "\n" + "ActivityStore.REAL_SCREEN_H:" + AppConfig.offsetY

                            + "\n" + "this.height.value:" + height.value

                            + "\n" + "ActivityStore.SCREEN_H:" + AppConfig.designHeight
                            + "\n" + "RADIO_Y：" + AppConfig.scaleY

                    );
                }

                // An absolute height is replaced here by AppConfig.offsetY minus 356 times
                // AppConfig.scaleY, so height.value itself only reaches the debug log.
                measuredHeight = (int) (AppConfig.offsetY - 356 * AppConfig.scaleY);
            }
            this.realHeight = measuredHeight;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight,
                    measureMode);
        }


        // super.onMeasure runs afterwards and sets the final measured size from the adjusted
        // specs.
        setMeasuredDimension(measuredWidth, measuredHeight);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public void unbindElement() {

    }

    @Override
    public void destroyComponent() {

    }

    @Override
    public void releaseResources() {
        if (btList != null) {
            btList.clear();
        }
    }

    @Override
    public void addComponent(Component component) {
        // Each component becomes the next page of the scroll layout and is addressed by the same
        // index as the buttons.
        scrollLayout.addView((View) component);
    }

    @Override
    public void addComponent(Component component, int index) {

    }

    @Override
    public void removeComponent(Component component) {

    }

    @Override
    public void removeAllComponent() {

    }

    @Override
    public boolean containComponent(Component component) {
        return false;
    }
}
