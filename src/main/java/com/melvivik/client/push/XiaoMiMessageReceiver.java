/*
 * Receives Xiaomi push callbacks and turns each pushed message into a Handler message. On the
 * handler side, the message is stored and the app reacts by opening a screen or posting a
 * notification. onReceiveMessage tags the JSON payload as a notification or pass-through delivery
 * and sends it to the application handler. DemoHandler parses that JSON twice, once into a
 * database record and once into a PushMessage, then routes on the tag and the message type.
 * onCommandResult only builds and logs text describing the outcome of SDK commands such as
 * registration, alias, account, topic and accept-time changes.
 */
package com.melvivik.client.push;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.common.util.Logger;
import com.melvivik.client.db.MelvivikDao;
import com.melvivik.client.entity.DbPushMessage;
import com.melvivik.client.entity.PushMessage;
import com.melvivik.client.init.ClientApplication;
import com.melvivik.client.main.HomeActivity;
import com.melvivik.client.me.TipMsgListActivity;
import com.melvivik.client.teacher.R;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class XiaoMiMessageReceiver extends PushMessageReceiver {
	private static final String TAG = "XiaoMiMessageReceiver";
	/**
	 * These values travel in Message.what from the receiver to DemoHandler; CODE_COMMON matches
	 * the 0 that a fresh Message starts with.
	 */
	public static final int CODE_PUSH_MESSAGE_NOTIFY = 1;//普通推送
	public static final int CODE_PUSH_MESSAGE_PASS_THROW = 2;//透传
	public static final int CODE_COMMON = 0;

	@Override
	public void onReceiveMessage(Context context, MiPushMessage message) {
		// A message that is neither notified nor pass-through keeps what 0 (CODE_COMMON);
		// DemoHandler still saves it but opens nothing.
		Message msg = Message.obtain();
		if (message.isNotified()) {
			msg.what = CODE_PUSH_MESSAGE_NOTIFY;
			Logger.i(TAG, "通知。。。。。。。。。。。。。。");
		}
		// This is checked after the notified flag, so a message flagged both ways is handled as
		// pass-through.
		if (message.getPassThrough() == 1) {
			msg.what = CODE_PUSH_MESSAGE_PASS_THROW;
			Logger.i(TAG, "透传。。。。。。。。。。");
		}
		// The raw JSON content travels as msg.obj, and DemoHandler casts it back to String.
		msg.obj = message.getContent();
		ClientApplication.getHandler().sendMessage(msg);
	}
	
	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		Log.v(TAG, "onCommandResult is called. " + message.toString());
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// A missing or short argument list gives null here rather than throwing; only accept-time
		// uses the second argument.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
		String log;
		// Result code 0 means success. Each command then yields a localised success text filled
		// with its argument, or a failure text filled with the SDK's reason.
		if ("register".equals(command)) {
			if (message.getResultCode() == 0) {
				Log.v(TAG, "注册成功");
				log = context.getString(R.string.register_success);
			} else {
				Log.v(TAG, "注册失败");
				log = context.getString(R.string.register_fail);
			}
		} else if ("set-alias".equals(command)) {
			if (message.getResultCode() == 0) {
				Log.v(TAG, "设置别名成功");
				log = context.getString(R.string.set_alias_success, cmdArg1);
			} else {
				Log.v(TAG, "设置别名失败");
				log = context.getString(R.string.set_alias_fail, message.getReason());
			}
		} else if ("unset-alias".equals(command)) {
			if (message.getResultCode() == 0) {
				Log.v(TAG, "取消息别名成功");
				log = context.getString(R.string.unset_alias_success, cmdArg1);
			} else {
				Log.v(TAG, "取消息别名失败");
				log = context.getString(R.string.unset_alias_fail, message.getReason());
			}
		} else if ("set-account".equals(command)) {
			if (message.getResultCode() == 0) {
				Log.v(TAG, "设置帐号成功");
				log = context.getString(R.string.set_account_success, cmdArg1);
			} else {
				Log.v(TAG, "设置帐号失败");
				log = context.getString(R.string.set_account_fail, message.getReason());
			}
		} else if ("unset-account".equals(command)) {
			if (message.getResultCode() == 0) {
				Log.v(TAG, "取消帐号成功");
				log = context.getString(R.string.unset_account_success, cmdArg1);
			} else {
				Log.v(TAG, "取消帐号失败");
				log = context.getString(R.string.unset_account_fail, message.getReason());
			}
		} else if ("subscribe-topic".equals(command)) {
			if (message.getResultCode() == 0) {
				Log.v(TAG, "设置主题成功");
				log = context.getString(R.string.subscribe_topic_success, cmdArg1);
			} else {
				Log.v(TAG, "设置主题失败");
				log = context.getString(R.string.subscribe_topic_fail, message.getReason());
			}
		} else if ("unsubscibe-topic".equals(command)) {
			if (message.getResultCode() == 0) {
				Log.v(TAG, "取消主题成功");
				log = context.getString(R.string.unsubscribe_topic_success, cmdArg1);
			} else {
				Log.v(TAG, "取消主题失败");
				log = context.getString(R.string.unsubscribe_topic_fail, message.getReason());
			}
		} else if ("accept-time".equals(command)) {
			if (message.getResultCode() == 0) {
				Log.v(TAG, "设置接收时成功");
				log = context.getString(R.string.set_accept_time_success, cmdArg1, cmdArg2);
			} else {
				Log.v(TAG, "设置接收时失败");
				log = context.getString(R.string.set_accept_time_fail, message.getReason());
			}
		} else {
			// Unknown commands fall back to the raw reason string.
			log = message.getReason();
		}
	}
	
	/**
	 * Needs a Context able to start activities and send broadcasts, and delivers on the looper it
	 * is created on.
	 */
	public static class DemoHandler extends Handler {
		private Context context;
		public DemoHandler(Context context){
			this.context = context;
		}
		@Override
		public void handleMessage(Message msg) {
			Logger.i(TAG, "=====================================");
			String s = (String) msg.obj;
			// saveMsg runs for every message code, so CODE_COMMON messages are stored too.
			PushMessage pMsg = saveMsg(s);
			Logger.i(TAG, "推送消息["+pMsg);
			Logger.i(TAG, "msg.what["+msg.what);
			// A notification tap sends the user to the home screen for types 6, 7, 9 and 10, and
			// to the tip list for any other type; if parsing failed, nothing opens.
			if (msg.what == CODE_PUSH_MESSAGE_NOTIFY && pMsg != null) {
				Logger.i(TAG, "通知推送消息");
				if("6".equals(pMsg.getType())||"7".equals(pMsg.getType())){
					 Intent homeInten = new Intent();
					 // FLAG_ACTIVITY_NEW_TASK is required because the stored context may not be an
					 // Activity.
					 homeInten.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
					 homeInten.setClass(context, HomeActivity.class);
					 context.startActivity(homeInten);
					 // Types 6 and 7 also broadcast action_receive_new_request so that open
					 // screens can refresh; saveMsg does not store these types.
					 Intent messageIntent = new Intent("action_receive_new_request");
					 context.sendBroadcast(messageIntent);
				}else if("9".equals(pMsg.getType())||"10".equals(pMsg.getType())){
					Intent homeInten = new Intent();
					homeInten.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					homeInten.setClass(context, HomeActivity.class);
					context.startActivity(homeInten);
				}else {
					Intent msgTipList = new Intent();
					msgTipList.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
					msgTipList.setClass(context, TipMsgListActivity.class);
					context.startActivity(msgTipList);	
				}
			}else if (msg.what == CODE_PUSH_MESSAGE_PASS_THROW) {
				Logger.i(TAG, "透传推送消息[" + pMsg);
				// The broadcast goes out even when parsing failed, while the notification needs a
				// parsed message for its title and text.
				Intent messageIntent = new Intent("action_receive_new_request");
				context.sendBroadcast(messageIntent);
				if (pMsg != null) {
					Logger.i(TAG, "透传通知");
					showNotify(context,pMsg);
				}
			}
			
		}
		/** 转换成PushMessage对象**/
		private PushMessage saveMsg(String s) {
			// Any exception gives null, so callers must check the result. The raw JSON is kept on
			// the database record, status is set to 0, and a random UUID fills an empty id before
			// the add-or-update.
			PushMessage pMsg = null;
			try {
				Logger.i(TAG, "保存推送消息："+s);
				DbPushMessage dbPushMessage = JSON.parseObject(s, DbPushMessage.class);
				pMsg = JSON.parseObject(s, PushMessage.class);
				dbPushMessage.setJsoncontent(s);
				MelvivikDao dao = new MelvivikDao(context);
				if(dbPushMessage!=null){
					dbPushMessage.setStatus("0");
					if(TextUtils.isEmpty(dbPushMessage.getId())){
						String id = UUID.randomUUID().toString();
						dbPushMessage.setId(id);
					}
					Logger.i(TAG, "receive push msg parse:"+dbPushMessage.toString());
					//类型6、7的消息不存入数据库
					if(!"7".equals(dbPushMessage.getType())&&!"6".equals(dbPushMessage.getType())){
						dao.addOrUpdatePushMessage(dbPushMessage);
					}
				}
				Logger.w(TAG, "pMsg:" + pMsg);
			} catch (Exception ex) {
				Logger.e(TAG, "推送 ex:" + ex.toString());
				pMsg = null;
			}
			return pMsg;
		}
		
		private void showNotify(Context context,PushMessage pMsg) {
			// Every pass-through notification uses the id CODE_PUSH_MESSAGE_PASS_THROW, so each
			// new one replaces the one shown before.
			NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
			.setSmallIcon(context.getApplicationInfo().icon)
			.setWhen(System.currentTimeMillis())
			.setAutoCancel(true);
			mBuilder.setTicker(pMsg.getTitle());
			// This icon replaces the application icon set in the builder chain above.
			mBuilder.setSmallIcon(com.common.client.lib.R.drawable.ic_launcher);
			mBuilder.setContentTitle(pMsg.getTitle());
			mBuilder.setContentText(pMsg.getContent());
			mBuilder.setAutoCancel(true);
			
				// Creates an Intent for the Activity
				Intent notifyIntent = new Intent(context, HomeActivity.class);
				// With request code 0 and flags 0, every notification reuses the same
				// PendingIntent, which opens the home screen in a new task.
				PendingIntent notifyPendingIntent =PendingIntent.getActivity(context, 0, notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);
				mBuilder.setContentIntent(notifyPendingIntent);
			// mId allows you to update the notification later on.
			mNM.notify(CODE_PUSH_MESSAGE_PASS_THROW, mBuilder.build());
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String getSimpleDate() {
		// Formats the current time as month-day plus 12-hour clock time, with no year and no AM/PM
		// marker.
		return new SimpleDateFormat("MM-dd hh:mm:ss").format(new Date());
	}
}
