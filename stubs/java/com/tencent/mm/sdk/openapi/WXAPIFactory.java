// Stand-in for the WeChat SDK's WXAPIFactory: a sign-in service that by default finds no WeChat client
// (isWXAppInstalled() is false). Only a test's own call to testAuthCode hands it an account: the client then
// counts as installed, and sendReq(SendAuth.Req) answers as WeChat does, by starting the app's
// <package>.wxapi.WXEntryActivity with a SendAuth.Resp (errCode ERR_OK, code = the test's code) that
// handleIntent passes to the handler's onResp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

	private static String testCode;

	/** Test hook: the auth code the next sign-ins answer with; null goes back to "no WeChat client". */
	public static void testAuthCode(String code) {
		testCode = code;
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean isWXAppInstalled() {
				return testCode != null;
			}

			public boolean registerApp(String id) {
				return testCode != null;
			}

			public boolean sendReq(BaseReq req) {
				if (testCode == null || !(req instanceof SendAuth.Req)) return false;
				Bundle answer = new Bundle();
				answer.putInt("wx_errCode", BaseResp.ErrCode.ERR_OK);
				answer.putString("wx_code", testCode);
				context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
						.putExtras(answer).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				Bundle extras = intent.getExtras();
				if (extras == null || !extras.containsKey("wx_errCode")) return false;
				handler.onResp(new SendAuth.Resp(extras));
				return true;
			}
		};
	}
}
