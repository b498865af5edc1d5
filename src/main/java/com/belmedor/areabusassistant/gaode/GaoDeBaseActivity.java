package com.belmedor.areabusassistant.gaode;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.belmedor.areabusassistant.base.BaseActivity;

// TODO(part 4): walking navigation base
public class GaoDeBaseActivity extends BaseActivity implements AMapNaviListener, AMapNaviViewListener {
	protected AMapNaviView mAMapNaviView;
	protected AMapNavi mAMapNavi;
	protected TtsManager mTtsManager;

	public static class TtsManager {
		public void playText(String text) {
		}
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
