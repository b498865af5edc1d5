/*
 * Runs walking navigation between two points passed in the launching intent. onCreate binds the
 * navigation view, registers this activity for its callbacks and reads the start and end
 * coordinates. When the engine reports it is ready, a walking route is calculated, and once that
 * succeeds navigation starts, with each spoken prompt handed to mTtsManager. Both the view's back
 * button and the hardware back key ask for confirmation before finishing the activity.
 */
package com.belmedor.areabusassistant.gaode;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.model.NaviLatLng;
import com.belmedor.areabusassistant.base.BaseDialog;
import com.belmedor.areabusassistant.jilin.R;

/**
 * 基本导航功能
 * 
 */

public class GaoDeBasicWalkNaviActivity extends GaoDeBaseActivity {
	private NaviLatLng mStartLatlng;
	private NaviLatLng mEndLatlng;
	/**
	 * Set to true once onArriveDestination fires.
	 */
	private boolean isArriveDestination = false;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basic_navi);
		mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
		mAMapNaviView.onCreate(savedInstanceState);
		// Registers this activity for view callbacks such as onNaviBackClick.
		mAMapNaviView.setAMapNaviViewListener(this);
		// 去除默认关闭按钮
		removeCloseBtn(mAMapNaviView);
		
		// Both points are only stored here; they are used later, when onInitNaviSuccess passes
		// them to the route calculation.
		mStartLatlng = getIntent().getParcelableExtra("mStartLatlng");
		mEndLatlng = getIntent().getParcelableExtra("mEndLatlng");
	}
	
	@Override
	public void onInitNaviSuccess() {
		// Success is reported through onCalculateRouteSuccess, which starts the navigation.
		mAMapNavi.calculateWalkRoute(mStartLatlng, mEndLatlng);
	}

	@Override
	public void onCalculateRouteSuccess() {
		Log.i("MSG","GaoDeBasicWalkNaviActivity 的 onCalculateRouteSuccess()方法。");
		mAMapNavi.startNavi(1);
	}

	@Override
	public boolean onNaviBackClick() {
		// The confirm button dismisses the dialog and finishes the activity, while cancel only
		// dismisses it; returning true marks the click as handled here.
		BaseDialog.getDialog(this, "导航", "确定退出导航?", "确定", 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}, "取消", 
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
		
		return true;
	}

	@Override
	public void onGetNavigationText(int type, String text) {
		Log.i("MSG", "播报类型/类型  "+type + "/" + text);
		mTtsManager.playText(text);
	}

	@Override
	public void onArriveDestination() {
		Log.i("MSG","GaoDeBasicWalkNaviActivity 的 onArriveDestination()方法。");
		isArriveDestination = true;
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key with true stops the default finish, so leaving needs the dialog's
		// confirmation; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			BaseDialog.getDialog(this, "导航", "确定退出自动导航?", "确定", 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					}, "取消", 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
			
		    return true;
		}
		return super.onKeyDown(keyCode, event);
    }
	
	
	/**
	 * 去除自带的退出按钮  
	 */
	private void removeCloseBtn(AMapNaviView naviView) {
		// Walks a fixed index path into the view's internal layout: its first child, that child's
		// sixth child, then that one's first child. Removing index 0 twice drops the original
		// children 0 and 1, because the first removal shifts the rest down. The indices depend on
		// the library's internal layout.
		ViewGroup viewGroup = (ViewGroup) naviView.getChildAt(0);
		viewGroup = (ViewGroup) viewGroup.getChildAt(5);
		viewGroup = (ViewGroup) viewGroup.getChildAt(0);
		viewGroup.removeViewAt(0);
		viewGroup.removeViewAt(0);
	}

}
