/*
 * Stand-in for the Xiaomi push SDK's message (the SDK is not served by any registry).
 */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
	private final String content;
	private final boolean notified;
	private final int passThrough;

	MiPushMessage(String content, boolean notified, int passThrough) {
		this.content = content;
		this.notified = notified;
		this.passThrough = passThrough;
	}

	public String getContent() {
		return content;
	}

	public boolean isNotified() {
		return notified;
	}

	/** 1 for a pass-through message. */
	public int getPassThrough() {
		return passThrough;
	}
}
