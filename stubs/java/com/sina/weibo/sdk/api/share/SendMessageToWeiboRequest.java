package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

/**
 * Stand-in for Weibo's SendMessageToWeiboRequest (no registry serves it): a share request.
 */
public class SendMessageToWeiboRequest {
	public WeiboMessage message;
}
