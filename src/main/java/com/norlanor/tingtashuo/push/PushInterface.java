/*
 * Callback that receives a push type each time its count is announced.
 */
package com.norlanor.tingtashuo.push;

public interface PushInterface {
	/**消息推送接口，发生消息时会回调*/
	public void push(PushTypeEnum pt);
}
