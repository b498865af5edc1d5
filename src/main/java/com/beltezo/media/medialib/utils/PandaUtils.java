/*
 * A set of unrelated static helpers. They read the app's version name, format and compare days as
 * yyyy-MM-dd, drop suppressed marketing activities from a list, and turn dp or display metrics
 * into pixels. None of them keeps state, and each call builds its own formatter or list.
 */
package com.beltezo.media.medialib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.beltezo.media.medialib.marketing.model.PandaJsonMarkingTypeResult;
import com.beltezo.media.medialib.marketing.model.PandaMarketActivityEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PandaUtils {

    /** The app's version name, "" when it has none. */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest sets none, so callers always get a string.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Today's date, as yyyy-MM-dd. */
    public static String getData() {
        // Locale.US keeps the digits ASCII whatever the device language is. The day is taken in
        // the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** Whether two times, in milliseconds as text, fall on the same day. */
    public static boolean isSameData(String millis1, String millis2) {
        // SimpleDateFormat is not thread-safe, so a fresh one is built for each call and none is
        // shared.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // This compares calendar days, not a 24-hour gap, so 23:59 and 00:01 of the next day give
        // false. Text that is not a number throws NumberFormatException.
        return day.format(new Date(Long.parseLong(millis1))).equals(day.format(new Date(Long.parseLong(millis2))));
    }

    /** The activities whose id is not among the suppressed ones. */
    public static List<PandaJsonMarkingTypeResult.ActivityListBean> listrem(List<PandaJsonMarkingTypeResult.ActivityListBean> all,
                                                                            List<PandaMarketActivityEntity> suppressed) {
        List<PandaJsonMarkingTypeResult.ActivityListBean> rest = new ArrayList<>();
        // Only all may be null. The loop below needs a non-null suppressed list.
        if (all == null) {
            return rest;
        }
        for (PandaJsonMarkingTypeResult.ActivityListBean bean : all) {
            boolean kept = true;
            for (PandaMarketActivityEntity entity : suppressed) {
                // Once any suppressed id matches, &= keeps kept false. TextUtils.equals treats two
                // null ids as equal, so a bean with a null id is dropped when a suppressed entity
                // has a null id.
                kept &= !TextUtils.equals(entity.activityId, bean.getActivityId());
            }
            if (kept) {
                rest.add(bean);
            }
        }
        return rest;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds a positive value to the nearest pixel. For example, 10
        // dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // This follows the current orientation, so width and height swap when the device rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
