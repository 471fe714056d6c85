/*
 * A button that, when the finger lifts, opens a dialog listing its bound element's child elements
 * as buttons, each running that child's onclick script, followed by a cancel button. applyStyle
 * takes the label from the tip attribute, reads the disable flag and copies render-state values
 * into the inherited style fields. Under a FrameLayout parent it sets only padding, gravity, font
 * and color; in any other parent it also installs fresh LinearLayout parameters carrying margins
 * and layout gravity. onTouchEvent builds the dialog and keeps it in a field, and releaseResources
 * dismisses it and drops the cached style objects.
 */
package com.wellebex.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.Node;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.util.AppConfig;
import com.wellebex.mobile.util.StringResolver;

import java.util.ArrayList;
import java.util.List;

public class Popmenu extends com.wellebex.mobile.ui.Button 
{
	private final static String TAG = "Popmenu";
	/**
	 * The menu dialog most recently built; kept so releaseResources can dismiss it.
	 */
	Dialog dialog = null;
	/**
	 * Reassigned to each item while the menu is built, so afterwards it refers to the last item.
	 */
	Element menuItem = null;
	/**
	 * Boolean.parseBoolean yields false when the attribute is absent, so a menu is enabled unless
	 * it says otherwise.
	 */
	private boolean disable = false;

	public Popmenu(Context context, Handler handler)
	{
		super(context, handler);
	}

