/*
 * Stand-in for AMap navigation's AMapNaviView (the AMap navigation SDK is not on Maven Central; no
 * map is drawn). It holds the nested panels of the real view: child 0 is the map panel, whose
 * child 5 is the bar whose child 0 holds the close and settings buttons; the map panel's
 * 返回 button hands on to the listener.
 */
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class AMapNaviView extends FrameLayout {
	private AMapNaviViewListener listener;

	public AMapNaviView(Context context, AttributeSet attrs) {
		super(context, attrs);
		FrameLayout map = new FrameLayout(context);
		Button back = button(context, "返回");
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onNaviBackClick();
				}
			}
		});
		map.addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		for (int i = 1; i < 5; i++) {
			map.addView(new View(context));
		}
		LinearLayout buttons = new LinearLayout(context);
		buttons.addView(button(context, "关闭"));
		buttons.addView(button(context, "设置"));
		LinearLayout bar = new LinearLayout(context);
		bar.addView(buttons);
		map.addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		addView(map);
	}

	private static Button button(Context context, String text) {
		Button button = new Button(context);
		button.setText(text);
		return button;
	}

	public void setAMapNaviViewListener(AMapNaviViewListener listener) {
		this.listener = listener;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
