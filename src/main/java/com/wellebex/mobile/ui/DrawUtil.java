/*
 * Paints a view's border, solid or tiled background and nine-slice background onto a Canvas, in
 * the view's scrolled coordinates (scrollX and scrollY plus the measured size). drawBorder,
 * drawBackground and drawBackground9 share one shape. When both the corner radii and the Shadow
 * are null, they work over the whole measured box on a quick path. Otherwise they shrink the box
 * by the room the shadow's blur and offset need and, if any corner has both radii positive, build
 * round-rect paths. The two background methods then draw into an off-screen bitmap the size of the
 * view and composite it at the scroll offset. extraRight reports the right-hand room a border and
 * shadow take, divideRoundUp supplies tile counts, and the class keeps no per-call state.
 */
package com.wellebex.mobile.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

import com.wellebex.mobile.render.Background;
import com.wellebex.mobile.render.Background9;
import com.wellebex.mobile.render.Border;
import com.wellebex.mobile.render.Shadow;
import com.wellebex.mobile.util.AppConfig;

public class DrawUtil {
    private static final String logTag = "DrawUtil";
    /**
     * Guards the stack-trace printing and Log output below; no code in this class assigns it, so
     * those outputs stay off unless the initial value is changed.
     */
    private static boolean debug = false;

    /**
     * Every member is static, so an instance carries nothing.
     */
    public DrawUtil() {
    }

    /** The border and shadow room that applyStyle adds to a field's right padding. */
    public static int extraRight(Border border, Shadow shadow) {
        // Only the right inset counts, whatever the border's right style; a null border
        // contributes 0.
        int right = border != null ? border.insets.right : 0;
        // Shadow room is added only for a positive half-radius and a positive x offset, using
        // round(radius / 2 + offsetX), the same formula the drawing methods use for shadowRight.
        // Example: insets.right 2, radius 6, offsetX 4 gives 2 + round(3 + 4) = 9; offsetX -4
        // gives just 2, since a left-pointing shadow takes its room on the left.
        if (shadow != null && shadow.getRadius() / 2.0F > 0 && shadow.getOffsetX() > 0) {
            right += Math.round(shadow.getRadius() / 2.0F + shadow.getOffsetX());
        }
        return right;
    }

