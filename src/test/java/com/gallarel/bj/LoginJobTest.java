package com.gallarel.bj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.EditText;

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

/** Issue 4: login gates, phone login, registration, QQ / Weibo / WeChat sign-in. */
public class LoginJobTest extends JobTest {
	@After
	public void signNobodyIn() {
		Tencent.testAccount(null, null, null, null, null, null);
		SsoHandler.testAccount(null, null, null);
		WXAPIFactory.testAuthCode(null);
	}

	static UserLoginActivity loginScreen(int type) {
		return start(UserLoginActivity.class, new Intent().putExtra("activity_type", type));
	}

	static void enter(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static Intent clickThrough(Dialog d) {
		d.findViewById(R.id.positiveButton).performClick();
		return nextStarted();
	}

	static SharedPreferences user() {
		return app().getSharedPreferences("appuserInfo", 0);
	}

	@Test
	public void gatesOpenLoginWithCallersType() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.bt_djwd).performClick();
		Intent login = clickThrough(waitForDialog("本功能仅限注册用户"));
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("activity_type", 0));

		File apk = new File(Environment.getExternalStorageDirectory(), "Gallarel.apk");
		apk.createNewFile();
		PackageInfo video = new PackageInfo();
		video.packageName = "com.example.video";
		shadowOf(app().getPackageManager()).installPackage(video);
		shadowOf(app().getPackageManager()).setPackageArchiveInfo(apk.getPath(), video);
		main.findViewById(R.id.bt_spwd).performClick();
		assertEquals(3, clickThrough(waitForDialog("请登录")).getIntExtra("activity_type", 0));

		tabs(R.id.bt_my_reply);
		login = clickThrough(waitForDialog("请登录查看您的回复"));
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(2, login.getIntExtra("activity_type", 0));
	}

	@Test
	public void registeredPhoneLogsIn() {
		UserLoginActivity login = loginScreen(1);
		enter(login, R.id.phone, "13800000001");
		login.findViewById(R.id.login).performClick();
		waitFor(login::isFinishing);
		assertEquals("登录成功", toast());
		assertEquals("1", user().getString("id", ""));
		assertEquals("张三", user().getString("name", ""));
		assertEquals("13800000001", user().getString("phone", ""));
		assertEquals("1", APIContants.APPUSERINFO.getID());
	}

	@Test
	public void refusedAndUnregisteredPhonesStayOnLogin() {
		UserLoginActivity login = loginScreen(1);
		enter(login, R.id.phone, "14700000001");
		login.findViewById(R.id.login).performClick();
		waitForDialog("请输入11位手机号");
		enter(login, R.id.phone, "13700000009");
		login.findViewById(R.id.login).performClick();
		Dialog unregistered = waitForDialog("请注册后再登录");
		assertTrue(dialogText(unregistered).contains("该手机号未注册"));
		Intent register = clickThrough(unregistered);
		assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
		assertEquals("注册", register.getStringExtra("subject"));
		assertFalse(login.isFinishing());
		assertEquals("", user().getString("id", ""));
	}

	@Test
	public void touristReportsClickAndCloses() {
		UserLoginActivity login = loginScreen(0);
		login.findViewById(R.id.tourist).performClick();
		assertTrue(login.isFinishing());
		waitFor(() -> "1".equals(server.data.optJSONObject("clicks").optString(APIContants.ModuleMap.get("游客路过"))));
	}

	@Test
	public void newPhoneRegisters() throws Exception {
		RegisterActivity reg = start(RegisterActivity.class, new Intent().putExtra("subject", "注册"));
		assertEquals("注册", text(reg.getWindow().getDecorView(), R.id.title));
		enter(reg, R.id.name, "王五");
		enter(reg, R.id.phone, "13700000009");
		reg.findViewById(R.id.register).performClick();
		waitFor(reg::isFinishing);
		assertEquals("注册成功", toast());
		JSONArray users = server.data.getJSONArray("users");
		assertEquals("13700000009", users.getJSONObject(users.length() - 1).getString("Phone"));
	}

	@Test
	public void registerRefusesEmptyNameBadAndTakenPhones() throws Exception {
		RegisterActivity reg = start(RegisterActivity.class, new Intent().putExtra("subject", "注册"));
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
		assertEquals(2, server.data.getJSONArray("users").length());
	}

	@Test
	public void qqAccountRegistersAndOpensCallersScreen() throws Exception {
		Tencent.testAccount("QQ-OPENID", "qq-token", "3600", "小明", "男", "北京");
		UserLoginActivity login = loginScreen(1);
		login.findViewById(R.id.bt_qq).performClick();
		waitFor(login::isFinishing);
		assertEquals("注册成功", toast());
		JSONArray users = server.data.getJSONArray("users");
		JSONObject u = users.getJSONObject(users.length() - 1);
		assertEquals("4", u.getString("RegisterType"));
		assertEquals("QQ-OPENID", u.getString("NickName"));
		assertEquals("1", u.getString("Sex"));
		assertEquals(u.getString("ID"), user().getString("id", ""));
		assertEquals("小明", user().getString("name", ""));
		Intent next = nextStarted();
		assertEquals(ChatListInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("对讲问答", next.getStringExtra("subject"));
	}

	@Test
	public void qqWithoutAccountSavesNothing() throws Exception {
		UserLoginActivity login = loginScreen(1);
		login.findViewById(R.id.bt_qq).performClick();
		waitFor(() -> "授权取消 ".equals(toast()));
		assertFalse(login.isFinishing());
		assertEquals("", user().getString("id", ""));
		assertEquals(2, server.data.getJSONArray("users").length());
	}

	@Test
	public void weiboTokenIsKeptAndResultGoesToHandler() {
		SsoHandler.testAccount("WB-UID", "wb-token", "3600");
		UserLoginActivity login = loginScreen(1);
		login.findViewById(R.id.bt_weibo).performClick();
		assertEquals("授权成功", toast());
		Oauth2AccessToken kept = AccessTokenKeeper.readAccessToken(login);
		assertEquals("WB-UID", kept.getUid());
		assertEquals("wb-token", kept.getToken());
		assertTrue(kept.isSessionValid());
		ShadowToast.reset();
		login.onActivityResult(32973, Activity.RESULT_OK, new Intent());
		assertEquals("授权成功", toast());
	}

	@Test
	public void weixinWithoutClientOffersDownload() {
		UserLoginActivity login = loginScreen(1);
		login.findViewById(R.id.bt_weixin).performClick();
		assertEquals("请先安装微信APP", toast());
		Intent page = nextStarted();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://weixin.qq.com/d", page.getDataString());
	}

	@Test
	public void weixinAnswerReachesEntryAndLoginScreens() {
		WXAPIFactory.testAuthCode("WX-CODE");
		UserLoginActivity login = loginScreen(1);
		login.findViewById(R.id.bt_weixin).performClick();
		Intent answer = nextStarted();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		assertTrue(start(WXEntryActivity.class, new Intent(answer)).isFinishing());
		assertNull(toast());
		start(WXEntryActivity.class, new Intent(answer).putExtra("wx_errCode", -2));
		assertEquals("用户取消授权", toast());
		start(WXEntryActivity.class, new Intent(answer).putExtra("wx_errCode", -4));
		assertEquals("授权失败", toast());

		app().sendBroadcast(new Intent(WXEntryActivity.MY_ACTION).setPackage(app().getPackageName())
				.putExtra("weixin_accessToken", "WX-TOKEN").putExtra("weixin_openId", "WX-OPENID"));
		waitFor(() -> "WX-OPENID".equals(login.weixin_openId));
		assertEquals("WX-TOKEN", login.weixin_accessToken);
	}
}
