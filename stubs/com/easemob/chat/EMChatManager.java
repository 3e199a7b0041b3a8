/*
 * Stand-in for the Easemob chat SDK's chat manager (the SDK is not served by any registry). There is
 * no chat server here: a login succeeds for any non-empty user and password, and the manager
 * remembers the current user in memory.
 */
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;

public class EMChatManager {
	/** Error code reported when the user name or the password is empty. */
	public static final int ERROR_INVALID_USER = 1;

	private static final EMChatManager instance = new EMChatManager();

	private final EMChatOptions chatOptions = new EMChatOptions();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Reports the result to the callback before returning. */
	public void login(String user, String pwd, EMCallBack callback) {
		if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
			callback.onError(ERROR_INVALID_USER, "user name or password is empty");
			return;
		}
		currentUser = user;
		callback.onSuccess();
	}

	public void logout() {
		currentUser = null;
	}

	/** The user of the last successful login, or null after a logout. */
	public String getCurrentUser() {
		return currentUser;
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}
}
