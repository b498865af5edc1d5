/*
 * Covers logging off from the user page. With a uid already stored, the main screen's user button
 * opens the user page, and its web view loads the customer query for that uid. Calling logOff on
 * the page's script interface must send the cancel request, show a toast, clear the uid, stop push
 * and finish the page. Once the main screen gets the result, its bar shows the login label again.
 */
package com.belmedor.areabusassistant.activity.custombus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;

import com.belmedor.areabusassistant.AppTestBase;
import com.belmedor.areabusassistant.activity.MainActivity;
import com.belmedor.areabusassistant.jilin.R;
import com.belmedor.areabusassistant.util.CollectRms;
import com.belmedor.areabusassistant.util.JsOperator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

public class UserActivityTest extends AppTestBase {

	@Test
	public void pageLogOffLogsOutAndTheTopBarShowsLoginAgain() throws Exception {
		// Storing the uid before the main screen exists makes its user button open the user page
		// rather than login.
		new CollectRms(RuntimeEnvironment.getApplication()).saveData("uid", "1001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio3).performClick();
		Button user = (Button) main.findViewById(R.id.btn_user);
		user.performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(UserActivity.class.getName(), opened.getComponent().getClassName());

		UserActivity page = Robolectric.buildActivity(UserActivity.class, opened).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webView);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.endsWith("login!queryCustomer.php?uid=1001"));
		// the page's script calls the interface on the JavaBridge thread, not the main thread
		Thread bridge = new Thread(((JsOperator) shadowOf(web).getJavascriptInterface("jsOperator"))::logOff);
		// Joining before the wait ensures logOff has returned before the test starts waiting for
		// the page to finish.
		bridge.start();
		bridge.join();
		await(page::isFinishing);
		// The uid is sent as an unnamed parameter, hence the empty name.
		assertEquals("1001", server.requests("login!cancelCustomer.action").get(0).param(""));
		assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
		assertNull(new CollectRms(main).loadData("uid"));
		assertTrue(JPushInterface.stopped);

		shadowOf(main).receiveResult(opened, Activity.RESULT_CANCELED, null);
		assertEquals("登录", user.getText().toString());
	}
}
