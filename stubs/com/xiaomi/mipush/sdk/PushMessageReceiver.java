/*
 * Stand-in for the Xiaomi push SDK's receiver base class (the SDK is not served by any registry):
 * turns the broadcasts described in MiPushClient into command results and push messages.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.hasExtra(MiPushClient.EXTRA_COMMAND)) {
			onCommandResult(context, new MiPushCommandMessage(intent.getStringExtra(MiPushClient.EXTRA_COMMAND),
					intent.getStringArrayListExtra(MiPushClient.EXTRA_COMMAND_ARGUMENTS),
					intent.getLongExtra(MiPushClient.EXTRA_RESULT_CODE, 0),
					intent.getStringExtra(MiPushClient.EXTRA_REASON)));
		} else {
			onReceiveMessage(context, new MiPushMessage(intent.getStringExtra(MiPushClient.EXTRA_CONTENT),
					intent.getBooleanExtra(MiPushClient.EXTRA_NOTIFIED, false),
					intent.getIntExtra(MiPushClient.EXTRA_PASS_THROUGH, 0)));
		}
	}

	public abstract void onReceiveMessage(Context context, MiPushMessage message);

	public abstract void onCommandResult(Context context, MiPushCommandMessage message);
}
