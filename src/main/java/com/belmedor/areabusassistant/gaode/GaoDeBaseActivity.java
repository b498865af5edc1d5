/*
 * Base for navigation screens that ties AMapNavi and an AMapNaviView to the activity lifecycle and
 * speaks text through the app's speech synthesizer. onCreate obtains the AMapNavi instance and
 * registers this activity as its listener. Subclasses must assign mAMapNaviView before onResume,
 * because onResume, onPause and onDestroy forward to it. The listener callbacks are empty here,
 * for subclasses to override.
 */
package com.belmedor.areabusassistant.gaode;

import android.os.Bundle;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.belmedor.areabusassistant.AppContext;
import com.belmedor.areabusassistant.base.BaseActivity;

/**
 * 导航界面的基类：导航引擎、导航视图的生命周期和语音播报
 */
public class GaoDeBaseActivity extends BaseActivity implements AMapNaviListener, AMapNaviViewListener {
	protected AMapNaviView mAMapNaviView;
	protected AMapNavi mAMapNavi;
	protected TtsManager mTtsManager;

	/**
	 * 用应用的语音合成器播报导航文字
	 */
	public static class TtsManager {
		public void playText(String text) {
			AppContext.mSpeechSynthesizer.speak(text);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTtsManager = new TtsManager();
		mAMapNavi = AMapNavi.getInstance(getApplicationContext());
		mAMapNavi.addAMapNaviListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mAMapNaviView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mAMapNaviView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAMapNaviView.onDestroy();
		// Navigation is stopped first, then the engine obtained in onCreate is destroyed.
		mAMapNavi.stopNavi();
		mAMapNavi.destroy();
	}

	@Override
	public void onInitNaviSuccess() {
	}

	@Override
	public void onCalculateRouteSuccess() {
	}

	@Override
	public void onGetNavigationText(int type, String text) {
	}

	@Override
	public void onArriveDestination() {
	}

	@Override
	public boolean onNaviBackClick() {
		return false;
	}
}
