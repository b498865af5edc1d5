package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

/**
 * Starts one activity of the app (or an example) the way Android would, with the stand-in server
 * running: -Dstart=<activity class> (default the launcher, MainActivity) and optional
 * -Dextras="key=text;key:int=5;key:bool=true". It lets the main looper run until the start-up
 * requests have answered, follows the activities it starts, writes target/start-<name>.png and
 * prints the visible text of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	private static StubServer server;

	/** Before the application starts, so that its settings point at the stand-in server. */
	@BeforeClass
	public static void server() throws Exception {
		server = StubServer.start();
	}

	@Test
	public void start() throws Exception {
		String name = System.getProperty("start", "com.belmedor.areabusassistant.activity.MainActivity");
		Intent intent = new Intent().setClassName("com.belmedor.areabusassistant.jilin", name);
		String extras = System.getProperty("extras", "");
		for (String pair : extras.isEmpty() ? new String[0] : extras.split(";")) {
			String[] kv = pair.split("=", 2);
			String key = kv[0];
			if (key.endsWith(":int")) {
				intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(kv[1]));
			} else if (key.endsWith(":bool")) {
				intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(kv[1]));
			} else {
				intent.putExtra(key, kv[1]);
			}
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
		Robolectric.setupContentProvider(PicassoProvider.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		settle(server);
		// An activity that opens another one (an example, a launcher) hands the screen on to it.
		for (int hop = 0; hop < 3; hop++) {
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null || next.getComponent() == null) {
				break;
			}
			@SuppressWarnings("unchecked")
			Class<? extends Activity> nextType = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			activity = Robolectric.buildActivity(nextType, next).setup().get();
			settle(server);
		}
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-" + activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StringBuilder text = new StringBuilder();
		collect(root, text);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			text.append("[dialog]\n");
			collect(dialog.getWindow().getDecorView(), text);
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			text.append("[toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		System.out.println("== " + activity.getClass().getName() + " (screen: " + png.getPath() + ")\n" + text);
	}

	/**
	 * Runs the main looper, its clock moving with the time waited, as on a device, until no request
	 * has reached the server for a second (at most 15 s).
	 */
	private static void settle(StubServer server) throws InterruptedException {
		int seen = -1;
		long quietSince = System.currentTimeMillis();
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			int now = server.requests("").size();
			if (now != seen) {
				seen = now;
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince > 1000) {
				return;
			}
			Thread.sleep(50);
		}
	}

	private static void collect(View view, StringBuilder text) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
