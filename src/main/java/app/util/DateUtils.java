package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Formats epoch milliseconds with the pattern, e.g. "yyyy-MM-dd HH:mm", in the device's zone.
     */
    public static String formatDate(long millis, String pattern) {
        // Locale.CHINA decides the month and weekday names for patterns like MMM or EEE.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
