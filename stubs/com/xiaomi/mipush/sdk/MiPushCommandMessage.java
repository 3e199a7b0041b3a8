/*
 * Stand-in for the Xiaomi push SDK's command result (the SDK is not served by any registry).
 */
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {
	private final String command;
	private final List<String> commandArguments;
	private final long resultCode;
	private final String reason;

	MiPushCommandMessage(String command, List<String> commandArguments, long resultCode, String reason) {
		this.command = command;
		this.commandArguments = commandArguments;
		this.resultCode = resultCode;
		this.reason = reason;
	}

	public String getCommand() {
		return command;
	}

	public List<String> getCommandArguments() {
		return commandArguments;
	}

	/** 0 when the command succeeded. */
	public long getResultCode() {
		return resultCode;
	}

	public String getReason() {
		return reason;
	}

	@Override
	public String toString() {
		return "command=" + command + ", arguments=" + commandArguments + ", resultCode=" + resultCode
				+ ", reason=" + reason;
	}
}
