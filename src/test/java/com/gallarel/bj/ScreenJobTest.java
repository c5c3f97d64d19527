/*
 * Robolectric tests for the remaining screens: feedback grading, the about tab, joining the QQ
 * group, the talk Q&A list, installing and launching the video app, picture news, supply detail,
 * and video lists with playback. Buttons are checked by the drawable resource their shadow was
 * created from. Navigation is checked through the next started intent. Server effects are checked
 * in server.data, such as "suggestions", "clicks" and a video's HitNum.
 */
package com.gallarel.bj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.gallarel.bj12396.R;
import com.nortefen.bean.APIContants;
import com.nortefen.bean.VideoView;
import com.nortefen.net.ThreadManger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/** Feedback, about, QQ group, talk Q&A, the video app, picture news and videos. */
public class ScreenJobTest extends JobTest {
	/**
	 * Gives the resource id behind the view's background, so a test can tell which of two images a
	 * button shows.
	 */
	static int resId(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	static void clickRow(ListView list, int pos) {
		// The row is built fresh with getView, so no layout pass is needed. The click reports pos
		// as both position and id.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	@Test
	public void feedbackTabGradesAndSends() throws Exception {
		SuggestionInfoActivity s = (SuggestionInfoActivity) tabs(R.id.bt_suggestion).getCurrentActivity();
		assertEquals("意见反馈", text(s.getWindow().getDecorView(), R.id.title));
		s.findViewById(R.id.bad_bt).performClick();
		// Choosing "bad" shows the idle good image and the active bad image.
		assertEquals(R.drawable.good_bt0, resId(s.findViewById(R.id.good_bt)));
		assertEquals(R.drawable.bad_bt, resId(s.findViewById(R.id.bad_bt)));
		s.findViewById(R.id.submit).performClick();
		assertEquals("为了我们更好地为您服务，请写下您的评论，谢谢", toast());
		((EditText) s.findViewById(R.id.suggestion)).setText("很好用");
		s.findViewById(R.id.submit).performClick();
		waitFor(() -> "感谢您的建议!".equals(toast()));
		JSONObject sent = server.data.getJSONArray("suggestions").getJSONObject(0);
		// Grade "0" is what a "bad" grade sends.
		assertEquals("0", sent.getString("Grade"));
		assertEquals("很好用", sent.getString("Content"));
		s.findViewById(R.id.good_bt).performClick();
		assertEquals(R.drawable.good_bt, resId(s.findViewById(R.id.good_bt)));
		assertEquals(R.drawable.bad_bt0_, resId(s.findViewById(R.id.bad_bt)));
	}

	@Test
	public void aboutTabShowsNameVersionAndSwitchesToFeedback() {
		ButtomTabActivity tabs = tabs(R.id.bt_about_us);
		AboutViewActivity a = (AboutViewActivity) tabs.getCurrentActivity();
		StringBuilder shown = new StringBuilder();
		collect(a.getWindow().getDecorView(), shown);
		// Collects all text in the window and checks that the name, version and about text appear
		// in it.
		for (int s : new int[] { R.string.app_name, R.string.version_name, R.string.about_text })
			assertTrue(shown.toString().contains(a.getString(s)));
		assertEquals("关于我们", text(a.getWindow().getDecorView(), R.id.title));
		a.findViewById(R.id.back).performClick();
		assertTrue(a.isFinishing());
		RadioButton feedback = tabs.findViewById(R.id.radio_button1);
		// The feedback tab's icon changes from yjfk to yjfk_ once it is selected.
		assertEquals(R.drawable.yjfk, shadowOf(feedback.getButtonDrawable()).getCreatedFromResId());
		feedback.performClick();
		assertEquals(R.drawable.yjfk_, shadowOf(feedback.getButtonDrawable()).getCreatedFromResId());
		assertEquals("意见反馈", text(tabs.getCurrentActivity().getWindow().getDecorView(), R.id.title));
	}

	@Test
	public void qqGroupJoinsOrToastsWithoutQQ() {
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.bt_qqql).performClick();
		JionInQQGroupActivity qq = start(JionInQQGroupActivity.class, nextStarted());
		assertEquals("QQ群聊", text(qq.getWindow().getDecorView(), R.id.title));
		assertTrue(text(qq.getWindow().getDecorView(), R.id.group_no).contains(APIContants.QQ_GROUP_NO));
		qq.findViewById(R.id.join).performClick();
		Intent join = nextStarted();
		assertEquals(Intent.ACTION_VIEW, join.getAction());
		// The link carries the group key as an encoded "k=" query value.
		assertTrue(join.getDataString().endsWith("k%3D" + APIContants.QQ_GROUP_KEY));
		// With checkActivities on, Robolectric throws when no activity matches, which here stands
		// for QQ not being installed.
		shadowOf(qq.getApplication()).checkActivities(true);
		qq.findViewById(R.id.join).performClick();
		assertEquals("未安装手机QQ或当前版本不支持", toast());
	}

	@Test
	public void talkListShowsOwnVoiceQuestionsOrNetworkError() {
		login("1", "张三", "13800000001");
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.bt_djwd).performClick();
		Intent open = nextStarted();
		ChatListInfoActivity chat = start(ChatListInfoActivity.class, open);
		assertEquals("对讲问答", text(chat.getWindow().getDecorView(), R.id.title));
		ListView list = chat.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("2015-05-02 08:00:00", text(row, R.id.time));
		assertEquals("未回复", text(row, R.id.state));
		assertEquals("已回复", text(list.getAdapter().getView(1, null, list), R.id.state));
		server.stop();
		// With the server stopped, reopening the same intent gives the network error toast.
		start(ChatListInfoActivity.class, open);
		waitFor(() -> "网络连接错误!".equals(toast()));
	}

