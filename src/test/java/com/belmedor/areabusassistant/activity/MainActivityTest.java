/*
 * Tests MainActivity's start-up and the Mine tab's update check against the stub server,
 * Robolectric shadows and the push and location classes used in tests. Start-up shows the home
 * tab, registers the push alias and tags, starts location, reports the first fix to
 * sendLocation.action and asks portal!getApp.action for the newest version. It starts the get-off
 * service only when a reminder is switched on. Helpers place a GPS fix, read the update dialog and
 * trigger the Mine tab check. The update tests cover version comparison, download, the signature
 * check before install, empty answers and a failed forced download.
 */
package com.belmedor.areabusassistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belmedor.areabusassistant.AppTestBase;
import com.belmedor.areabusassistant.db.AppDBUtil;
import com.belmedor.areabusassistant.info.AlarmGetoffInfo;
import com.belmedor.areabusassistant.jilin.R;
import com.belmedor.areabusassistant.service.AlarmGetoff;
import com.belmedor.areabusassistant.util.CollectRms;
import com.belmedor.areabusassistant.util.LocationUtil;
import com.belmedor.areabusassistant.util.ServerURL;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import stubserver.StubServer;

public class MainActivityTest extends AppTestBase {
	private Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The update package downloads into the app's own folder, which no other app can write. */
	private File apk() {
		return new File(app().getFilesDir(), "jilinxing.apk");
	}

