/*
 * Holds the analytics event names and a static helper that sends one named event through
 * MobclickAgent, tagged with the current account id. The helper depends on the static
 * appInterface, which must be set before any call.
 */
package com.melvivik.client.init;

import android.content.Context;

import com.common.client.interfaces.AppInterface;
import com.common.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UmengStatisticsEvents {
	public static final String homeSwitch2Me = "homeSwitch2Me";
	public static final String homeSwitch2Home = "homeSwitch2Home";
	public static final String homeSwitch2History = "homeSwitch2History";

	public static final String home2ChatRoom = "home2ChatRoom";
	public static final String me2ChatRoom = "home2ChatRoom";
	public static final String home2Photolabum = "home2Photolabum";

	public static final String me2Photoalbum = "me2Photoalbum";
	public static final String me2PhoneNumbers = "me2PhoneNumbers";
	public static final String me2MsgTip = "me2MsgTip";
	public static final String me2FeedBack = "me2FeedBack";
	public static final String me2More = "me2More";
	public static final String meMoreLogout = "meMoreLogout";
	public static final String historyChat2ChatPerson = "historyChat2ChatPerson";
	public static final String historyChat2ChatGroup = "historyChat2ChatGroup";
	public static final String historyChat2ChatRoom = "historyChat2ChatRoom";

	public static final String mePhotoalbum2PublicPhotos = "mePhotoalbum2PublicPhotos";
	public static final String mePubishPhotos = "mePubishPhotos";
	public static final String mePubishComment = "mePubishComment";
	public static final String mePhotoalbum2Comment = "mePhotoalbum2Comment";

	public static final String mePhoneNumbers2Chat = "mePhoneNumbers2Chat";
	public static final String mePhoneNumbersDelete = "mePhoneNumbersDelete";
	/**
	 * Must be assigned before addAccoutId2EventAtt is called. It is also cast to Context for
	 * MobclickAgent, so the assigned object has to be a Context as well.
	 */
	public static AppInterface appInterface;

	/**
	 * 统计映射上账号id
	 * @param eventName
	 * @return 账号id
	 */
	public static String addAccoutId2EventAtt(String eventName) {
		String accountId = appInterface.getAccountId();
		Logger.i("UmengStatisticsEvents", "eventName[" + eventName
				+ "]accountId[" + accountId);
		// Each event carries one attribute, "accountId", taken from appInterface. The same id is
		// returned to the caller after the event is sent.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("accountId", accountId);
		MobclickAgent.onEvent((Context) appInterface, eventName, map);
				
		return accountId;
	}
}
