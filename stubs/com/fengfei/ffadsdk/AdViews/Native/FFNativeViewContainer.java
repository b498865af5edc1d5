/*
 * Stand-in for the FengFei ad SDK's native ad container (the FengFei SDK is not served): a frame
 * that FFInformationApi binds to one feed item and fills with that item's ad.
 */
package com.fengfei.ffadsdk.AdViews.Native;

import android.content.Context;
import android.widget.FrameLayout;

public class FFNativeViewContainer extends FrameLayout {
    /** The feed item bound to this container, the one whose ad it shows, and who hears the load. */
    public Object item, shown;
    public FFNativeLoadListener listener;

    public FFNativeViewContainer(Context context) {
        super(context);
    }
}
