// Stand-in for the QQ Connect SDK's QQToken: the session a Tencent stand-in holds (open id, access token,
// expiry) plus the signed-in test account's profile that the UserInfo stand-in answers with.
package com.tencent.connect.auth;

import org.json.JSONObject;

public class QQToken {

	public String openId;
	public String accessToken;
	public long expiresAt;
	public JSONObject profile;
}
