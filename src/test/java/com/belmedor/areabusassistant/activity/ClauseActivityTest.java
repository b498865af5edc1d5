/*
 * Checks the two text screens: ClauseActivity shows the asset named in fileName under the title
 * from the intent, and AboutActivity shows the app name and version.
 */
package com.belmedor.areabusassistant.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.belmedor.areabusassistant.AppTestBase;
import com.belmedor.areabusassistant.jilin.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The Mine tab's text screens: the clauses and About. */
public class ClauseActivityTest extends AppTestBase {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void clauseShowsTheChosenFileUnderTheChosenTitle() throws Exception {
		Intent intent = new Intent().putExtra("title", "隐私政策").putExtra("fileName", "yinsi_agreement.txt");
		ClauseActivity activity = Robolectric.buildActivity(ClauseActivity.class, intent).setup().get();
		assertEquals("隐私政策", text(activity, R.id.tv_title));
		// The expected text is read as UTF-8 from src/main/assets, relative to the directory the
		// tests run in, so the screen must show the file unchanged.
		assertEquals(new String(Files.readAllBytes(Paths.get("src/main/assets/yinsi_agreement.txt")), StandardCharsets.UTF_8),
				text(activity, R.id.tv_content));
	}

	@Test
	public void aboutShowsTheAppNameAndVersion() {
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The name and the version are joined by a newline, with 版本 before the version 1.0.0.
		assertEquals("吉林行\n版本 1.0.0", text(activity, R.id.tv_content));
	}
}
