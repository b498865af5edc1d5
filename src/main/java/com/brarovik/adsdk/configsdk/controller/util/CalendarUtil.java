package com.brarovik.adsdk.configsdk.controller.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CalendarUtil {
    public static final String STR_FOMATER_DATA = "yyyy-MM-dd";

    public static String getDateTimeNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /**
     * The time from one instant to another (milliseconds) in whole seconds: its callers keep a
     * preloaded video for less than 3000 of them and hold back a native ad for 2 after going back.
     */
    public static long hoursBetween(long from, long to) {
        return (to - from) / 1000L;
    }
}