    /**
     * Draws the four border sides of the view, and draws nothing for a null border. A side with
     * style -1 is skipped. On the shaped path without rounded corners, style 0 fills a solid
     * mitred band, 2 strokes a dash pattern and 1 stamps circles. Rounded corners ignore every
     * style except -1 and fill one ring. When radius is given, it must hold at least four rows of
     * at least two values, or indexing throws.
     */
    public static void drawBorder(View view, Border border, Canvas canvas, float[][] radius, Shadow shadow) {
        if (border == null) {
            return;
        }
        // Quick path: no shadow room and no corners, so each side is one straight stroke across
        // the measured box.
        if(radius == null && shadow == null) {
            // Antialiasing is left off here, unlike the shaped path, and the default butt caps end
            // each stroke exactly at its endpoints.
            Paint paint = new Paint();
            float left = (float) view.getScrollX();
            float top = (float) view.getScrollY();
            float right = (float) (view.getScrollX() + view.getMeasuredWidth());
            float bottom = (float) (view.getScrollY() + view.getMeasuredHeight());
            // Moving left (and right below) onto the stroke's centre line also shortens the top
            // and bottom strokes drawn afterwards. With a 4 px left inset at scroll 0, the left
            // stroke sits at x = 2, and the top stroke starts at x = 2, inside the left band
            // rather than at the box edge.
            if ((border.leftStyle != -1) && (border.insets.left > 0)) {
                left = left + border.insets.left / 2.0f; //边框中心点
                paint.setStrokeWidth(border.insets.left);
                paint.setColor(border.leftColor.getRGB());
                canvas.drawLine(left, top, left, bottom, paint);
            }
            if ((border.rightStyle != -1) && (border.insets.right > 0)) {
                right = right - border.insets.right / 2.0f; //边框中心点
                paint.setStrokeWidth(border.insets.right);
                paint.setColor(border.rightColor.getRGB());
                canvas.drawLine(right, top, right, bottom, paint);
            }
            // The vertical strokes were drawn with the unreduced top and bottom, so they run the
            // full height, and the horizontal strokes paint over the corners last.
            if ((border.topStyle != -1) && (border.insets.top > 0)) {
                top = top + border.insets.top / 2.0f; //边框中心点
                paint.setStrokeWidth(border.insets.top);
                paint.setColor(border.topColor.getRGB());
                canvas.drawLine(left, top, right, top, paint);
            }
            if ((border.bottomStyle != -1) && (border.insets.bottom > 0)) {
                bottom = bottom - border.insets.bottom / 2.0f; //边框中心点
                paint.setStrokeWidth(border.insets.bottom);
                paint.setColor(border.bottomColor.getRGB());
                canvas.drawLine(left, bottom, right, bottom, paint);
            }
        } else {
            // Flattens the four [x, y] corner radii into the eight-value layout Path.addRoundRect
            // expects: top-left, top-right, bottom-right, bottom-left, matching how the names
            // further down read them.
            float[] radiusArray = new float[8];
            boolean hasRadius = false;
            if (radius != null) {
                // i advances by two per pass inside the body, so row i >> 1 supplies both values
                // of one corner.
                for (int i = 0; i < radiusArray.length; ) {
                    float x = (float) radius[i >> 1][0];//i >> 1 = i / 2
                    float y = (float) radius[i >> 1][1];
                    radiusArray[i++] = x;
                    radiusArray[i++] = y;
                    // A corner counts as rounded only when both its radii are positive; a corner
                    // like (5, 0) is copied into the array but on its own does not switch to the
                    // round-rect branch.
                    if (x > 0 && y > 0) {
                        hasRadius = true;
                    }
                }
            }
            int borderLeft = 0;
            int borderRight = 0;
            int borderTop = 0;
            int borderBottom = 0;
            // A side with style -1 gets width 0, so every later step (bands, stroke widths, inner
            // radii) treats it as absent.
            if (border.leftStyle != -1) {
                borderLeft = border.insets.left;
            }
            if (border.rightStyle != -1) {
                borderRight = border.insets.right;
            }
            if (border.topStyle != -1) {
                borderTop = border.insets.top;
            }
            if (border.bottomStyle != -1) {
                borderBottom = border.insets.bottom;
            }
            // Outer edge of the border box before any shadow room is taken off; float so
            // half-pixel centres stay exact.
            float padLeft = view.getScrollX();
            float padTop = view.getScrollY();
            float padRight = view.getScrollX() + view.getMeasuredWidth();
            float padBottom = view.getScrollY() + view.getMeasuredHeight();

            // Reserves the room the shadow needs on the side it is cast toward. drawBackground and
            // drawBackground9 repeat the same steps, so the border sits on the same shrunken box
            // as the background.
            if (shadow != null && shadow.getRadius() > 0) {
                float shadowRadius = shadow.getRadius() / 2;
                float shadowX = shadow.getOffsetX();
                float shadowY = shadow.getOffsetY();

                int shadowLeft = 0;
                int shadowRight = 0;
                int shadowTop = 0;
                int shadowBottom = 0;
                // Example: radius 8, offsetY 3 gives shadowBottom = round(4 + 3) = 7 and no top
                // room; offsetY -3 gives shadowTop = round(4 + 3) = 7. An offset of exactly 0
                // reserves nothing on either side of that axis.
                if (shadowY > 0) {
                    //计算背景阴影的大小
                    if (shadowRadius + shadowY > 0)
                        shadowBottom = Math.round(shadowRadius + shadowY);
                    shadowTop = 0;
                } else if (shadowY != 0) {
                    shadowBottom = 0;
                    if (shadowRadius - shadowY > 0)
                        shadowTop = Math.round(shadowRadius - shadowY);
                }

                // The x axis follows the same rule: a positive offset reserves round(radius / 2 +
                // offsetX) on the right, and a negative one reserves round(radius / 2 - offsetX)
                // on the left.
                if (shadowX > 0) {
                    if (shadowRadius + shadowX > 0)
                        shadowRight = Math.round(shadowRadius + shadowX);
                    shadowLeft = 0;
                } else if (shadowX != 0) {
                    shadowRight = 0;
                    if (shadowRadius - shadowX > 0)
                        shadowLeft = Math.round(shadowRadius - shadowX);
                }

                // The pad box is now the area inside the shadow room, and all border geometry
                // below is measured from it.
                padLeft = padLeft + shadowLeft;
                padTop = padTop + shadowTop;
                padRight = padRight - shadowRight;
                padBottom = padBottom - shadowBottom;
            }

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // Dash pattern for style 2: 40 on, 30 off, 30 on, 30 off, repeating every 130 units
            // along each stroke.
            DashPathEffect dashEffect = new DashPathEffect(new float[]{40, 30, 30, 30}, 0f);
            // Reused as the circle stamp for style 1; it is reset before each use so circles from
            // an earlier side do not accumulate in it.
            Path path = new Path();
            // No rounded corner: each side is drawn on its own, in the order left, top, right,
            // bottom, with that side's colour.
            if (!hasRadius) {
                // left
                if (borderLeft > 0) {
                    paint.setColor(border.leftColor.getRGB());
                    // Style 0 fills a trapezoid from the outer edge to the inner edge, so two
                    // solid neighbours meet along a diagonal and their two colours split the
                    // corner. Example for the left side with widths 4 left and 2 top: the inner
                    // top corner is (padLeft + 4, padTop + 2).
                    if (border.leftStyle == 0) {
                        Path path2 = new Path();
                        path2.moveTo(padLeft, padTop);
                        path2.lineTo(padLeft + borderLeft, padTop + borderTop);
                        path2.lineTo(padLeft + borderLeft, padBottom - borderBottom);
                        path2.lineTo(padLeft, padBottom);
                        path2.lineTo(padLeft, padTop);
                        path2.close();
                        // The paint is shared by all four sides, so a dash or circle effect set
                        // for an earlier side must be cleared before filling.
                        paint.setPathEffect(null);
                        canvas.drawPath(path2, paint);
                    } else {
                        if (border.leftStyle == 2) {
                            paint.setPathEffect(dashEffect);
                        } else if (border.leftStyle == 1) {
                            path.reset();
                            // Circle with radius width >> 1, stamped every 1.5 widths and rotated
                            // to follow the line; a 4 px border gives radius-2 circles every 6 px.
                            path.addCircle(0f, .0f, borderLeft >> 1, Path.Direction.CCW);
                            paint.setPathEffect(new PathDashPathEffect(path, borderLeft * 1.5f, 0f, PathDashPathEffect.Style.ROTATE));
                        }
                        // The stroke runs upward from padBottom to the inner top edge, so the
                        // effect's pattern starts at the bottom corner and stops where the top
                        // band begins. Strokes go bottom-up on the left, left-to-right on top,
                        // top-down on the right and right-to-left on the bottom, a clockwise trip.
                        float x = padLeft + borderLeft / 2.0f; //边框中心点
                        float y = padTop + borderTop;
                        paint.setStrokeWidth(borderLeft);
                        canvas.drawLine(x, padBottom, x, y, paint);
                    }
                }
                // top
                if (borderTop > 0) {
                    paint.setColor(border.topColor.getRGB());
                    if (border.topStyle == 0) {
                        Path path2 = new Path();
                        path2.moveTo(padLeft, padTop);
                        path2.lineTo(padLeft + borderLeft, padTop + borderTop);
                        path2.lineTo(padRight - borderRight, padTop + borderTop);
                        path2.lineTo(padRight, padTop);
                        path2.lineTo(padLeft, padTop);
                        path2.close();
                        paint.setPathEffect(null);
                        canvas.drawPath(path2, paint);
                    } else {
                        if (border.topStyle == 2) {
                            paint.setPathEffect(dashEffect);
                        } else if (border.topStyle == 1) {
                            path.reset();
                            path.addCircle(0f, .0f, borderTop >> 1, Path.Direction.CCW);
                            paint.setPathEffect(new PathDashPathEffect(path, borderTop * 1.5f, 0f, PathDashPathEffect.Style.ROTATE));
                        }
                        // Centred in the top band, running from the outer left edge to the inner
                        // right edge, so it overlaps the left band and stops short of the right
                        // band.
                        float y = padTop + borderTop / 2.0f; //边框中心点
                        float x = padRight - borderRight;
                        paint.setStrokeWidth(borderTop);
                        canvas.drawLine(padLeft, y, x, y, paint);
                    }
                }
                // right
                if (borderRight > 0) {
                    paint.setColor(border.rightColor.getRGB());
                    if (border.rightStyle == 0) {
                        Path path2 = new Path();
                        path2.moveTo(padRight, padTop);
                        path2.lineTo(padRight - borderRight, padTop + borderTop);
                        path2.lineTo(padRight - borderRight, padBottom - borderBottom);
                        path2.lineTo(padRight, padBottom);
                        path2.lineTo(padRight, padTop);
                        path2.close();
                        paint.setPathEffect(null);
                        canvas.drawPath(path2, paint);
                    } else {
                        if (border.rightStyle == 2) {
                            paint.setPathEffect(dashEffect);
                        } else if (border.rightStyle == 1) {
                            path.reset();
                            path.addCircle(0f, .0f, borderRight >> 1, Path.Direction.CCW);
                            paint.setPathEffect(new PathDashPathEffect(path, borderRight * 1.5f, 0f, PathDashPathEffect.Style.ROTATE));
                        }
                        // Runs top-down from the outer top edge to the inner bottom edge.
                        float x = padRight - borderRight / 2.0f; //边框中心点
                        float y = padBottom - borderBottom;
                        paint.setStrokeWidth(borderRight);
                        canvas.drawLine(x, padTop, x, y, paint);
                    }
                }
                // bottom
                if (borderBottom > 0) {
                    paint.setColor(border.bottomColor.getRGB());
                    if (border.bottomStyle == 0) {
                        Path path2 = new Path();
                        path2.moveTo(padLeft, padBottom);
                        path2.lineTo(padLeft + borderLeft, padBottom - borderBottom);
                        path2.lineTo(padRight - borderRight, padBottom - borderBottom);
                        path2.lineTo(padRight, padBottom);
                        path2.lineTo(padLeft, padBottom);
                        path2.close();
                        paint.setPathEffect(null);
                        canvas.drawPath(path2, paint);
                    } else {
                        if (border.bottomStyle == 2) {
                            paint.setPathEffect(dashEffect);
                        } else if (border.bottomStyle == 1) {
                            path.reset();
                            path.addCircle(0f, .0f, borderBottom >> 1, Path.Direction.CCW);
                            paint.setPathEffect(new PathDashPathEffect(path, borderBottom * 1.5f, 0f, PathDashPathEffect.Style.ROTATE));
                        }
                        // Runs right-to-left from the outer right edge to the inner left edge,
                        // closing the clockwise trip.
                        float y = padBottom - borderBottom / 2.0f; //边框中心点
                        float x = padLeft + borderLeft;
                        paint.setStrokeWidth(borderBottom);
                        canvas.drawLine(padRight, y, x, y, paint);
                    }
                }
            } else {
                // Rounded corners: the border is one filled ring between two round rects, so
                // per-side colours and the dash and circle styles are not applied.
                float leftTopX = radiusArray[0];
                float leftTopY = radiusArray[1];
                float rightTopX = radiusArray[2];
                float rightTopY = radiusArray[3];
                float rightBottomX = radiusArray[4];
                float rightBottomY = radiusArray[5];
                float leftBottomX = radiusArray[6];
                float leftBottomY = radiusArray[7];

                Path path2 = new Path();
                // Outer contour: the pad box with the given radii, wound clockwise.
                path2.addRoundRect(new RectF(padLeft, padTop, padRight, padBottom),
                        radiusArray, Path.Direction.CW);
                // Inner radii shrink by the adjacent border widths and stop at 0. Example:
                // top-left (10, 10) with borderLeft 3 and borderTop 2 becomes (7, 8), and a 2 px
                // radius beside a 3 px border becomes 0, a square inner corner.
                float[] radiusArr2 = new float[]{Math.max(leftTopX - borderLeft, 0), Math.max(leftTopY - borderTop, 0),
                        Math.max(rightTopX - borderRight, 0), Math.max(rightTopY - borderTop, 0),
                        Math.max(rightBottomX - borderRight, 0), Math.max(rightBottomY - borderBottom, 0),
                        Math.max(leftBottomX - borderLeft, 0), Math.max(leftBottomY - borderBottom, 0)};
                // The inner contour is wound counter-clockwise. Under the path's default non-zero
                // fill rule the opposite windings cancel inside it, so only the band between the
                // two contours is filled.
                path2.addRoundRect(new RectF(padLeft + borderLeft, padTop + borderTop,
                        padRight - borderRight, padBottom - borderBottom), radiusArr2, Path.Direction.CCW);
                path2.close();

                // The ring's colour comes from topColor only, alpha included.
                paint.setColor(Color.argb(border.topColor.getAlpha(),
                        border.topColor.getRed(), border.topColor.getGreen(), border.topColor.getBlue()));
                canvas.drawPath(path2, paint);
            }

        }

    }

