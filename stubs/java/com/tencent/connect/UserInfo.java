// Stand-in for the QQ Connect SDK's UserInfo: getUserInfo answers with the profile of the account the
// token's session belongs to (only a test account set by Tencent.testAccount has one), else cancels.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class UserInfo {

	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(IUiListener listener) {
		if (token.profile == null) listener.onCancel();
		else listener.onComplete(token.profile);
	}
}