	@Override
	public void applyStyle()
	{
		if(element!=null)
		{
			String tip = element.getAttribute("tip");
			// Without a tip attribute the current label is kept.
			if(tip!=null) 
			{
				setText(tip);
			}
			disable = Boolean.parseBoolean(element.getAttribute("disable"));
			element.refreshRenderState();
			// Under a FrameLayout the existing layout parameters are left alone, so this path
			// skips align, valign and margins.
			if(getParent()!=null && getParent() instanceof FrameLayout)
			{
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
				if(visibility == 1)
				{
					setVisibility(View.VISIBLE);
				}
				else
				{
					setVisibility(View.GONE);
				}

				int tmpGravity = getGravity();
				// Operator precedence reduces this to CENTER_VERTICAL | LEFT whatever the current
				// gravity, because VERTICAL_GRAVITY_MASK clears the horizontal bits the first mask
				// kept. The RIGHT case below works the same way.
				if(textAlign == 0)
				{
					setGravity((tmpGravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL)
							& Gravity.VERTICAL_GRAVITY_MASK | Gravity.LEFT);
				}
				else if(textAlign == 1)
				{
					setGravity(Gravity.CENTER);
				}
				else if(textAlign == 2)
				{
					setGravity((tmpGravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL)
							& Gravity.VERTICAL_GRAVITY_MASK | Gravity.RIGHT);
				}

				// Padding is built in layers: the style padding replaces the current values, then
				// border insets and then shadow room are added on top, so the order of these
				// blocks matters.
				if(padding!=null) 
				{
					setPadding(padding.left, padding.top ,padding.right, padding.bottom);
				}

				if(border!=null)
				{
					setPadding(getPaddingLeft() + border.insets.left, 
							getPaddingTop() + border.insets.top, 
							getPaddingRight() + border.insets.right, 
							getPaddingBottom() + border.insets.bottom);
				}

				if(boxShadow!=null)
				{
					// Shadow room is half the radius plus the offset, on the side the offset
					// points to, and a zero offset adds nothing on that axis. A radius of 6 with
					// offsetX 4 and offsetY -2 pads 7 on the right and 5 on the top.
					float radius =  boxShadow.getRadius() / 2.0f;

					if(radius > 0f)
					{
						int padLeft = 0;
						int padTop = 0;
						int padRight = 0;
						int padBottom = 0;
						float offsetX = boxShadow.getOffsetX();
						float offsetY = boxShadow.getOffsetY();

						if(offsetY > 0.0f)
						{
							if(radius + offsetY > 0f)
							{
								padBottom = Math.round(radius+offsetY);
							}
						}
						else if(offsetY != 0.0f)
						{
							if(radius-offsetY>0f)
							{
								padTop = Math.round(radius-offsetY);
							}					
						}

						if(offsetX>0.0f)
						{
							if(radius+offsetX>0f)
							{
								padRight = Math.round(radius+offsetX);
							}
						}
						else if(offsetX != 0.0f)
						{
							if(radius-offsetX>0f)
							{
								padLeft = Math.round(radius-offsetX);
							}
						}

						setPadding(getPaddingLeft() + padLeft,
								getPaddingTop() + padTop,
								getPaddingRight() + padRight,
								getPaddingBottom() + padBottom);					
					}

				}

				if(font!=null)
				{
					setTextSize(font.fontSize);
					// In this path only italic changes the typeface. Style 1 is shown with fake
					// bold on the paint instead, and any other style clears fake bold.
					if(font.fontStyle == 2)
					{
						setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					}
					else
						setTypeface(Typeface.create(getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
					this.getPaint().setFakeBoldText(font.fontStyle == 1);
				}

				if(fontColor!=null)
				{
					setTextColor(fontColor.getRGB());
				}

				// Released only after every value has been copied into the style fields.
				renderState.release();
			}
			else
			{
				// apply style 
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				// Fresh wrap-content parameters replace whatever was set before, so margins and
				// layout gravity below always start from defaults.
				setLayoutParams(params);

				RenderState renderState = element.getRenderState();
				visibility = renderState.getVisibility();

				align = renderState.getAlign();
				valign = renderState.getVAlign();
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

				textAlign = renderState.getTextAlign();

				if(visibility == 1)
				{
					setVisibility(View.VISIBLE);
				}
				else
				{
					setVisibility(View.GONE);
				}

				int tmpGravity = getGravity();
				if(textAlign == 0)
				{
					setGravity((tmpGravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL)
							& Gravity.VERTICAL_GRAVITY_MASK | Gravity.LEFT);
				}
				else if(textAlign == 1)
				{
					setGravity(Gravity.CENTER);
				}
				else if(textAlign == 2)
				{
					setGravity((tmpGravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL)
							& Gravity.VERTICAL_GRAVITY_MASK | Gravity.RIGHT);
				}


				// Horizontal align is applied first and keeps the vertical bits, then valign
				// replaces only the vertical bits, so both survive: align 1 with valign 2 gives
				// CENTER_HORIZONTAL | BOTTOM.
				tmpGravity = params.gravity;

				if(align == 0)
				{
					tmpGravity = tmpGravity & Gravity.VERTICAL_GRAVITY_MASK | Gravity.LEFT;
				}
				else if(align == 1)
				{
					tmpGravity = tmpGravity & Gravity.VERTICAL_GRAVITY_MASK | Gravity.CENTER_HORIZONTAL;
				}
				else if(align == 2)
				{
					tmpGravity = tmpGravity & Gravity.VERTICAL_GRAVITY_MASK | Gravity.RIGHT;
				}

				if(valign == 0)
				{
					tmpGravity = tmpGravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.TOP;
				}
				else if(valign == 1)
				{
					tmpGravity = tmpGravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.CENTER_VERTICAL;
				}
				else if(valign == 2)
				{
					tmpGravity = tmpGravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.BOTTOM;
				}

				params.gravity = tmpGravity;

				if(padding!=null)
				{
					setPadding(padding.left, padding.top,padding.right, padding.bottom);
				}

				if(border!=null)
				{
					setPadding(getPaddingLeft() + border.insets.left, getPaddingTop() + border.insets.top, 
							getPaddingRight() + border.insets.right, getPaddingBottom() + border.insets.bottom);
				}

				if(boxShadow!=null)
				{
					float radius =  boxShadow.getRadius() / 2.0f;
					if(radius >0f)
					{
						int padLeft = 0;
						int padTop = 0;
						int padRight = 0;
						int padBottom = 0;
						float offsetX = boxShadow.getOffsetX();
						float offsetY = boxShadow.getOffsetY();

						if(offsetY > 0.0f)
						{
							if(radius + offsetY > 0f)
							{
								padBottom = Math.round(radius+offsetY);
							}
						}
						else if(offsetY != 0.0f)
						{
							if(radius - offsetY > 0f)
							{
								padTop = Math.round(radius - offsetY);
							}					
						}

						if(offsetX>0.0f)
						{
							if(radius+offsetX>0f)
							{
								padRight = Math.round(radius+offsetX);
							}
						}
						else if(offsetX != 0.0f)
						{
							if(radius-offsetX>0f)
							{
								padLeft = Math.round(radius-offsetX);
							}
						}

						setPadding(getPaddingLeft() + padLeft,
								getPaddingTop() + padTop,
								getPaddingRight() + padRight,
								getPaddingBottom() + padBottom);

					}
				}

				// params was attached to this view above, so these margins reach it without a
				// second setLayoutParams.
				if(margin!=null)
				{
					params.leftMargin = margin.left;
					params.topMargin = margin.top;
					params.rightMargin = margin.right;
					params.bottomMargin = margin.bottom;
				}

				if(font!=null)
				{
					setTextSize(font.fontSize);
					// This path uses the BOLD typeface style, where the FrameLayout path uses fake
					// bold.
					if(font.fontStyle == 1)
					{
						setTypeface(Typeface.DEFAULT, Typeface.BOLD);
					}
					else if(font.fontStyle == 2)
					{
						setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
					}
					else
						setTypeface(Typeface.create(getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
				}

				if(fontColor!=null)
				{
					setTextColor(fontColor.getRGB());
				}

				renderState.release();

			}

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// A disabled menu still gets the base class's touch handling but never opens the dialog.
		if(disable)
		{
			return super.onTouchEvent(event);
		}

		// Only the finger lifting opens the menu; every other action goes straight to the base
		// handler.
		if(event.getAction() == MotionEvent.ACTION_UP)
		{	
			// 隐藏键盘
			Element lastFocusNode = element.ownerDocument.getLastFocusElement();
			// Taking focus here moves it off the previously focused element before its input is
			// hidden.
			requestFocus();
			requestFocusFromTouch();
			((StyledDocument) this.element.ownerDocument).scriptExecutor.hideInput(lastFocusNode);
			// The menu opens only when the script executor's check on the previously focused
			// element returns true.
			boolean flag =((StyledDocument) this.element.ownerDocument).scriptExecutor.checkElment(lastFocusNode);
			if(flag)
			{
				// Removals go to a copy while the loop walks the live child list, so they cannot
				// disturb the iteration. Only children with nodeType 1 remain, and they are cast
				// to Element below.
				List<Node> list = new ArrayList<Node>(element.getChildNodes());

				for(Node child: element.getChildNodes())
				{
					if(child.nodeType!=1)
					{
						list.remove(child);
					}
				}

				// With no such children, nothing is shown.
				if(list.size()>0)
				{
					dialog = new Dialog(this.getContext());
					dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

					// The dialog content is a ScrollView around a vertical LinearLayout holding a
					// title strip, one button per item, a cancel button and a 20-pixel spacer at
					// the bottom.
					ScrollView _ScrollView = new ScrollView(this.getContext());

					LinearLayout linearLayout = new LinearLayout(this.getContext());
					linearLayout.setOrientation(LinearLayout.VERTICAL);

					linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					linearLayout.setBackgroundResource(R.drawable.popbody);
					_ScrollView.addView(linearLayout);

					View popTitle = new View(context);
					LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					popTitle.setLayoutParams(titleParams);
					popTitle.setBackgroundResource(R.drawable.poptitle);
					linearLayout.addView(popTitle);

					for(Node child: list)
					{					
						menuItem = (Element)child;

						android.widget.Button bt = new android.widget.Button(this.getContext());
						bt.setTextColor(Color.BLACK);
						LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, 
								LinearLayout.LayoutParams.WRAP_CONTENT);

						// Item buttons are sized from AppConfig.designWidth: 30 percent with 2
						// percent side margins on tablets, otherwise 60 percent with 20-pixel
						// margins. With designWidth 720, a phone button is 432 wide.
						if(AppConfig.isTablet)
						{
							lp.leftMargin=(int)(AppConfig.designWidth*0.02);
							lp.rightMargin=(int)(AppConfig.designWidth*0.02);
							lp.topMargin = 20;
							lp.width = (int)(AppConfig.designWidth*0.3);
						}
						else
						{
							lp.leftMargin=20;
							lp.rightMargin=20;
							lp.topMargin = 15;
							lp.width = (int)(AppConfig.designWidth*0.6);
						}

						bt.setLayoutParams(lp);
						bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape));

						bt.setText(menuItem.getAttribute("caption"));
						bt.setGravity(Gravity.CENTER);
						// Each listener gets this item's own onclick string, so no button depends
						// on menuItem, which keeps changing in this loop.
						String click = menuItem.getAttribute("onclick");
						bt.setOnClickListener(new PopmenuScriptClickListener(this, click));
						linearLayout.addView(bt);
					}

					android.widget.Button cancel = new android.widget.Button(this.getContext());
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, 
							LinearLayout.LayoutParams.WRAP_CONTENT);




					// The cancel button is narrower than the items. On tablets it is 80 narrower
					// with 40 more margin on each side, otherwise 20 narrower; with designWidth
					// 720 on a phone it is 412 wide.
					if(AppConfig.isTablet)
					{
						lp.leftMargin=(int)(AppConfig.designWidth*0.02+40);
						lp.rightMargin=(int)(AppConfig.designWidth*0.02+40);
						lp.topMargin = 30;

						lp.width = (int)( AppConfig.designWidth * 0.3 - 80);
					}
					else
					{
						lp.leftMargin = 30;
						lp.rightMargin = 30;
						lp.topMargin = 25;
						lp.width = (int)(AppConfig.designWidth*0.6) - 20;
					}

					cancel.setLayoutParams(lp);
					cancel.setGravity(Gravity.CENTER);
					cancel.setTextColor(Color.WHITE);
					cancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.canbag));
					cancel.setText(StringResolver.getStringResource(R.string.btnCancel));
					cancel.setOnClickListener(new PopmenuDismissClickListener(this));

					linearLayout.addView(cancel);
					View divider = new View(this.getContext());
					LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					dividerParams.height = 20;
					divider.setLayoutParams(dividerParams);
					linearLayout.addView(divider);
					
					dialog.setContentView(_ScrollView);

					// Touching outside the dialog cancels it.
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();

					
				}
			}

		}
		// Every path also hands the event to the base class, so opening the menu does not consume
		// the touch.
		return super.onTouchEvent(event);

	}

	/**
	 * Drops the cached style objects, recycles the badge bitmap and dismisses any dialog this view
	 * created, then clears the references.
	 */
	public void releaseResources() 
	{
		margin = null;
		padding = null;
		border = null;
		font = null;
		fontColor = null;
		width = null;
		height = null;
		badge = null;

		if(badgeBitmap!=null)
		{
			badgeBitmap.recycle();
			badgeBitmap = null;
		}

		if(dialog != null)
		{
			dialog.dismiss();
			dialog = null;
		}
	}
}