    /**
     * Fills the view's background colour and draws its image, positioned and tiled per
     * backgroundXPosition, backgroundYPosition and backgroundRepeat; a null background draws
     * nothing. On the shaped path a given shadow is cast by the filled rectangle or round rect.
     * With rounded corners everything is drawn into an off-screen bitmap first. Image failures are
     * caught and dropped, so a bad image leaves only the colour.
     */
    public static void drawBackground(View view, Background background, Canvas canvas, float[][] radius, Shadow shadow) {
        if (background == null) {
            return;
        }
        // Quick path: no shadow and no radius, with integer coordinates over the full measured
        // box.
        if(radius == null && shadow == null) {
            Paint paint = new Paint();
            paint.setDither(true);

            int left = view.getScrollX();
            int top = view.getScrollY();
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();

            // 背景色的处理
            if (background.backgroundColor != null) {
                paint.setColor(background.backgroundColor.getRGB());
                // A stroke as thick as the view, drawn across its vertical middle, fills the whole
                // box: with butt caps it covers left to left + width and top to top + height
                // exactly.
                paint.setStrokeWidth(height);
                canvas.drawLine(left, top + height / 2.0f, left + width, top + height / 2.0f, paint);
            }

            // 图片的处理
            if (background.image != null) {
                try {
                    int imgWidth = background.image.getWidth();
                    int imgHeight = background.image.getHeight();
                    // Despite the names, countHeight is the number of tiles across the width and
                    // countWidth the number down the height. divideRoundUp returns a fractional
                    // count plus one, and the loops below run to the first whole number at or
                    // above it, so width 250 with 100 px tiles gives 3.5 and four tiles.
                    float countHeight = divideRoundUp(width, imgWidth);
                    float countWidth = divideRoundUp(height, imgHeight);
                    // At least one tile in each direction, so an image larger than the view still
                    // draws once.
                    if (countHeight < 1.0f) {
                        countHeight = 1.0f;
                    }
                    if (countWidth < 1.0f) {
                        countWidth = 1.0f;
                    }

                    int x = left;
                    int y = top;
                    // Position codes: X 3 aligns the image's right edge, X 2 centres it, and any
                    // other value keeps it at the left; Y 4 aligns the bottom, Y 2 centres, and
                    // any other value keeps the top. Example: width 300, image 100, X 2 gives x =
                    // left + 100.
                    if (background.backgroundXPosition == 3) {// right
                        x = left + width - imgWidth;
                    } else if (background.backgroundXPosition == 2) {// center
                        x = (width - imgWidth) / 2 + left;
                    }
                    if (background.backgroundYPosition == 4) {// bottom
                        y = top + height - imgHeight;
                    } else if (background.backgroundYPosition == 2) {// center
                        y = (height - imgHeight) / 2 + top;
                    }

                    // Repeat codes: 1 draws once, 2 tiles along x, 3 tiles along y and 0 tiles in
                    // both; other values draw no image.
                    if (background.backgroundRepeat == 1) { // 不平铺
                        canvas.drawBitmap(background.image, x, y, paint);
                    } else if (background.backgroundRepeat == 2) { // X平铺
                        // When positioning moved x off the left edge, the run is realigned so its
                        // first (int) countHeight tiles end at the right edge. Example: scrollX 0,
                        // width 250, image 100, count 3.5 gives x = 250 - 300 = -50, so tiles land
                        // at -50, 50, 150 and 250.
                        if (x != view.getScrollX()) {
                            x = view.getScrollX() + width - (int) countHeight * imgWidth;
                        }
                        for (int i = 0; i < countHeight; i++) {
                            canvas.drawBitmap(background.image, x + i * imgWidth, y, paint); // x轴平铺
                        }
                    } else if (background.backgroundRepeat == 3) { // y平铺
                        // Same realignment on y: a bottom or centred run is placed so its first
                        // (int) countWidth tiles end at the bottom edge.
                        if (y != view.getScrollY()) {
                            y = view.getScrollY() + height - (int) countWidth * imgHeight;
                        }
                        for (int i = 0; i < countWidth; i++) {
                            canvas.drawBitmap(background.image, x, y + i * imgHeight, paint); // y轴平铺
                        }
                    } else if (background.backgroundRepeat == 0) {// 两个方向平铺
                        // Tiles in both directions by stacking the image into one column as tall
                        // as the view, then stamping that column across, which takes countWidth +
                        // countHeight draws instead of their product. Bitmap.createBitmap throws
                        // for a height of 0, and the catch below absorbs it.
                        Bitmap origin = Bitmap.createBitmap(background.image.getWidth(), height, Bitmap.Config.ARGB_8888);
                        Canvas newCanvas = new Canvas(origin);
                        int templeHeight = background.image.getHeight();
                        for (int i = 0; i < countWidth; i++) {
                            newCanvas.drawBitmap(background.image, 0, i * templeHeight, paint);// 平铺到canvas上
                        }

                        for (int i = 0; i < countHeight; i++) {
                            canvas.drawBitmap(origin, x + i * imgWidth, y, paint);
                        }
                        // 平铺canvas
                        origin.recycle();
                    }
                } catch (Exception e) {
                    // Exceptions from sizing or drawing the image are swallowed; with debug off,
                    // nothing is reported.
                    if (debug) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Shaped path: the same corner flattening and rounded-corner test as drawBorder.
            float[] radiusArray = new float[8];
            boolean hasRadius = false;
            if (radius != null) {
                for (int i = 0; i < radiusArray.length; ) {
                    float x = (float) radius[i >> 1][0];//i >> 1 = i / 2
                    float y = (float) radius[i >> 1][1];
                    radiusArray[i++] = x;
                    radiusArray[i++] = y;
                    if (x > 0 && y > 0) {
                        hasRadius = true;
                    }
                }
            }
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            // Float box, so the shadow room and centring keep their fractions.
            float left = view.getScrollX();
            float top = view.getScrollY();
            float width = view.getMeasuredWidth();
            float height = view.getMeasuredHeight();

            // 阴影占用的边距
            if (shadow != null && shadow.getRadius() > 0) {
                // Shadow room is computed exactly as in drawBorder, so the background fills the
                // same box the border outlines.
                float shadowRadius = shadow.getRadius() / 2;
                float shadowX = shadow.getOffsetX();
                float shadowY = shadow.getOffsetY();

                int shadowLeft = 0;
                int shadowRight = 0;
                int shadowTop = 0;
                int shadowBottom = 0;
                if (shadowY > 0) {
                    //计算背景阴影的大小
                    if (shadowRadius + shadowY > 0)
                        shadowBottom = Math.round(shadowRadius + shadowY);
                    shadowTop = 0;
                } else if (shadowY != 0) {
                    shadowBottom = 0;
                    if (shadowRadius - shadowY > 0)
                        shadowTop = Math.round(shadowRadius - shadowY);
                }

                if (shadowX > 0) {
                    if (shadowRadius + shadowX > 0)
                        shadowRight = Math.round(shadowRadius + shadowX);
                    shadowLeft = 0;
                } else if (shadowX != 0) {
                    shadowRight = 0;
                    if (shadowRadius - shadowX > 0)
                        shadowLeft = Math.round(shadowRadius - shadowX);
                }

                // Example: measured 200 x 100, radius 8, offsets (3, 3) reserve 7 on the right and
                // 7 at the bottom, giving a 193 x 93 box at the original left and top.
                width = width - (shadowLeft + shadowRight);
                height = height - (shadowTop + shadowBottom);
                left = left + shadowLeft;
                top = top + shadowTop;
            }
            Bitmap origin = null;
            Canvas newCanvas = null;
            // Rounded corners are drawn into a bitmap the size of the whole view, in bitmap
            // coordinates, then composited at the scroll offset. createBitmap rejects a zero
            // measured width or height, and this call is outside any try.
            if (hasRadius) {
                origin = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                newCanvas = new Canvas(origin);
                newCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
                if (debug) {
                    Log.i(logTag, "1 before background.image: " + background.image + " " + origin.isRecycled());
                }
            }
            // Bitmap filtering and antialiasing are turned on for the caller's canvas and stay on
            // after this method returns.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));

            float right = left + width;
            float bottom = top + height;
            if (background.backgroundColor != null) {
                paint.setColor(background.backgroundColor.getRGB());
            } else {
                paint.setColor(Color.WHITE);    //如果有阴影,必须要有一个背景色,才能画出阴影
            }
            // 边框的弧度
            if (hasRadius) {
                // 圆角时绘制到离屏位图上,坐标相对于位图
                left = left - view.getScrollX() + 0;
                top = top - view.getScrollY() + 0;
                // Round rect over the shrunken box, now shifted into bitmap coordinates by
                // removing the scroll offset.
                Path path = new Path();
                path.addRoundRect(new RectF(left, top, left + width, top + height),
                        radiusArray, Path.Direction.CW);

                //设置阴影效果
                if (shadow != null)
                    paint.setShadowLayer(shadow.getRadius(), shadow.getOffsetX(), shadow.getOffsetY(), shadow.getColor());
                // The filled round rect and its shadow go into the bitmap, not onto the caller's
                // canvas.
                if (newCanvas != null) {
                    newCanvas.drawPath(path, paint);
                }
                // With no image the bitmap is finished and is composited now; with an image,
                // compositing waits until the tiles are drawn on top.
                if (origin != null && background.image == null) {
                    canvas.drawBitmap(origin, view.getScrollX(), view.getScrollY(), null);
                }
            } else {
                // Square corners: the rect and its shadow go straight onto the caller's canvas.
                float rectRight = left + width;
                float rectBottom = top + height;
                //设置阴影效果
                if (shadow != null)
                    paint.setShadowLayer(shadow.getRadius(), shadow.getOffsetX(), shadow.getOffsetY(), shadow.getColor());
                // Skipped only when there is no colour and no shadow, which on this path means a
                // radius array whose corners are all unrounded.
                if (background.backgroundColor != null || shadow != null)
                    canvas.drawRect(left, top, rectRight, rectBottom, paint);
            }
            if (debug) {
                Log.i(logTag, "2 background.image: " + background.image + " " + origin.isRecycled());
            }

            // 图片的处理
            if (background.image != null) {
                try {
                    int imgWidth = background.image.getWidth();
                    int imgHeight = background.image.getHeight();
                    // Tile counts work as in the quick path, but over the shadow-shrunk width and
                    // height.
                    float countHeight = divideRoundUp(width, imgWidth);
                    float countWidth = divideRoundUp(height, imgHeight);

                    if (countHeight < width / imgWidth) {
                        countHeight = countHeight + 1;
                    }
                    if (countWidth < height / imgHeight) {
                        countWidth = countWidth + 1;
                    }

                    if (countHeight < 1.0f) {
                        countHeight = 1.0f;
                    }
                    if (countWidth < 1.0f) {
                        countWidth = 1.0f;
                    }

                    float x = left;
                    float y = top;
                    if (background.backgroundXPosition != 0) {
                        if (background.backgroundXPosition == 3) {// right
                            x = left + width - imgWidth;
                        } else if (background.backgroundXPosition == 2) {// center
                            // Centring uses float division here, so a 301 px box with a 100 px
                            // image centres at left + 100.5.
                            x = left + (width - imgWidth) / 2.0f;
                        }
                    }
                    if (background.backgroundYPosition != 1) {
                        if (background.backgroundYPosition == 4) {// bottom
                            y = top + height - imgHeight;
                        } else if (background.backgroundYPosition == 2) {// center
                            y = top + (height - imgHeight) / 2.0f;
                        }
                    }

                    Paint paintImage = new Paint();
                    paintImage.setAntiAlias(true);
                    paintImage.setDither(true);

                    // Tiles go into the off-screen bitmap when corners are rounded, sharing its
                    // coordinates with the round rect; otherwise they go straight onto the
                    // caller's canvas.
                    Canvas tmp = canvas;
                    if (hasRadius && newCanvas != null) {
                        tmp = newCanvas;
                    }
                    // Unlike the quick path, x and y runs are not realigned to the right or bottom
                    // edge; each run starts at the positioned x or y.
                    if (background.backgroundRepeat == 0) {// 两个方向平铺
                        // Column as tall as the shrunken box, truncated to int; a box under 1 px
                        // tall makes createBitmap throw, and the image is skipped.
                        Bitmap origin2 = Bitmap.createBitmap(background.image.getWidth(), (int) height, Bitmap.Config.ARGB_8888);
                        Canvas newCanvas2 = new Canvas(origin2);
                        int templeHeight = background.image.getHeight();
                        for (int i = 0; i < countWidth; i++) {
                            newCanvas2.drawBitmap(background.image, 0, i * templeHeight, paintImage);// 平铺到canvas上
                        }
                        for (int i = 0; i < countHeight; i++) {
                            tmp.drawBitmap(origin2, x + i * imgWidth, y, paintImage);
                        }
                        // 平铺canvas
                        origin2.recycle();
                    } else if (background.backgroundRepeat == 2) {// X平铺
                        for (int i = 0; i < countHeight; i++) {
                            tmp.drawBitmap(background.image, x + i * imgWidth, 0 + y, paintImage); // x轴平铺
                        }
                    } else if (background.backgroundRepeat == 3) {// y平铺
                        for (int i = 0; i < countWidth; i++) {
                            tmp.drawBitmap(background.image, 0 + x, y + i * imgHeight, paintImage); // y轴平铺
                        }
                    } else if (background.backgroundRepeat == 1) {// 不平铺
                        tmp.drawBitmap(background.image, x + 0, y + 0, paintImage);
                    }
                } catch (Exception e) {
                    if (debug) {
                        e.printStackTrace();
                    }
                }
                // Composites the bitmap holding the round rect and the tiles; this runs even when
                // tiling threw partway.
                if (origin != null) {
                    canvas.drawBitmap(origin, view.getScrollX(), view.getScrollY(), null);
                }
            }
            // Releases the off-screen bitmap once it has been composited, on both the image and
            // the no-image route.
            if (origin != null && !origin.isRecycled()) {
                origin.recycle();
                if (debug) {
                    Log.i(logTag, "999 aft:background.image: " + background.image + " " + origin.isRecycled());
                }
            }
        }
    }

    /**
     * Divides and, when the quotient has a fractional part, adds one to the quotient itself rather
     * than rounding it up: 250 / 100 gives 3.5, and 200 / 100 gives 2.0. Callers loop with i <
     * count, which runs ceil(count) times, four and two here. Because this is float division, a
     * zero divisor yields infinity or NaN instead of throwing.
     */
    public static float divideRoundUp(float width, float imgWidth) {
        float countHeight = width / imgWidth;
        int temp = (int) countHeight;
        if (countHeight - temp > 0) {
            countHeight = countHeight + 1;
        }
        return countHeight;
    }

    /**
     * Draws a nine-slice image: four corners are copied at their source size, four edges are
     * stretched along one axis and the centre is stretched along both, so corners keep their pixel
     * size at any view size. background.dis, scaled by AppConfig.scaleX and scaleY, sets the
     * corner size in image pixels. The shaped path adds the white shadow-casting fill and the
     * rounded off-screen bitmap used by drawBackground.
     */
    public static void drawBackground9(View view, Background9 background, Canvas canvas, float[][] radius, Shadow shadow) {
        if (background == null) {
            return;
        }

        if(radius == null && shadow == null) {
            // The quick path needs an image and a positive measured size, and draws nothing
            // without them.
            if (background.image == null || view.getMeasuredWidth() <= 0 || view.getMeasuredHeight() <= 0) {
                return;
            }
            try {
                Paint paint = new Paint();
                paint.setDither(true);
                int imageWidth = background.image.getWidth();
                int imageHeight = background.image.getHeight();
                int viewWidth = view.getMeasuredWidth();
                int viewHeight = view.getMeasuredHeight();

                boolean middleH = true;
                boolean middleV = true;
                // Corner height uses the y scale and corner width the x scale, truncated to int;
                // dis 10 at scale 1.5 gives 15.
                int disP = (int) (background.dis * AppConfig.scaleY);
                int disL = (int) (background.dis * AppConfig.scaleX);
                // An image exactly two corners tall has no middle row, so the left and right edge
                // pieces are skipped. A shorter image clamps the corner to half its height, so 16
                // px tall with disP 10 gives disP 8. Width works the same way and controls the top
                // and bottom edge pieces.
                if (imageHeight == disP * 2) {
                    middleH = false;
                } else if (imageHeight < disP * 2) {
                    disP = imageHeight / 2;
                }
                if (imageWidth == disL * 2) {
                    middleV = false;
                } else if (imageWidth < disL * 2) {
                    disL = imageWidth / 2;
                }

                // Destination rectangles are offset by the scroll position; source rectangles are
                // in image pixels.
                int left = view.getScrollX();
                int top = view.getScrollY();

                // Piece 1, top-left corner: disL x disP, copied 1:1 to the top-left of the view.
                int left1 = 0 + 0;
                int right1 = left1 + disL;
                int top1 = 0 + 0;
                int bottom1 = top1 + disP;
                int x1 = left + 0;
                int y1 = top + 0;
                int rX1 = x1 + disL;
                int rY1 = y1 + disP;

                // Piece 2, bottom-left corner: the image's last disP rows go to the view's last
                // disP rows.
                int left2 = 0 + 0;
                int right2 = left2 + disL;
                int top2 = imageHeight - disP + 0;
                int bottom2 = top2 + disP;
                int x2 = left + 0;
                int y2 = top + viewHeight - disP;
                int rX2 = x2 + disL;
                int rY2 = y2 + disP;

                // Piece 3, top-right corner: the image's last disL columns go to the view's last
                // disL columns.
                int left3 = imageWidth - disL + 0;
                int right3 = left3 + disL;
                int top3 = 0 + 0;
                int bottom3 = top3 + disP;
                int x3 = left + viewWidth - disL;
                int y3 = top + 0;
                int rX3 = x3 + disL;
                int rY3 = y3 + disP;

                // Piece 4, bottom-right corner.
                int left4 = imageWidth - disL + 0;
                int right4 = left4 + disL;
                int top4 = imageHeight - disP + 0;
                int bottom4 = top4 + disP;
                int x4 = left + viewWidth - disL;
                int y4 = top + viewHeight - disP;
                int rX4 = x4 + disL;
                int rY4 = y4 + disP;

                // Piece 5, left edge: the image's middle rows (imageHeight - 2 * disP tall)
                // stretch to viewHeight - 2 * disP. Example: image 30 x 30, disP 10, view 100 x 60
                // stretches source rows 10 to 20 over destination rows 10 to 50.
                int left5 = 0 + 0;
                int right5 = left5 + disL;
                int top5 = disP + 0;
                int bottom5 = top5 + imageHeight - 2 * disP;
                int x5 = left + 0;
                int y5 = top + disP;
                int rX5 = x5 + disL;
                int rY5 = y5 + viewHeight - 2 * disP;

                // Piece 6, right edge, stretched the same way as the left edge.
                int left6 = imageWidth - disL + 0;
                int right6 = left6 + disL;
                int top6 = disP + 0;
                int bottom6 = top6 + imageHeight - 2 * disP;
                int x6 = left + viewWidth - disL;
                int y6 = top + disP;
                int rX6 = x6 + disL;
                int rY6 = y6 + viewHeight - 2 * disP;

                // Piece 7, top edge: the image's middle columns stretch to viewWidth - 2 * disL.
                int left7 = disL + 0;
                int right7 = left7 + imageWidth - 2 * disL;
                int top7 = 0 + 0;
                int bottom7 = top7 + disP;
                int x7 = left + disL;
                int y7 = top + 0;
                int rX7 = x7 + viewWidth - 2 * disL;
                int rY7 = y7 + disP;

                // Piece 8, bottom edge, stretched the same way as the top edge.
                int left8 = disL + 0;
                int right8 = left8 + imageWidth - 2 * disL;
                int top8 = imageHeight - disP + 0;
                int bottom8 = top8 + disP;
                int x8 = left + disL;
                int y8 = top + viewHeight - disP;
                int rX8 = x8 + viewWidth - 2 * disL;
                int rY8 = y8 + disP;

                // Piece 9, centre, stretched on both axes; with the example sizes, source 10 to 20
                // by 10 to 20 fills 10 to 90 by 10 to 50.
                int left9 = disL + 0;
                int right9 = left9 + imageWidth - 2 * disL;
                int top9 = disP + 0;
                int bottom9 = top9 + imageHeight - 2 * disP;
                int x9 = left + disL;
                int y9 = top + disP;
                int rX9 = x9 + viewWidth - 2 * disL;
                int rY9 = y9 + viewHeight - 2 * disP;

                // The four corners are drawn unconditionally; only the edges and the centre depend
                // on the middle flags.
                Rect src1 = new Rect(left1, top1, right1, bottom1);
                Rect dst1 = new Rect(x1, y1, rX1, rY1);
                canvas.drawBitmap(background.image, src1, dst1, paint);

                Rect src2 = new Rect(left2, top2, right2, bottom2);
                Rect dst2 = new Rect(x2, y2, rX2, rY2);
                canvas.drawBitmap(background.image, src2, dst2, paint);

                Rect src3 = new Rect(left3, top3, right3, bottom3);
                Rect dst3 = new Rect(x3, y3, rX3, rY3);
                canvas.drawBitmap(background.image, src3, dst3, paint);

                Rect src4 = new Rect(left4, top4, right4, bottom4);
                Rect dst4 = new Rect(x4, y4, rX4, rY4);
                canvas.drawBitmap(background.image, src4, dst4, paint);

                if (middleH) {
                    Rect src5 = new Rect(left5, top5, right5, bottom5);
                    Rect dst5 = new Rect(x5, y5, rX5, rY5);
                    canvas.drawBitmap(background.image, src5, dst5, paint);

                    Rect src6 = new Rect(left6, top6, right6, bottom6);
                    Rect dst6 = new Rect(x6, y6, rX6, rY6);
                    canvas.drawBitmap(background.image, src6, dst6, paint);
                }

                if (middleV) {
                    Rect src7 = new Rect(left7, top7, right7, bottom7);
                    Rect dst7 = new Rect(x7, y7, rX7, rY7);
                    canvas.drawBitmap(background.image, src7, dst7, paint);

                    Rect src8 = new Rect(left8, top8, right8, bottom8);
                    Rect dst8 = new Rect(x8, y8, rX8, rY8);
                    canvas.drawBitmap(background.image, src8, dst8, paint);
                }

                // The centre is drawn when either axis has a middle band; with neither, the image
                // is exactly four corners.
                if (middleH || middleV) {
                    Rect src9 = new Rect(left9, top9, right9, bottom9);
                    Rect dst9 = new Rect(x9, y9, rX9, rY9);
                    canvas.drawBitmap(background.image, src9, dst9, paint);
                }
            } catch (Exception e) {
                // Any failure is swallowed, and pieces after the failing one are not drawn.
                if (debug) {
                    e.printStackTrace();
                }
            }
        } else {
            // Shaped path: corner flattening and shadow room work as in drawBackground.
            float[] radiusArray = new float[8];
            boolean hasRadius = false;
            if (radius != null) {
                for (int i = 0; i < radiusArray.length; ) {
                    float x = (float) radius[i >> 1][0];//i >> 1 = i / 2
                    float y = (float) radius[i >> 1][1];
                    radiusArray[i++] = x;
                    radiusArray[i++] = y;
                    if (x > 0 && y > 0) {
                        hasRadius = true;
                    }
                }
            }
            Paint paint = new Paint();
            // The fill is white, since no background colour is read here.
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            paint.setDither(true);
            float left = view.getScrollX();
            float top = view.getScrollY();
            float width = view.getMeasuredWidth();
            float height = view.getMeasuredHeight();

            // 阴影占用的边距
            if (shadow != null && shadow.getRadius() > 0) {
                // Shadow room is computed as in drawBorder.
                float shadowRadius = shadow.getRadius() / 2;
                float shadowX = shadow.getOffsetX();
                float shadowY = shadow.getOffsetY();

                int shadowLeft = 0;
                int shadowRight = 0;
                int shadowTop = 0;
                int shadowBottom = 0;
                if (shadowY > 0) {
                    //计算背景阴影的大小
                    if (shadowRadius + shadowY > 0)
                        shadowBottom = Math.round(shadowRadius + shadowY);
                    shadowTop = 0;
                } else if (shadowY != 0) {
                    shadowBottom = 0;
                    if (shadowRadius - shadowY > 0)
                        shadowTop = Math.round(shadowRadius - shadowY);
                }

                if (shadowX > 0) {
                    if (shadowRadius + shadowX > 0)
                        shadowRight = Math.round(shadowRadius + shadowX);
                    shadowLeft = 0;
                } else if (shadowX != 0) {
                    shadowRight = 0;
                    if (shadowRadius - shadowX > 0)
                        shadowLeft = Math.round(shadowRadius - shadowX);
                }

                height = height - (shadowTop + shadowBottom);
                width = width - (shadowLeft + shadowRight);
                left = left + shadowLeft;
                top = top + shadowTop;
            }
            Bitmap origin = null;
            Canvas newCanvas = null;
            // As in drawBackground, rounded corners render into a view-sized bitmap composited at
            // the scroll offset; a zero measured size makes createBitmap throw here, outside any
            // try.
            if (hasRadius) {
                origin = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                newCanvas = new Canvas(origin);
                newCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
            }
            // Leaves this filter set on the caller's canvas after the method returns.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));

            float right = left + width;
            float bottom = top + height;
            // 背景色的处理
            if (hasRadius) {
                // 圆角时绘制到离屏位图上,坐标相对于位图
                left = left - view.getScrollX() + 0;
                top = top - view.getScrollY() + 0;
                float rectRight = left + width;
                float rectBottom = top + height;
                // Round rect in bitmap coordinates, filled white and casting the shadow layer.
                Path path = new Path();
                path.addRoundRect(new RectF(left, top, rectRight, rectBottom),
                        radiusArray, Path.Direction.CW);

                //设置阴影效果
                if (shadow != null)
                    paint.setShadowLayer(shadow.getRadius(), shadow.getOffsetX(), shadow.getOffsetY(), shadow.getColor());
                if (newCanvas != null) {
                    newCanvas.drawPath(path, paint);
                }
                // Without an image the bitmap is composited at once; with one, it is composited
                // after the nine pieces are drawn.
                if (origin != null && background.image == null) {
                    canvas.drawBitmap(origin, view.getScrollX(), view.getScrollY(), null);
                }
            } else {
                // Square corners: a white rect is drawn only when there is a shadow to cast,
                // unlike drawBackground, which also draws it for a colour.
                float rectRight = left + width;
                float rectBottom = top + height;
                //设置阴影效果
                if (shadow != null) {
                    paint.setShadowLayer(shadow.getRadius(), shadow.getOffsetX(), shadow.getOffsetY(), shadow.getColor());
                    canvas.drawRect(left, top, rectRight, rectBottom, paint);
                }
            }
            // Image slices need an image and a positive measured size.
            if (background.image != null && view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0) {
                try {
                    int imageWidth = background.image.getWidth();
                    int imageHeight = background.image.getHeight();

                    boolean middleH = true;
                    boolean middleV = true;
                    // Corner sizing and middle flags follow the quick path.
                    int disP = (int) (background.dis * AppConfig.scaleY);
                    int disL = (int) (background.dis * AppConfig.scaleX);
                    if (imageHeight == disP * 2) {
                        middleH = false;
                    } else if (imageHeight < disP * 2) {
                        disP = imageHeight / 2;
                    }
                    if (imageWidth == disL * 2) {
                        middleV = false;
                    } else if (imageWidth < disL * 2) {
                        disL = imageWidth / 2;
                    }


                    // Destinations here come from the shadow-shrunk float box, which is
                    // bitmap-relative when corners are rounded. Each coordinate is truncated to
                    // int separately, so a box at left 3.6 starts at 3.
                    int left1 = 0 + 0;
                    int right1 = left1 + disL;
                    int top1 = 0 + 0;
                    int bottom1 = top1 + disP;
                    int x1 = (int) left + 0;
                    int y1 = (int) top + 0;
                    int rX1 = x1 + disL;
                    int rY1 = y1 + disP;

                    int left2 = 0 + 0;
                    int right2 = left2 + disL;
                    int top2 = imageHeight - disP + 0;
                    int bottom2 = top2 + disP;
                    int x2 = (int) left + 0;
                    int y2 = (int) top + (int) height - disP;
                    int rX2 = x2 + disL;
                    int rY2 = y2 + disP;

                    int left3 = imageWidth - disL + 0;
                    int right3 = left3 + disL;
                    int top3 = 0 + 0;
                    int bottom3 = top3 + disP;
                    int x3 = (int) left + (int) width - disL;
                    int y3 = (int) top + 0;
                    int rX3 = x3 + disL;
                    int rY3 = y3 + disP;

                    int left4 = imageWidth - disL + 0;
                    int right4 = left4 + disL;
                    int top4 = imageHeight - disP + 0;
                    int bottom4 = top4 + disP;
                    int x4 = (int) left + (int) width - disL;
                    int y4 = (int) top + (int) height - disP;
                    int rX4 = x4 + disL;
                    int rY4 = y4 + disP;

                    int left5 = 0 + 0;
                    int right5 = left5 + disL;
                    int top5 = disP + 0;
                    int bottom5 = top5 + imageHeight - 2 * disP;
                    int x5 = (int) left + 0;
                    int y5 = (int) top + disP;
                    int rX5 = x5 + disL;
                    int rY5 = y5 + (int) height - 2 * disP;

                    int left6 = imageWidth - disL + 0;
                    int right6 = left6 + disL;
                    int top6 = disP + 0;
                    int bottom6 = top6 + imageHeight - 2 * disP;
                    int x6 = (int) left + (int) width - disL;
                    int y6 = (int) top + disP;
                    int rX6 = x6 + disL;
                    int rY6 = y6 + (int) height - 2 * disP;

                    int left7 = disL + 0;
                    int right7 = left7 + imageWidth - 2 * disL;
                    int top7 = 0 + 0;
                    int bottom7 = top7 + disP;
                    int x7 = (int) left + disL;
                    int y7 = (int) top + 0;
                    int rX7 = x7 + (int) width - 2 * disL;
                    int rY7 = y7 + disP;

                    int left8 = disL + 0;
                    int right8 = left8 + imageWidth - 2 * disL;
                    int top8 = imageHeight - disP + 0;
                    int bottom8 = top8 + disP;
                    int x8 = (int) left + disL;
                    int y8 = (int) top + (int) height - disP;
                    int rX8 = x8 + (int) width - 2 * disL;
                    int rY8 = y8 + disP;

                    int left9 = disL + 0;
                    int right9 = left9 + imageWidth - 2 * disL;
                    int top9 = disP + 0;
                    int bottom9 = top9 + imageHeight - 2 * disP;
                    int x9 = (int) left + disL;
                    int y9 = (int) top + disP;
                    int rX9 = x9 + (int) width - 2 * disL;
                    int rY9 = y9 + (int) height - 2 * disP;

                    Paint paintImage = new Paint();
                    paintImage.setAntiAlias(true);
                    paintImage.setDither(true);

                    // Pieces go into the off-screen bitmap when corners are rounded, on top of the
                    // white round rect.
                    Canvas tmp = canvas;
                    if (hasRadius && newCanvas != null) {
                        tmp = newCanvas;
                    }
                    Rect src1 = new Rect(left1, top1, right1, bottom1);
                    Rect dst1 = new Rect(x1, y1, rX1, rY1);
                    tmp.drawBitmap(background.image, src1, dst1, paintImage);

                    Rect src2 = new Rect(left2, top2, right2, bottom2);
                    Rect dst2 = new Rect(x2, y2, rX2, rY2);
                    tmp.drawBitmap(background.image, src2, dst2, paintImage);

                    Rect src3 = new Rect(left3, top3, right3, bottom3);
                    Rect dst3 = new Rect(x3, y3, rX3, rY3);
                    tmp.drawBitmap(background.image, src3, dst3, paintImage);

                    Rect src4 = new Rect(left4, top4, right4, bottom4);
                    Rect dst4 = new Rect(x4, y4, rX4, rY4);
                    tmp.drawBitmap(background.image, src4, dst4, paintImage);

                    if (middleH) {
                        Rect src5 = new Rect(left5, top5, right5, bottom5);
                        Rect dst5 = new Rect(x5, y5, rX5, rY5);
                        tmp.drawBitmap(background.image, src5, dst5, paintImage);

                        Rect src6 = new Rect(left6, top6, right6, bottom6);
                        Rect dst6 = new Rect(x6, y6, rX6, rY6);
                        tmp.drawBitmap(background.image, src6, dst6, paintImage);
                    }

                    if (middleV) {
                        Rect src7 = new Rect(left7, top7, right7, bottom7);
                        Rect dst7 = new Rect(x7, y7, rX7, rY7);
                        tmp.drawBitmap(background.image, src7, dst7, paintImage);

                        Rect src8 = new Rect(left8, top8, right8, bottom8);
                        Rect dst8 = new Rect(x8, y8, rX8, rY8);
                        tmp.drawBitmap(background.image, src8, dst8, paintImage);
                    }

                    if (middleH || middleV) {
                        Rect src9 = new Rect(left9, top9, right9, bottom9);
                        Rect dst9 = new Rect(x9, y9, rX9, rY9);
                        tmp.drawBitmap(background.image, src9, dst9, paintImage);
                    }
                } catch (Exception e) {
                    if (debug) {
                        e.printStackTrace();
                    }
                }
                // Composites the bitmap after the pieces, even if slicing threw partway.
                if (origin != null) {
                    canvas.drawBitmap(origin, view.getScrollX(), view.getScrollY(), null);
                }
                // Releases the off-screen bitmap once it has been composited.
                if (origin != null && !origin.isRecycled()) {
                    origin.recycle();
                }
            }
        }
    }
}
