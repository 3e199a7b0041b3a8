/*
 * Holds the chat session state: the application context, the current user id and password, and the
 * contact map. login records the credentials before the chat manager answers. logout clears
 * everything but the id.
 */
package com.easemob.chatuidemo;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.entity.User;

import java.util.Map;

/**
 * Chat helper of this client: keeps the chat user id, password and contacts in memory and logs in
 * and out of chat through EMChatManager.
 */
public class DemoHXSDKHelper {

	private Context appContext;
	private Map<String, User> contactList;
	private String hxId;
	private String password;

	/**
	 * Keeps the application context. Returns false when the helper was already set up.
	 */
	public synchronized boolean onInit(Context context) {
		if (appContext != null) {
			return false;
		}
		// Keeps the application context, which outlives any Activity passed in.
		appContext = context.getApplicationContext();
		return true;
	}

	/**
	 * Keeps the id and password, then logs in to chat; the result goes to the callback.
	 */
	public void login(String id, String pwd, EMCallBack callback) {
		// The id and password are kept even if the login then fails.
		setHXId(id);
		setPassword(pwd);
		EMChatManager.getInstance().login(id, pwd, callback);
	}

	/**
	 * Logs out of chat and forgets the password and contacts; the id stays, as the last chat user.
	 */
	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout();
		password = null;
		contactList = null;
		// The callback runs at once on the calling thread, so it must not be null.
		callback.onSuccess();
	}

	public Map<String, User> getContactList() {
		// Null before contacts are set and again after logout.
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	public String getHXId() {
		return hxId;
	}

	public void setHXId(String hxId) {
		this.hxId = hxId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
