package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for Weibo's IWeiboHandler (no registry serves it).
 */
public interface IWeiboHandler {
	/** Receives the answer to a share. */
	interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
