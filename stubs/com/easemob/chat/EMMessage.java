/*
 * Stand-in for the Easemob chat SDK's message (the SDK is not served by any registry): a text from
 * one user.
 */
package com.easemob.chat;

public class EMMessage {
	private final String from;
	private final String text;

	EMMessage(String from, String text) {
		this.from = from;
		this.text = text;
	}

	public String getFrom() {
		return from;
	}

	public String getText() {
		return text;
	}
}
