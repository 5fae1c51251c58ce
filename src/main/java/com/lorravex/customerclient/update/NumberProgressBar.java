/*
 * Draws a progress indicator: a rounded horizontal track that is green up to the thumb and grey
 * after it, a green circle with a white centre dot at the thumb, and the percent text above the
 * thumb. setProgress stores the value and invalidates the view. onDraw then recomputes all
 * geometry from the measured size, so only the paints and the dp sizes from the constructor carry
 * over between frames.
 */
package com.lorravex.customerclient.update;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.lorravex.customerclient.R;

public class NumberProgressBar extends View {

    //the width of the progress track
    private int barWidth;
    // the radius of thumb
    private int thumbRadius;
    //the width of the percent text
    private int textWidth;
    //the height of the percent text
    private float textHeight;

    // the radius of circle progress
    private int circleRadius;
    //unreached color of progress
    private int unreachedColor = 0xFFE5E5E5;

    private Paint reachedPaint = new Paint();
    private Paint unreachedPaint = new Paint();
    private Paint circlePaint = new Paint();
    private Paint whitePaint = new Paint();
    private Paint textPaint = new Paint();
    private RectF thumbRect;
    private RectF progressCircleRect;
    private int progress;
    private int padding;
    private Context context;
    private float cornerRadius;
    private int baseline;

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        thumbRadius = dpToPx(context, 4);
        circleRadius = dpToPx(context, 8);
        // dpToPx returns an int, so the halving truncates: at density 1.5, 10dp gives 15 px and a
        // corner radius of 7.
        cornerRadius = dpToPx(context, 10) / 2;
        padding = dpToPx(context, 6);

        initPaints();
    }

    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 4dp at density 2.625 is 10.5 + 0.5 = 11.
        return (int) (dpValue * scale + 0.5f);
    }


    private void initPaints() {
        unreachedPaint.setColor(unreachedColor);
        unreachedPaint.setStrokeWidth(dpToPx(context, 1));
        unreachedPaint.setDither(true);      // set the dither to true
        unreachedPaint.setAntiAlias(true);   // set anti alias so it smooths
        unreachedPaint.setStyle(Paint.Style.FILL);

        reachedPaint.setColor(context.getResources().getColor(R.color.main_green));
        reachedPaint.setStrokeWidth(dpToPx(context, 1));
        reachedPaint.setAntiAlias(true);
        reachedPaint.setDither(true);
        reachedPaint.setStyle(Paint.Style.FILL);

        whitePaint.setColor(0xFFFFFFFF);
        whitePaint.setAntiAlias(true);
        whitePaint.setStyle(Paint.Style.FILL);

        circlePaint.setColor(context.getResources().getColor(R.color.main_green));
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);

        int textSize = spToPx(context, 11);
        textPaint.setColor(context.getResources().getColor(R.color.main_green));
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public static int spToPx(Context context, float spValue) {
        // The cast truncates the scaled size instead of rounding it.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics()));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // progress is used as given, and values 0 to 100 move the thumb from the start of the
        // track to its end.
        float radio = progress / 100f;
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();

        // The track leaves two paddings on each side: a width of 1080 with an 18 px padding gives
        // a 1008 px track from x 36 to x 1044, and progress 50 puts the thumb at 504 + 36 = 540.
        barWidth = width - padding * 4;
        // The track's centre line sits one circle radius above the bottom, so the circle just
        // touches the bottom edge.
        baseline = height - circleRadius;
        float thumbX = barWidth * radio + padding * 2;

        String percentText = progress + "%";
        Rect r = new Rect();
        textPaint.getTextBounds(percentText, 0, percentText.length(), r);

        textWidth = r.width();
        textHeight = r.height();
        // The text is centred on the thumb horizontally and raised above the track line by half of
        // each radius plus two paddings; the int halves truncate.
        canvas.drawText(percentText, thumbX - textWidth / 2, baseline - thumbRadius / 2 - circleRadius / 2 - padding * 2 + textHeight / 2, textPaint);

        RectF reached = new RectF(padding * 2, baseline - cornerRadius, thumbX, baseline + cornerRadius);
        canvas.drawRoundRect(reached, cornerRadius, cornerRadius, reachedPaint);

        RectF unReached = new RectF(thumbX, baseline - cornerRadius, barWidth + padding * 2, baseline + cornerRadius);
        canvas.drawRoundRect(unReached, cornerRadius, cornerRadius, unreachedPaint);

        progressCircleRect = new RectF(thumbX - circleRadius, baseline - circleRadius, thumbX + circleRadius, baseline + circleRadius);
        thumbRect = new RectF(thumbX - thumbRadius, baseline - thumbRadius, thumbX + thumbRadius, baseline + thumbRadius);

        // The green circle is drawn first and the smaller white dot over it; the reverse order
        // would hide the dot.
        canvas.drawArc(progressCircleRect, 0, 360, true, circlePaint);
        canvas.drawArc(thumbRect, 0, 360, true, whitePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public void setProgress(int progress) {
        // invalidate schedules a redraw, and the new value only shows once that redraw runs.
        this.progress = progress;
        invalidate();
    }
}
