/*
 * A clickable, focusable Box bound to a DOM Element. It copies the element's render state (size,
 * colors, border, padding, box shadow) onto the view and turns touches into the element's hover
 * and focus flags and its onclick, ontop, onfocus and onblur callbacks. bindElement must run
 * first: it binds the element, styles the view, fires onload and checks whether the parent div has
 * an ontop attribute. applyStyle does the full layout, while refreshStyle re-reads only the
 * appearance on each touch and focus change. A drag of more than 50px downward inside a parent div
 * that is at its top fires the parent's ontop and suppresses the click.
 */
package com.wellebex.mobile.ui.plus;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.ui.Box;
import com.wellebex.mobile.ui.VScrollContainer;

public class Group extends Box {

  /**
   * Whether the current gesture still counts as a click. It is cleared when the finger leaves the
   * view beyond the touch slop or when ontop fires, and set back to true on the next UP or CANCEL.
   */
  boolean touchInside = true;
  /**
   * Y of the last ACTION_DOWN, recorded in onInterceptTouchEvent so it is set even when a child
   * takes the gesture. It is the reference for the 50px pull-down check.
   */
  private float downPos = 0;
  /**
   * True only when the parent element is a div with a non-empty ontop attribute. Together with
   * parentDiv it enables pull-to-top detection.
   */
  private boolean requestPatentTop = false;
  /**
   * Set once ontop fires in a gesture, so later MOVE events back inside the bounds don't restore
   * touchInside and cause a click on UP.
   */
  private boolean ontopFired = false;
  private VScrollContainer parentDiv = null;
  /**
   * Read from the disable attribute in applyStyle. When true, touches are intercepted from
   * children and ignored.
   */
  private boolean disable=false;

  public Group(Context context, Handler handler) {
    super(context, handler);

    mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    // Focusable in touch mode so that requestFocus in onTouchEvent succeeds and onFocusChanged can
    // drive onfocus and onblur.
    this.setClickable(true);
    this.setFocusable(true);
    this.setFocusableInTouchMode(true);
  }

  /**
   * applyStyle returns early while element is null, so the field is set before styling, and onload
   * fires only after the view is styled.
   */
  @Override
  public void bindElement(Element element) {

    this.element = element;
    this.element.bindView(this);
    this.initComponent(getContext());
    this.applyStyle();
    this.element.onload();

    // Reset first so a Group rebound to another element doesn't keep the previous parent's ontop
    // wiring.
    requestPatentTop = false;
    parentDiv = null;

    Element parent = this.element.getParentElement();
    // The cast requires a div's view to be a VScrollContainer. A non-empty ontop attribute on that
    // div turns on pull-down detection.
    if (parent != null && "div".equals(parent.getTagName())) {
      String sontop = this.element.getParentElement().getAttribute("ontop");
      if (sontop != null && sontop.length() > 0) {
        parentDiv = (VScrollContainer) parent.getView();
        requestPatentTop = true;
      }
    }
  }

