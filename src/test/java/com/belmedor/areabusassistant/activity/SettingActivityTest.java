/*
 * Checks that the voice switch on the settings screen decides whether the bus waiting screen
 * registers itself as a shake listener with the sensor manager. The helper builds a new waiting
 * screen on each call, so it reads the setting as stored at that moment.
 */
package com.belmedor.areabusassistant.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.widget.Switch;

import com.belmedor.areabusassistant.AppTestBase;
import com.belmedor.areabusassistant.jilin.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingActivityTest extends AppTestBase {

	private static boolean waitingScreenListensForShakes() {
		Intent intent = new Intent().putExtra("name", "1路").putExtra("isUpDown", 0).putExtra("stationNum", -1);
		BusWaitActivity activity = Robolectric.buildActivity(BusWaitActivity.class, intent).create().get();
		return shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).hasListener(activity);
	}

	@Test
	public void voiceSwitchDecidesWhetherTheWaitingScreenListensForShakes() {
		Switch voice = (Switch) Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.sw_voice);
		assertTrue(voice.isChecked());
		assertTrue(waitingScreenListensForShakes());

		voice.performClick();
		assertFalse(waitingScreenListensForShakes());
		// A second settings screen shows whether the unchecked state was stored, not just kept on
		// the first switch.
		voice = (Switch) Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.sw_voice);
		assertFalse(voice.isChecked());
	}
}