	/**
	 * Grants fine location and sets a GPS last-known fix stamped with the current time, which is
	 * the fix the start-up report sends.
	 */
	private void locateAt(double lng, double lat) {
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(lng);
		location.setLatitude(lat);
		location.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	private JsonObject version() {
		return server.data("version").getAsJsonObject();
	}

	private static String title(MainActivity activity) {
		return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
	}

	/** The update dialog 版本升级, when it is showing. */
	private static AlertDialog latestDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a showing AlertDialog titled 版本升级 counts, so awaits ignore the progress dialog and
		// any other dialog shown meanwhile.
		return dialog instanceof AlertDialog && dialog.isShowing()
				&& "版本升级".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle())) ? (AlertDialog) dialog : null;
	}

	/** Taps the Mine tab's 版本更新. */
	private static void checkUpdateFromMine(MainActivity activity) {
		activity.findViewById(R.id.radio4).performClick();
		ListView menu = (ListView) activity.findViewById(R.id.menu_list);
		// Item 2 of the Mine menu is built and clicked with position 2 and id 2.
		menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
	}

	@Test
	public void startShowsTheHomeTabRegistersPushReportsTheFirstFixAndChecksForUpdates() throws Exception {
		locateAt(126.55, 43.84);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertEquals("首页", title(activity));
		RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.radioGroup);
		String[] labels = { "首页", "换乘", "定制", "我的" };
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], ((TextView) tabs.getChildAt(i)).getText().toString());
		}
		// The alias recorded by the JPushInterface used in tests is jinlinxing, and the same value
		// is among its tags.
		assertEquals("jinlinxing", JPushInterface.alias);
		assertTrue(JPushInterface.tags.contains("jinlinxing"));
		assertTrue(LocationUtil.getLocationClient().isStarted());

		// The fix is reported with district 吉林, app version 1.0.0 and type 0; the coordinates are
		// compared within 0.01.
		await(() -> !server.requests("sendLocation.action").isEmpty());
		StubServer.Request report = server.requests("sendLocation.action").get(0);
		assertEquals(126.55, Double.parseDouble(report.param("lng")), 0.01);
		assertEquals(43.84, Double.parseDouble(report.param("lat")), 0.01);
		assertEquals("吉林", report.param("districtName"));
		assertEquals("1.0.0", report.param("versionCode"));
		assertEquals("0", report.param("type"));
		await(() -> latestDialog() != null);
		// A single getApp request at start leads to the update dialog, since the stub offers a
		// newer version.
		assertEquals(1, server.requests("portal!getApp.action").size());
		// no get-off reminder is switched on, so the service stays off
		assertNull(shadowOf(app()).getNextStartedService());
	}

	@Test
	public void guideCoversTheFirstStartOnlyAndEndsAfterTheLastImage() {
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		// On the first start the guide is the second child of mainlayout, and four taps remove it.
		// A second activity starts without it, so having seen the guide is remembered.
		ViewGroup main = (ViewGroup) first.findViewById(R.id.mainlayout);
		assertEquals(2, main.getChildCount());
		View guide = main.getChildAt(1);
		for (int i = 0; i < 4; i++) {
			guide.performClick();
		}
		assertEquals(1, main.getChildCount());

		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(1, ((ViewGroup) second.findViewById(R.id.mainlayout)).getChildCount());
	}

	@Test
	public void getOffServiceStartsOnlyWithASwitchedOnReminder() {
		// A saved AlarmGetoffInfo with its switch set to the string "true" is enough for start-up
		// to start the AlarmGetoff service.
		AlarmGetoffInfo on = new AlarmGetoffInfo();
		on.setStationName("火车站");
		on.setAlarmSwitch("true");
		AppDBUtil.getAppDBUtil(app()).getFinalDb().save(on);

		Robolectric.buildActivity(MainActivity.class).setup();

		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals(AlarmGetoff.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void refusedLocationReportIsSentOnceMore() throws Exception {
		locateAt(116.40, 39.90); // outside the city: the server refuses it
		Robolectric.buildActivity(MainActivity.class).setup();

		// The refused report is sent again once: after two requests and a further 500 ms there is
		// still no third.
		await(() -> server.requests("sendLocation.action").size() == 2);
		idleFor(500);
		assertEquals(2, server.requests("sendLocation.action").size());
	}

	@Test
	public void tabsAndPagesFollowEachOtherAndTheCustomBusBarShowsLogin() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vPager);
		RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.radioGroup);
		View customBar = activity.findViewById(R.id.cunstombus_toplayout);
		Button user = (Button) activity.findViewById(R.id.btn_user);

		// Tab clicks move the pager, radio2 to page 1 and radio4 to page 3, and the title follows.
		activity.findViewById(R.id.radio2).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals("换乘", title(activity));
		activity.findViewById(R.id.radio4).performClick();
		assertEquals(3, pager.getCurrentItem());
		assertEquals("我的", title(activity));

		// Paging moves the checked tab the other way; page 2, 定制, shows the custom-bus bar with a
		// 登录 button while no uid is saved.
		pager.setCurrentItem(2);
		assertEquals(R.id.radio3, tabs.getCheckedRadioButtonId());
		assertEquals("定制", title(activity));
		assertEquals(View.VISIBLE, customBar.getVisibility());
		assertEquals("登录", user.getText().toString());

		// After uid 8 is saved, returning to page 2 shows the user button with no text and with a
		// background.
		new CollectRms(activity).saveData("uid", "8");
		pager.setCurrentItem(0);
		assertEquals(R.id.radio1, tabs.getCheckedRadioButtonId());
		assertEquals(View.GONE, customBar.getVisibility());
		pager.setCurrentItem(2);
		assertEquals("", user.getText().toString());
		assertNotNull(user.getBackground());
	}

	@Test
	public void backTwiceExitsOnceDoesNot() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		// The first back press is consumed and only toasts 再按一次退出; the second press finishes the
		// activity.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void losingTheNetworkStopsLocationAndRegainingItStartsItAgain() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The connected NetworkInfo is kept so it can be restored; each change is broadcast and
		// the looper idled so the receiver runs before the check.
		android.net.NetworkInfo connected = cm.getActiveNetworkInfo();

		shadowOf(cm).setActiveNetworkInfo(null);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(LocationUtil.getLocationClient().isStarted());

		shadowOf(cm).setActiveNetworkInfo(connected);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(LocationUtil.getLocationClient().isStarted());
	}

	@Test
	public void newerVersionDownloadsWithProgressAndInstallsOnlyASameSignedPackage() throws Exception {
		// WRITE_EXTERNAL_STORAGE is granted so the download can start; the dialog message is the
		// offered version's description.
		shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> latestDialog() != null);
		AlertDialog dialog = latestDialog();
		assertEquals(version().get("description").getAsString(), shadowOf(dialog).getMessage().toString());

		// the downloaded file is not signed like the app: no installer, a toast
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> "安装失败".equals(ShadowToast.getTextOfLatestToast()));
		// The file in the app's folder has exactly the advertised size, so the download completed
		// before the install was refused.
		assertEquals(version().get("size").getAsLong(), apk().length());
		// All started intents are drained, and none of them may be an ACTION_VIEW installer.
		for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null;) {
			assertFalse(Intent.ACTION_VIEW.equals(started.getAction()));
		}

		// a package that the package manager finds signed like the installed app goes to the installer
		Signature[] signatures = { new Signature("0102030405") };
		String pkg = activity.getPackageName();
		// Giving the installed package and the archive at apk() the same signature lets installApk
		// pass its check; it then starts ACTION_VIEW with the package-archive type and a content
		// URI.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(pkg).signatures = signatures;
		PackageInfo archive = new PackageInfo();
		archive.packageName = pkg;
		archive.signatures = signatures;
		shadowOf(activity.getPackageManager()).setPackageArchiveInfo(apk().getPath(), archive);
		activity.installApk(apk());
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("content", install.getData().getScheme());
	}

	@Test
	public void mineTabUpdateCheckTellsUpToDateIgnoresNothingAndReportsNetworkErrors() throws Exception {
		// With the offered version equal to 1.0.0, the start-up check shows no dialog and no
		// toast, while the Mine tab check toasts 已是最新版本.
		version().addProperty("version", "1.0.0");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> server.requests("portal!getApp.action").size() == 1);
		idleFor(200);
		assertNull(latestDialog());
		assertNull(ShadowToast.getTextOfLatestToast()); // the start-up check is silent

		checkUpdateFromMine(activity);
		await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		// An offered version that does not parse as numbers brings no dialog; the count of 3 is
		// the start-up request plus two Mine tab checks.
		version().addProperty("version", "9.0.nothing");
		ShadowToast.reset();
		checkUpdateFromMine(activity);
		await(() -> server.requests("portal!getApp.action").size() == 3);
		idleFor(200);
		assertNull(latestDialog());

		// Without a network, the Mine tab check toasts net_error at once, with no wait.
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		checkUpdateFromMine(activity);
		assertEquals(activity.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void versionsCompareByNumberAtStartAndInTheMineTab() throws Exception {
		// Installed 1.9.0 against offered 1.10.0 must show the dialog, and installed 1.10.0
		// against offered 1.9.0 must report up to date; a plain string comparison would order both
		// pairs the other way.
		PackageInfo installed = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
		installed.versionName = "1.9.0";
		version().addProperty("version", "1.10.0");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> latestDialog() != null);
		latestDialog().dismiss();

		installed.versionName = "1.10.0";
		version().addProperty("version", "1.9.0");
		checkUpdateFromMine(activity);
		await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(latestDialog());
	}

	@Test
	public void emptyUpdateAnswerEndsTheMineTabCheck() throws Exception {
		String path = ServerURL.url_update.substring(server.url().length());
		// The update path answers with an empty text body; the progress dialog shows during the
		// request and then closes with a net_error toast, and finally restores the old handler.
		StubServer.Handler newest = server.route(path, (r, s) -> StubServer.Reply.text("", "text/plain"));
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			checkUpdateFromMine(activity);
			Dialog progress = ShadowDialog.getLatestDialog();
			assertTrue(progress.isShowing());
			await(() -> !progress.isShowing());
			assertEquals(activity.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
		} finally {
			server.route(path, newest);
		}
	}

	@Test
	public void failedForcedUpdateExitsTheApp() throws Exception {
		shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// A link to a path the stub does not serve makes the download fail.
		version().addProperty("link", "/missing/jilinxing.apk");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		await(() -> latestDialog() != null);
		// The start-up dialog is dismissed first, so the dialog awaited next comes from the Mine
		// tab.
		latestDialog().dismiss();

		checkUpdateFromMine(activity); // the Mine tab forces every update
		await(() -> latestDialog() != null);
		AlertDialog forced = latestDialog();
		// A forced update hides the negative button; the failed download then finishes the
		// activity with the toast 请检查读写权限,重新下载.
		assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(activity::isFinishing);
		assertEquals("请检查读写权限,重新下载", ShadowToast.getTextOfLatestToast());
	}
}
