/*
 * Full-screen photo preview built in code, with an image view above a bar holding cancel and
 * confirm buttons. The image path comes from the "imgpath" extra, and an optional watermark asset
 * path comes from "waterimgpath". Loading runs through BitmapLoadThread and ImageLoadHandler,
 * which share the bitmap, imageView and size fields. Confirming runs ThumbnailThread behind a
 * progress dialog, and DialogDismissHandler then ends the activity with either RESULT_OK and the
 * thumbnail path under "progresspath", or RESULT_CANCELED.
 */
package com.wellebex.mobile.photo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class PhotoPreviewActivity extends Activity {

	private View contentView;
	private String imagePath;
	private Button confirmButton;
	private Button cancelButton;
	private View.OnClickListener clickListener;
	Bitmap bitmap;
	ImageView imageView;
	int imageWidth;
	int imageHeight;
	Thread loadThread;

	String waterImagePath;

	public PhotoPreviewActivity() {
		// Created in the constructor so that it exists before initViews attaches it.
		clickListener = new PhotoButtonClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = createContentView();
		setContentView(contentView);
		imagePath = this.getIntent().getStringExtra("imgpath");
		// This local shadows the field; without the extra, the field stays null and
		// ThumbnailThread skips the watermark.
		String waterImagePath = this.getIntent().getStringExtra("waterimgpath");
		if(waterImagePath != null){
			this.waterImagePath = waterImagePath;
		}
		// Must come after setContentView, because findViewById searches the content view.
		initViews();
		initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadThread != null && loadThread.isAlive()) {
			loadThread.interrupt();
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
			System.gc();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Loading waits for focus because the image view has a real size only after layout. Each
		// focus gain starts a new load, and ImageLoadHandler recycles the previous bitmap.
		if (hasFocus) {
			loadImage(imagePath);
		}
	}

	private View createContentView() {
		// 创建根布局
		RelativeLayout root = new RelativeLayout(this);
		AbsListView.LayoutParams rootLayParams = new AbsListView.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		root.setLayoutParams(rootLayParams);

		// 创建图片视图控件
		RelativeLayout.LayoutParams imageLayParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// 200 is the button bar's id, so the image fills the space above the bar.
		imageLayParams.addRule(RelativeLayout.ABOVE, 200);
		int width = imageLayParams.width;
		System.out.println("width:" + width);
		ImageView imgView = new ImageView(this);
		imgView.setId(199);
		imgView.setLayoutParams(imageLayParams);

		// 创建按钮父控件
		RelativeLayout buttonsLayout = new RelativeLayout(this);
		buttonsLayout.setId(200);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		rootParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonsLayout.setLayoutParams(rootParams);

		// 创建按钮一：取消按钮
		int buttonWidth = (int) (getResources().getDisplayMetrics().density * 80 + 0.5f);
		Button cancelButton = new Button(this);
		cancelButton.setId(2001);
		RelativeLayout.LayoutParams cancelLayParams = new RelativeLayout.LayoutParams(
				buttonWidth, LayoutParams.WRAP_CONTENT);
		// These margins and paddings are raw pixels and are not scaled by density.
		cancelLayParams.leftMargin = 10;
		cancelLayParams.bottomMargin = 10;
		cancelLayParams.topMargin = 10;
		cancelButton.setPadding(10, 10, 10, 10);
		cancelButton.setLayoutParams(cancelLayParams);
		cancelButton.setText("取消");

		// 创建按钮二：确定按钮
		Button confirmButton = new Button(this);
		confirmButton.setId(2002);
		RelativeLayout.LayoutParams confirmLayParams = new RelativeLayout.LayoutParams(
				buttonWidth, LayoutParams.WRAP_CONTENT);
		confirmLayParams.rightMargin = 10;
		confirmLayParams.bottomMargin = 10;
		confirmLayParams.topMargin = 10;
		// Confirm sits at the right edge, while cancel keeps the default left position.
		confirmLayParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		confirmButton.setPadding(10, 10, 10, 10);
		confirmButton.setLayoutParams(confirmLayParams);
		confirmButton.setText("确定");

		buttonsLayout.addView(cancelButton);
		buttonsLayout.addView(confirmButton);

		// 将控件放入视图中
		root.addView(imgView);
		root.addView(buttonsLayout);
		return root;
	}

	private void initViews() {
		// Ids 2001, 2002 and 199 match those set in createContentView and switched on in
		// PhotoButtonClickListener.
		cancelButton = (Button) findViewById(2001);
		confirmButton = (Button) findViewById(2002);
		cancelButton.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);

		imageView = (ImageView) findViewById(199);
	}

	private void initData() {

	}

	private void loadImage(String imagePath) {
		// The size is read here on the UI thread so that BitmapLoadThread can use it off that
		// thread.
		imageWidth = imageView.getWidth();
		imageHeight = imageView.getHeight();
		Handler loadHandler = new ImageLoadHandler(this);
		loadThread = new BitmapLoadThread(this, imagePath, loadHandler);
		loadThread.start();
	}

	final void confirm() {
		try {
			// An empty path cancels at once. An exception is printed and the activity stays open.
			if (!TextUtils.isEmpty(imagePath)) {
				generateThumbnail(imagePath);
			} else {
				setResult(RESULT_CANCELED);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void cancel() {
		setResult(RESULT_CANCELED);
		finish();
	}

	void finishWithResult(boolean complete) {
		if (complete) {
			Intent intent = new Intent();
			// ThumbnailThread sets thumbnailPath before it sends its success message.
			intent.putExtra("progresspath", thumbnailPath);
			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/**
	 * ThumbnailThread appends this to the external storage root.
	 */
	String cameraDir = "/com.wellebex.mobile/Camera/";
	String thumbnailPath;

	private void generateThumbnail(String imagePath) {
		if (imagePath != null) {
			// The dialog shows before the thread starts, and DialogDismissHandler dismisses it
			// when the thread reports back.
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在处理图片");
			progressDialog.show();

			Handler handler = new DialogDismissHandler(this, progressDialog);
			Thread thread = new ThumbnailThread(this, imagePath, handler);
			thread.start();
		}
	}
}
