/*
 * Stand-in for AMap navigation's AMapNaviView (the AMap navigation SDK is not on Maven Central).
 * TODO(part 4)
 */
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AMapNaviView extends FrameLayout {
	public AMapNaviView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void setAMapNaviViewListener(AMapNaviViewListener listener) {
	}
}
