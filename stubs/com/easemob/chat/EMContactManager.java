/*
 * Stand-in for the Easemob chat SDK's contact manager (the SDK is not served by any registry):
 * keeps the blacklist in memory. Changing it needs a logged-in chat user, as with the real server.
 */
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();

	private final List<String> blackList = new ArrayList<String>();

	public static EMContactManager getInstance() {
		return instance;
	}

	/** A copy: changing it does not change the blacklist. */
	public List<String> getBlackListUsernames() {
		return new ArrayList<String>(blackList);
	}

	/** There is no other side here, so both (block in both directions) changes nothing. */
	public void addUserToBlackList(String username, boolean both) throws EaseMobException {
		checkLoggedIn();
		if (TextUtils.isEmpty(username)) {
			throw new EaseMobException("user name is empty");
		}
		if (!blackList.contains(username)) {
			blackList.add(username);
		}
	}

	public void deleteUserFromBlackList(String username) throws EaseMobException {
		checkLoggedIn();
		if (!blackList.remove(username)) {
			throw new EaseMobException(username + " is not in the blacklist");
		}
	}

	private void checkLoggedIn() throws EaseMobException {
		if (EMChatManager.getInstance().getCurrentUser() == null) {
			throw new EaseMobException("not logged in to chat");
		}
	}
}
