/*
 * Robolectric tests that drive the question screens against the test server's JSON data. They open
 * the question list, page it with its load-more footer, filter it by category tabs, read and
 * answer one question, search, show the logged-in user's questions, and leave a message with
 * pictures. Most tests change server.data, mainly the "questions" array and its replies, before or
 * during the run. They then check what the list shows through asks, or what the server received.
 * failThenLoad removes and restores the "questions" key so that exactly one page request fails.
 */
package com.gallarel.bj;

import static com.gallarel.bj.ExpertJobTest.fromMain;
import static com.gallarel.bj.ExpertJobTest.list;
import static com.gallarel.bj.ExpertJobTest.root;
import static com.gallarel.bj.ExpertJobTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.gallarel.bj12396.R;
import com.gallarel.db.QuestionDBUtils;
import com.nortefen.bean.APIContants;
import com.nortefen.bean.ClassInfo;
import com.nortefen.bean.QuestionInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Questions: browse, read and answer, search, my questions, leave a message. */
public class QuestionJobTest extends JobTest {
	@Before
	public void fresh() {
		// The static list outlives each test in the same JVM, so it is emptied before every test
		// and no category list from an earlier test carries over.
		APIContants.requireTypeList = new ArrayList<ClassInfo>();
	}

	/**
	 * Footer rows sit at the end of the adapter, so footers are subtracted from the count: 20
	 * questions plus the load-more footer give a count of 21, and only items 0 to 19 are read. A
	 * null adapter yields an empty list, so this can be polled before the first load finishes.
	 */
	static List<String> asks(ListView lv) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++)
			out.add(((QuestionInfo) lv.getAdapter().getItem(i)).AskContent);
		return out;
	}

	/**
	 * Each tab strip is a ViewGroup whose children are the clickable tabs, counted from 0.
	 */
	static View tab(Activity a, int row, int i) {
		return ((ViewGroup) a.findViewById(row)).getChildAt(i);
	}

	/**
	 * Checks that the next started intent targets the expected class, then starts that class with
	 * the same intent so its extras reach the new screen.
	 */
	static <T extends Activity> T open(Class<T> type) {
		Intent it = nextStarted();
		assertEquals(type.getName(), it.getComponent().getClassName());
		return start(type, it);
	}

	/**
	 * A null active network on the shadow ConnectivityManager makes any check of
	 * getActiveNetworkInfo see no connection.
	 */
	static void offline() {
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/**
	 * Ready means the first page of 20 questions and the 9 top-level category tabs have both
	 * arrived.
	 */
	static NewQuesListInfoActivity questions() {
		NewQuesListInfoActivity a = fromMain(R.id.bt_wtjj, NewQuesListInfoActivity.class);
		waitFor(() -> asks(list(a)).size() == 20 && ((ViewGroup) a.findViewById(R.id.horizon_lable)).getChildCount() == 9);
		return a;
	}

	@Test
	public void questionListTabsPagesAndStores() throws Exception {
		// One entry is dropped so that 21 questions are left: a first page of 20, then a load-more
		// page of exactly 1.
		server.data.getJSONArray("questions").remove(18);
		NewQuesListInfoActivity a = questions();
		assertEquals("问题集锦", root(a, R.id.title));
		ListView lv = list(a);
		assertEquals("农机购置补贴怎么申请？", asks(lv).get(0));
		assertEquals(20, QuestionDBUtils.getCount(a));
		assertEquals(9, ((ViewGroup) a.findViewById(R.id.horizon_lable)).getChildCount());
		// Row 20 is the footer that follows the 20 questions.
		row(lv, 20).findViewById(R.id.loadMoreButton).performClick();
		waitFor(() -> asks(lv).size() == 21);
		// The second page holds only 1 item, fewer than 20, so the footer is removed.
		assertEquals(0, lv.getFooterViewsCount());
		View q1 = row(lv, 20);
		assertEquals(" 点击量：15 (1) (2) 已回复", text(q1, R.id.click) + " " + text(q1, R.id.expert_reply_no) + " "
				+ text(q1, R.id.net_reply_no) + " " + text(q1, R.id.isreply));
		assertEquals(2, ((GridView) q1.findViewById(R.id.pics)).getAdapter().getCount());
		// A refresh goes back to the first page and puts the footer back.
		a.onRefresh();
		waitFor(() -> asks(lv).size() == 20);
		assertEquals(1, lv.getFooterViewsCount());

		tab(a, R.id.horizon_lable, 1).performClick();
		waitFor(() -> asks(lv).equals(Arrays.asList("羊口疮怎么治？", "牛不反刍怎么办？", "仔猪腹泻用什么药？")));
		tab(a, R.id.horizon_sub_lable, 1).performClick();
		waitFor(() -> asks(lv).equals(Arrays.asList("鸭子产蛋下降是什么原因？", "蛋鸡呼吸道病如何预防？")));
		tab(a, R.id.horizon_lable, 2).performClick();
		// Tab 2 has no sub-categories, so its sub-tab strip is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.horizon_sub_lable).getVisibility());
		waitFor(() -> asks(lv).equals(Arrays.asList("池塘鱼清晨浮头怎么办？")));
		// A question of type 13 appended last on the server is listed first under tab 2 after a
		// refresh.
		server.data.getJSONArray("questions").put(new JSONObject().put("ID", "30").put("FAQInfoType", "13").put("AskContent", "新问题"));
		a.onRefresh();
		waitFor(() -> asks(lv).equals(Arrays.asList("新问题", "池塘鱼清晨浮头怎么办？")));
	}

	@Test
	public void offlineDetailShowsBareAndRecycledPictures() {
		offline();
		// The leading comma makes the Pics value give two picture cells, an empty one and q1a.png.
		NewQuesDetailViewActivity d = start(NewQuesDetailViewActivity.class, new Intent().putExtra("Id", "3").putExtra("Pics", ",q1a.png"));
		GridView pics = (GridView) d.findViewById(R.id.pics);
		View cell = pics.getAdapter().getView(0, null, pics);
		assertEquals(View.GONE, cell.findViewById(R.id.itemimage).getVisibility());
		// Cell 0's view is reused for position 1, whose picture is shown again even though the
		// same view was hidden for the empty entry.
		assertEquals(View.VISIBLE, pics.getAdapter().getView(1, cell, pics).findViewById(R.id.itemimage).getVisibility());
		cell.findViewById(R.id.itemimage).performClick();
		open(DialogActivity.class);
	}

	@Test
	public void offlineListShowsStoredQuestions() {
		// An online load first stores the 20 questions and the tabs locally.
		questions();
		// The current network is saved so it can be restored after the offline part.
		NetworkInfo net = ((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		offline();
		NewQuesListInfoActivity a = start(NewQuesListInfoActivity.class, new Intent().putExtra("subject", "问题集锦"));
		assertEquals("请打开网络连接", toast());
		assertEquals(20, asks(list(a)).size());
		assertEquals(9, ((ViewGroup) a.findViewById(R.id.horizon_lable)).getChildCount());
		// Back online, the refresh must stop its spinner and leave the footer in place.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(net);
		a.onRefresh();
		waitFor(() -> !spinning(a));
		assertEquals(1, list(a).getFooterViewsCount());
	}

	@Test
	public void detailShowsAnswerRepliesSendsAndPraises() throws Exception {
		login("1", "张三", "13800000001");
		JSONObject q3 = server.data.getJSONArray("questions").getJSONObject(2);
		// The server grows and shrinks this array as the first reply is praised and unpraised.
		JSONArray praised = q3.getJSONArray("replies").getJSONObject(0).getJSONArray("Praised");
		JSONArray minePraised = new JSONArray().put("1");
		// A second reply that user "1" has already praised, so its icon starts at level 1.
		q3.getJSONArray("replies").put(new JSONObject().put("ID", "99").put("UserName", "李四").put("Praised", minePraised));
		ListView lv = list(questions());
		lv.performItemClick(row(lv, 19), 19, 0);
		NewQuesDetailViewActivity d = open(NewQuesDetailViewActivity.class);
		assertEquals("大棚辣椒落花落果严重怎么办？ 发布人： 李四", root(d, R.id.title_sub) + " " + root(d, R.id.author));
		waitFor(() -> root(d, R.id.expert_name).equals("专家   孙丽"));
		assertEquals("注意夜温不低于15度，并控制氮肥。", root(d, R.id.expert_answer));
		ListView replies = (ListView) d.findViewById(R.id.reply_list);
		assertEquals(2, replies.getAdapter().getCount());
		View reply = row(replies, 0);
		assertEquals("网友   张三 学习了。", text(reply, R.id.name) + " " + text(reply, R.id.answer));
		ImageView praise = (ImageView) reply.findViewById(R.id.praise);
		ImageView mine = (ImageView) row(replies, 1).findViewById(R.id.praise);
		assertEquals(1, mine.getDrawable().getLevel());
		// The icon level changes at once, and the server array catches up later.
		praise.performClick();
		assertEquals(1, praise.getDrawable().getLevel());
		waitFor(() -> praised.length() == 1);
		mine.performClick();
		assertEquals(0, mine.getDrawable().getLevel());
		waitFor(() -> minePraised.length() == 0);
		praise.performClick();
		assertEquals(0, praise.getDrawable().getLevel());
		waitFor(() -> praised.length() == 0);

		// An empty reply gives only a toast and sends nothing.
		d.findViewById(R.id.bt_reply).performClick();
		assertEquals("请输入回复再发送", toast());
		((EditText) d.findViewById(R.id.my_reply)).setText("好办法");
		d.findViewById(R.id.bt_reply).performClick();
		waitFor(() -> "感谢您的热心回复，刷新可查看".equals(toast()));
		// Index 2 follows the original reply and the one added above.
		JSONObject sent = q3.getJSONArray("replies").getJSONObject(2);
		assertEquals("1 好办法", sent.get("UserID") + " " + sent.get("Content"));
	}

	@Test
	public void loggedOutReplyAndPraiseAskForLogin() {
		// A list row's reply button opens the detail screen even when logged out.
		row(list(questions()), 19).findViewById(R.id.bt_reply).performClick();
		NewQuesDetailViewActivity d = open(NewQuesDetailViewActivity.class);
		d.findViewById(R.id.bt_reply).performClick();
		((AlertDialog) waitForDialog("本功能仅限注册用户，请先登录")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		// activity_type 4 marks a login started from this dialog.
		assertEquals(4, nextStarted().getIntExtra("activity_type", 0));
		ListView replies = (ListView) d.findViewById(R.id.reply_list);
		waitFor(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 1);
		dialog().dismiss();
		ImageView praise = (ImageView) row(replies, 0).findViewById(R.id.praise);
		praise.performClick();
		waitForDialog("本功能仅限注册用户，请先登录");
		// Logged out, a praise click only asks for login and leaves the icon unpraised.
		assertEquals(0, praise.getDrawable().getLevel());
	}

	@Test
	public void searchListsPagesAndOpensQuestionWithPictures() throws Exception {
		// As in the list test, 21 matches remain, so the search makes one full page and a page of
		// 1.
		server.data.getJSONArray("questions").remove(18);
		questions().findViewById(R.id.right_bt).performClick();
		SearchQuesListInfoActivity s = open(SearchQuesListInfoActivity.class);
		// Searching with an empty box only gives a toast.
		s.findViewById(R.id.right_bt).performClick();
		assertEquals("请输入搜索内容", toast());
		EditText term = (EditText) s.findViewById(R.id.search_content);
		term.setText("？");
		s.findViewById(R.id.right_bt).performClick();
		ListView lv = list(s);
		waitFor(() -> asks(lv).size() == 20);
		View footer = row(lv, 20);
		assertEquals(View.VISIBLE, footer.getVisibility());
		footer.findViewById(R.id.loadMoreButton).performClick();
		waitFor(() -> asks(lv).size() == 21);
		s.onRefresh();
		waitFor(() -> asks(lv).size() == 20);
		// The refresh reruns the same term from the first page and brings back the footer.
		assertEquals(1, lv.getFooterViewsCount());
		// The same footer view still loads the next page after a refresh.
		footer.findViewById(R.id.loadMoreButton).performClick();
		waitFor(() -> asks(lv).size() == 21);
		term.setText("番茄");
		s.findViewById(R.id.right_bt).performClick();
		// A one-result search removes the footer, and the next broad search must bring it back.
		waitFor(() -> asks(lv).equals(Arrays.asList("大棚番茄叶片发黄是什么原因？")));
		assertEquals(0, lv.getFooterViewsCount());
		term.setText("？");
		s.findViewById(R.id.right_bt).performClick();
		waitFor(() -> asks(lv).size() == 20 && lv.getFooterViewsCount() == 1);
		term.setText("番茄");
		s.findViewById(R.id.right_bt).performClick();
		waitFor(() -> asks(lv).size() == 1);
		// An empty term is refused, so the later refresh still uses "番茄" and keeps its single
		// result.
		term.setText("");
		s.findViewById(R.id.right_bt).performClick();
		s.onRefresh();
		waitFor(() -> !spinning(s));
		assertEquals(1, asks(lv).size());
		lv.performItemClick(row(lv, 0), 0, 0);
		NewQuesDetailViewActivity d = open(NewQuesDetailViewActivity.class);
		assertEquals("大棚番茄叶片发黄是什么原因？", root(d, R.id.title_sub));
		waitFor(() -> root(d, R.id.expert_answer).equals("多为缺镁所致，可叶面喷施硫酸镁。"));
		GridView pics = (GridView) d.findViewById(R.id.pics);
		View pic = pics.getAdapter().getView(0, null, pics);
		// The picture is cached under the question folder. The test waits for it before going
		// offline, so the large view can only come from the cached file.
		File stored = new File(APIContants.DIRPath + "question/q1a.png");
		waitFor(() -> stored.length() > 0);
		pic.findViewById(R.id.itemimage).performClick();
		offline();
		DialogActivity big = open(DialogActivity.class);
		ImageView image = (ImageView) ((ViewGroup) big.findViewById(android.R.id.content)).getChildAt(0);
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void myQuestionsByStateOpenDetail() throws Exception {
		login("1", "张三", "13800000001");
		MyQuesListInfoActivity my = (MyQuesListInfoActivity) tabs(R.id.bt_my_reply).getCurrentActivity();
		assertEquals("我的回复", root(my, R.id.title));
		ListView lv = list(my);
		// Only questions of user "1" show on this tab.
		waitFor(() -> asks(lv).equals(Arrays.asList("茄子裂果是怎么回事？", "大棚番茄叶片发黄是什么原因？")));
		lv.performItemClick(row(lv, 1), 1, 0);
		Intent it = nextStarted();
		// The detail is opened by the question's "id" extra.
		assertEquals("1", it.getStringExtra("id"));
		QuesDetailViewActivity d = start(QuesDetailViewActivity.class, it);
		waitFor(() -> root(d, R.id.title_in_view).equals("大棚番茄叶片发黄是什么原因？"));
		assertEquals("发布人: 张三 时间: 2015-05-01 08:30:00", root(d, R.id.author) + " " + root(d, R.id.time));
		assertEquals("        多为缺镁所致，可叶面喷施硫酸镁。", root(d, R.id.content));
		ViewGroup images = (ViewGroup) d.findViewById(R.id.image_layout);
		assertEquals(2, images.getChildCount());
		waitFor(() -> ((ImageView) images.getChildAt(1)).getDrawable() != null);

		// Tab 1 filters the user's questions by state.
		tab(my, R.id.horizon_lable, 1).performClick();
		waitFor(() -> asks(lv).equals(Arrays.asList("黄瓜白粉病怎么防治？")));
	}

	@Test
	public void myQuestionsLoggedOutAskForLogin() throws Exception {
		tabs(R.id.bt_my_reply);
		waitForDialog("请登录查看您的回复").findViewById(R.id.positiveButton).performClick();
		// activity_type 2 marks a login started from this tab.
		assertEquals(2, nextStarted().getIntExtra("activity_type", 0));
	}

	@Test
	public void leaveMessageWithPictures() throws Exception {
		login("1", "张三", "13800000001");
		LeaveMessageActivity a = fromMain(R.id.bt_wyly, LeaveMessageActivity.class);
		assertEquals("我要留言", root(a, R.id.title));
		a.findViewById(R.id.submit).performClick();
		assertEquals("请输入留言内容", toast());
		GridView grid = (GridView) a.findViewById(R.id.pics);
		File[] files = { new File(APIContants.DIRPath, "a.png"), new File(APIContants.DIRPath, "b.png") };
		for (File f : files) {
			// Each file holds its own name as bytes, so the uploaded content can be matched later.
			Files.write(f.toPath(), f.getName().getBytes());
			a.findViewById(R.id.add_pic).performClick();
			Intent pick = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_GET_CONTENT + " image/*", pick.getAction() + " " + pick.getType());
			// Feeds the picked file back as if the image picker returned it.
			shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		}
		assertEquals(2, grid.getAdapter().getCount());
		// Deleting cell 0 removes a.png and leaves only b.png.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.delete).performClick();
		assertEquals(1, grid.getAdapter().getCount());
		((EditText) a.findViewById(R.id.content)).setText("我的留言");
		a.findViewById(R.id.submit).performClick();
		waitFor(() -> "感谢您的留言!".equals(toast()));
		// A sent message closes the screen.
		assertTrue(a.isFinishing());
		JSONArray qs = server.data.getJSONArray("questions");
		JSONObject q = qs.getJSONObject(qs.length() - 1);
		assertEquals("我的留言 1 upload/23_0.png", q.get("AskContent") + " " + q.get("UserID") + " " + q.get("Images"));
		// Reading the upload back proves that the remaining picture, b.png, is what was sent.
		assertEquals("b.png", new String(new URL(APIContants.SERVER + "upload/23_0.png").openStream().readAllBytes()));
	}

	static boolean spinning(Activity a) {
		return ((SwipeRefreshLayout) a.findViewById(R.id.swipe_refresh)).isRefreshing();
	}

	/** The next page fails (the server has no questions), stops the spinner, and is asked for again. */
	void failThenLoad(Activity a, BooleanSupplier loaded) throws Exception {
		ListView lv = list(a);
		// The last adapter row is the load-more footer.
		View more = row(lv, lv.getAdapter().getCount() - 1).findViewById(R.id.loadMoreButton);
		// With the key gone, the page request fails. The same object is put back afterwards.
		Object qs = server.data.remove("questions");
		// Clears earlier toasts so the wait below sees only the error from this click.
		ShadowToast.reset();
		more.performClick();
		waitFor(() -> "网络连接错误!".equals(toast()));
		assertFalse(spinning(a));
		server.data.put("questions", qs);
		more.performClick();
		waitFor(loaded);
	}

	@Test
	public void failedPageStopsSpinnerAndLoadsAgain() throws Exception {
		login("1", "张三", "13800000001");
		// Twenty extra answered questions by user "1" give every list more than one page.
		for (int i = 0; i < 20; i++)
			server.data.getJSONArray("questions").put(new JSONObject().put("ID", "" + (30 + i)).put("UserID", "1").put("State", "已回复").put("AskContent", "问" + i));
		NewQuesListInfoActivity a = questions();
		// Two full pages of 20 make 40.
		failThenLoad(a, () -> asks(list(a)).size() == 40);
		a.findViewById(R.id.right_bt).performClick();
		SearchQuesListInfoActivity s = open(SearchQuesListInfoActivity.class);
		((EditText) s.findViewById(R.id.search_content)).setText("？");
		s.findViewById(R.id.right_bt).performClick();
		waitFor(() -> asks(list(s)).size() == 20);
		// Search and my-questions each reach 22 once their second page loads.
		failThenLoad(s, () -> asks(list(s)).size() == 22);
		MyQuesListInfoActivity my = (MyQuesListInfoActivity) tabs(R.id.bt_my_reply).getCurrentActivity();
		ListView lv = list(my);
		waitFor(() -> asks(lv).size() == 20);
		failThenLoad(my, () -> asks(lv).size() == 22);
	}
}
