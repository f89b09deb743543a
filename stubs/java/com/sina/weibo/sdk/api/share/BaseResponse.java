package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for Weibo's BaseResponse (no registry serves it): how a share ended, errCode 0 done,
 * 1 cancelled, 2 failed.
 */
public class BaseResponse {
	public int errCode;
}
