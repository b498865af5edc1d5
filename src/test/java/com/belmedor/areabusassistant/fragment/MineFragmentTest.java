/*
 * Walks the menu on the main screen's fourth tab. It clicks each entry and checks which activity
 * the click started, and for the three agreement entries, which title and file name they pass. The
 * screens array is indexed by menu position, and a null slot is skipped. Position 4 is share,
 * checked last as a chooser that wraps a plain-text intent.
 */
package com.belmedor.areabusassistant.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.belmedor.areabusassistant.AppTestBase;
import com.belmedor.areabusassistant.activity.AboutActivity;
import com.belmedor.areabusassistant.activity.AlarmGetoffActivity;
import com.belmedor.areabusassistant.activity.AlarmGetonActivity;
import com.belmedor.areabusassistant.activity.ClauseActivity;
import com.belmedor.areabusassistant.activity.FeedBackActivity;
import com.belmedor.areabusassistant.activity.HelpActivity;
import com.belmedor.areabusassistant.activity.MainActivity;
import com.belmedor.areabusassistant.activity.SettingActivity;
import com.belmedor.areabusassistant.jilin.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MineFragmentTest extends AppTestBase {

	@Test
	public void eachEntryOpensItsScreenAndShareOpensTheChooser() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.radio4).performClick();
		ListView menu = (ListView) activity.findViewById(R.id.menu_list);
		// 版本更新 (2) is the update check, tested with the main screen
		Class<?>[] screens = { AlarmGetonActivity.class, AlarmGetoffActivity.class, null, FeedBackActivity.class, null,
				HelpActivity.class, ClauseActivity.class, ClauseActivity.class, ClauseActivity.class,
				AboutActivity.class, SettingActivity.class };
		// Title and file name pairs for positions 6, 7 and 8, two strings per position.
		String[] clauses = { "服务条款", "agreement.txt", "隐私政策", "yinsi_agreement.txt", "用户协议", "user_agreement.txt" };
		for (int i = 0; i < screens.length; i++) {
			if (screens[i] == null) {
				continue;
			}
			// The row view comes from the adapter so the click handler gets a real row; position
			// and id are both i.
			menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
			// getNextStartedActivity removes the intent it returns, so each iteration sees only
			// the activity its own click started.
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			if (i >= 6 && i <= 8) {
				// For i = 7 the pair starts at (7 - 6) * 2 = 2, giving 隐私政策 and
				// yinsi_agreement.txt.
				assertEquals(clauses[(i - 6) * 2], next.getStringExtra("title"));
				assertEquals(clauses[(i - 6) * 2 + 1], next.getStringExtra("fileName"));
			}
		}

		// Share is clicked after the loop, so the chooser is the only intent started since the
		// last check.
		menu.performItemClick(menu.getAdapter().getView(4, null, menu), 4, 4);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertEquals("吉林行", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("吉林行下载链接http://bus.example:10004/WifiMobileLbs/index/downloadApp/",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
