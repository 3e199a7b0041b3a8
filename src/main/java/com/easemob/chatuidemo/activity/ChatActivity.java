package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.common.base.activity.AbsBaseActivity;
import com.easemob.chatuidemo.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 描述：聊天. A conversation with one user (chatType 1) or a group (chatType 2), titled with the
 * nick.
 */
public class ChatActivity extends AbsBaseActivity {

	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	protected String toChatId;
	protected String nick;
	protected int chatType;

	public static void lanuch(Activity act, Class<?> cls, String userId, String nick) {
		lanuch(act, cls, userId, nick, CHATTYPE_SINGLE);
	}

	public static void lanuch(Activity act, Class<?> cls, String chatId, String nick, int chatType) {
		Intent intent = new Intent(act.getApplicationContext(), cls);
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
	}

	@Override
	public void init(Bundle savedInstanceState) {
		toChatId = getIntent().getStringExtra("userId");
		nick = getIntent().getStringExtra("nick");
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		setTitleName(nick);
	}

	@Override
	protected String setTitleName() {
		return "聊天";
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
