/*
 * Shows and sends the text messages of one conversation. init reads the chat id, nick and type
 * from the extras that lanuch writes, then builds the adapter. It also registers a listener that
 * reloads the list from the chat manager on every incoming message, and onDestroy removes that
 * listener. Sending text reloads the list as well. For a group, the mute flag comes from the map
 * ChatOptionsUtil stores. The flag changes only after the server accepts the new setting.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.common.base.activity.AbsBaseActivity;
import com.common.net.CommonHandler;
import com.common.util.ToastUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.R;
import com.easemob.chatuidemo.utils.ChatOptionsUtil;
import com.easemob.exceptions.EaseMobException;
import com.melvivik.client.api.ClientCommonApis;
import com.umeng.analytics.MobclickAgent;
import com.zenravik.custom.editview.EditView;
import com.zenravik.custom.editview.EmojiConversionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 描述：聊天. A conversation with one user (chatType 1) or a group (chatType 2), titled with the
 * nick. The top-right button opens the user's info, or turns the group's notifications off or on.
 */
public class ChatActivity extends AbsBaseActivity {

	/**
	 * Values of the "chatType" extra. Any value other than CHATTYPE_GROUP behaves as a one-to-one
	 * chat.
	 */
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	protected String toChatId;
	protected String nick;
	protected int chatType;

	private EditView edit_view;
	private ListView lv_messages;
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;
	/** The group's notifications are off (stored by ChatOptionsUtil). */
	private boolean isGroupMuted;

	private EMChatManager.MessageListener messageListener = new EMChatManager.MessageListener() {
		@Override
		public void onMessageReceived(EMMessage message) {
			// Messages can arrive off the UI thread, but the adapter must be notified on it.
			runOnUiThread(new Runnable() {
				public void run() {
					refreshMessages();
				}
			});
		}
	};

	public static void lanuch(Activity act, Class<?> cls, String userId, String nick) {
		// Shortcut for a one-to-one chat with the given user id.
		lanuch(act, cls, userId, nick, CHATTYPE_SINGLE);
	}

	public static void lanuch(Activity act, Class<?> cls, String chatId, String nick, int chatType) {
		Intent intent = new Intent(act.getApplicationContext(), cls);
		// A group id also travels under the "userId" key.
		intent.putExtra("userId", chatId);
		intent.putExtra("nick", nick);
		intent.putExtra("chatType", chatType);
		act.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.chat_layout;
	}

	@Override
	public void initView() {
		edit_view = (EditView) findViewById(R.id.edit_view);
		lv_messages = (ListView) findViewById(R.id.lv_messages);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		toChatId = getIntent().getStringExtra("userId");
		nick = getIntent().getStringExtra("nick");
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		setTitleName(nick);
		if (chatType == CHATTYPE_GROUP) {
			// The stored map is keyed by group id, so the button shows the opposite action of the
			// current setting.
			isGroupMuted = ChatOptionsUtil.getGroupsOfNotificationDisabledMap(mAppContext).containsKey(toChatId);
			setTopRightText(isGroupMuted ? "接收消息" : "屏蔽消息");
		} else {
			setTopRightText("资料");
		}
		// The adapter must exist before the listener is added and refreshMessages runs, since both
		// notify it.
		adapter = new MessageAdapter();
		lv_messages.setAdapter(adapter);
		EMChatManager.getInstance().addMessageListener(messageListener);
		refreshMessages();
	}

