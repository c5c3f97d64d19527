/*
 * Robolectric tests for sign-in: the login gates on the main screen and the my-replies tab, phone
 * login and registration against the server's users array, and QQ, Weibo and WeChat sign-in
 * through the testAccount and testAuthCode hooks of the sign-in SDK classes. Each test starts
 * logged out, and the @After method sets every hook back to no account so none carries into the
 * next test. Results are checked in the appuserInfo preferences, the server's users, toasts and
 * the next started intent, whose activity_type extra decides which screen follows a login.
 */
package com.gallarel.bj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.gallarel.bj12396.R;
import com.gallarel.bj12396.wxapi.WXEntryActivity;
import com.gallarel.zhint.weibo.AccessTokenKeeper;
import com.nortefen.bean.APIContants;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** Login gates, phone login, registration, QQ / Weibo / WeChat sign-in. */
public class LoginJobTest extends JobTest {
	@After
	public void signNobodyIn() {
		Tencent.testAccount(null, null, null, null, null, null);
		SsoHandler.testAccount(null, null, null);
		WXAPIFactory.testAuthCode(null);
		// Cleared because this static field would otherwise keep the previous test's API object.
		UserLoginActivity.weixin_api = null;
	}

	static UserLoginActivity loginScreen(int type) {
		return start(UserLoginActivity.class, new Intent().putExtra("activity_type", type));
	}

	static void enter(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static Intent clickThrough(Dialog d) {
		// Taps the dialog's positive button and returns the intent that tap started.
		d.findViewById(R.id.positiveButton).performClick();
		return nextStarted();
	}

	static SharedPreferences user() {
		return app().getSharedPreferences("appuserInfo", 0);
	}

	@Test
	public void gatesOpenLoginWithCallersType() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		// bt_djwd is limited to registered users; its gate opens login with type 1.
		main.findViewById(R.id.bt_djwd).performClick();
		Intent login = clickThrough(waitForDialog("本功能仅限注册用户"));
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("activity_type", 0));

		// The video button looks for Gallarel.apk in the external storage root and checks that its
		// package is installed; both are faked so the flow reaches a login gate of type 3.
		File apk = new File(Environment.getExternalStorageDirectory(), "Gallarel.apk");
		apk.createNewFile();
		PackageInfo video = new PackageInfo();
		video.packageName = "com.example.video";
		shadowOf(app().getPackageManager()).installPackage(video);
		shadowOf(app().getPackageManager()).setPackageArchiveInfo(apk.getPath(), video);
		main.findViewById(R.id.bt_spwd).performClick();
		assertEquals(3, clickThrough(waitForDialog("请登录")).getIntExtra("activity_type", 0));

