// Stand-in for the WeChat SDK's SendAuth: the sign-in request and its answer. The answer travels as the
// extras "wx_errCode" (int) and "wx_code" of the Intent that starts the app's wxapi.WXEntryActivity.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	public static class Resp extends BaseResp {
		public String code;

		public Resp(Bundle extras) {
			errCode = extras.getInt("wx_errCode");
			code = extras.getString("wx_code");
		}
	}
}
