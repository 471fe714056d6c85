/*
 * Gray dialog that shows a single bitmap inside a vertical scroll view nested around a horizontal
 * one, with zoom-out and zoom-in buttons laid over the lower part. The constructor builds the view
 * tree through initViews. After that, setImage adds the ImageView and keeps the source bitmap.
 * Each accepted button tap builds a new scaled copy from the original bitmap using the shared
 * scale field, which starts at 1.0. Taps that come within 500 ms of the last accepted tap are
 * ignored.
 */
package com.wellebex.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.util.AppConfig;

public class ImageZoomDialog extends Dialog {

	private RelativeLayout		container;
	/**
	 * Unscaled source bitmap. Every zoom step scales from this one, so resampling does not build
	 * up across steps.
	 */
	private Bitmap				originalBitmap;
	/**
	 * Most recent scaled copy shown in the ImageView; it is replaced on every accepted tap.
	 */
	private Bitmap				scaledBitmap;
	/**
	 * Time in milliseconds of the last accepted tap, shared by both buttons.
	 */
	private long				lastClickTime;
	// 缩放按钮
	private android.widget.Button				zoomOutButton;
	private android.widget.Button				zoomInButton;
	/**
	 * Current zoom factor relative to originalBitmap, kept between the bounds enforced in the
	 * click handler.
	 */
	private float				scale;
	private ScrollView			verticalScroll;
	private HorizontalScrollView		horizontalScroll;
	private ImageView			imageView;

	public ImageZoomDialog(Context cont) {
		super(cont);
		// Window features must be requested before any content is set, and initViews calls
		// setContentView, so this call has to come first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCanceledOnTouchOutside(true);
		// 设置点击空白部分，进行关闭
		this.setOnCancelListener(new ImageZoomCancelListener(this));
		initViews();
		scale = 1.0f;
	}

	public void initViews() {
		container = new RelativeLayout(getContext());
		container.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		container.setBackgroundColor(Color.GRAY);
		setContentView(container);

		verticalScroll = new ScrollView(getContext());
		
		// The viewport is 70% by 80% of the design width on phones and 50% by 60% of the design
		// height on tablets; for example, a design width of 1000 gives 700 by 800.
		int imagewidth = (int) (AppConfig.designWidth * 0.7);
		int imageheight = (int) (AppConfig.designWidth * 0.8);
		
		if (AppConfig.isTablet) {
			imagewidth = (int) (AppConfig.designHeight * 0.5);
			imageheight = (int) (AppConfig.designHeight * 0.6);
		}
		RelativeLayout.LayoutParams vs = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		vs.width = imagewidth;
		vs.height = imageheight;
		verticalScroll.setLayoutParams(vs);
		verticalScroll.setVerticalFadingEdgeEnabled(false);
		verticalScroll.setVerticalScrollBarEnabled(false);
		container.addView(verticalScroll);

		horizontalScroll = new HorizontalScrollView(getContext());
		RelativeLayout.LayoutParams hs = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		hs.width = imagewidth;
		hs.height = imageheight;
		horizontalScroll.setLayoutParams(hs);
		horizontalScroll.setHorizontalFadingEdgeEnabled(false);
		horizontalScroll.setHorizontalScrollBarEnabled(false);
		verticalScroll.addView(horizontalScroll);

		zoomOutButton = new android.widget.Button(getContext());
		RelativeLayout.LayoutParams ozrl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// With a 700 by 800 viewport, each button is 210 by 105 and sits 660 from the top, with
		// zoom-out at left 126 and zoom-in at left 350.
		ozrl.leftMargin = (int) (imagewidth * 0.18);
		ozrl.width = imagewidth*3/10;
		ozrl.height = imagewidth*3/20;
		ozrl.topMargin = imageheight-imagewidth*1/5;
		zoomOutButton.setLayoutParams(ozrl);
		zoomOutButton.setBackgroundResource(R.drawable.min);
		zoomOutButton.setOnClickListener(new ZoomClickListener());
		container.addView(zoomOutButton);

		zoomInButton = new android.widget.Button(getContext());
		RelativeLayout.LayoutParams izrl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		izrl.leftMargin = (int) (imagewidth * 0.5);
		izrl.width = imagewidth*3/10;
		izrl.height = imagewidth*3/20;
		izrl.topMargin = imageheight-imagewidth*1/5;
		zoomInButton.setLayoutParams(izrl);
		zoomInButton.setBackgroundResource(R.drawable.max);
		zoomInButton.setOnClickListener(new ZoomClickListener());
		container.addView(zoomInButton);
	}

	/**
	 * Call this exactly once, before any zoom tap, because the click handler reads originalBitmap.
	 * A second call would add a second child to horizontalScroll, and HorizontalScrollView rejects
	 * that.
	 */
	public void setImage(Bitmap bit) {
		imageView = new ImageView(getContext());
		RelativeLayout.LayoutParams il = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		il.leftMargin = 10;
		il.topMargin = 5;
		il.rightMargin = 10;
		imageView.setLayoutParams(il);
		horizontalScroll.addView(imageView);
		originalBitmap = bit;
		imageView.setImageBitmap(originalBitmap);
	}

	class ZoomClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 防误操作的判断
			long currentTime = System.currentTimeMillis();
			// Only accepted taps reset the clock, so a tap made exactly 500 ms after the last one
			// is still ignored.
			if ((currentTime - lastClickTime) > 500) {
				lastClickTime = currentTime;
			} else {
				return;
			}
			// Any view other than zoomInButton is treated as zoom out.
			if (zoomInButton == (android.widget.Button) v) {
				scale = scale * (float) 1.4;
				// 放大时的最大边界
				if (scale > 3.0f) {
					scale = scale * (float) 5 / (float) 7;
				}
				Matrix bitmapMatrix1 = new Matrix();
				bitmapMatrix1.postScale(scale, scale); // 长和宽放大缩小的比例
				// The matrix scales the whole source bitmap equally in both directions, and
				// filtering is on to smooth the result.
				scaledBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(),originalBitmap.getHeight(), bitmapMatrix1, true);
				imageView.setImageBitmap(scaledBitmap);
			} else {
				// Starting from 1.0, zoom-out steps give about 0.714 and 0.510. The next step,
				// about 0.364, falls below 0.5 and is multiplied by 7/5, so the smallest scale
				// stays near 0.510.
				scale = scale * (float) (5.0 / 7.0f);
				if (scale < 0.5) {
					scale = scale * (float) 7 / (float) 5;
				}
				Matrix bitmapMatrix = new Matrix();
				bitmapMatrix.postScale(scale, scale);// 长和宽放大缩小的比例
				scaledBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(),originalBitmap.getHeight(), bitmapMatrix, true);
				imageView.setImageBitmap(scaledBitmap);
			}
		}
	}

}
