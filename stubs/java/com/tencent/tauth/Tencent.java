// Stand-in for the QQ Connect SDK's Tencent: a sign-in service that by default signs nobody in (login
// answers onCancel). Only a test's own call to testAccount hands it an account: login then opens a session
// for it and answers onComplete with a JSONObject {"ret":0,"openid","access_token","expires_in"}, and
// UserInfo.getUserInfo answers with {"ret":0,"nickname","gender","province"}.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	private static JSONObject testLogin;
	private static JSONObject testProfile;
	private final QQToken token = new QQToken();

	/** Test hook: the account the next logins sign in; a null openId goes back to signing nobody in. */
	public static void testAccount(String openId, String accessToken, String expiresIn, String nickname, String gender, String province) {
		try {
			testLogin = openId == null ? null : new JSONObject().put("ret", 0).put("openid", openId).put("access_token", accessToken).put("expires_in", expiresIn);
			testProfile = openId == null ? null : new JSONObject().put("ret", 0).put("nickname", nickname).put("gender", gender).put("province", province);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/**
	 * The listener is answered before login returns, unlike QQ Connect, which answers after its
	 * sign-in screen comes back to the activity.
	 */
	public void login(Activity activity, String scope, IUiListener listener) {
		if (testLogin == null) {
			listener.onCancel();
			return;
		}
		setAccessToken(testLogin.optString("access_token"), testLogin.optString("expires_in"));
		setOpenId(testLogin.optString("openid"));
		token.profile = testProfile;
		listener.onComplete(testLogin);
	}

	public void logout(Context context) {
		token.accessToken = token.openId = null;
		token.profile = null;
	}

	public boolean isSessionValid() {
		return token.accessToken != null && token.openId != null && System.currentTimeMillis() < token.expiresAt;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.accessToken = accessToken;
		token.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public void setOpenId(String openId) {
		token.openId = openId;
	}

	public String getOpenId() {
		return token.openId;
	}

	public QQToken getQQToken() {
		return token;
	}
}
