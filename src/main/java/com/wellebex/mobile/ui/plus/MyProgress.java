/*
 * Spinner view that shows the progress icon through a pie-slice clip, which grows by 10 degrees
 * each frame and starts over after a full turn. Each draw schedules the next one, so the animation
 * runs for as long as the view keeps being drawn.
 */
package com.wellebex.mobile.ui.plus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.gzbank.mbank.externalpk.R;
import com.wellebex.mobile.util.AppConfig;

public class MyProgress extends View {

  Drawable spinnerDrawable;
 
  private int angel=0;
  /**
   * Milliseconds between frames. It is 20, or 30 below API 16.
   */
  private int delay=20;
  private int width;
  public MyProgress(Context context, AttributeSet attrs) {
    super(context, attrs);
    spinnerDrawable=context.getResources().getDrawable(R.drawable.progressicon);
    angel=0;
    // The icon is a square 100dp wide at the view's scroll origin, and its centre is the centre of
    // the clip.
    width=AppConfig.dpToPxRounded(100.0F);
    spinnerDrawable.setBounds(getScrollX(), getScrollY(), getScrollX()+width, getScrollY()+width);

    if (Build.VERSION.SDK_INT < 16) {
      delay = 30;
    } 
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }

  @Override
  public void draw(Canvas canvas) {
    // The angle steps 10, 20, ... 350, then 0, which makes 36 frames per turn: about 0.72s at a
    // 20ms delay.
    angel+=10;
    if (angel>=360) {
      angel=0;
    }
    // save and restore keep this frame's clip from leaking into later drawing on the same canvas.
    canvas.save();
    getSectorClip(canvas, getScrollX()+width/2, getScrollY()+width/2, width/2, 0, angel);
    spinnerDrawable.draw(canvas);
    super.draw(canvas);
    canvas.restore();
    this.postInvalidateDelayed(delay); // 旋转
  }

  /**
   * The clip is the triangle from the centre to the points at beginAngle and sweepAngle, plus the
   * arc between them. Angles are in degrees, clockwise from the 3 o'clock position, because canvas
   * y grows downward.
   */
  private void getSectorClip(Canvas canvas,float centerX,float centerY,float radius, float beginAngle,float sweepAngle){
    Path path = new Path();
    path.moveTo(centerX, centerY);
    path.lineTo((float) (centerX + radius * Math.cos(beginAngle * Math.PI / 180)),(float) (centerY + radius * Math.sin(beginAngle * Math.PI / 180)));
    path.lineTo((float) (centerX + radius * Math.cos(sweepAngle * Math.PI / 180)), (float)(centerY + radius * Math.sin(sweepAngle * Math.PI / 180)));
    path.close();
    path.addArc(new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius),beginAngle, sweepAngle);
    canvas.clipPath(path);
  }

}
