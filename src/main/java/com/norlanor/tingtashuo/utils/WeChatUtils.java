/*
 * Builds a WeChat webpage message with a link and a title and hands it to WeiXinCommunication to
 * send, to Moments or to a chat depending on flag.
 */
package com.norlanor.tingtashuo.utils;

import android.content.Context;

import com.norlanor.tingtashuo.wxapi.WeiXinCommunication;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

/**
 * 微信分享网页,结果由wxapi.WXEntryActivity处理
 */
public class WeChatUtils {

	public WeChatUtils(Context context) {
	}

	/**
	 * @param flag 0 朋友圈, 1 微信好友
	 */
	public void shareUrlToWeChatZone(String url, String title, int flag) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		// Any flag other than 0 sends to a chat session, not only 1.
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		WeiXinCommunication.sendReq(req);
	}
}
