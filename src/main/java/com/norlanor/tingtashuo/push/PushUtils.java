/*
 * Keeps per-type unread push counts and a list of listeners, and wraps push service calls on one
 * static context. Incoming messages pass from parserMessage to add, which bumps the count held on
 * the enum constant, inserts a row in the push table and calls every listener. clear resets the
 * count, deletes that type's rows and notifies listeners. initPushCount reloads the counts from
 * the table, and regist replays every current count to a newly added listener.
 */
package com.norlanor.tingtashuo.push;

import android.content.Context;

import com.fenlerio.MyutilsInitialize;
import com.sql.DataBaseBean;
import com.sql.DataBaseCallback;
import com.sql.QueryCallback;
import com.norlanor.tingtashuo.configs.Configs;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.ArrayList;
import java.util.List;

public class PushUtils {
	/**
	 * Set once when the class loads; setContext replaces it for every later push service call.
	 */
	private static Context context = MyutilsInitialize.getContext();
	/**
	 * This is a plain ArrayList, so duplicates are kept and a listener registered twice gets each
	 * push twice.
	 */
	private static List<PushInterface> impls = new ArrayList<PushInterface>();
	private static String mRegid;
	private static String preName;
	/**
	 * The listener is added first, then every push type is replayed to it alone, so it can show
	 * the current counts at once.
	 */
	public static void regist(PushInterface impl){
		impls.add(impl);
		refresh(impl);
	}
	
	public static void remove(PushInterface impl){
		impls.remove(impl);
	}
	/**发送消息*/
	public static void sendMessage(PushTypeEnum pte){
		// Listeners must not call regist or remove from inside push, because changing the list
		// during this loop throws ConcurrentModificationException.
		for (PushInterface pi : impls) {
			pi.push(pte);
		} 
	}
	/**刷新消息*/
	public static void refresh(PushInterface impl){
		for (PushTypeEnum pte : PushTypeEnum.values()) {
			impl.push(pte);
		}
	}
	/**清除消息*/
	public static void clear(PushTypeEnum pte){
		pte.setNum(0);
		clearDB(pte);
		sendMessage(pte);
	}
	/**消息条数加一*/
	public static void add(PushTypeEnum pte){
		// For example, a count of 2 becomes 3, one row is inserted for this type, and then
		// listeners are told.
		pte.setNum(pte.getNum() + 1);		
		addDB(pte);
		sendMessage(pte);
	}
	/**设置context*/
	public static void setContext(Context context) {
		PushUtils.context = context;
	}
	/**注册id*/
	public static void setmRegid(String mRegid) {
		PushUtils.mRegid = mRegid;
	}
	
	/**重新绑定推送标识*/
	public static void resetAlias(){
		unsetAlias();
		setAlias();
	}
	
	public static void setAlias(){
		// The alias is stored so that unsetAlias later unbinds this same alias, even if the
		// account value changes in between.
		preName = Configs.Text.ACCOUNT;
		MiPushClient.setAlias(context, preName, null);
	}
	
	/**获取注册id*/
	public static String getRegid() {
		return mRegid;
	}
	
	/**解绑推送标识*/
	public static void unsetAlias(){
		MiPushClient.unsetAlias(context, preName, null);
	}
	/**暂停推送服务*/
	public static void pausePush(){
		MiPushClient.pausePush(context, null);
	}
	/**恢复推送服务*/
	public static void resumePush(){
		MiPushClient.resumePush(context, null);
	}
	/**设置接收推送的时间段*/
	public static void setAcceptTime(int startHour, int startMin, int endHour, int endMin){
		MiPushClient.setAcceptTime(context, startHour, startMin, endHour, endMin, null);
	}
	/**设置消息已经点击了*/
	public static void reportMessageClicked(String msgid){
		MiPushClient.reportMessageClicked(context, msgid);
	}
	/**检查推送所需的清单配置*/
	public static void checkManifest(){
		MiPushClient.checkManifest(context);
	}
	
	public static void clearNotification(int notifyId){
		MiPushClient.clearNotification(context, notifyId);
	}
	
	public static void clearNotification(){
		MiPushClient.clearNotification(context);
	}
	/**从数据库初始化各类消息条数*/
	public static void initPushCount(){
		for(PushTypeEnum pte : PushTypeEnum.values()){
			// Counts are set here without notifying listeners, so they see the new values only on
			// the next refresh or send.
			update(pte);
		}
	}
	
	private static void update(final PushTypeEnum pushEnum){
		TablePush push = new TablePush();
		push.setType(pushEnum.name());
		push.query(new QueryCallback() {
			
			@Override
			public void success(int row, List<DataBaseBean> list) {
				// The returned row count becomes the unread count; on error the count is left as
				// it was.
				pushEnum.setNum(row);
			}
			
			@Override
			public void error(String error) {
				
			}
		}, -1, 0);
	}
	/**解析收到的消息*/
	public static void parserMessage(MiPushMessage message, Context context){
		String customName = "NOTIFICATION";
		String messageContent = message.getExtra().get(customName);
		// Only messages with a NOTIFICATION extra are counted, and NOTIFICATION_TYPE must equal a
		// constant name such as NOTIFY_LIKE, because an unknown or missing type makes valueOf
		// throw.
		if(!(messageContent==null)){
		String messagetype=message.getExtra().get("NOTIFICATION_TYPE");
		PushTypeEnum pte = PushTypeEnum.valueOf(messagetype);
		add(pte);
		}
	}
	
	private static void addDB(PushTypeEnum pushEnum) {
		TablePush push = new TablePush();
		push.setType(pushEnum.toString());
		push.insert(new DataBaseCallback() {
			
			@Override
			public void success(int lastId, String message) {
			}
			
			@Override
			public void error(String message) {
			}
		});
	}
	
	public static void clearDB(PushTypeEnum pushEnum){
		pushEnum.setNum(0);
		TablePush push = new TablePush();
		push.setType(pushEnum.name());
		push.delete(new DataBaseCallback() {
			
			@Override
			public void success(int lastId, String message) {
				
			}
			
			@Override
			public void error(String message) {
				
			}
		});
	}

}
