/*
 * Wraps AlertDialog.Builder to show a titled two-item list and returns the dialog already shown.
 */
package com.brarovik.adsdk.mine.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.brarovik.adsdk.commonsdk.BrarovikInterface;

public class DialogUtils {

    /**
     * Shows a dialog with a title, two items and 取消; each reports to the listener.
     */
    public static Dialog showAlertItem(Activity activity, String title, String item1, String item2,
                                       BrarovikInterface.OnAlertClickListener listener) {
        // A one-element array lets the click lambda reach the dialog created after it, because
        // lambdas may only capture effectively final locals.
        AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(new String[]{item1, item2}, (d, which) -> {
                    // which is the tapped item's index, so 0 means item1 and any other value means
                    // item2. Picking an item also closes the list dialog.
                    if (which == 0) {
                        listener.item1(dialog[0]);
                    } else {
                        listener.item2(dialog[0]);
                    }
                })
                .setNegativeButton("取消", (d, which) -> listener.cancel())
                .show();
        return dialog[0];
    }
}
