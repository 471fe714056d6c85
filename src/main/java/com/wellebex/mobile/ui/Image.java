/*
 * Shows an image element's bitmap in an ImageView and styles it from the element's render state.
 * bindElement ties the view to the element, starts loading the src URI, applies style, then fires
 * onload; updateComponent reposts styling through the handler. applyStyle turns padding, border
 * and box shadow into view padding and records the shadow's extra room in addwidth/addheight.
 * Outside a FrameLayout it also builds LinearLayout params with margins and gravity. onMeasure
 * resolves pixel or percentage lengths against the parent's real size, and onDraw layers
 * backgrounds, image and border. Touch and long-press add zoom, typed loading and saving to the
 * media store.
 */
package com.wellebex.mobile.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.ImageElement;
import com.wellebex.mobile.dom.StyledDocument;
import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.render.Border;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.render.Shadow;
import com.wellebex.mobile.render.StyledSheetRenderState;
import com.wellebex.mobile.util.AppConfig;

import java.net.URI;
import java.util.Calendar;

public class Image extends ImageView implements Component
{

	private static final String TAG = "Image";

	protected Element element;

	/**
	 * Image taken from the element on each applyStyle; the zoom dialog shows it, saveImageToLocal
	 * saves it, and releaseResources recycles it.
	 */
	private Bitmap bitmap = null;

	private ImageZoomDialog zoomDialog = null;
	
	protected Background background = null;

	protected Background9 background9 = null;

	protected Insets padding = null;

	protected Length width = null;

	protected Length height = null;

	/**
	 * Size from the last measure, including shadow room; children sized in percent read it through
	 * getRealWidth and getRealHeight.
	 */
	protected int realWidth = 0;
	protected int realHeight = 0;

	/**
	 * Codes from the render state: 0, 1 and 2 map to left, center and right (top, center and
	 * bottom for valign); -1 leaves gravity unchanged.
	 */
	protected int align = -1;

	protected int valign = -1;

	/**
	 * 1 means visible; any other value makes the view GONE.
	 */
	protected int visibility = 1;

	protected Insets margin = new Insets(0, 0, 0, 0);

	protected Border border = null;
	
	protected float[][] borderRadii=null;
	
	protected Shadow boxShadow=null;

	protected Handler handler = null;

	/**
	 * Extra pixels the box shadow needs beyond the content box, set in applyStyle and added to the
	 * measured size.
	 */
	private int addwidth = 0;
	private int addheight = 0;
	
	private Context context;

