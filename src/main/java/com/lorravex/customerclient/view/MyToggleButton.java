/*
 * A ToggleButton that also draws one line of text at its left padding, vertically centred over the
 * normal button drawing. Every constructor reaches the three-argument one, which reads the text,
 * size and colour from the MyToggleButton styleable attributes into one Paint. onDraw uses that
 * Paint to place the text, and onMeasure uses it to size the view under wrap_content.
 */
package com.lorravex.customerclient.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.util.ScreenUtil;

/**
 * 自定义ToggleButton，在按钮左侧绘制一段文字
 */
public class MyToggleButton extends ToggleButton {
    /**
     * Initial label; the three-argument constructor overwrites it with the toggleText attribute
     * value.
     */
    private String text = "\u975e\u5e38\u8ba4\u771f\u8d1f\u8d23";
    //文字大小
    private int textSize = 15;
    //文字颜色默认黑色
    private int textColor = Color.BLACK;
    /**
     * Configured only in the constructor, so later changes to textSize or textColor reach neither
     * drawing nor measuring.
     */
    private Paint paint;

    /**
     * 构造方法1：通过new关键字创建
     */
    public MyToggleButton(Context context) {
        // Chains to the three-argument constructor, so the attributes are read on every creation
        // path.
        this(context, null);
    }

    /**
     * 构造方法2：当View在布局中声明时，系统通过这个构造方法来创建View
     */
    public MyToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造方法3：defStyleAttr一般指向的是全局的style(theme)
     */
    public MyToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //获取设置属性值
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyToggleButton);
        text = typedArray.getString(R.styleable.MyToggleButton_toggleText);
        // When the layout sets no size, falls back to the field's value of 15 passed through
        // ScreenUtil.convertToPx.
        textSize = typedArray.getDimensionPixelSize(R.styleable.MyToggleButton_toggleTextSize, ScreenUtil.convertToPx(context,textSize));
        textColor = typedArray.getColor(R.styleable.MyToggleButton_toggleColor, textColor);
        typedArray.recycle();
        paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setTextSize(textSize);
        paint.setColor(textColor);
    }

    /**
     * 系统会调用这个方法来绘制ToggleButton
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //先绘制控件本身的内容
        super.onDraw(canvas);
        //需要先测量出文字的大小
        //返回包含字体推荐度量的对象,尺寸会随着Paint尺寸变化而变化
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        //计算文字的baseline，使文字在控件中垂直居中
        int dy = (fm.bottom - fm.top) / 2 - fm.bottom;
        // Example: with top -20 and bottom 5, dy is (5 - -20)/2 - 5 = 12 - 5 = 7, so in a view 40
        // pixels high the baseline sits at 27.
        int baseline = getHeight() / 2 + dy;
        //text字体起点位置x坐标
        int startX = getPaddingLeft();
        canvas.drawText(text, startX, baseline, paint);
    }

    /**
     * 系统会调用这个方法来计算ToggleButton的宽和高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        //动态设置内容的宽和高
        if (widthMode == MeasureSpec.AT_MOST) {
            //当宽度设置为wrap_content时，根据文字大小计算宽度
            final Rect fontRect = new Rect();
            paint.getTextBounds(text, 0, text.length(), fontRect);
            // Under wrap_content, the width is the text's bounds width plus horizontal padding; in
            // EXACTLY or UNSPECIFIED mode the spec size is kept.
            width = getPaddingLeft() + fontRect.width() + getPaddingRight();
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            //当高度设置为wrap_content时，根据文字大小计算高度
            final Rect fontRect = new Rect();
            paint.getTextBounds(text, 0, text.length(), fontRect);
            height = getPaddingTop() + fontRect.height() + getPaddingBottom();
        }
        // super.onMeasure is not called, so the size depends only on this drawn text and the
        // padding, not on the toggle's own label.
        setMeasuredDimension(width, height);
    }
}