		// The my-replies tab gates with type 2.
		tabs(R.id.bt_my_reply);
		login = clickThrough(waitForDialog("请登录查看您的回复"));
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(2, login.getIntExtra("activity_type", 0));
	}

	static Intent phoneLogin(Intent gate) {
		UserLoginActivity login = start(UserLoginActivity.class, gate);
		enter(login, R.id.phone, "13800000001");
		login.findViewById(R.id.login).performClick();
		// A successful login finishes the screen, and the intent it then started is returned for
		// the caller to open.
		waitFor(login::isFinishing);
		assertEquals("登录成功", toast());
		return nextStarted();
	}

	@Test
	public void registeredPhoneLogsInAndOpensTalkList() {
		start(MainActivity.class, new Intent()).findViewById(R.id.bt_djwd).performClick();
		// Type 1 leads to the chat list once the phone login succeeds.
		ChatListInfoActivity chat = start(ChatListInfoActivity.class, phoneLogin(clickThrough(waitForDialog("本功能仅限注册用户"))));
		// User 1's details from the server are saved both in preferences and in the in-memory
		// user.
		assertEquals("1", user().getString("id", ""));
		assertEquals("张三", user().getString("name", ""));
		assertEquals("13800000001", user().getString("phone", ""));
		assertEquals("1", APIContants.APPUSERINFO.getID());
		assertEquals("对讲问答", text(chat.getWindow().getDecorView(), R.id.title));
		ListView list = chat.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
	}

	@Test
	public void phoneLoginFromMyRepliesShowsOwnQuestions() {
		tabs(R.id.bt_my_reply);
		MyQuesListInfoActivity my = start(MyQuesListInfoActivity.class, phoneLogin(clickThrough(waitForDialog("请登录查看您的回复"))));
		ListView lv = my.findViewById(R.id.listView);
		// Type 2 leads to the user's own questions, and the list shows both of user 1's questions.
		waitFor(() -> QuestionJobTest.asks(lv).equals(Arrays.asList("茄子裂果是怎么回事？", "大棚番茄叶片发黄是什么原因？")));
	}

	@Test
	public void refusedAndUnregisteredPhonesStayOnLogin() {
		UserLoginActivity login = loginScreen(1);
		// 12700000001 is refused locally with the format dialog, since its second digit is 2.
		enter(login, R.id.phone, "12700000001");
		login.findViewById(R.id.login).performClick();
		waitForDialog("请输入11位手机号");
		// 17700000009 is well formed but unknown to the server, so the dialog offers registration.
		enter(login, R.id.phone, "17700000009");
		login.findViewById(R.id.login).performClick();
		Dialog unregistered = waitForDialog("请注册后再登录");
		assertTrue(dialogText(unregistered).contains("该手机号未注册"));
		Intent register = clickThrough(unregistered);
		assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
		assertEquals("注册", register.getStringExtra("subject"));
		// After an unregistered phone, login stays open and nothing is saved.
		assertFalse(login.isFinishing());
		assertEquals("", user().getString("id", ""));
	}

	@Test
	public void touristReportsClickAndCloses() {
		UserLoginActivity login = loginScreen(0);
		// Tourist closes login at once, and the server counts one click under the module key
		// mapped from 游客路过.
		login.findViewById(R.id.tourist).performClick();
		assertTrue(login.isFinishing());
		waitFor(() -> "1".equals(server.data.optJSONObject("clicks").optString(APIContants.ModuleMap.get("游客路过"))));
	}

	@Test
	public void newPhoneRegisters() throws Exception {
		RegisterActivity reg = start(RegisterActivity.class, new Intent().putExtra("subject", "注册"));
		assertEquals("注册", text(reg.getWindow().getDecorView(), R.id.title));
		enter(reg, R.id.name, "王五");
		enter(reg, R.id.phone, "14700000009");
		reg.findViewById(R.id.register).performClick();
		waitFor(reg::isFinishing);
		assertEquals("注册成功", toast());
		JSONArray users = server.data.getJSONArray("users");
		// The new user is appended last in the server's users.
		assertEquals("14700000009", users.getJSONObject(users.length() - 1).getString("Phone"));
	}

	@Test
	public void registerRefusesEmptyNameBadAndTakenPhones() throws Exception {
		RegisterActivity reg = start(RegisterActivity.class, new Intent().putExtra("subject", "注册"));
		// The checks run in order: empty name first, then the 10-digit phone, then a phone the
		// server already has.
		reg.findViewById(R.id.register).performClick();
		assertEquals("请输入用户名", toast());
		enter(reg, R.id.name, "王五");
		enter(reg, R.id.phone, "1380000000");
		reg.findViewById(R.id.register).performClick();
		assertEquals("请务必填写正确手机号，以便于我们给您专业解答", toast());
		enter(reg, R.id.phone, "13800000001");
		reg.findViewById(R.id.register).performClick();
		waitFor(() -> "该手机号已注册".equals(toast()));
		assertFalse(reg.isFinishing());
		// The two users the server starts with are still the only ones.
		assertEquals(2, server.data.getJSONArray("users").length());
	}

	@Test
	public void qqAccountRegistersAndOpensCallersScreen() throws Exception {
		// The QQ hook supplies the open id, token, expiry, nickname, gender and location.
		Tencent.testAccount("QQ-OPENID", "qq-token", "3600", "小明", "男", "北京");
		UserLoginActivity login = loginScreen(1);
		login.findViewById(R.id.bt_qq).performClick();
		waitFor(login::isFinishing);
		assertEquals("注册成功", toast());
		JSONArray users = server.data.getJSONArray("users");
		JSONObject u = users.getJSONObject(users.length() - 1);
		// QQ users get RegisterType 4, the open id as NickName and Sex 1 for 男, while the local
		// name is the nickname 小明.
		assertEquals("4", u.getString("RegisterType"));
		assertEquals("QQ-OPENID", u.getString("NickName"));
		assertEquals("1", u.getString("Sex"));
		assertEquals(u.getString("ID"), user().getString("id", ""));
		assertEquals("小明", user().getString("name", ""));
		Intent next = nextStarted();
		assertEquals(ChatListInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("对讲问答", next.getStringExtra("subject"));

		// A second QQ login with the same account reuses the existing user and adds none.
		UserLoginActivity again = loginScreen(1);
		again.findViewById(R.id.bt_qq).performClick();
		waitFor(again::isFinishing);
		assertEquals(users.length(), server.data.getJSONArray("users").length());
		assertEquals(u.getString("ID"), user().getString("id", ""));
	}

	@Test
	public void qqWithoutAccountSavesNothing() throws Exception {
		UserLoginActivity login = loginScreen(1);
		login.findViewById(R.id.bt_qq).performClick();
		// With no account the sign-in is cancelled; the toast text ends with a space.
		waitFor(() -> "授权取消 ".equals(toast()));
		assertFalse(login.isFinishing());
		assertEquals("", user().getString("id", ""));
		assertEquals(2, server.data.getJSONArray("users").length());
	}

	@Test
	public void weiboAccountRegistersOnceTheServiceKnowsIt() throws Exception {
		// Authorization succeeds and the token is kept, but the server has no profile for this uid
		// yet.
		SsoHandler.testAccount("WB-UID", "wb-token", "3600");
		UserLoginActivity login = loginScreen(2);
		login.findViewById(R.id.bt_weibo).performClick();
		assertEquals("授权成功", toast());
		Oauth2AccessToken kept = AccessTokenKeeper.readAccessToken(login);
		assertEquals("WB-UID", kept.getUid());
		assertEquals("wb-token", kept.getToken());
		assertTrue(kept.isSessionValid());
		// After waiting 1.5 s the screen is still open and no user has been added.
		long end = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > end);
		assertFalse(login.isFinishing());
		assertEquals(2, server.data.getJSONArray("users").length());

		server.data.getJSONArray("weiboAccounts").put(new JSONObject().put("uid", "WB-UID").put("access_token", "wb-token")
				.put("screen_name", "微博用户").put("gender", "f").put("location", "北京").put("idstr", "WB-UID"));
		ShadowToast.reset();
		// Delivering an activity result repeats the authorization; now the server knows the
		// account, so sign-in completes.
		login.onActivityResult(32973, Activity.RESULT_OK, new Intent());
		assertEquals("授权成功", toast());
		waitFor(login::isFinishing);
		JSONObject u = server.data.getJSONArray("users").getJSONObject(2);
		// Weibo users get RegisterType 2, the uid as NickName and Sex 2 for gender f.
		assertEquals("微博用户 2 WB-UID 2", u.get("UserName") + " " + u.get("RegisterType") + " " + u.get("NickName") + " " + u.get("Sex"));
		assertEquals(u.getString("ID"), user().getString("id", ""));
		// Type 2 opens the my-questions list.
		assertEquals(MyQuesListInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void weixinWithoutClientOffersDownload() {
		UserLoginActivity login = loginScreen(1);
		// With no WeChat client the app shows a toast and opens its download page.
		login.findViewById(R.id.bt_weixin).performClick();
		assertEquals("请先安装微信APP", toast());
		Intent page = nextStarted();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://weixin.qq.com/d", page.getDataString());
	}

	@Test
	public void weixinAccountRegistersThroughEntryScreen() throws Exception {
		WXAPIFactory.testAuthCode("WX-CODE");
		server.data.getJSONArray("weixinAccounts").put(new JSONObject().put("code", "WX-CODE").put("openid", "WX-OPENID")
				.put("access_token", "WX-TOKEN").put("nickname", "微信用户").put("sex", "1").put("province", "河北").put("city", "保定"));
		UserLoginActivity login = loginScreen(1);
		login.findViewById(R.id.bt_weixin).performClick();
		// The app's request is answered through WXEntryActivity; started with error codes -2 and
		// -4 it shows the cancel and failure toasts.
		Intent answer = nextStarted();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		start(WXEntryActivity.class, new Intent(answer).putExtra("wx_errCode", -2));
		assertEquals("用户取消授权", toast());
		start(WXEntryActivity.class, new Intent(answer).putExtra("wx_errCode", -4));
		assertEquals("授权失败", toast());
		// Started with no error code, it finishes at once and lets the login complete.
		assertTrue(start(WXEntryActivity.class, new Intent(answer)).isFinishing());
		waitFor(login::isFinishing);
		JSONObject u = server.data.getJSONArray("users").getJSONObject(2);
		// WeChat users get RegisterType 3, the openid as NickName and sex 1, and the access token
		// is kept on the login screen.
		assertEquals("微信用户 3 WX-OPENID 1", u.get("UserName") + " " + u.get("RegisterType") + " " + u.get("NickName") + " " + u.get("Sex"));
		assertEquals("WX-TOKEN", login.weixin_accessToken);
		assertEquals(u.getString("ID"), user().getString("id", ""));
		assertEquals(ChatListInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
