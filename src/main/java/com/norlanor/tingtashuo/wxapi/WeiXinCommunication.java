/*
 * Static wrappers that forward requests and responses to the IWXAPI held by WeiXinInitialise.
 */
package com.norlanor.tingtashuo.wxapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;

public class WeiXinCommunication {

	private static IWXAPI api;
	static {
		api = WeiXinInitialise.getApi();
	}

	public static boolean sendReq(BaseReq req) {
		return api.sendReq(req);
	}

	public static boolean sendResp(BaseResp resp) {
		return api.sendResp(resp);
	}
}
