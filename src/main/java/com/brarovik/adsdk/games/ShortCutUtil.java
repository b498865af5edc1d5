package com.brarovik.adsdk.games;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.brarovik.adsdk.R;
import com.brarovik.adsdk.commonsdk.BrarovikInterface;
import com.brarovik.adsdk.games.common.BrarovikGameBoxActivity;

/**
 * Asks the launcher for a desktop shortcut that opens the game box with the extra groupnamestr
 * (the box then knows it was opened from the desktop).
 */
public class ShortCutUtil {
    private final Activity activity;

    public ShortCutUtil(Activity activity, String player) {
        this.activity = activity;
    }

    /**
     * type tells the shortcut apart ("1": the game box); callback hears when the launcher took
     * the request.
     */
    public void createShortCut(String name, String type, BrarovikInterface.onAddDesk callback) {
        Intent intent = new Intent(activity, BrarovikGameBoxActivity.class)
                .setAction(Intent.ACTION_VIEW)
                .putExtra("groupnamestr", name);
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(activity, "brarovik_" + type)
                .setShortLabel(name)
                .setIcon(IconCompat.createWithResource(activity, R.drawable.brarovik_ic_box))
                .setIntent(intent)
                .build();
        if (ShortcutManagerCompat.requestPinShortcut(activity, shortcut, null)) {
            callback.onSuccess();
        }
    }
}
