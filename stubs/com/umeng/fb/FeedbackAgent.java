/*
 * Stand-in for the Umeng feedback SDK's agent (the SDK is not served by any registry). There is no
 * feedback server: setUserInfo keeps the contact info in the agent, updateUserInfo stores it on the
 * device (SharedPreferences), where getUserInfo and the feedback form read it. The form is
 * FeedbackActivity.
 */
package com.umeng.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class FeedbackAgent {
	private static final String PREFS_CONTACT = "umeng_fb_contact";

	private final Context context;
	private UserInfo userInfo;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		Intent intent = new Intent(context, FeedbackActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** The info set on this agent, else the stored one; null when neither exists. */
	public UserInfo getUserInfo() {
		if (userInfo == null) {
			Map<String, String> contact = getStoredContact(context);
			if (!contact.isEmpty()) {
				userInfo = new UserInfo();
				userInfo.setContact(contact);
			}
		}
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/** Stores the info set on this agent in place of the stored one. Blocks until written. */
	public boolean updateUserInfo() {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_CONTACT, Context.MODE_PRIVATE).edit();
		editor.clear();
		if (userInfo != null && userInfo.getContact() != null) {
			for (Map.Entry<String, String> entry : userInfo.getContact().entrySet()) {
				editor.putString(entry.getKey(), entry.getValue());
			}
		}
		return editor.commit();
	}

	static Map<String, String> getStoredContact(Context context) {
		Map<String, String> contact = new HashMap<String, String>();
		for (Map.Entry<String, ?> entry : context.getSharedPreferences(PREFS_CONTACT, Context.MODE_PRIVATE).getAll().entrySet()) {
			contact.put(entry.getKey(), (String) entry.getValue());
		}
		return contact;
	}
}
