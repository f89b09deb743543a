package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK's WXWebpageObject (no registry serves it): the web page a share
 * links to.
 */
public class WXWebpageObject {
	public String webpageUrl;
}
