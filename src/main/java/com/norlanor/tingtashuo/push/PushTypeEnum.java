/*
 * Lists the push message kinds, each constant carrying a mutable unread count shared across the
 * whole app.
 */
package com.norlanor.tingtashuo.push;

public enum PushTypeEnum {
	/**新的朋友推送类型*/
	NOTIFY_NEW_FRIENDS(0), 
	/**喜欢推送类型*/
	NOTIFY_LIKE(0), 
	/**评论推送类型*/
	NOTIFY_COMMENTS(0), 
	/**有人@你推送类型*/
	NOTIFY_AT_ME(0),
	/**发送消息推送类型*/
	NOTIFY_MESSAGE(0);  
	/**
	 * Every constant starts at 0, and PushUtils changes it through setNum.
	 */
	private int number=0;  
	private PushTypeEnum(int number){  
		  this.number=number;  
	   }  
	public int getNum() {  
		   return number;  
		} 
	public void setNum(int number) {  
		   this.number = number;  
		}  
}
