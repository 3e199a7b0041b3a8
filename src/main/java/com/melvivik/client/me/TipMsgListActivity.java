/*
 * init reads every stored push message through MelvivikDao, parses each raw JSON into a
 * PushMessage for the list, and writes back any message not yet marked read. dataList is filled
 * once, before the adapter is set, and is not changed afterwards, so ListAdapter reads it without
 * any notify call.
 */
package com.melvivik.client.me;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.base.activity.AbsBaseActivity;
import com.melvivik.client.db.MelvivikDao;
import com.melvivik.client.entity.DbPushMessage;
import com.melvivik.client.entity.PushMessage;
import com.melvivik.client.teacher.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：通知消息. Lists the stored push messages with the title and content of each one's JSON,
 * and marks them read, so the unread count on the Me tab drops.
 */
public class TipMsgListActivity extends AbsBaseActivity {

	private ListView listView;
	private List<PushMessage> dataList = new ArrayList<PushMessage>();

	@Override
	public int getLayoutId() {
		return R.layout.tip_msg_list_layout;
	}

	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.list_view);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		MelvivikDao dao = new MelvivikDao(mAppContext);
		// One loop both builds the list and marks the rows read, so opening this screen is what
		// clears the unread state.
		for (DbPushMessage message : dao.getPushMessages(MelvivikDao.QUERY_PUSH_MSG_ALL)) {
			// Only the parsed copy goes into the list; the row object is kept for the status write
			// below.
			dataList.add(JSON.parseObject(message.getJsoncontent(), PushMessage.class));
			// Only rows not already "1" are written back, so messages that were seen before cost
			// no database write.
			if (!"1".equals(message.getStatus())) {
				message.setStatus("1");
				dao.addOrUpdatePushMessage(message);
			}
		}
		listView.setAdapter(new ListAdapter());
		// The adapter is set even when the list is empty, and the empty tip is shown as well.
		if (dataList.isEmpty()) {
			showNoDataTip("暂无消息");
		}
	}

	@Override
	protected String setTitleName() {
		return "通知消息";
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

	private class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View converView, ViewGroup parent) {
			// Rows are inflated once and then reused. Both texts are set on every call, so a
			// reused row never shows an old message.
			if (converView == null) {
				converView = View.inflate(mAct, R.layout.tip_msg_item, null);
			}
			PushMessage message = dataList.get(position);
			((TextView) converView.findViewById(R.id.tv_tip_title)).setText(message.getTitle());
			((TextView) converView.findViewById(R.id.tv_tip_content)).setText(message.getContent());
			return converView;
		}
	}
}