	public Image(Context context, Handler handler)
	{
		super(context);
		this.handler = handler;
		this.context = context;
		// FIT_XY stretches the bitmap to whatever size onMeasure settles on, so the declared width
		// and height alone decide the shape.
		this.setScaleType(ScaleType.FIT_XY);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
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
	public void updateComponent()
	{
		if (this.handler != null && element != null)
		{
			// Posting runs styling on the handler's thread; without a handler or bound element
			// nothing happens.
			handler.post(new ImageStyleRefreshTask(this));
		}
	}

	@Override
	public void initComponent(Context context)
	{
		// url
		String url = this.element.getAttribute("src");
		// A load failure or malformed URI is swallowed, leaving the view without an image.
		if (url != null && url.length() > 0)
		{
			try
			{
				((StyledDocument) element.ownerDocument).
					getRendererContext().loadImage(new URI(url), (ImageElement) element);
			}
			catch (Exception e)
			{
			}
		}

	}

	@Override
	public void bindElement(Element element)
	{
		// Order matters: the element must know its view before loading starts, and applyStyle
		// reads whatever image the element holds at that moment, before onload fires.
		this.element = element;
		this.element.bindView(this);
		this.initComponent(this.getContext());
		this.applyStyle();
		this.element.onload();
	}

	@Override
	public void unbindElement()
	{
		// Clearing the element first makes applyStyle a no-op and onTouchEvent return false
		// afterwards.
		this.element = null;
		this.releaseResources();
	}

	@Override
	public void destroyComponent()
	{
		this.releaseResources();
	}

	@Override
	public void applyStyle()
	{
		if (element != null)
		{
			// Anything other than a case-insensitive "true" removes the long-press handler, so
			// restyling can turn saving off again.
			boolean isSavable = Boolean.parseBoolean(element.getAttribute("savable"));
			if(isSavable == true){
				this.setOnLongClickListener(new SaveOnLongClickListener());
			}else{
				this.setOnLongClickListener(null);
			}
			element.refreshRenderState();
			
			RenderState renderState = element.getRenderState();
			width = renderState.getWidth();
			height = renderState.getHeight();
			bitmap = ((ImageElement) this.element).getImage();
			
			if (bitmap != null && !bitmap.isRecycled())
			{
				this.setImageBitmap(bitmap);
				// With no declared width, the bitmap width scaled by AppConfig.scaleX is used; a
				// 200x100 bitmap with scaleX 1.5 gives width 300.
				if (width == null)
				{					
					width = new Length(String.valueOf((int)(bitmap.getWidth()*AppConfig.scaleX)));
				}
				// With no height and a non-percentage width, height keeps the bitmap aspect: 100 *
				// 300 / 200 = 150. Percentage widths get their height in onMeasure instead.
				if (height == null && width.lengthType != 2)
				{					
					// 需要根据宽度比例进行缩放
					height = new Length(String.valueOf(bitmap.getHeight() * width.value
							/ bitmap.getWidth()));
				}
			}
			
			// Inside a FrameLayout the sizes are re-read from the render state, replacing the
			// bitmap-derived ones, and no margin or gravity is applied.
			if (this.getParent() != null && this.getParent() instanceof FrameLayout)
			{
				this.visibility = renderState.getVisibility();
				width = renderState.getWidth();
				height = renderState.getHeight();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				padding = renderState.getPaddingInsets();
				this.borderRadii=renderState.getBorderRadius();
				this.boxShadow=renderState.getBoxShadow();
				if (this.visibility == 1)
				{
					this.setVisibility(View.VISIBLE);
				}
				else
				{
					this.setVisibility(View.GONE);
				}
	
				// Reset so a style without a shadow drops room reserved by an earlier pass.
				addwidth = 0;
				addheight = 0;
	
				int _left = 0;
				int _top = 0;
				int _right = 0;
				int _bottom = 0;
				if (padding != null)
				{
					_left = padding.left;
					_top = padding.top;
					_right = padding.right;
					_bottom = padding.bottom;
				}
				if (border != null)
				{
					_left += border.insets.left;
					_top += border.insets.top;
					_right += border.insets.right;
					_bottom += border.insets.bottom;
				}
				// Shadow room goes only on the sides the offset points to. With radius 10, offsetY
				// 4 and offsetX -3, half-radius is 5, bottom gets round(5+4)=9 and left gets
				// round(5+3)=8, so addwidth is 8 and addheight is 9. A zero offset adds nothing on
				// that axis.
				if(this.boxShadow!=null){
					float shadowRadio=this.boxShadow.getRadius()/2;
					if(shadowRadio>0){
						float shadowOffsetX=this.boxShadow.getOffsetX();
						float shadowOffsetY=this.boxShadow.getOffsetY();
						
						int aLeft=0;
						int aTop=0;
						int aRight=0;
						int aBottom=0;
						if(shadowOffsetY>0){
							if(shadowRadio+shadowOffsetY>0){
								aBottom=Math.round(shadowRadio+shadowOffsetY);
							}
						}else if(shadowOffsetY!=0){
							if(shadowRadio-shadowOffsetY>0){
								aTop=Math.round(shadowRadio-shadowOffsetY);
							}
						}
						if(shadowOffsetX>0){
							if(shadowRadio+shadowOffsetX>0){
								aRight=Math.round(shadowRadio+shadowOffsetX);
							}
						}else if(shadowOffsetX!=0){
							if(shadowRadio-shadowOffsetX>0){
								aLeft=Math.round(shadowRadio-shadowOffsetX);
							}
						}
						addwidth = aLeft + aRight;
						addheight = aTop + aBottom;
						_left+=aLeft;
						_top+=aTop;
						_right+=aRight;
						_bottom+=aBottom;
					}
				}
				// Padding, border widths and shadow room are all folded into view padding, which
				// keeps the FIT_XY bitmap inside them.
				this.setPadding(_left, _top, _right, _bottom);
				// Released only after every needed value has been read from it.
				renderState.release();
			}
			else
			{
				// Fresh wrap-content params on each pass; the real size comes from onMeasure, and
				// margins and gravity are set on these params below.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				this.setLayoutParams(layoutParams);
				this.visibility = renderState.getVisibility();
				align = renderState.getAlign();
				valign = renderState.getVAlign();
				padding = renderState.getPaddingInsets();
				margin = renderState.getMarginInsets();
				background = renderState.getBackground();
				background9 = renderState.getBackground9();
				border = renderState.getBorder();
				borderRadii=renderState.getBorderRadius();
				this.boxShadow=renderState.getBoxShadow();
				if (this.visibility == 1)
				{
					this.setVisibility(View.VISIBLE);
				}
				else
				{
					this.setVisibility(View.GONE);
				}
	
				// Each axis is replaced separately by masking out its bits, so align changes only
				// horizontal gravity and valign only vertical.
				int gravity = layoutParams.gravity;
				if (align == 0)
				{
					// set Left
					gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK)
							| Gravity.LEFT;
				}
				else if (align == 1)
				{
					gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK)
							| Gravity.CENTER_HORIZONTAL;
				}
				else if (align == 2)
				{
					gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK)
							| Gravity.RIGHT;
				}
	
				if (valign == 0)
				{
					gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK)
							| Gravity.TOP;
				}
				else if (valign == 1)
				{
					gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK)
							| Gravity.CENTER_VERTICAL;
				}
				else if (valign == 2)
				{
					gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK)
							| Gravity.BOTTOM;
				}
				layoutParams.gravity = gravity;
				addwidth = 0;
				addheight = 0;
	
				int _left = 0;
				int _top = 0;
				int _right = 0;
				int _bottom = 0;
				if (padding != null)
				{
					_left = padding.left;
					_top = padding.top;
					_right = padding.right;
					_bottom = padding.bottom;
				}
				if (border != null)
				{
					_left += border.insets.left;
					_top += border.insets.top;
					_right += border.insets.right;
					_bottom += border.insets.bottom;
				}
				if(this.boxShadow!=null){
					float shadowRadio=this.boxShadow.getRadius()/2;
					if(shadowRadio>0){
						float shadowOffsetX=this.boxShadow.getOffsetX();
						float shadowOffsetY=this.boxShadow.getOffsetY();
						
						int aLeft=0;
						int aTop=0;
						int aRight=0;
						int aBottom=0;
						if(shadowOffsetY>0){
							if(shadowRadio+shadowOffsetY>0){
								aBottom=Math.round(shadowRadio+shadowOffsetY);
							}
						}else if(shadowOffsetY!=0){
							if(shadowRadio-shadowOffsetY>0){
								aTop=Math.round(shadowRadio-shadowOffsetY);
							}
						}
						if(shadowOffsetX>0){
							if(shadowRadio+shadowOffsetX>0){
								aRight=Math.round(shadowRadio+shadowOffsetX);
							}
						}else if(shadowOffsetX!=0){
							if(shadowRadio-shadowOffsetX>0){
								aLeft=Math.round(shadowRadio-shadowOffsetX);
							}
						}
						addwidth = aLeft + aRight;
						addheight = aTop + aBottom;
						_left+=aLeft;
						_top+=aTop;
						_right+=aRight;
						_bottom+=aBottom;
					}
				}
				this.setPadding(_left, _top, _right, _bottom);
	
				// Without margins from the render state, the params keep zero margins.
				if (margin != null)
				{
					layoutParams.leftMargin = margin.left;
					layoutParams.topMargin = margin.top;
					layoutParams.rightMargin = margin.right;
					layoutParams.bottomMargin = margin.bottom;
				}
				renderState.release();
			}
		}
	}

	/**
	 * 绘制背景及前景
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{

		// Layers go nine-patch background, plain background, the bitmap drawn by ImageView, then
		// the border on top.
		DrawUtil.drawBackground9(this, background9, canvas, borderRadii, boxShadow);

		DrawUtil.drawBackground(this, background, canvas, borderRadii, boxShadow);

		super.onDraw(canvas);

		DrawUtil.drawBorder(this, border, canvas, borderRadii, boxShadow);
	}

	private Dialog imageContextMenuDialog;

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Touches are handled only when the element has a type attribute; otherwise false is
		// returned and the view does not take the gesture.
		if (this.element != null)
		{
			String type = this.element.getAttribute("type");
			if (type != null)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_UP:
					// While the save menu is showing, the release is ignored so it does not also
					// trigger zoom or loading.
					if (imageContextMenuDialog != null
							&& imageContextMenuDialog.isShowing())
					{
						break;
					}
					try
					{
						// "affix" asks the renderer context to load src as a typed image; "zoom"
						// opens a dialog on the current bitmap, kept in zoomDialog so release can
						// dismiss it. Failures are dropped silently.
						if (type.equals("affix"))
						{
							// url
							String url = this.element.getAttribute("src");
							if (url != null && url.length() > 0)
							{
								ImageElement affixElement = (ImageElement) this.element;
								((StyledDocument) element.ownerDocument)
										.getRendererContext().loadTypedImage(new URI(url),
												affixElement);
							}
						}
						else if (type.equals("zoom"))
						{
							ImageZoomDialog dialog = new ImageZoomDialog(this
									.getContext());
							zoomDialog = dialog;
							dialog.setImage(this.bitmap);
							dialog.show();
						}

					}
					catch (Exception e)
					{
					}
					break;
				default:
					break;
				}
				// Delegating keeps the standard click and long-click handling that the save
				// listener depends on.
				return super.onTouchEvent(event);
			}
		}
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// getMode of EXACTLY is EXACTLY, so every spec rebuilt below is exact.
		int sizeHeight = MeasureSpec.getMode(MeasureSpec.EXACTLY);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		// Defaults to what the parent offered; overwritten when a width or height is declared.
		realWidth = width;
		realHeight = height;
		
		width += addwidth;
		height += addheight;
		
		StyledSheetRenderState parentRenderstate = null;
		Insets parentInsets = null;
		Insets parentBorder = null;
		// The parent's padding and border are taken off the parent's size before a percentage is
		// applied.
		if (element != null && element.getParentElement() != null)
		{
			parentRenderstate = element
					.getParentElement().getRenderState();
			parentInsets = parentRenderstate.getPaddingInsets();
			parentBorder = parentRenderstate.getBorder().insets;
		}

		if (this.width != null)
		{
			// percentage of the parent
			if (this.width.lengthType == 2)
			{
				// 找父节点宽度
				Component pComponent = (Component) element.getParentElement().getView();
				if(parentRenderstate!=null){
					width = (int) ((pComponent.getRealWidth() - margin.left - margin.right
							- parentInsets.left - parentInsets.right
							- parentBorder.left - parentBorder.right) * (this.width.value / 100.0)) ;
				}else{
					width = (int) (pComponent.getRealWidth() * (this.width.value / 100.0)) ;
				}
			}

			// pixels
			if (this.width.lengthType == 1)
			{
				// lengthType 1 is an absolute pixel value.
				width = this.width.value;
			}			
			realWidth = width+addwidth;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, sizeHeight);
		}

		if (this.height != null)
		{
			if (this.height.lengthType == 2)
			{
				// 找父节点高度
				Component pComponent = (Component) element.getParentElement().getView();
				if(parentRenderstate!=null){

					height = (int) ((pComponent.getRealHeight() - margin.top - margin.bottom
							- parentInsets.top - parentInsets.bottom
							- parentBorder.top - parentBorder.bottom) * (this.height.value / 100.0));
				}else{
					height = (int) (pComponent.getRealHeight() * (this.height.value / 100.0));
				}
			}

			if (this.height.lengthType == 1)
			{
				height = this.height.value;
			}
			
			realHeight = height+addheight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(realHeight, sizeHeight);
		}
		else if (this.width != null && this.width.lengthType == 2 && bitmap != null
				&& !(this.getParent() instanceof FrameLayout))
		{
			// 需要根据宽度比例进行缩放
			realHeight = bitmap.getHeight() * width / bitmap.getWidth() + addheight;
			// No declared height with a percentage width outside a FrameLayout: height follows the
			// bitmap aspect, so 184 wide on a 200x100 bitmap gives 92 plus addheight.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(realHeight, sizeHeight);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void releaseResources()
	{
		// With width and height cleared, onMeasure falls back to the parent's spec until
		// applyStyle runs again.
		padding = null;
		margin = null;
		border = null;
		width = null;
		height = null;

		if (zoomDialog != null)
		{
			zoomDialog.dismiss();
			zoomDialog = null;
		}
		
		if (bitmap != null)
		{
			// Recycled here; applyStyle checks isRecycled before showing an image again.
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	public Element getBoundElement()
	{
		return element;
	}

	/** 图片长按 保存图片动作 */
	class SaveOnLongClickListener implements OnLongClickListener
	{
		final Image image = Image.this;

		private SaveOnLongClickListener()
		{
		}

		@Override
		public boolean onLongClick(View v)
		{

			String[] items =
			{ context.getResources().getString(R.string.savetolocal) };
			// Kept in the outer field so onTouchEvent can ignore releases while it shows and
			// saveImageToLocal can dismiss it.
			imageContextMenuDialog = new AlertDialog.Builder(context)
					.setIcon(R.drawable.ic_menu_attachment)
					.setTitle(R.string.imagetitle)
					.setItems(items, new ImageSaveClickListener(this)).create();

			imageContextMenuDialog.setCanceledOnTouchOutside(true);
			imageContextMenuDialog
					.setOnCancelListener(new ImageDialogCancelListener(this));
			imageContextMenuDialog.show();

			// Returning true consumes the long press.
			return true;
		}
		
	}

	// 保存图片
	private long time = 0;
	/**
	 * A call within 700 ms of the last accepted one returns at once, so repeated taps save only
	 * once; time holds that last accepted call.
	 */
	final void saveImageToLocal()
	{

		long currentTime = System.currentTimeMillis();
		if ((currentTime - time) <= 700)
		{
			return;
		}
		time = currentTime;

		if (imageContextMenuDialog != null)
		{
			imageContextMenuDialog.dismiss();
			imageContextMenuDialog = null;
		}

		// Saving needs mounted external storage; otherwise a no-card toast is shown.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
		{
			Toast.makeText(this.context, R.string.imagesaving,
					Toast.LENGTH_SHORT).show();
			if (this.bitmap != null)
			{
				Calendar c = Calendar.getInstance();
				// The title joins the calendar fields without padding; MONTH is zero-based, hence
				// +1.
				String fileName = string(c.get(Calendar.YEAR))
						+ string(c.get(Calendar.MONTH) + 1)
						+ string(c.get(Calendar.DATE))
						+ string(c.get(Calendar.HOUR_OF_DAY))
						+ string(c.get(Calendar.MINUTE))
						+ string(c.get(Calendar.SECOND));

				String url = MediaStore.Images.Media.insertImage(
						this.context.getContentResolver(), this.bitmap,
						fileName, "");

				// insertImage returns null when the media store insert fails.
				if (url == null)
				{
					Toast.makeText(this.context, R.string.saveimgerror,
							Toast.LENGTH_SHORT).show();
					return;
				}

				// Asks the media scanner to scan the external storage directory so that the saved
				// image shows up.
				context.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
								.fromFile(Environment
										.getExternalStorageDirectory())));
				Toast.makeText(this.context, R.string.saveimgsuccess,
						Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(this.context, R.string.saveimgerror,
						Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			Toast.makeText(this.context, R.string.nosdcard, Toast.LENGTH_SHORT)
					.show();
		}
	}

	private String string(int s)
	{
		return String.valueOf(s);
	}
}