	@Override
	public void setListener() {
		edit_view.setSendBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText();
			}
		});
		setTopRightBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chatType == CHATTYPE_GROUP) {
					setGroupMute(!isGroupMuted);
				} else {
					showUserInfo();
				}
			}
		});
	}

	private void refreshMessages() {
		// Replaces the list the adapter reads, so every row comes from the chat manager's current
		// list for this id.
		messages = EMChatManager.getInstance().getMessages(toChatId);
		adapter.notifyDataSetChanged();
	}

	private void sendText() {
		String text = edit_view.getText();
		// Empty text sends nothing. If sending fails, the text stays in the box.
		if (TextUtils.isEmpty(text)) {
			return;
		}
		try {
			EMChatManager.getInstance().sendMessage(toChatId, text);
			edit_view.clearnEditText();
			refreshMessages();
		} catch (EaseMobException e) {
			ToastUtils.show(mAppContext, "发送失败");
		}
	}

	/** Opens the user's info with the name and avatar the server has for the user. */
	private void showUserInfo() {
		ClientCommonApis.getUserChatInfoById(appInterface, toChatId, new CommonHandler() {
			@Override
			public void onSuccess(String content, JSONObject json, boolean isReqOk, String code, String msg,
					String others) {
				if (isReqOk) {
					// A successful reply must carry data with "nick" and "avatar".
					JSONObject data = json.getJSONObject("data");
					ChatUserInfoActivity.lanuch(mAct, toChatId, data.getString("nick"), data.getString("avatar"));
				} else {
					ToastUtils.show(mAppContext, msg);
				}
			}

			@Override
			public void onFailure(int statusCode, String content) {
				ToastUtils.show(mAppContext, "请求失败");
			}
		});
	}

	/**
	 * Sends dont_disturb "0" (off) or "1" (on) for the group; once the server has it, the stored
	 * groups and the chat options follow.
	 */
	private void setGroupMute(final boolean mute) {
		ClientCommonApis.setGroudDonotDisturb(appInterface, toChatId, appInterface.getAccountId(), mute ? "0" : "1",
				new CommonHandler() {
					@Override
					public void onSuccess(String content, JSONObject json, boolean isReqOk, String code, String msg,
							String others) {
						if (isReqOk) {
							// The map stores each muted group id as both key and value. It is
							// saved, then handed to the chat options as a list.
							Map<String, String> groups = ChatOptionsUtil.getGroupsOfNotificationDisabledMap(mAppContext);
							if (mute) {
								groups.put(toChatId, toChatId);
							} else {
								groups.remove(toChatId);
							}
							ChatOptionsUtil.saveGroupsOfNotificationDisabledMap(mAppContext, groups);
							EMChatManager.getInstance().getChatOptions()
									.setGroupsOfNotificationDisabled(ChatOptionsUtil.map2List(groups));
							// The flag and button text change only here, so a failed or refused
							// request leaves the old state.
							isGroupMuted = mute;
							setTopRightText(mute ? "接收消息" : "屏蔽消息");
						} else {
							ToastUtils.show(mAppContext, msg);
						}
					}

					@Override
					public void onFailure(int statusCode, String content) {
						ToastUtils.show(mAppContext, "请求失败");
					}
				});
	}

	@Override
	protected String setTitleName() {
		return "聊天";
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports this page's resume and pause to the analytics agent; the two calls must stay
		// paired.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The listener is removed before super, so no reload runs on a destroyed activity.
		EMChatManager.getInstance().removeMessageListener(messageListener);
		super.onDestroy();
	}

	/** One row a message: the sender ("我" for this user, the nick in a one-to-one chat), then the text with its faces. */
	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View converView, ViewGroup parent) {
			if (converView == null) {
				// Rows reuse the recycled view, built from the platform's two-line layout.
				converView = View.inflate(mAct, android.R.layout.simple_list_item_2, null);
			}
			EMMessage message = messages.get(position);
			String from = message.getFrom();
			// In a group, other senders show their raw chat id rather than a nick.
			if (from.equals(EMChatManager.getInstance().getCurrentUser())) {
				from = "我";
			} else if (chatType != CHATTYPE_GROUP) {
				from = nick;
			}
			((TextView) converView.findViewById(android.R.id.text1)).setText(from);
			((TextView) converView.findViewById(android.R.id.text2))
					.setText(EmojiConversionUtil.getInstace().getExpressionString(mAct, message.getText()));
			return converView;
		}
	}
}
