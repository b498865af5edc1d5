/*
 * Builds small views: a bus marker that shows text on a drawable, and a first-run guide overlay.
 * The guide stacks an ImageView over the given layout and steps through the images on each tap. A
 * preference key records that the guide has been shown.
 */
package com.belmedor.areabusassistant.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * 界面工具
 */
public class ViewUtil {

	/**
	 * 公交图标：以图片为背景，中间写上文字（如满载率）
	 */
	public static View getView(String text, Context context, int drawableId) {
		TextView view = new TextView(context);
		view.setBackgroundResource(drawableId);
		view.setGravity(Gravity.CENTER);
		// setTextSize without a unit uses sp.
		view.setTextSize(10);
		view.setText(text);
		return view;
	}

	/**
	 * 首次启动时在layoutId布局上依次覆盖显示引导图，点击切换到下一张，最后一张点击后结束；是否显示过记在key下
	 */
	public static void setGuidImage(Activity activity, int layoutId, final List<Integer> images, String key) {
		CollectRms rms = new CollectRms(activity);
		// An empty image list, or a key already set, shows nothing.
		if (images.isEmpty() || rms.loadConfigData(key, false)) {
			return;
		}
		// The flag is saved before the guide appears, so leaving mid-way does not bring it back.
		rms.saveConfigData(key, true);
		// layoutId must name a ViewGroup in the activity's current content.
		final ViewGroup layout = (ViewGroup) activity.findViewById(layoutId);
		final ImageView guide = new ImageView(activity);
		guide.setScaleType(ImageView.ScaleType.FIT_XY);
		guide.setImageResource(images.get(0));
		// The tag holds the index of the image on screen.
		guide.setTag(0);
		guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With three images, the first two taps show indexes 1 and 2, and the third tap
				// computes 3 and removes the overlay.
				int next = (Integer) guide.getTag() + 1;
				if (next < images.size()) {
					guide.setTag(next);
					guide.setImageResource(images.get(next));
				} else {
					layout.removeView(guide);
				}
			}
		});
		// Added last, so it covers the layout's other children.
		layout.addView(guide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
