/*
 * Exercises the version check and APK download against JobTest's server, whose data JSON each test
 * edits first to set the offered version or how the download is sent. Each test starts an activity
 * or hosts the bottom-bar fragment, clicks, then polls with waitFor for the dialog, toast or
 * started activity that shows the outcome. The load test instead pins ThreadManger's shared pool
 * with blocking tasks so that two list loads overlap in a fixed order.
 */
package com.gallarel.bj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;

import com.gallarel.bj12396.R;
import com.nortefen.net.ThreadManger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Semaphore;

/** The update check and download from the main screen and the bottom bars; each load closes its own progress dialog. */
public class UpdateJobTest extends JobTest {
	@Test
	public void newerVersionOffersDownloadAndInstall() throws Exception {
		// Set before start, because MainActivity runs its check as it opens.
		server.data.getJSONObject("versions").put("2", "1.5");
		MainActivity main = start(MainActivity.class, new Intent());
		Dialog offer = waitForDialog("发现新版本（V1.5）");
		offer.findViewById(R.id.positiveButton).performClick();
		// The install intent comes only once the download ends, so it is peeked at until present,
		// then taken.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "bj12396_1.5.apk"), apk);
		assertTrue(apk.length() > 1024);

		main.findViewById(R.id.bt_update).performClick();
		waitFor(() -> dialog() != offer && dialog().isShowing());
		assertEquals("确定", ((Button) dialog().findViewById(R.id.positiveButton)).getText().toString());
		// The bottom bar's download, sent without a length, still ends.
		server.data.put("chunked", true);
		// The first file is removed so the length below measures only the second download;
		// assertTrue confirms that it existed.
		assertTrue(apk.delete());
		dialog().findViewById(R.id.positiveButton).performClick();
		Dialog download = dialog();
		waitFor(() -> !download.isShowing());
		assertEquals(32 * 1024, apk.length());
	}

	/** Back on a list's loading dialog, then a pull to refresh: the first answer leaves the refresh's dialog up. */
	@Test
	public void eachLoadClosesItsOwnDialog() {
		// Both pool threads are held; one released permit lets the first load through, then the third blocker holds the refresh.
		Semaphore hold = new Semaphore(0);
		Runnable blocker = hold::acquireUninterruptibly;
		ThreadManger.threadPool.execute(blocker);
		ThreadManger.threadPool.execute(blocker);
		Dialog second;
		try {
			ImageListViewActivity list = start(ImageListViewActivity.class, new Intent().putExtra("subject", "图片新闻"));
			// Dismisses the first load's dialog while its request is still queued behind the two
			// blockers.
			dialog().onBackPressed();
			ThreadManger.threadPool.execute(blocker);
			list.onRefresh();
			second = dialog();
			// One permit frees one pool thread, which takes the first load, queued ahead of the
			// third blocker; the other thread stays held.
			hold.release();
			waitFor(() -> list.adapter.getCount() > 0);
			assertTrue(second.isShowing());
		} finally {
			// Three permits cover both blockers still held and, if an assertion failed before the
			// single release, the first one too.
			hold.release(3);
		}
		waitFor(() -> !second.isShowing());
	}

	@Test
	public void olderBottomBarCheckWithoutTypeOffersNewerVersion() throws Exception {
		server.data.getJSONObject("versions").put("2", "1.5");
		Activity host = Robolectric.setupActivity(Activity.class);
		host.getFragmentManager().beginTransaction().add(android.R.id.content, new ImageViewPagerrFragement()).commitNow();
		host.findViewById(R.id.bt_update).performClick();
		waitForDialog("1.5");
		assertEquals("发现新版本", shadowOf((AlertDialog) dialog()).getTitle());
	}

	@Test
	public void olderServerVersionBringsNothing() throws Exception {
		server.data.getJSONObject("versions").put("2", "1.3");
		start(MainActivity.class, new Intent());
		// Nothing signals that no offer will come, so the test lets 1.5 seconds pass before
		// checking that no dialog appeared.
		long end = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > end);
		assertNull(dialog());
	}

	@Test
	public void bottomBarCheckSaysCurrent() {
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.bt_update).performClick();
		waitFor(() -> "已是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
