/*
 * Wraps one ProgressDialog tied to an Activity, which is shown with a message and hidden again.
 * The same dialog is reused across calls.
 */
package com.beltezo.media.medialib.marketing.view;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A spinning loading dialog with a message.
 */
public class PandaPBLoadingView {
    private final ProgressDialog dialog;

    public PandaPBLoadingView(Activity activity) {
        dialog = new ProgressDialog(activity);
        // Indeterminate shows a spinner instead of a progress value.
        dialog.setIndeterminate(true);
    }

    public void showLoading(String msg, boolean cancelable) {
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        // A touch outside never closes it; Back closes it only when cancelable was true.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void hideLoading() {
        // Calling this while the dialog is hidden does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
