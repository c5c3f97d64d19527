/*
 * Robolectric tests that drive the expert screens end to end against the stub server: booking an
 * expert through the type and expert pickers and the phone checks, the expert list with photos,
 * call buttons, details, paging, refresh and category tabs, and the offline fallback to experts
 * kept in the local database. Each test shapes the responses by editing server.data before or
 * during the flow, then checks both the views and what the server recorded. Helpers locate list
 * views, build adapter rows, read popups and open screens from the main screen.
 */
package com.gallarel.bj;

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
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallarel.bj12396.R;
import com.gallarel.db.ExpertDBUtils;
import com.nortefen.bean.APIContants;
import com.nortefen.bean.ExpertInfo;
import com.nortefen.net.ThreadManger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Booking an expert, the expert list, expert details, offline. */
public class ExpertJobTest extends JobTest {
	@Before
	public void sdCard() {
	}

	/** Clicks a main-screen button (after the first-start database copy) and starts the screen it asks for. */
	static <T extends Activity> T fromMain(int button, Class<T> type) {
		MainActivity main = start(MainActivity.class, new Intent());
		File db = new File(APIContants.DIRPath + "DB/bjnkrx.db");
		// Clicking before the file has content would race the copy that the main screen starts.
		waitFor(() -> db.length() > 0);
		main.findViewById(button).performClick();
		// Robolectric only records started activities, so the intent's target is checked and then
		// started by hand.
		Intent it = nextStarted();
		assertEquals(type.getName(), it.getComponent().getClassName());
		return start(type, it);
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listView);
	}

	static List<String> names(ListView lv) {
		List<String> out = new ArrayList<String>();
		// Footer rows such as load-more are left out; while the adapter is still null the result
		// is empty, which lets waitFor poll before data arrives.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++)
			out.add(((ExpertInfo) lv.getAdapter().getItem(i)).Name);
		return out;
	}

	static View row(ListView lv, int i) {
		// Builds a fresh row with no recycled view, so it reflects the adapter's current data and
		// the click handlers bound at this moment.
		return lv.getAdapter().getView(i, null, lv);
	}

	static ListView popup(PopupWindow w) {
		// Fails at once if the popup is not showing, so every caller also asserts that its tap
		// opened it.
		assertTrue(w.isShowing());
		return (ListView) w.getContentView().findViewById(R.id.listView);
	}

	static String root(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	@Test
	public void bookExpertFromMainScreen() throws Exception {
		// The stored login supplies the phone number that the order form fills in.
		login("1", "张三", "13800000001");
		ExpertOrderActivity a = fromMain(R.id.bt_yyzj, ExpertOrderActivity.class);
		assertEquals("预约专家", root(a, R.id.title));
		EditText phone = (EditText) a.findViewById(R.id.cellphone);
		assertEquals("13800000001", phone.getText().toString());
		a.findViewById(R.id.submit).performClick();
		// Submitting with no expert chosen is refused locally, and so is opening the expert picker
		// before a type is chosen.
		assertEquals("请选择要预约的专家", toast());
		a.findViewById(R.id.expert_layout).performClick();
		assertEquals("请先选择专家领域", toast());
		// The four types arrive in the background; tapping the type row before that would show an
		// empty list.
		waitFor(() -> a.resultArrayList.size() == 4);
		a.findViewById(R.id.ques_type_layout).performClick();
		ListView types = popup(a.listPopUpWindow);
		assertEquals("蔬菜", text(row(types, 0), R.id.item_name));
		types.performItemClick(null, 0, 0);
		assertEquals("蔬菜", root(a, R.id.ques_type));
		// Choosing a type loads that type's experts and preselects the first, 王建国.
		waitFor(() -> root(a, R.id.expert).equals("王建国"));
		a.findViewById(R.id.expert_layout).performClick();
		ListView experts = popup(a.expertListPopUpWindow);
		assertEquals(2, experts.getCount());
		View sun = row(experts, 1);
		assertEquals("孙丽", text(sun, R.id.item_name));
		// The details button inside a row opens the detail screen for expert 105 without choosing
		// that expert.
		sun.findViewById(R.id.detail_bt).performClick();
		Intent detail = nextStarted();
		assertEquals(ExpertInfoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("105", detail.getStringExtra("id"));
		experts.performItemClick(null, 1, 0);
		assertEquals("孙丽", root(a, R.id.expert));

		// 12345678901 is refused with the format toast and 1380000 as too short; the 13-digit
		// value is accepted, and the recorded order holds 13800000001, its first eleven digits.
		phone.setText("12345678901");
		a.findViewById(R.id.submit).performClick();
		assertEquals("请输入合法的11位手机号", toast());
		phone.setText("1380000");
		a.findViewById(R.id.submit).performClick();
		// showedToast checks that this text appeared at any point, not only as the latest toast.
		assertTrue(ShadowToast.showedToast("请输入11位手机号"));
		phone.setText("1380000000199");
		a.findViewById(R.id.submit).performClick();
		waitForDialog("预约成功");
		JSONObject order = server.data.getJSONArray("orders").getJSONObject(0);
		// The order pairs the chosen expert 105 with the phone number and the logged-in user 1.
		assertEquals("105 13800000001 1", order.get("ExpertID") + " " + order.get("Mobile") + " " + order.get("UserID"));
	}

	@Test
	public void expertListFromMainScreen() throws Exception {
		JSONObject wang = server.data.getJSONArray("experts").getJSONObject(0);
		// A 50-character achievement wrapped in a tag shows that rows strip the markup and cut the
		// text to 41 characters plus an ellipsis.
		wang.put("Achievement", "<b>" + "长".repeat(50) + "</b>");
		// The second expert gets an empty photo address.
		server.data.getJSONArray("experts").getJSONObject(1).put("Pic", "");
		ExpertsListInfoActivity a = fromMain(R.id.bt_dhlx, ExpertsListInfoActivity.class);
		assertEquals("电话连线", root(a, R.id.title));
		ListView lv = list(a);
		waitFor(() -> names(lv).size() == 5);
		// The fetched experts are also stored in the local database, which the offline test relies
		// on.
		assertEquals(5, ExpertDBUtils.getCount(a));
		View row = row(lv, 0);
		assertEquals("王建国", text(row, R.id.title_sub));
		assertEquals("12", text(row, R.id.query_count));
		assertEquals("长".repeat(41) + "……", text(row, R.id.content));
		assertEquals("设施蔬菜栽培", text(row, R.id.filed));
		ImageView photo = (ImageView) row.findViewById(R.id.photo);
		// The online badge is the photo's sibling at index 1 in the same parent; it reads 在线 for
		// the first expert and is gone for the second.
		View badge = ((ViewGroup) photo.getParent()).getChildAt(1);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("在线", ((TextView) badge).getText().toString());
		View liu = row(lv, 1).findViewById(R.id.photo);
		assertEquals(View.GONE, ((ViewGroup) liu.getParent()).getChildAt(1).getVisibility());
		File saved = new File(APIContants.DIRPath + "expert/expert101.png");
		// The photo both appears as a bitmap and is saved under DIRPath as expert101.png.
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && saved.length() > 0);

		row.findViewById(R.id.service).performClick();
		Intent call = nextStarted();
		// The service button dials 12396 and the call button dials 01012396, each with
		// ACTION_CALL.
		assertEquals(Intent.ACTION_CALL + " tel:12396", call.getAction() + " " + call.getData());
		row.findViewById(R.id.call).performClick();
		call = nextStarted();
		assertEquals(Intent.ACTION_CALL + " tel:01012396", call.getAction() + " " + call.getData());
		// The row showed 12; after the two taps the server's ContactNum reads 14.
		waitFor(() -> wang.optString("ContactNum").equals("14"));

		// The rename on the server comes after the list loaded, and the detail screen still shows
		// 王建国, so it uses the row's data.
		wang.put("Name", "改名");
		row.findViewById(R.id.detail).performClick();
		ExpertInfoDetailActivity d = start(ExpertInfoDetailActivity.class, nextStarted());
		assertEquals("王建国", root(d, R.id.expert_name));
		assertEquals("特长：设施蔬菜栽培", root(d, R.id.specialist));
		ImageView dp = (ImageView) d.findViewById(R.id.photo);
		// Opening the details adds one more contact, taking ContactNum to 15.
		waitFor(() -> dp.getDrawable() instanceof BitmapDrawable && wang.optString("ContactNum").equals("15"));
	}

	@Test
	public void orderFromRowStartsWithExpertAndRetries() throws Exception {
		login("2", "李四", "13900000002");
		// Started directly with a subject extra, without going through the main screen.
		ExpertsListInfoActivity list = start(ExpertsListInfoActivity.class, new Intent().putExtra("subject", "电话连线"));
		waitFor(() -> names(list(list)).size() == 5);
		row(list(list), 0).findViewById(R.id.order).performClick();
		// Both request threads are held, so the type row is tapped before the type list arrives.
		CountDownLatch held = new CountDownLatch(1);
		for (int i = 0; i < 2; i++)
			ThreadManger.threadPool.execute(() -> {
				try {
					held.await();
				} catch (InterruptedException e) {
				}
			});
		ExpertOrderActivity a = start(ExpertOrderActivity.class, nextStarted());
		a.findViewById(R.id.ques_type_layout).performClick();
		// Released only after the tap, so the first popup is built while the types are still
		// missing.
		held.countDown();
		// The popup opens even with no types and shows an empty list rather than failing.
		assertEquals(0, popup(a.listPopUpWindow).getAdapter().getCount());
		waitFor(() -> a.resultArrayList.size() == 4);
		a.findViewById(R.id.ques_type_layout).performClick();
		ListView types = popup(a.listPopUpWindow);
		assertEquals(4, types.getAdapter().getCount());
		assertEquals("蔬菜", text(row(types, 0), R.id.item_name));
		// The expert handed over from the row preselects its type 蔬菜 and its name once the types
		// arrive.
		assertEquals("蔬菜 王建国", root(a, R.id.ques_type) + " " + root(a, R.id.expert));
		JSONArray experts = server.data.getJSONArray("experts");
		// With the chosen expert removed from the server, the submission fails and the app offers
		// a retry; the expert is put back first, so the retry succeeds with ExpertID 101.
		Object wang = experts.remove(0);
		a.findViewById(R.id.submit).performClick();
		AlertDialog retry = (AlertDialog) waitForDialog("提交失败，继续提交？");
		experts.put(wang);
		retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForDialog("预约成功");
		assertEquals("101", server.data.getJSONArray("orders").getJSONObject(0).get("ExpertID"));
	}

	@Test
	public void tabsRefreshAndLoadMore() throws Exception {
		JSONArray experts = server.data.getJSONArray("experts");
		// Twenty copies of the fifth expert, with IDs 200 to 219, make 25 experts: one page of 20
		// and a load-more footer for the other 5.
		for (int i = 0; i < 20; i++)
			experts.put(new JSONObject(experts.getJSONObject(4).toString()).put("ExpertID", "" + (200 + i)));
		ExpertsListInfoActivity a = start(ExpertsListInfoActivity.class, new Intent().putExtra("subject", "电话连线"));
		ListView lv = list(a);
		waitFor(() -> names(lv).size() == 20);
		assertEquals(1, lv.getFooterViewsCount());
		// Without an experts array the load-more request fails with a network error toast;
		// restoring it lets the second tap append the last 5.
		server.data.remove("experts");
		row(lv, 20).findViewById(R.id.loadMoreButton).performClick();
		waitFor(() -> "网络连接错误!".equals(toast()));
		server.data.put("experts", experts);
		row(lv, 20).findViewById(R.id.loadMoreButton).performClick();
		waitFor(() -> names(lv).size() == 25);
		// Once all 25 are loaded the footer is removed.
		assertEquals(0, lv.getFooterViewsCount());
		// The database holds 20, so the page added by load-more is not stored.
		assertEquals(20, ExpertDBUtils.getCount(a));
		experts.getJSONObject(0).put("Name", "改名");
		// Refresh reloads only the first page of 20 and picks up the renamed first expert.
		a.onRefresh();
		waitFor(() -> names(lv).size() == 20 && names(lv).get(0).equals("改名"));
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.horizon_lable);
		// The third tab, 养殖, filters the list down to its two experts.
		assertEquals("养殖", ((TextView) tabs.getChildAt(2)).getText().toString());
		tabs.getChildAt(2).performClick();
		waitFor(() -> names(lv).equals(Arrays.asList("陈明", "赵强")));
		server.stop();
		// Clearing toasts ensures the earlier error text with the same wording is not taken as
		// this refresh's error.
		ShadowToast.reset();
		a.onRefresh();
		waitFor(() -> "网络连接错误!".equals(toast()));
		// After a failed refresh the swipe spinner must stop.
		assertFalse(((SwipeRefreshLayout) a.findViewById(R.id.swipe_refresh)).isRefreshing());
	}

	@Test
	public void offlineListAndOrderUseStoredExperts() {
		ExpertsListInfoActivity online = start(ExpertsListInfoActivity.class, new Intent().putExtra("subject", "电话连线"));
		waitFor(() -> names(list(online)).size() == 5);
		// Building row 2 starts its photo download, and the test waits until expert103.png is
		// saved.
		row(list(online), 2);
		waitFor(() -> new File(APIContants.DIRPath + "expert/expert103.png").length() > 0);
		// No active network, together with a server address on port 1 of localhost where requests
		// fail, puts the app offline.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		APIContants.setServer("http://localhost:1/");
		ExpertsListInfoActivity a = start(ExpertsListInfoActivity.class, new Intent().putExtra("subject", "电话连线"));
		// Offline, the list warns and falls back to the five stored experts; only the first two
		// places are checked, and their order is not.
		assertEquals("请打开网络连接", toast());
		List<String> stored = names(list(a));
		assertEquals(5, stored.size());
		assertTrue(stored.subList(0, 2).containsAll(Arrays.asList("王建国", "陈明")));
		ImageView photo = (ImageView) row(list(a), stored.indexOf("陈明")).findViewById(R.id.photo);
		// The stored expert's photo still appears without the network.
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
		((ViewGroup) a.findViewById(R.id.horizon_lable)).getChildAt(2).performClick();
		// The 养殖 tab filters the stored experts the same way it filters fetched ones.
		assertEquals(Arrays.asList("陈明", "赵强"), names(list(a)));

		ExpertOrderActivity o = start(ExpertOrderActivity.class, new Intent().putExtra("subject", "预约专家"));
		o.findViewById(R.id.ques_type_layout).performClick();
		ListView types = popup(o.listPopUpWindow);
		// Offline the type list holds only 全部; choosing it still tries the server and shows the
		// error toast.
		assertEquals(1, types.getCount());
		assertEquals("全部", text(row(types, 0), R.id.item_name));
		types.performItemClick(null, 0, 0);
		waitFor(() -> "网络连接错误!".equals(toast()));
		o.findViewById(R.id.expert_layout).performClick();
		ListView experts = popup(o.expertListPopUpWindow);
		// The expert picker falls back to all five stored experts, in the same order as the
		// offline list.
		assertEquals(5, experts.getCount());
		experts.performItemClick(null, stored.indexOf("陈明"), 0);
		assertEquals("陈明", root(o, R.id.expert));
	}

	@Test
	public void detailFromServerWhenNotStored() throws Exception {
		JSONObject liu = server.data.getJSONArray("experts").getJSONObject(1);
		// An empty email and photo address check that the detail screen still fills its fields and
		// shows an empty email.
		liu.put("Email", "").put("Pic", "");
		// No list has been loaded in this test, so expert 102 is not stored and must be fetched by
		// id.
		ExpertInfoDetailActivity a = start(ExpertInfoDetailActivity.class, new Intent().putExtra("id", "102"));
		waitFor(() -> root(a, R.id.expert_name).equals("刘芳"));
		assertEquals("类型：果树", root(a, R.id.type));
		assertEquals("职称：高级农艺师", root(a, R.id.job_title));
		assertEquals("", root(a, R.id.email));
		// Opening the details also raises 刘芳's ContactNum, to 6.
		waitFor(() -> liu.optString("ContactNum").equals("6"));
	}
}
