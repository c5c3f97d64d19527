// Stand-in for the WeChat SDK's GetMessageFromWX: the answer to a message request from WeChat.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class GetMessageFromWX {

	public static class Resp extends BaseResp {
	}
}
