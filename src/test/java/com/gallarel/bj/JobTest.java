/*
 * Each test gets a new stub server, and the app's static APIContants fields are rewritten to point
 * at it, so that state is reset before every test and does not carry over. waitFor is the one way
 * tests let background work land: it drains the main looper, then sleeps so the app's threads and
 * the server can progress, until a condition holds or ten seconds pass. The other helpers start
 * activities through Robolectric and read what it recorded: started intents, the latest toast or
 * dialog, and view texts. tabs wires TabHost so tab activities can be driven too.
 */
package com.gallarel.bj;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.nortefen.bean.APIContants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stub server for each test and points the app and the sign-in web APIs at it; helpers to drive the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server take any free port, which port() then reports.
		server = StubServer.start(0);
		APIContants.setServer("http://localhost:" + server.port() + "/");
		// The Weibo and WeChat endpoints are sent to the same stub server as the app's own API.
		APIContants.WEIBO_SERVER = APIContants.WEIXIN_SERVER = APIContants.SERVER;
		// Files the app saves, such as the database and expert photos, go under the Robolectric
		// external storage directory.
		APIContants.DIRPath = Environment.getExternalStorageDirectory() + "/bj12396/";
		// Clearing the static user object makes each test start logged out.
		APIContants.APPUSERINFO = null;
		// Marked mounted so the app's SD card checks pass.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (background requests answer meanwhile). */
	protected static void waitFor(BooleanSupplier done) {
		// The deadline is ten seconds; the condition is checked after each idle pass, so one that
		// already holds returns after a single pass.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs tasks posted to the main looper, such as Handler callbacks from background
			// threads, before the condition is read.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static void login(String id, String name, String phone) {
		app().getSharedPreferences("appuserInfo", Context.MODE_PRIVATE).edit()
				.putString("id", id).putString("name", name).putString("phone", phone).commit();
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup drives the activity through create, start and resume and makes it visible; the
		// intent's class is set here, so intents taken from nextStarted can be passed straight in.
		return Robolectric.buildActivity(type, intent.setClass(app(), type)).setup().get();
	}

	protected static Intent nextStarted() {
		// Removes and returns the oldest recorded started intent, or null when none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Waits for a dialog whose view holds the text. */
	protected static Dialog waitForDialog(String content) {
		// The text of the dialog's whole view tree is searched, so a title or a message matches
		// alike.
		waitFor(() -> dialog() != null && dialog().isShowing() && dialogText(dialog()).contains(content));
		return dialog();
	}

	static String dialogText(Dialog d) {
		StringBuilder b = new StringBuilder();
		collect(d.getWindow().getDecorView(), b);
		return b.toString();
	}

	static void collect(View v, StringBuilder b) {
		// Each TextView's text is followed by a newline, and ViewGroups are walked depth-first in
		// child order.
		if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), b);
		}
	}

	/**
	 * The tab activity a bottom-bar button opens. Robolectric's TabHost only records its tabs, so this
	 * starts the current tab's content intent whenever a tab is made current, as the tab activity's own
	 * activity manager does on a device.
	 */
	static ButtomTabActivity tabs(int button) {
		start(MainActivity.class, new Intent()).findViewById(button).performClick();
		ActivityController<ButtomTabActivity> c = Robolectric.buildActivity(ButtomTabActivity.class, nextStarted());
		TabHost host = c.get().getTabHost();
		// Set before setup, so tabs that become current while the activity is created also get
		// their content activity started and registered as current.
		host.setOnTabChangedListener(tag -> shadowOf(c.get()).setCurrentActivity(content(shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent())));
		return c.setup().get();
	}

	static Activity content(Intent intent) {
		try {
			// A null content intent gives no activity; an unknown class name fails the test.
			return intent == null ? null : start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
