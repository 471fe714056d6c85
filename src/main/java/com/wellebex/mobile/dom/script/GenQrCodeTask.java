/*
 * Runnable that draws a QR code for qrContent into an image element, sized from the given view's
 * measured width and height, and shows an error toast when no bitmap comes back.
 */
package com.wellebex.mobile.dom.script;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.dom.Element;
import com.wellebex.mobile.dom.ImageElement;

class GenQrCodeTask implements Runnable {
    final ScriptExecutor executor;
    private final Element element;
    private final View view;
    private final String qrContent;
    private final int qrSize;

    GenQrCodeTask(ScriptExecutor executor, Element element, View view, String qrContent, int qrSize) {
        this.executor = executor;
        this.element = element;
        this.view = view;
        this.qrContent = qrContent;
        this.qrSize = qrSize;
    }

    @Override
    public void run() {
        Bitmap bitmap;
        // element must be an ImageElement, or this cast fails.
        ImageElement imageElement = (ImageElement) element;
        // Measured sizes stay 0 until the view has been through a measure pass.
        bitmap = executor.createQRCodeBitmap(
                view.getMeasuredWidth(),
                view.getMeasuredHeight(),
                qrContent,
                qrSize);
        if (bitmap == null) {
            Toast.makeText(executor.rendererContext.getContext(),
                    R.string.genqrerror, Toast.LENGTH_SHORT).show();
        } else {
            // The old bitmap is recycled before it is replaced, so its pixel memory is freed at
            // once; updateView then redraws with the new bitmap.
            if ((imageElement.getImage() != null) && !imageElement.getImage().isRecycled()) {
                imageElement.getImage().recycle();
            }
            imageElement.setImage(bitmap);
            imageElement.updateView();
        }
    }
}
