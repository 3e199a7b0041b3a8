/*
 * Stand-in for the Easemob chat SDK's chat options (the SDK is not served by any registry): keeps
 * the groups whose notifications are turned off.
 */
package com.easemob.chat;

import java.util.List;

public class EMChatOptions {
	private List<String> groupsOfNotificationDisabled;

	public List<String> getGroupsOfNotificationDisabled() {
		return groupsOfNotificationDisabled;
	}

	public void setGroupsOfNotificationDisabled(List<String> groupIds) {
		this.groupsOfNotificationDisabled = groupIds;
	}
}
