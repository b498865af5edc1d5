/*
 * Stand-in for the FengFei ad SDK's image view (the FengFei SDK is not served): a frame holding one
 * cropped ImageView.
 */
package com.fengfei.ffadsdk.AdViews.Layout;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class FFImageView extends FrameLayout {
    private final ImageView image;

    public FFImageView(Context context) {
        super(context);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getImageView() {
        return image;
    }
}
