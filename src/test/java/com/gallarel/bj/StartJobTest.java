/*
 * Starts the activity named by the package's launch intent, as the launcher would, then checks
 * that the eleven main-screen buttons exist and that the database under APIContants.DIRPath gets
 * written.
 */
package com.gallarel.bj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.gallarel.bj12396.R;
import com.nortefen.bean.APIContants;

import org.junit.Test;

import java.io.File;

/** The first start shows the main screen and copies the database. */
public class StartJobTest extends JobTest {
	@Test
	public void firstStartShowsButtonsAndCopiesDatabase() {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity main = start(MainActivity.class, launch);
		for (int id : new int[] { R.id.bt_djwd, R.id.bt_yyzj, R.id.bt_dhlx, R.id.bt_qqql, R.id.bt_wtjj, R.id.bt_spwd, R.id.bt_wyly,
				R.id.bt_my_reply, R.id.bt_suggestion, R.id.bt_update, R.id.bt_about_us })
			assertNotNull(main.findViewById(id));
		File db = new File(APIContants.DIRPath + "DB/bjnkrx.db");
		// Polled, since start can return before the copy writes anything; the 1 KB floor then
		// rules out a file holding only a few bytes.
		waitFor(() -> db.length() > 0);
		assertTrue(db.length() >= 1024);
	}
}
