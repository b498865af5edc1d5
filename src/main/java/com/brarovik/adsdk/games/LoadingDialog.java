package com.brarovik.adsdk.games;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import com.brarovik.adsdk.R;

/**
 * A spinner over the page while an ad loads.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Activity activity) {
        super(activity, R.style.brarovik_dialog_untran);
        setContentView(new ProgressBar(activity));
        setCanceledOnTouchOutside(false);
    }
}
