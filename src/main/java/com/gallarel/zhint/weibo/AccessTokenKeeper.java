/*
 * Persists a Weibo access token under three keys in a private preferences file and rebuilds it
 * into a new Oauth2AccessToken on read. Write stores uid, token and expiry time; read puts each
 * one back, using a default for any key that is missing.
 */
package com.gallarel.zhint.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in SharedPreferences, so a sign-in outlives the screen.
 */
public class AccessTokenKeeper {

	/**
	 * Both methods must use this same file name, or a read would never see what was written.
	 */
	private static final String PREFERENCES_NAME = "weibo_access_token";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("uid", token.getUid());
		editor.putString("access_token", token.getToken());
		editor.putLong("expires_time", token.getExpiresTime());
		// commit writes synchronously and blocks the caller until the preferences file is saved.
		editor.commit();
	}

	/**
	 * Never null: with nothing stored the token is empty and not a valid session.
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setUid(pref.getString("uid", ""));
		token.setToken(pref.getString("access_token", ""));
		// A missing expiry reads as 0.
		token.setExpiresTime(pref.getLong("expires_time", 0));
		return token;
	}
}
