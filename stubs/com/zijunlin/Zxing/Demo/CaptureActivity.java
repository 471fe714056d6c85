// Stand-in for the camera QR scanner: decodes the QR code in a picked image with zxing and sends the text to the script executor (what 0).
package com.zijunlin.Zxing.Demo;

import java.io.InputStream;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.wellebex.mobile.dom.script.ScriptExecutor;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 0);
	}

	/** Sends the decoded text, or null when nothing was decoded (the executor then only leaves full screen). */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String text = null;
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			try (InputStream in = getContentResolver().openInputStream(data.getData())) {
				Bitmap bmp = BitmapFactory.decodeStream(in);
				int w = bmp.getWidth(), h = bmp.getHeight();
				int[] pixels = new int[w * h];
				bmp.getPixels(pixels, 0, w, 0, 0, w, h);
				text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		ScriptExecutor executor = ((HSBrowserApplication) getApplication()).getScriptExecutor();
		Handler handler = executor == null ? null : executor.getHandler();
		if (handler != null)
			handler.obtainMessage(0, text).sendToTarget();
		finish();
	}
}
