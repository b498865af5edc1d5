package com.brarovik.adsdk.games;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Under a transparent status bar Android does not shrink the page for the soft keyboard
 * (adjustResize, Android issue 5497): this fits the page's height to the part of the window
 * that the keyboard leaves free.
 */
public class AndroidBug5497Workaround {
    private final View content;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        content = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        content.getViewTreeObserver().addOnGlobalLayoutListener(this::resize);
    }

    private void resize() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int usableHeight = visible.bottom;
        int fullHeight = content.getRootView().getHeight();
        if (usableHeight != usableHeightPrevious && usableHeight > 0) {
            // A keyboard takes more than a quarter of the window; less is only the system bars.
            content.getLayoutParams().height = fullHeight - usableHeight > fullHeight / 4
                    ? usableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
            content.requestLayout();
            usableHeightPrevious = usableHeight;
        }
    }
}
