/*
 * Draws the scanner overlay above a camera preview. Each pass reads the framing rectangle from the
 * FramingRectProvider singleton and darkens everything outside it. It then either paints a result
 * bitmap inside the rectangle or draws green corner marks, a moving scan line, a hint string and
 * candidate points. Points given to addPossibleResultPoint appear large for one draw and small for
 * the next, then are dropped. Without a result bitmap, each draw schedules a redraw of the frame
 * area after ANIMATION_DELAY, which keeps the scan line moving.
 */
package com.lorravex.customerclient.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.camera.FramingRectProvider;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation and result points.
 */
public final class ViewfinderView extends View {

  private static final long ANIMATION_DELAY = 10L;
  /**
   * Static, so it is shared by every instance and overwritten by each constructor; it scales the
   * corner length, hint text size and hint offset.
   */
  private static float density;
  /**
   * Set to the frame top on the first draw that has a frame, then moved 5 pixels per draw.
   */
  private int scanLine;
  boolean initialized;
  private int frameBottom;
  private int cornerLength;

  private Paint paint;
  private Bitmap resultBitmap;
  private final int maskColor;
  private final int resultColor;
  private final int pointColor;
  private Collection<ResultPoint> possibleResultPoints;
  private Collection<ResultPoint> lastPossibleResults;

  // This constructor is used when the class is built from an XML resource.
  public ViewfinderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    density = context.getResources().getDisplayMetrics().density;
    //将dp转换成像素
    cornerLength = (int) (20 * density); //每个角线的长度
    // Initialize these once for performance rather than calling them every time in onDraw().
    paint = new Paint();
    Resources resources = getResources();
    maskColor = resources.getColor(R.color.viewfinder_mask);
    resultColor = resources.getColor(R.color.result_view);
    pointColor = resources.getColor(R.color.possible_result_points);
    possibleResultPoints = new HashSet<ResultPoint>(5);
  }

  public void clearResultBitmap() {
    resultBitmap = null;
    invalidate();
  }

  public void addPossibleResultPoint(ResultPoint point) {
    possibleResultPoints.add(point);
  }

  @Override
  public void onDraw(Canvas canvas) {
    FramingRectProvider provider = FramingRectProvider.getInstance();
    Rect frame = provider.getFramingRect();
    // Nothing is drawn, and scanLine is not initialized, until the provider returns a frame.
    if (frame == null) {
      return;
    } else if (!initialized) {
      initialized = true;
      scanLine = frame.top;
      frameBottom = frame.bottom;
    }
    int width = canvas.getWidth();
    int height = canvas.getHeight();

    // Draw the exterior (i.e. outside the framing rect) darkened
    paint.setColor(resultBitmap != null ? resultColor : maskColor);
    canvas.drawRect(0, 0, width, frame.top, paint);
    // The side bands end at frame.bottom + 1 and the lower band starts there, so the four
    // rectangles surround the frame without overlap, with its right and bottom edges counted as
    // inside.
    canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
    canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
    canvas.drawRect(0, frame.bottom + 1, width, height, paint);

    if (resultBitmap != null) {
      // Draw the opaque result bitmap over the scanning rectangle
      paint.setAlpha(0xFF);
      canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
    } else {


      paint.setColor(Color.GREEN);
      // Each corner is two 10-pixel-thick bars of cornerLength (20 dp) along the frame edges,
      // drawn inside the frame.
      canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + 10, paint);
      canvas.drawRect(frame.left, frame.top, frame.left + 10, frame.top + cornerLength, paint);

      canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + 10, paint);
      canvas.drawRect(frame.right - 10, frame.top, frame.right, frame.top + cornerLength, paint);

      canvas
          .drawRect(frame.left, frame.bottom - 10, frame.left + cornerLength, frame.bottom, paint);
      canvas
          .drawRect(frame.left, frame.bottom - cornerLength, frame.left + 10, frame.bottom, paint);

      canvas.drawRect(frame.right - cornerLength, frame.bottom - 10, frame.right, frame.bottom,
          paint);
      canvas.drawRect(frame.right - 10, frame.bottom - cornerLength, frame.right, frame.bottom,
          paint);


      scanLine += 5;
      // After reaching the bottom the line restarts at the top, so it sweeps repeatedly through
      // the frame.
      if (scanLine >= frame.bottom) {
        scanLine = frame.top;
      }
      // A 6-pixel-tall bar inset 5 pixels from each side, still in the green set for the corners.
      float x1 = frame.left + 5;
      float y1 = scanLine - 3;
      float x2 = frame.right - 5;
      float y2 = scanLine + 3;
      RectF oval = new RectF(x1, y1, x2, y2);
      canvas.drawRect(oval, paint);

      paint.setColor(Color.WHITE);
      paint.setTextSize(density * 16f);
      // Alpha is set after the color because setColor replaces alpha; the hint draws white at 0x40
      // opacity.
      paint.setAlpha(0x40);
      paint.setTypeface(Typeface.create("System", Typeface.BOLD));
      String hintText = getResources().getString(R.string.scan_text);
      canvas.drawText(hintText, frame.left, frame.bottom + (30 * density), paint);

      // Swaps collections: this batch is drawn at radius 6 and kept as lastPossibleResults, a
      // fresh set collects new points, and the previous batch is drawn at radius 3 at half
      // opacity. An empty batch clears the last set.
      Collection<ResultPoint> currentPossible = possibleResultPoints;
      Collection<ResultPoint> currentLast = lastPossibleResults;
      if (currentPossible.isEmpty()) {
        lastPossibleResults = null;
      } else {
        possibleResultPoints = new HashSet<ResultPoint>(5);
        lastPossibleResults = currentPossible;
        paint.setAlpha(0xFF);
        paint.setColor(pointColor);

        for (ResultPoint point : currentPossible) {
          // Point coordinates are offset by the frame's top-left corner, so they are treated as
          // relative to the frame.
          canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
        }
      }

      if (currentLast != null) {
        paint.setAlpha(0x7F);
        paint.setColor(pointColor);
        for (ResultPoint point : currentLast) {
          canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3.0f, paint);
        }
      }

      // Request another update at the animation interval, but only repaint the laser line,
      // not the entire viewfinder mask.
      postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
  }

}
