package base.global.app.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * Formats a timestamp in seconds as "yyyy.MM.dd HH:mm" in the device's time zone.
     */
    public static String formatDate(String seconds) {
        return new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(Long.parseLong(seconds.trim()) * 1000));
    }
}
