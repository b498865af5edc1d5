/*
 * Tests FeedBackActivity's submit button against the stub server and without a network. An empty
 * text is refused with 反馈内容不能为空 and the screen stays open. A real text is stored in the stub's
 * custombus data, thanked with a toast, and the screen finishes. With no active network the button
 * toasts net_error.
 */
package com.belmedor.areabusassistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.belmedor.areabusassistant.AppTestBase;
import com.belmedor.areabusassistant.jilin.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeedBackActivityTest extends AppTestBase {

	@Test
	public void serverKeepsTheFeedbackAndRefusesAnEmptyTextWithItsMessage() throws Exception {
		FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		activity.findViewById(R.id.btn_submit).performClick();
		// The refusal comes with the server's answer, so the test waits for the toast.
		await(() -> "反馈内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());

		((EditText) activity.findViewById(R.id.et_content)).setText("希望增加夜班线路");
		activity.findViewById(R.id.btn_submit).performClick();
		// The screen finishes only after the server has accepted the text, so the test waits for
		// it.
		await(activity::isFinishing);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertEquals("希望增加夜班线路", server.data("custombus").getAsJsonObject().getAsJsonArray("feedback")
				.get(0).getAsString());
	}

	@Test
	public void withoutNetworkTheScreenSaysSo() {
		FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		// With the active network set to null, the net_error toast is checked right after the
		// click, with no wait.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		((EditText) activity.findViewById(R.id.et_content)).setText("希望增加夜班线路");
		activity.findViewById(R.id.btn_submit).performClick();
		assertEquals(activity.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
	}
}