  /**
   * The two branches share the padding and shadow math. Inside a FrameLayout the existing layout
   * params are kept and align, valign and margin are never read. Elsewhere new WRAP_CONTENT
   * LinearLayout params get gravity and margins from the render state.
   */
  @Override
  public void applyStyle() {
       
    if (this.element != null) {      
      
      // Boolean.valueOf gives true only for the text "true", ignoring case. Null or any other text
      // gives false.
      disable=Boolean.valueOf(element.getAttribute("disable"));
      
      // The render state is refreshed here, read, then released at the end of whichever branch
      // runs, so it must not be touched after release.
      this.element.refreshRenderState();
      if (this.getParent() != null && this.getParent() instanceof FrameLayout) {
        RenderState rs = this.element.getRenderState();

        this.visibility = rs.getVisibility();
        this.width = rs.getWidth();
        this.height = rs.getHeight();
        this.font = rs.getFont();
        this.fontColor = rs.getColor();
        this.background = rs.getBackground();
        this.background9 = rs.getBackground9();
        this.border = rs.getBorder();
        this.padding = rs.getPaddingInsets();
        this.borderRadii = rs.getBorderRadius();
        this.boxShadow = rs.getBoxShadow();

        // A visibility of 1 means visible. Any other value uses GONE, so the view takes no space.
        if (this.visibility == 1) {
          this.setVisibility(View.VISIBLE);
        } else {
          this.setVisibility(View.GONE);
        }

        // addwidth and addheight hold the extra room the shadow needs. They are reset so that
        // removing a shadow leaves no leftover size.
        addwidth = 0;
        addheight = 0;

        int paddingLeft = 0;
        int paddingTop = 0;
        int paddingRight = 0;
        int paddingBottom = 0;

        // Effective padding is CSS padding plus border width plus shadow overflow, which keeps
        // content out from under the border and the shadow.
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
          // Half the blur radius plus the offset gives the overflow on the side the shadow is
          // pushed toward. Example: radius 8 with offsetY 3 gives 4+3=7px extra at the bottom;
          // offsetY -3 gives 4-(-3)=7px extra at the top. An offset of 0 adds nothing on that
          // axis.
          float radius = boxShadow.getRadius() / 2; // 模糊的半径
          if (radius > 0) {
            float offsetX = boxShadow.getOffsetX(); // X的偏移量
            float offsetY = boxShadow.getOffsetY(); // Y的偏移量

            int exOffsetWidthLeft = 0;
            int exOffsetWidthRight = 0;
            int exOffsetHeightTop = 0;
            int exOffsetHeightBottom = 0;

            if (offsetY > 0) {
              if (radius + offsetY > 0)
                exOffsetHeightBottom = Math.round(radius + offsetY);
              else
                exOffsetHeightBottom = 0;
            } else if (offsetY != 0) {
              if (radius - offsetY > 0)
                exOffsetHeightTop = Math.round(radius - offsetY);
              else
                exOffsetHeightTop = 0;
            }

            if (offsetX > 0) {
              if (radius + offsetX > 0)
                exOffsetWidthRight = Math.round(radius + offsetX);
              else
                exOffsetWidthRight = 0;
            } else if (offsetX != 0) {
              if (radius - offsetX > 0)
                exOffsetWidthLeft = Math.round(radius - offsetX);
              else
                exOffsetWidthLeft = 0;
            }
            addwidth = exOffsetWidthLeft + exOffsetWidthRight;
            addheight = exOffsetHeightTop + exOffsetHeightBottom;
            
            paddingLeft += exOffsetWidthLeft;
            paddingTop += exOffsetHeightTop;
            paddingRight += exOffsetWidthRight;
            paddingBottom += exOffsetHeightBottom;
          }
        }

        this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        rs.release();// 这个是渲染数据，用一次即
      } else {
        // Outside a FrameLayout the view wraps its content, and its placement comes from the
        // gravity and margins set below.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(layoutParams);

        RenderState rs = this.element.getRenderState();

        this.visibility = rs.getVisibility();
        this.align = rs.getAlign();
        this.valign = rs.getVAlign();
        this.width = rs.getWidth();
        this.height = rs.getHeight();
        this.padding = rs.getPaddingInsets();
        this.margin = rs.getMarginInsets();
        this.font = rs.getFont();
        this.fontColor = rs.getColor();
        this.background = rs.getBackground();
        this.background9 = rs.getBackground9();
        this.border = rs.getBorder();
        this.borderRadii = rs.getBorderRadius();
        this.boxShadow = rs.getBoxShadow();

        if (this.visibility == 1) {
          this.setVisibility(View.VISIBLE);
        } else {
          this.setVisibility(View.GONE);
        }

        int _gravity = layoutParams.gravity;

        // Mask 0x70 keeps the vertical gravity bits and 0x07 keeps the horizontal ones, so align
        // replaces only the horizontal part and valign only the vertical. Example: align 1 and
        // valign 2, starting from -1: (-1 & 0x70) | CENTER_HORIZONTAL = 0x71, then (0x71 & 0x07) |
        // BOTTOM = 0x51.
        if (this.align == 0) {
          _gravity = _gravity & (0x70) | Gravity.LEFT;
        }

        if (this.align == 1) {
          _gravity = _gravity & (0x70) | Gravity.CENTER_HORIZONTAL;
        }

        if (this.align == 2) {
          _gravity = _gravity & (0x70) | Gravity.RIGHT;
        }

        if (this.valign == 0) {
          _gravity = _gravity & (0x07) | Gravity.TOP;
        }

        if (this.valign == 1) {
          _gravity = _gravity & (0x07) | Gravity.CENTER_VERTICAL;
        }

        if (this.valign == 2) {
          _gravity = _gravity & (0x07) | Gravity.BOTTOM;
        }

        layoutParams.gravity = _gravity;
        // A new LayoutParams starts at gravity -1. If align and valign both fall outside 0..2, the
        // view falls back to Gravity.TOP, while the params keep -1.
        if (_gravity == -1)
          _gravity = Gravity.TOP;
        this.setGravity(_gravity);

        mGravity = _gravity;
        
        addwidth = 0;
        addheight = 0;

        int paddingLeft = 0;
        int paddingTop = 0;
        int paddingRight = 0;
        int paddingBottom = 0;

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
          float radius = boxShadow.getRadius() / 2; // 模糊的半径
          if (radius > 0) {
            float offsetX = boxShadow.getOffsetX(); // X的偏移量
            float offsetY = boxShadow.getOffsetY(); // Y的偏移量

            int exOffsetWidthLeft = 0;
            int exOffsetWidthRight = 0;
            int exOffsetHeightTop = 0;
            int exOffsetHeightBottom = 0;

            if (offsetY > 0) {
              if (radius + offsetY > 0)
                exOffsetHeightBottom = Math.round(radius + offsetY);
              else
                exOffsetHeightBottom = 0;
            } else if (offsetY != 0) {
              if (radius - offsetY > 0)
                exOffsetHeightTop = Math.round(radius - offsetY);
              else
                exOffsetHeightTop = 0;
            }

            if (offsetX > 0) {
              if (radius + offsetX > 0)
                exOffsetWidthRight = Math.round(radius + offsetX);
              else
                exOffsetWidthRight = 0;
            } else if (offsetX != 0) {
              if (radius - offsetX > 0)
                exOffsetWidthLeft = Math.round(radius - offsetX);
              else
                exOffsetWidthLeft = 0;
            }

            addwidth = exOffsetWidthLeft + exOffsetWidthRight;
            addheight = exOffsetHeightTop + exOffsetHeightBottom;
            
            paddingLeft += exOffsetWidthLeft;
            paddingTop += exOffsetHeightTop;
            paddingRight += exOffsetWidthRight;
            paddingBottom += exOffsetHeightBottom;
          }
        }

        this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        // Margins apply only in this branch; the FrameLayout branch never reads them.
        if (this.margin != null) {
          layoutParams.leftMargin = this.margin.left;
          layoutParams.topMargin = this.margin.top;
          layoutParams.rightMargin = this.margin.right;
          layoutParams.bottomMargin = this.margin.bottom;
        }

        rs.release();// 这个是渲染数据，用一次即
      }
    }

  }

  /**
   * Lighter restyle that runs on touch and focus changes. It re-reads size, backgrounds, border,
   * radii and shadow and recomputes addwidth and addheight. Padding, visibility, font, gravity,
   * margins and disable stay as applyStyle set them. Both branches do the same work.
   */
  public void refreshStyle() {

    if (this.element != null) {

      this.element.refreshRenderState();
      // Reset before the branch so that no shadow, or a radius of zero, leaves both at 0.
      addwidth = 0;
      addheight = 0;
      if (this.getParent() != null && this.getParent() instanceof FrameLayout) {

        RenderState rs = this.element.getRenderState();

        this.width = rs.getWidth();
        this.height = rs.getHeight();
        this.background = rs.getBackground();
        this.background9 = rs.getBackground9();
        this.border = rs.getBorder();
        this.borderRadii = rs.getBorderRadius();
        this.boxShadow = rs.getBoxShadow();

        if (boxShadow != null) {
          float radius = boxShadow.getRadius() / 2; // 模糊的半径
          if (radius > 0) {
            float offsetX = boxShadow.getOffsetX(); // X的偏移量
            float offsetY = boxShadow.getOffsetY(); // Y的偏移量

            int exOffsetWidthLeft = 0;
            int exOffsetWidthRight = 0;
            int exOffsetHeightTop = 0;
            int exOffsetHeightBottom = 0;

            if (offsetY > 0) {
              if (radius + offsetY > 0)
                exOffsetHeightBottom = Math.round(radius + offsetY);
              else
                exOffsetHeightBottom = 0;
            } else if (offsetY != 0) {
              if (radius - offsetY > 0)
                exOffsetHeightTop = Math.round(radius - offsetY);
              else
                exOffsetHeightTop = 0;
            }

            if (offsetX > 0) {
              if (radius + offsetX > 0)
                exOffsetWidthRight = Math.round(radius + offsetX);
              else
                exOffsetWidthRight = 0;
            } else if (offsetX != 0) {
              if (radius - offsetX > 0)
                exOffsetWidthLeft = Math.round(radius - offsetX);
              else
                exOffsetWidthLeft = 0;
            }

            addwidth = exOffsetWidthLeft + exOffsetWidthRight;
            addheight = exOffsetHeightTop + exOffsetHeightBottom;
          }
        }

        rs.release();// 这个是渲染数据，用一次即
      } else {
        RenderState rs = this.element.getRenderState();

        this.width = rs.getWidth();
        this.height = rs.getHeight();
        this.background = rs.getBackground();
        this.background9 = rs.getBackground9();
        this.border = rs.getBorder();
        this.borderRadii = rs.getBorderRadius();
        this.boxShadow = rs.getBoxShadow();
        
        if (boxShadow != null) {
          float radius = boxShadow.getRadius() / 2; // 模糊的半径
          if (radius > 0) {
            float offsetX = boxShadow.getOffsetX(); // X的偏移量
            float offsetY = boxShadow.getOffsetY(); // Y的偏移量

            int exOffsetWidthLeft = 0;
            int exOffsetWidthRight = 0;
            int exOffsetHeightTop = 0;
            int exOffsetHeightBottom = 0;

            if (offsetY > 0) {
              if (radius + offsetY > 0)
                exOffsetHeightBottom = Math.round(radius + offsetY);
              else
                exOffsetHeightBottom = 0;
            } else if (offsetY != 0) {
              if (radius - offsetY > 0)
                exOffsetHeightTop = Math.round(radius - offsetY);
              else
                exOffsetHeightTop = 0;
            }

            if (offsetX > 0) {
              if (radius + offsetX > 0)
                exOffsetWidthRight = Math.round(radius + offsetX);
              else
                exOffsetWidthRight = 0;
            } else if (offsetX != 0) {
              if (radius - offsetX > 0)
                exOffsetWidthLeft = Math.round(radius - offsetX);
              else
                exOffsetWidthLeft = 0;
            }

            addwidth = exOffsetWidthLeft + exOffsetWidthRight;
            addheight = exOffsetHeightTop + exOffsetHeightBottom;
          }
        }

        rs.release();// 这个是渲染数据，用一次即
      }
    }
  }

  /**
   * System touch slop in pixels. A MOVE counts as leaving the view only once it passes this far
   * beyond an edge.
   */
  private int mTouchSlop;

  /**
   * DOWN is recorded here because interception sees the start of each gesture that reaches this
   * view, even one a child consumes. When disabled, returning true takes the gesture away from
   * every child.
   */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    final int action = ev.getAction();
    if (action == MotionEvent.ACTION_DOWN) {
      downPos = ev.getY();
    }
    if (disable) {
      return true;
    } else {
      return super.onInterceptTouchEvent(ev);
    }
  }

  /**
   * Returns true on every path so the view keeps receiving MOVE, UP and CANCEL. When disabled,
   * those events are simply swallowed.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!disable) {
      super.onTouchEvent(event);

      // Taking focus on each event triggers onFocusChanged, which calls onfocus on the first
      // touch.
      requestFocus();
      requestFocusFromTouch();

      switch (event.getAction()) {
      // Pressed look: hover on and focus off, then a restyle.
      case MotionEvent.ACTION_DOWN:
        if (this.element != null) {
          this.element.hover = true;
          this.element.focus = false;
        }

        this.refreshStyle();
        break;
      case MotionEvent.ACTION_UP:
        if (this.element != null) {
          this.element.hover = false;
          this.element.focus = true;

          // A gesture that left the view or fired ontop skips onclick. touchInside is reset to
          // true for the next gesture.
          if (!touchInside) {
            touchInside = true;
          } else {
            this.element.onclick();
          }

          ontopFired = false;

          // Re-arms the parent's pull-down trigger, which is cleared when ontop fires.
          if (requestPatentTop && parentDiv != null) {
            parentDiv.scrollTop = true;
          }
        }

        this.refreshStyle();
        break;
      case MotionEvent.ACTION_MOVE:
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        
        if (this.element != null) {
          // Fires the parent div's ontop once all of these hold: the trigger is armed, the div is
          // scrolled to its top, its measured height is at least getChildHeight(), and the finger
          // is more than 50px below DOWN. Example: DOWN at y=100 with MOVE at y=160 gives 60 > 50
          // and fires; y=140 does not.
          if (requestPatentTop && parentDiv != null && parentDiv.scrollTop && parentDiv.getScrollY() <= 0
              && parentDiv.getMeasuredHeight() >= parentDiv.getChildHeight() && y - downPos > 50) {
            this.element.getParentElement().ontop();
            parentDiv.scrollTop = false;
            touchInside = false;
            ontopFired = true;

            // Leaves the switch, so this event skips both the bounds check and refreshStyle.
            break;
          }

          // Going past the bounds by more than the slop cancels the click and the pressed look.
          // Coming back sets touchInside again, unless ontop already fired. Example: width 200 and
          // slop 8, so x=207 is inside and x=208 is out.
          if (x < 0 - mTouchSlop || x >= this.getWidth() + mTouchSlop || y < 0 - mTouchSlop || y >= this.getHeight() + mTouchSlop) {
            touchInside = false;
            this.element.hover = false;
            this.element.focus = false;
          } else if (!ontopFired) {
            touchInside = true;            
          }
        }
        this.refreshStyle();
        break;
      case MotionEvent.ACTION_CANCEL:
        // Cancel resets all gesture state without calling onclick and re-arms the parent's
        // pull-down trigger.
        touchInside = true;
        ontopFired = false;
        if (this.element != null) {
          this.element.hover = false;
          this.element.focus = false;
        }

        if (requestPatentTop && parentDiv != null) {
          parentDiv.scrollTop = true;
        }

        this.refreshStyle();
        break;
      }
    }

    return true;
  }

  /**
   * Gaining focus fires onfocus without setting element.focus. Losing focus clears both flags
   * before onblur, so the following refreshStyle reads the unpressed state.
   */
  @Override
  protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
    super.onFocusChanged(focused, direction, previouslyFocusedRect);
    if (this.element != null) {
      if (focused) {
        this.element.onfocus();
        this.refreshStyle();
      } else {
        this.element.focus = false;
        this.element.hover = false;
        this.element.onblur();
        this.refreshStyle();
      }
    }
  }
}
