package com.sina.weibo.sdk.api;

/**
 * Stand-in for Weibo's WebpageObject (no registry serves it): the web page a share links to.
 */
public class WebpageObject {
	public String title;
	public String description;
	public String actionUrl;
}
