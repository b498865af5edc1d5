/*
 * Runs the walking navigation screen from a start to an end point. It checks what was spoken, that
 * the arrival flag is set, and that the back key asks for confirmation. The spoken lines are read
 * from the synthesizer held by AppContext, and the private arrival flag through reflection.
 * Cancelling the dialog keeps the screen open; confirming it finishes the screen, which the
 * controller then destroys.
 */
package com.belmedor.areabusassistant.gaode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.amap.api.navi.model.NaviLatLng;
import com.belmedor.areabusassistant.AppContext;
import com.belmedor.areabusassistant.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

public class GaoDeBasicWalkNaviActivityTest extends AppTestBase {

	@Test
	public void walksFromStartToEndSpeakingTheGuidanceAndBackAsksFirst() throws Exception {
		// Both points share a longitude and differ by 0.009 degrees of latitude, about 0.009 × 111
		// km ≈ 1000 m, the total the first spoken line gives.
		Intent intent = new Intent().putExtra("mStartLatlng", new NaviLatLng(43.8378, 126.5496))
				.putExtra("mEndLatlng", new NaviLatLng(43.8468, 126.5496));
		ActivityController<GaoDeBasicWalkNaviActivity> controller = Robolectric
				.buildActivity(GaoDeBasicWalkNaviActivity.class, intent).setup();
		GaoDeBasicWalkNaviActivity activity = controller.get();
		// Idling runs the navigation callbacks queued during setup, which both spoken lines and
		// the arrival flag depend on.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList("开始步行导航，全程约1000米", "您已到达目的地附近，本次导航结束"),
				AppContext.mSpeechSynthesizer.spoken);
		Field arrived = GaoDeBasicWalkNaviActivity.class.getDeclaredField("isArriveDestination");
		arrived.setAccessible(true);
		assertTrue(arrived.getBoolean(activity));

		// True means the screen consumed the back key instead of closing at once.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定退出自动导航?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		// A second back press must show the dialog again after the first was cancelled.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		controller.destroy();
	}
}
