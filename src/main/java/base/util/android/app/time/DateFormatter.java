/*
 * Hands the seconds timestamp straight to DateUtil.formatDate and returns its date text.
 */
package base.util.android.app.time;

import base.global.app.common.util.DateUtil;

public class DateFormatter {

    public static String format(String seconds) {
        return DateUtil.formatDate(seconds);
    }
}
