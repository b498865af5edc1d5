/*
 * Exercises custom bus sign-in. On the main screen's third tab, the user button opens the login
 * screen. A correct phone and password finish that screen and store the uid. A wrong password
 * leaves it open and shows the server's message as a toast. The uid is read back through
 * CollectRms. The main screen's top bar is checked only after that screen has received the login
 * screen's result.
 */
package com.belmedor.areabusassistant.activity.custombus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.belmedor.areabusassistant.AppTestBase;
import com.belmedor.areabusassistant.activity.MainActivity;
import com.belmedor.areabusassistant.jilin.R;
import com.belmedor.areabusassistant.util.CollectRms;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

	/**
	 * Fills both fields and presses login without waiting for the outcome, so each caller waits
	 * for its own result.
	 */
	private static LoginActivity signIn(Intent intent, String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	@Test
	public void rightPasswordStoresTheUidAndTheTopBarShowsTheUserImage() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio3).performClick();
		Button user = (Button) main.findViewById(R.id.btn_user);
		user.performClick();
		// Starting the login screen with the exact intent the main screen sent keeps its extras,
		// and lets receiveResult below match that request.
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());

		LoginActivity login = signIn(opened, "13800000001", "123456");
		await(login::isFinishing);
		assertEquals("1001", new CollectRms(main).loadData("uid"));
		// Even a cancelled result must refresh the bar: empty text and a background image mark a
		// logged-in user.
		shadowOf(main).receiveResult(opened, Activity.RESULT_CANCELED, null);
		assertEquals("", user.getText().toString());
		assertNotNull(user.getBackground());
	}

	@Test
	public void wrongPasswordKeepsTheUserLoggedOutWithTheServersMessage() throws Exception {
		LoginActivity login = signIn(new Intent(), "13800000001", "654321");
		// The toast must carry the text the server returned for the wrong password.
		await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(new CollectRms(login).loadData("uid"));
	}
}
