package com.wellebex.mobile.util;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads, writes and combines bitmaps of files and assets.
 */
public class BitmapDecoder {

	/**
	 * Decodes a file or "assets://" path, subsampled to about width x height (0: no bound). With
	 * scale set it is then scaled down to fit them. Null when it cannot be read.
	 */
	public static Bitmap decode(Context context, String path, int width, int height, Bitmap.Config config, boolean scale) {
		byte[] data = FileStorage.readBytes(context, path);
		if (data == null)
			return null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		int w = opts.outWidth, h = opts.outHeight;
		float ratio = Math.max(width > 0 ? (float) w / width : 1, height > 0 ? (float) h / height : 1);
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		while (opts.inSampleSize * 2 <= ratio)
			opts.inSampleSize *= 2;
		if (config != null)
			opts.inPreferredConfig = config;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		if (!scale || bitmap == null || ratio <= 1)
			return bitmap;
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (w / ratio)), Math.max(1, (int) (h / ratio)), true);
		if (scaled != bitmap)
			bitmap.recycle();
		return scaled;
	}

	/** The file path of a picked image's URI, null when it has none. */
	public static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null)
			return null;
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** An image of the assets ("file:///" prefix allowed), null when it is missing. */
	public static Drawable loadDrawable(Resources res, String path) {
		try {
			InputStream in = res.getAssets().open(path.startsWith("file:///") ? path.substring(8) : path);
			try {
				return new BitmapDrawable(res, in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/** Writes the bitmap as JPEG (PNG for a ".png" path), making the folders it needs. */
	public static void saveBitmap(Context context, String path, Bitmap bitmap, int quality) throws IOException {
		File file = new File(path);
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out);
		} finally {
			out.close();
		}
	}

	/** A new bitmap: the image with the mark drawn over it at (x, y). */
	public static Bitmap drawWatermark(Bitmap image, Bitmap mark, int x, int y) {
		Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(image, 0, 0, null);
		canvas.drawBitmap(mark, x, y, null);
		return result;
	}
}
