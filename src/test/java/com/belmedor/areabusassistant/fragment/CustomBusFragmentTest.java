/*
 * Checks the custom bus tab on the main screen. With no active network it opens on the error view.
 * Tapping that view after the network returns reloads the tab, which then lists only the open
 * lines. The original network info is saved first so it can be restored before the retry.
 */
package com.belmedor.areabusassistant.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.belmedor.areabusassistant.AppTestBase;
import com.belmedor.areabusassistant.activity.MainActivity;
import com.belmedor.areabusassistant.jilin.R;
import com.belmedor.areabusassistant.view.MultiStateView;
import com.belmedor.areabusassistant.view.MultiStateView.ViewState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CustomBusFragmentTest extends AppTestBase {

	@Test
	public void tabListsTheOpenLinesAndItsErrorViewRetries() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = cm.getActiveNetworkInfo();
		// Clearing the network before the activity is built means the tab's first load already
		// finds it offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.radio3).performClick();
		MultiStateView state = (MultiStateView) activity.findViewById(R.id.msv_lines);
		ListView lines = (ListView) activity.findViewById(R.id.lv_lines);
		assertEquals(View.VISIBLE, state.getView(ViewState.ERROR).getVisibility());

		shadowOf(cm).setActiveNetworkInfo(connected);
		// The error view itself is the retry control.
		state.getView(ViewState.ERROR).performClick();
		await(() -> lines.getVisibility() == View.VISIBLE);
		assertEquals(3, lines.getAdapter().getCount()); // 定制5号线 is not open
		// Items are line name, route and the two times joined by newlines, the same layout the
		// search screen uses.
		assertEquals("定制1号线\n火车站 → 高新区管委会\n07:10 / 17:20", lines.getAdapter().getItem(0));
	}
}
