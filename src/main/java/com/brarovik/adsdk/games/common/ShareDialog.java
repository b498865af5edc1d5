/*
 * Shows the share message above one 分享 button. Tapping it closes the dialog and opens the system
 * chooser with the message as plain text, started from the activity that was passed in.
 */
package com.brarovik.adsdk.games.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarovik.adsdk.R;

/**
 * Shows the game box's share text; 分享 hands it to the apps that share text.
 */
public class ShareDialog extends Dialog {

    public ShareDialog(Activity activity, String shareMsg) {
        super(activity, R.style.brarovik_dialog_untran);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(40, 40, 40, 40);
        TextView text = new TextView(activity);
        text.setText(shareMsg);
        text.setTextColor(Color.DKGRAY);
        Button share = new Button(activity);
        share.setText("分享");
        share.setOnClickListener(v -> {
            dismiss();
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shareMsg);
            // Started from the activity, since Dialog has no startActivity of its own. The chooser
            // makes the user pick a target each time.
            activity.startActivity(Intent.createChooser(send, "分享"));
        });
        layout.addView(text);
        layout.addView(share);
        setContentView(layout);
    }
}
