/*
 * Stand-in for the Xiaomi push SDK's client (the SDK is not served by any registry). There is no
 * push server here: each command is checked locally and its result is broadcast to this app's
 * receivers for ACTION_RECEIVE_MESSAGE (a PushMessageReceiver). A push message is such a broadcast
 * too, carrying EXTRA_CONTENT, EXTRA_NOTIFIED and EXTRA_PASS_THROUGH instead of EXTRA_COMMAND.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

public class MiPushClient {
	public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

	/** Command name (String); its presence makes the broadcast a command result. */
	public static final String EXTRA_COMMAND = "mipush_command";
	/** Command arguments (ArrayList of String). */
	public static final String EXTRA_COMMAND_ARGUMENTS = "mipush_command_arguments";
	/** Result code (long), 0 when the command succeeded. */
	public static final String EXTRA_RESULT_CODE = "mipush_result_code";
	/** Why the command failed (String). */
	public static final String EXTRA_REASON = "mipush_reason";
	/** Message content (String). */
	public static final String EXTRA_CONTENT = "mipush_content";
	/** Whether the message was shown as a notification (boolean). */
	public static final String EXTRA_NOTIFIED = "mipush_notified";
	/** 1 for a pass-through message (int). */
	public static final String EXTRA_PASS_THROUGH = "mipush_pass_through";

	private static final String COMMAND_REGISTER = "register";
	private static final String COMMAND_SET_ALIAS = "set-alias";
	private static final String COMMAND_SET_ACCOUNT = "set-account";

	/** Result code of a command with a missing value. */
	public static final long ERROR_INVALID_VALUE = 1;

	/** Succeeds with a new registration id as argument when both app id and app key are given. */
	public static void registerPush(Context context, String appId, String appKey) {
		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
			sendCommandResult(context, COMMAND_REGISTER, ERROR_INVALID_VALUE, "app id or app key is empty");
		} else {
			sendCommandResult(context, COMMAND_REGISTER, 0, null, UUID.randomUUID().toString());
		}
	}

	/** There are no categories here; category is not used. */
	public static void setAlias(Context context, String alias, String category) {
		sendValueCommandResult(context, COMMAND_SET_ALIAS, alias);
	}

	public static void setUserAccount(Context context, String userAccount, String category) {
		sendValueCommandResult(context, COMMAND_SET_ACCOUNT, userAccount);
	}

	private static void sendValueCommandResult(Context context, String command, String value) {
		if (TextUtils.isEmpty(value)) {
			sendCommandResult(context, command, ERROR_INVALID_VALUE, "value is empty");
		} else {
			sendCommandResult(context, command, 0, null, value);
		}
	}

	private static void sendCommandResult(Context context, String command, long resultCode, String reason,
			String... arguments) {
		Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_COMMAND, command);
		intent.putStringArrayListExtra(EXTRA_COMMAND_ARGUMENTS, new ArrayList<String>(Arrays.asList(arguments)));
		intent.putExtra(EXTRA_RESULT_CODE, resultCode);
		intent.putExtra(EXTRA_REASON, reason);
		context.sendBroadcast(intent);
	}
}
