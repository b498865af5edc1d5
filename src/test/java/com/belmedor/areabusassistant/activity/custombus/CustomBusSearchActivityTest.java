/*
 * Drives the custom bus search screen, which sends the typed keyword to the server and fills the
 * line list, or shows the empty state of the multi-state view when nothing matches. One activity
 * serves both searches, so the second search also checks that a later result with no match
 * replaces the earlier list.
 */
package com.belmedor.areabusassistant.activity.custombus;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belmedor.areabusassistant.AppTestBase;
import com.belmedor.areabusassistant.jilin.R;
import com.belmedor.areabusassistant.view.MultiStateView;
import com.belmedor.areabusassistant.view.MultiStateView.ViewState;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CustomBusSearchActivityTest extends AppTestBase {

	@Test
	public void keywordListsTheMatchingLinesOrTheEmptyView() throws Exception {
		CustomBusSearchActivity activity = Robolectric.buildActivity(CustomBusSearchActivity.class).setup().get();
		MultiStateView state = (MultiStateView) activity.findViewById(R.id.msv_lines);
		ListView lines = (ListView) activity.findViewById(R.id.lv_lines);
		EditText keyword = (EditText) activity.findViewById(R.id.et_keyword);

		// The surrounding spaces check that the keyword is trimmed before it is sent, as the next
		// assertion expects.
		keyword.setText(" 火车站 ");
		activity.findViewById(R.id.btn_search).performClick();
		await(() -> lines.getVisibility() == View.VISIBLE && lines.getAdapter() != null);
		assertEquals("火车站", server.requests("shuttleBus!search.php").get(0).param("keyword"));
		assertEquals(2, lines.getAdapter().getCount());
		// Each item joins the line name, its route and its two times with newlines.
		assertEquals("定制5号线\n火车站 → 北华大学\n07:30 / 18:00", lines.getAdapter().getItem(1));

		keyword.setText("长白山");
		activity.findViewById(R.id.btn_search).performClick();
		await(() -> state.getView(ViewState.EMPTY).getVisibility() == View.VISIBLE);
	}
}