	@Test
	public void videoAppMissingDownloadsGallarelApk() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.bt_spwd).performClick();
		assertEquals("您未安装双向视频APP", toast());
		waitForDialog("请安装双向视频APP").findViewById(R.id.positiveButton).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = nextStarted();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The package is downloaded to Gallarel.apk in external storage, and its 32 KiB are
		// checked.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Gallarel.apk"), apk);
		assertEquals(32 * 1024, apk.length());
		// The download is counted as one click under the module id for "双向视频APP".
		waitFor(() -> "1".equals(server.data.optJSONObject("clicks").optString(APIContants.ModuleMap.get("双向视频APP"))));
	}

	@Test
	public void videoAppLaunchesOnceItsPackageIsInstalled() throws Exception {
		login("1", "张三", "13800000001");
		File apk = new File(Environment.getExternalStorageDirectory(), "Gallarel.apk");
		apk.createNewFile();
		PackageInfo video = new PackageInfo();
		video.packageName = "com.example.video";
		ShadowPackageManager pm = shadowOf(app().getPackageManager());
		// The archive reports its package name, but the first click still finds nothing installed.
		pm.setPackageArchiveInfo(apk.getPath(), video);
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.bt_spwd).performClick();
		assertEquals("您未安装双向视频APP", toast());
		pm.installPackage(video);
		// A launcher activity is registered for the installed package so a launch intent can be
		// resolved.
		ComponentName home = new ComponentName(video.packageName, video.packageName + ".Home");
		pm.addActivityIfNotPresent(home);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(home, launcher);
		main.findViewById(R.id.bt_spwd).performClick();
		Intent launch = nextStarted();
		assertEquals(home, launch.getComponent());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, launch.getFlags());
		waitFor(() -> "1".equals(server.data.optJSONObject("clicks").optString(APIContants.ModuleMap.get("视频问答"))));
	}

	@Test
	public void pictureNewsOpensDetailWithScaledPicture() throws Exception {
		// Eighteen extra news items of class 1 make the list longer than one page.
		for (int i = 10; i < 28; i++)
			server.data.getJSONArray("news").put(new JSONObject().put("Id", "" + i).put("ClassID", "1"));
		ImageListViewActivity list = ExpertJobTest.fromMain(R.id.bt_tpxw, ImageListViewActivity.class);
		assertEquals("图片新闻", text(list.getWindow().getDecorView(), R.id.title));
		ListView lv = list.findViewById(R.id.listView);
		waitFor(() -> list.adapter.getCount() == 20);
		// Removing "news" makes the load-more request fail. The list must stop spinning and be
		// able to try again.
		Object news = server.data.remove("news");
		list.findViewById(R.id.loadMoreButton).performClick();
		waitFor(() -> "网络连接错误!".equals(toast()));
		assertFalse(((SwipeRefreshLayout) list.findViewById(R.id.swipe_refresh)).isRefreshing());
		server.data.put("news", news);
		list.findViewById(R.id.loadMoreButton).performClick();
		waitFor(() -> list.adapter.getCount() == 21);
		// The second page holds 1 item, so the footer goes away at 21.
		assertEquals(0, lv.getFooterViewsCount());
		list.onRefresh();
		waitFor(() -> list.adapter.getCount() == 20 && lv.getFooterViewsCount() == 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("春季蔬菜生产技术指导", text(row, R.id.title_sub));
		assertEquals("2015-04-01", text(row, R.id.time));
		ImageView pic = row.findViewById(R.id.image);
		waitFor(() -> pic.getDrawable() instanceof BitmapDrawable);
		clickRow(lv, 0);
		DetailViewActivity d = start(DetailViewActivity.class, nextStarted());
		View v = d.getWindow().getDecorView();
		waitFor(() -> text(v, R.id.title_in_view).length() > 0);
		assertEquals("春季蔬菜生产技术指导", text(v, R.id.title_in_view));
		assertEquals(" |作者:农业局", text(v, R.id.author));
		assertEquals(" |来源:农业信息网", text(v, R.id.source));
		assertEquals("春季要注意防寒保温。", text(v, R.id.content).trim());
		ImageView big = (ImageView) ((LinearLayout) d.findViewById(R.id.image_layout)).getChildAt(0);
		// The large picture is scaled to the display width minus 50, and its height is checked to
		// equal that width.
		int width = d.getWindowManager().getDefaultDisplay().getWidth() - 50;
		waitFor(() -> big.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) big.getDrawable()).getBitmap().getWidth() == width);
		assertEquals(width, ((BitmapDrawable) big.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void supplyDetailUsesContactAndPhoneLabels() {
		// A "求购" titleType relabels the author and source lines as contact and phone.
		DetailViewActivity d = start(DetailViewActivity.class, new Intent().putExtra("id", "2").putExtra("titleType", "求购"));
		View v = d.getWindow().getDecorView();
		waitFor(() -> text(v, R.id.title_in_view).length() > 0);
		assertEquals("求购优质苹果苗", text(v, R.id.title_in_view));
		assertEquals(" |联系人:赵六", text(v, R.id.author));
		assertEquals(" |电话:13600000004", text(v, R.id.source));
		assertEquals("求购红富士苹果苗两千株。", text(v, R.id.content).trim());
	}

	@Test
	public void videosPageByClassThenDetailPlaysChildAndCountsVisit() throws Exception {
		JSONArray videos = server.data.getJSONArray("videos");
		// Nineteen extra class-1 videos let the list fill a page of 20 and then one of 1.
		for (int i = 10; i < 29; i++)
			videos.put(new JSONObject().put("ID", "" + i).put("ClassID", "1"));
		VideoListInfoActivity list = ExpertJobTest.fromMain(R.id.bt_splb, VideoListInfoActivity.class);
		assertEquals("视频列表", text(list.getWindow().getDecorView(), R.id.title));
		ListView lv = list.findViewById(R.id.listView);
		LinearLayout tabs = list.findViewById(R.id.horizon_lable);
		assertEquals(5, tabs.getChildCount());
		waitFor(() -> list.adapter.getCount() == 20);
		assertEquals(1, lv.getFooterViewsCount());
		server.data.remove("videos");
		list.findViewById(R.id.loadMoreButton).performClick();
		waitFor(() -> "网络连接错误!".equals(toast()));
		server.data.put("videos", videos);
		list.findViewById(R.id.loadMoreButton).performClick();
		waitFor(() -> list.adapter.getCount() == 21);
		assertEquals(0, lv.getFooterViewsCount());
		list.onRefresh();
		waitFor(() -> list.adapter.getCount() == 20 && lv.getFooterViewsCount() == 1);
		tabs.getChildAt(1).performClick();
		// Tab 1 holds a single video. Going back to tab 0 reloads its first page of 20.
		waitFor(() -> list.adapter.getCount() == 1);
		tabs.getChildAt(0).performClick();
		waitFor(() -> list.adapter.getCount() == 20);
		clickRow(lv, 0);
		// The request pool is held so that the child list arrives after its tab is open.
		CountDownLatch held = new CountDownLatch(1);
		for (int i = 0; i < 2; i++)
			ThreadManger.threadPool.execute(() -> { try { held.await(); } catch (InterruptedException e) { } });
		VideoDetailActivity d = start(VideoDetailActivity.class, nextStarted());
		assertEquals("番茄嫁接技术", text(d.getWindow().getDecorView(), R.id.title_video));
		assertEquals("番茄嫁接全过程讲解。", text(d.getWindow().getDecorView(), R.id.txt_videocontent));
		d.findViewById(R.id.btn_showchildlist).performClick();
		ListView children = d.findViewById(R.id.lv_childlist);
		held.countDown();
		ImageView pic = d.findViewById(R.id.iv_videopic);
		// Waits until both child episodes and the 16-pixel-wide cover picture have loaded.
		waitFor(() -> d.datalist.size() == 2 && ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 16);
		assertEquals(2, children.getCount());
		String media = "http://localhost:" + server.port() + "/media/";
		d.findViewById(R.id.btn_videoplay).performClick();
		// The play button plays the first child's media.
		assertEquals(media + "v1.mp4", nextStarted().getStringExtra("VideoPath"));
		assertEquals("第二集 嫁接操作", text(children.getAdapter().getView(1, null, children), R.id.title_sub));
		clickRow(children, 1);
		// Built with a controller so the test can pause and stop the player later.
		ActivityController<NetVideoPlayActivity> play = Robolectric.buildActivity(NetVideoPlayActivity.class, nextStarted()).setup();
		VideoView vv = play.get().findViewById(R.id.videoView1);
		assertEquals(media + "v1-2.mp4", shadowOf(vv).getVideoURIString());
		assertTrue(vv.isPlaying());
		// Playing raises the video's HitNum on the server to 21.
		waitFor(() -> "21".equals(videos.optJSONObject(0).optString("HitNum")));
		vv.seekTo(42000);
		play.pause().stop();
		clickRow(children, 0);
		VideoView next = start(NetVideoPlayActivity.class, nextStarted()).findViewById(R.id.videoView1);
		// A position left at 42000 ms in another episode is not carried over, so a new episode
		// starts at 0.
		assertEquals(0, next.getCurrentPosition());
	}
}
