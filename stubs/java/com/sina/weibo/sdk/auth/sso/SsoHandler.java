// Stand-in for the Weibo SDK's SsoHandler: a sign-in service that by default signs nobody in (authorize
// answers onCancel). Only a test's own call to testAccount hands it an account: authorize then answers
// onComplete with a Bundle {"uid", "access_token", "expires_in"} holding the test's values.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	private static Bundle testValues;

	/** Test hook: the account the next authorize calls sign in; a null uid goes back to signing nobody in. */
	public static void testAccount(String uid, String accessToken, String expiresIn) {
		testValues = null;
		if (uid == null) return;
		testValues = new Bundle();
		testValues.putString("uid", uid);
		testValues.putString("access_token", accessToken);
		testValues.putString("expires_in", expiresIn);
	}

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
	}

	/**
	 * The listener is answered before authorize returns, unlike the Weibo SDK, which answers once
	 * its sign-in screen finishes.
	 */
	public void authorize(WeiboAuthListener listener) {
		if (testValues == null) listener.onCancel();
		else listener.onComplete(new Bundle(testValues));
	}

	/** No Weibo client screen is started, so there is no result to take. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
