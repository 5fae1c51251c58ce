package com.lorravex.customerclient.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.lorravex.customerclient.UserApp;

import java.math.BigDecimal;

/**
 * Screen metrics of the device and dp/sp conversions. width/height are the same values as
 * screenWidth/screenHeight; imageSize is the full-width square used for product images.
 */
public class ScreenUtil {
    private static final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
    public static int screenWidth = metrics.widthPixels;
    public static int screenHeight = metrics.heightPixels;
    public static int width = screenWidth;
    public static int height = screenHeight;
    public static float density = metrics.density;
    public static int imageSize = screenWidth;

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPxFloat(Context context, float dp) {
        return dip2px(context, dp);
    }

    /** Text size in sp to pixels. */
    public static int convertToPx(Context context, int sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** A string resource id (Integer) gives its text, any other value its string form. */
    public static CharSequence toCharSequence(Object value) {
        if (value instanceof Integer) {
            return UserApp.getInstance().getText((Integer) value);
        }
        return value == null ? null : value instanceof CharSequence ? (CharSequence) value : String.valueOf(value);
    }

    public static boolean isNumeric(String text) {
        return text != null && text.matches("-?\\d+(\\.\\d+)?");
    }

    /** Adds two decimal strings, e.g. "2" and "1" give "3". */
    public static String add(String a, String b) {
        return new BigDecimal(a).add(new BigDecimal(b)).toPlainString();
    }
}
