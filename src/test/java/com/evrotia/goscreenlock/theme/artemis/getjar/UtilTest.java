/*
 * Tests of MyProvider, the content provider holding the f_background setting, and of the AppUtils
 * helpers, checked through the activities and broadcasts Robolectric records. One test runs in a
 * Chinese locale to cover the locale check and its date format.
 */
package com.evrotia.goscreenlock.theme.artemis.getjar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.evrotia.goscreenlock.theme.artemis.getjar.util.AppUtils;
import com.evrotia.goscreenlock.theme.artemis.getjar.util.MyProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The cursor closes through try-with-resources; a first row must exist even before anything is
	 * inserted, and its f_background starts at 0.
	 */
	private int storedBackground() {
		try (Cursor c = app.getContentResolver().query(MyProvider.contentUri, null, null, null, null)) {
			assertTrue(c.moveToFirst());
			return c.getInt(c.getColumnIndex("f_background"));
		}
	}

	@Test
	public void providerQueriesAndInsertsTheBackground() {
		assertEquals(0, storedBackground());
		ContentValues values = new ContentValues();
		values.put("f_background", 4);
		// After this insert, the first row the query returns holds 4.
		app.getContentResolver().insert(MyProvider.contentUri, values);
		assertEquals(4, storedBackground());
	}

	@Test
	public void appUtilsPublicCalls() {
		assertTrue(AppUtils.openUri(app, "http://example.org/theme"));
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://example.org/theme"), view.getData());
		// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from the application context
		// rather than from an activity.
		assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// A null URI starts nothing and returns false.
		assertFalse(AppUtils.openUri(app, null));

		assertTrue(AppUtils.openInMarket(app, "market://details?id=x"));
		assertEquals("com.android.vending", shadowOf(app).getNextStartedActivity().getPackage());

		assertTrue(AppUtils.isPackageInstalled(app, app.getPackageName()));
		assertFalse(AppUtils.isPackageInstalled(app, "no.such.app"));
		assertFalse(AppUtils.isChineseLocale(app));
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), AppUtils.formatDate("yyyy", app));

		// A null action sends an unlock of type 0 with no action, while a named action sends type
		// 1 carrying that action; both carry the package name under "theme".
		AppUtils.sendUnlockBroadcast(app, null);
		AppUtils.sendUnlockBroadcast(app, "camera");
		Intent unlock = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.evrotia.goscreenlock.unlock", unlock.getAction());
		assertEquals(app.getPackageName(), unlock.getStringExtra("theme"));
		assertEquals(0, unlock.getIntExtra("type", -1));
		assertNull(unlock.getStringExtra("action"));
		unlock = shadowOf(app).getBroadcastIntents().get(1);
		assertEquals(1, unlock.getIntExtra("type", -1));
		assertEquals("camera", unlock.getStringExtra("action"));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void chineseLocaleAndItsDates() {
		assertTrue(AppUtils.isChineseLocale(app));
		// In the zh-rCN configuration, month names end in 月.
		assertTrue(AppUtils.formatDate("MMMM", app).endsWith("月"));
	}
}
