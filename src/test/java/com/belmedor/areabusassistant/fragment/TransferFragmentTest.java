/*
 * Checks how the transfer tab reacts to two broadcasts. One, tagged busChangeFragment, sets the
 * start or end place from a TrafficInfo extra. The common address broadcast rereads home or
 * company from CollectRms. The activity field is shared so the helpers can send broadcasts and
 * read text views, and each helper idles the main looper so the receiver has run before the
 * assertions.
 */
package com.belmedor.areabusassistant.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belmedor.areabusassistant.AppTestBase;
import com.belmedor.areabusassistant.activity.MainActivity;
import com.belmedor.areabusassistant.info.TrafficInfo;
import com.belmedor.areabusassistant.jilin.R;
import com.belmedor.areabusassistant.util.CollectRms;
import com.belmedor.areabusassistant.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TransferFragmentTest extends AppTestBase {
	private MainActivity activity;

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * startorend 0 fills the start field and 1 the end field, as the assertions below show.
	 */
	private void place(int startorend, String name) {
		TrafficInfo info = new TrafficInfo();
		info.setName(name);
		activity.sendBroadcast(new Intent(Constants.updateBroadcast).putExtra("fragmenttag", "busChangeFragment")
				.putExtra("startorend", startorend).putExtra("name", info));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * commonaddress 0 selects home and 1 selects company.
	 */
	private void common(int commonaddress) {
		activity.sendBroadcast(new Intent(Constants.setCommonAddressBroadcast).putExtra("commonaddress", commonaddress));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void broadcastsSetStartOrEndAndShowHomeOrCompany() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("家：未设置", text(R.id.tv_home));

		place(0, "火车站");
		place(1, "吉林大学");
		assertEquals("火车站", text(R.id.tv_start));
		assertEquals("吉林大学", text(R.id.tv_end));

		CollectRms crm = new CollectRms(activity);
		crm.saveData("home", "江北小区");
		crm.saveData("company", "高新区管委会");
		// Only the address the broadcast names is refreshed: 0 updates home, while company keeps
		// its unset label even though both are stored.
		common(0);
		assertEquals("家：江北小区", text(R.id.tv_home));
		assertEquals("公司：未设置", text(R.id.tv_company));
		common(1);
		assertEquals("公司：高新区管委会", text(R.id.tv_company));
	}
}
