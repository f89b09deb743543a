package com.sina.weibo.sdk.api;

/**
 * Stand-in for Weibo's WeiboMessage (no registry serves it): what a share posts.
 */
public class WeiboMessage {
	public WebpageObject mediaObject;
}
