/*
 * Shows a teacher a paged list of student records in two row layouts, picked by each record's
 * type, and lets the teacher reveal a phone number, call, or delete a record. init sets up the
 * adapter, starts a refresh, may fetch the teacher's group chat id, and registers a broadcast
 * receiver that refreshes on new requests. Pages come in through requestDataList's handler, which
 * replaces or extends dataList, the list that ListAdapter draws from. Click handlers first store
 * the touched record in currentBookingStudent, currentHolder or deletedBS, and dialing,
 * togetherPhoneNumber and the delete callback then read those fields. The receiver registered in
 * init is removed in onDestroy.
 */
package com.melvivik.client.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.common.base.fragment.AbsBaseListFragment;
import com.common.net.CommonHandler;
import com.common.net.ListDataHandler;
import com.common.util.DeviceUtils;
import com.common.util.ImageUrlUtils;
import com.common.util.Logger;
import com.common.util.RelativeDateFormat;
import com.common.util.ToastUtils;
import com.common.widget.UserAvatar;
import com.custom.dialog.ButtonsDialog;
import com.custom.dialog.ButtonsDialog.DoubleBtnListener;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.melvivik.client.api.teacher.TeacherApis;
import com.melvivik.client.entity.StudentRequest;
import com.melvivik.client.entity.TeacherDetailInfo;
import com.melvivik.client.init.RegisterVerifyIdentyActivity;
import com.melvivik.client.init.RegisterfillInfoActivity;
import com.melvivik.client.init.UmengStatisticsEvents;
import com.melvivik.client.me.PhotoalbumActivity;
import com.melvivik.client.teacher.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;

public class StudentBookingFragment3
		extends AbsBaseListFragment {
	/**
	 * Holds the runtime class's simple name, assigned in getLayoutId, so it is null for any
	 * logging done before that call.
	 */
	protected String TAG;
	private ListAdapter adapter;
	/**
	 * Null until the first page arrives (getCount then reports 0), replaced whole by a refresh and
	 * extended by each load-more.
	 */
	private List<StudentRequest> dataList;
	private View ic_no_data_layout;
	/**
	 * The record most recently touched by a click, which dialing and togetherPhoneNumber read, so
	 * it must be set before either runs.
	 */
	StudentRequest currentBookingStudent;
	/**
	 * Row holder whose together-number view was last clicked; togetherPhoneNumber switches this
	 * row's panels directly.
	 */
	private BookingViewHolder currentHolder;
	private PushMessageReceiver messageReceiver;
	private TextView tv_photos;
	private TextView tv_char_room;

	@Override
	public int getLayoutId() {
		TAG = this.getClass().getSimpleName();
		return R.layout.booking_layout;
	}

	@Override
	public void initView() {
		ic_no_data_layout = findViewById(R.id.ic_no_data_layout);
		// Hidden at start and after every loaded page; only onFirstOrRefreshNoData shows it.
		ic_no_data_layout.setVisibility(View.GONE);
		tv_photos = (TextView) findViewById(R.id.tv_photos);
		tv_char_room = (TextView) findViewById(R.id.tv_char_room);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		hideTitleBar(true);
		setTopRightText("刷新");
		adapter = new ListAdapter();
		setAdapter(adapter);
		// The progress bar is hidden again when a page arrives or the first page comes back empty.
		showProgressBar(null, true);
		doRefresh();

		//判断是否有groupchatId，如果没有就调用getTeacherInfo方法
		if (TextUtils.isEmpty(appInterface.getGroupchat())) {
			getTeacherInfo();
		}
		//检查是否实名认证,是否填写资料。
		if ("1".equals(appInterface.getVerifyStatus())) {
			ToastUtils.show(mAppContext, "请先完善资料");
			RegisterfillInfoActivity.lanuch(mAct, RegisterfillInfoActivity.class);
			mAct.finish();
		} else if ("2".equals(appInterface.getVerifyStatus())) {
			ToastUtils.show(mAppContext, "请先完善资料");
			RegisterVerifyIdentyActivity.lanuch(mAct, RegisterVerifyIdentyActivity.class);
			mAct.finish();
		}

		//注册广播
		messageReceiver = new PushMessageReceiver();
		// Each broadcast with this action refreshes the list through PushMessageReceiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_receive_new_request");
		// Registered on the host activity, so onDestroy must unregister it from that same
		// activity.
		mAct.registerReceiver(messageReceiver, filter);

	}

	@Override
	public int getListViewId() {
		return com.common.client.lib.R.id.ddlistView;
	}

	@Override
	public void setListener() {

		getListView().setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions count header rows, so the header count is subtracted. Example:
				// with one header, tapping position 3 selects dataList index 2.
				currentBookingStudent = dataList.get(position - getListView().getHeaderViewsCount());
			}
		});
		setTopRightBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doRefresh();
				// The refresh is started first and the refreshing indicator is shown after it.
				getListView().showReflesting();
			}
		});
		setTopLeftBtnListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				RegisterVerifyIdentyActivity.lanuch(mAct, RegisterVerifyIdentyActivity.class);
			}
		});
		dropDownListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// A long press asks for confirmation, and the delete request is sent only from
				// onConfirm.
				ButtonsDialog btnDialog = new ButtonsDialog(mAct);
				btnDialog.setTitle("删除该条记录？");
				btnDialog.setDoubleBtnListener(new DoubleBtnListener() {

					@Override
					public void onConfirm() {

						//长按了某个item，删除该item
						int headerViewsCount = dropDownListView.getHeaderViewsCount();
						// Example: with one header and three records, position 4 gives ps 3, which
						// is past the end, so the list is just redrawn and nothing is deleted.
						int ps = position - headerViewsCount;
						if (ps >= dataList.size()) {
							adapter.notifyDataSetChanged();
						} else {
							// Stored in a field so the success callback removes this same object,
							// and a second delete confirmed before the first reply replaces it.
							deletedBS = dataList.get(ps);
							String type = deletedBS.getType();
							String book_id = deletedBS.getBooking_id();
							// Type "2" records are identified to the server by their response id,
							// and every other type by its booking id.
							if ("2".equals(type)) {
								book_id = deletedBS.getResponse_id();
							}
							deleteUserBookingRecord(type, book_id);
						}

					}

					@Override
					public void onCancle() {

					}
				});
				btnDialog.show();
				return false;
			}
		});

		tv_photos.setOnClickListener(this);
		tv_char_room.setOnClickListener(this);

	}

	private static final String deleteUserBookingRecord = "deleteUserBookingRecord";
	private StudentRequest deletedBS;

	private void deleteUserBookingRecord(String type, String booking_id) {
		// With no network the user sees a toast, no request is sent and the list is unchanged.
		if (!DeviceUtils.isNetWorkAvailable(mAppContext)) {
			Logger.i(TAG, "没网");
			ToastUtils.show(mAppContext, "网络未连接");
			return;
		}
		CommonHandler handler = new CommonHandler() {

			@Override
			public void onSuccess(String response, JSONObject jsonObject, boolean isReqOk, String code, String message,
					String errorlog) {
				// The record leaves the list only when the server reports success; otherwise the
				// server's message is shown.
				if (isReqOk) {
					dataList.remove(deletedBS);
					adapter.notifyDataSetChanged();
				} else {
					ToastUtils.show(mAppContext, message);
				}
			}

			@Override
			public void onFailure(int statusCode, String response) {
				ToastUtils.showCustomViewToast(mAppContext, "移除失败");

			}
		};
		// The handler is tagged with the same id that is sent to the server.
		handler.tag = booking_id;
		TeacherApis.deleteUserBookingRecord(appInterface, type, booking_id, handler);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in init.
		mAct.unregisterReceiver(messageReceiver);
	}

	@Override
	protected void requestDataList(int current_page, final int scrollDirection) {
		Logger.i(TAG, "requestDataList ==================");
		// The page number is sent as a string with a page size of 7.
		TeacherApis.bookingUserList_v1_2(appInterface, current_page + "", 7, new ListDataHandler<StudentRequest>() {

			@Override
			public int getScrollDirection() {
				return scrollDirection;
			}

			@Override
			public void onFirstOrRefreshFinish(String rawJsonString, List<StudentRequest> response) {
				hideProgressBar();
				ic_no_data_layout.setVisibility(View.GONE);
				// A refresh replaces the whole list, and the page counter is set to 2. Each
				// load-more then adds one, so after two load-mores it reads 4.
				dataList = response;
				setCurrPage(2);
				Logger.i(TAG, "onFirstOrRefreshFinish size:" + response.size());

			}

			@Override
			public void onLoadMoreDataFinish(List<StudentRequest> response) {
				hideProgressBar();
				ic_no_data_layout.setVisibility(View.GONE);
				Logger.i(TAG, "onLoadMoreDataFinish size:" + response.size());

				// Load-more appends to the list, so a refresh must have set dataList first.
				dataList.addAll(response);
				setCurrPage(getCurrPage() + 1);

			}

			@Override
			public void onFirstOrRefreshNoData() {
				Logger.i(TAG, "onFirstOrRefreshNoData");
				hideProgressBar();
				ic_no_data_layout.setVisibility(View.VISIBLE);
				
			}

			@Override
			public void onLoadFinish() {
				Logger.i(TAG, "onLoadFinish");
				// Releases the list view after each load.
				releaseListView();

			}

			@Override
			public Class<StudentRequest> getDataClassName() {
				return StudentRequest.class;
			}

			@Override
			public void onListDataFailure(String response, String descript) {
				Logger.e(TAG, "onListDataFailure");
				showLoadFailure();
				
				
			}

			@Override
			public void isLoadAllData(boolean isloadAllData) {
				// The all-loaded flag goes straight to the base class through setLastData.
				setLastData(isloadAllData);
			}

		});

	}

	/**
	 * Request code that, together with RESULT_OK, triggers a refresh in onDoAfterActivityResult.
	 */
	public static final int CODE_REPLY_REQUEST = 2;

	@Override
	public void onDoAfterActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.i(TAG, "onActivityResult==========");
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are cancelled or carry another request code leave the list alone.
		if (Activity.RESULT_OK == resultCode) {
			if (requestCode == CODE_REPLY_REQUEST) {
				doRefresh();
			}
		}
	}

	/**
	 * Draws rows straight from dataList using two layouts, one for type "1" records and one for
	 * all others.
	 */
	public class ListAdapter
			extends BaseAdapter {
		public static final int TYPE_BOOKING = 0;
		private static final int TYPE_REQUEST = 1;

		@Override
		public int getCount() {
			return dataList != null ? dataList.size() : 0;
		}

		@Override
		public int getItemViewType(int position) {
			// Type "1" gives TYPE_BOOKING, and anything else, null included, gives TYPE_REQUEST.
			// These values 0 and 1 stay below the count of 2 reported by getViewTypeCount, as
			// BaseAdapter requires.
			StudentRequest bs = dataList.get(position);
			String type = bs.getType();
			if ("1".equals(type)) {
				return TYPE_BOOKING;//抢单学员
			} else {
				return TYPE_REQUEST;
			}
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View converView, ViewGroup parent) {
			// A recycled view keeps its holder in its tag, and because the view type is reported,
			// the list hands back only views of the matching layout, so the cast fits.
			if (converView != null) {
				switch (getItemViewType(position)) {
				case TYPE_BOOKING:
					BookingViewHolder bookHolder = (BookingViewHolder) converView.getTag();
					fillData2View(bookHolder, position);
					break;
				case TYPE_REQUEST:
					RequestViewHolder requestHolder = (RequestViewHolder) converView.getTag();
					fillData2View2(requestHolder, position);
					break;
				default:
					break;
				}

			}
			else {
				switch (getItemViewType(position)) {
				case TYPE_BOOKING:
					// Booking rows use booking_list_item2 and request rows use booking_list_item,
					// each with its own holder stored in the view's tag before filling.
					converView = View.inflate(mAct, R.layout.booking_list_item2, null);
					BookingViewHolder bookHolder = new BookingViewHolder();
					converView.setTag(bookHolder);
					findViews(bookHolder, converView);
					fillData2View(bookHolder, position);
					break;
				case TYPE_REQUEST:
					converView = View.inflate(mAct, R.layout.booking_list_item, null);
					RequestViewHolder requestHolder = new RequestViewHolder();
					converView.setTag(requestHolder);
					findViews2(requestHolder, converView);
					fillData2View2(requestHolder, position);
					break;
				default:
					break;
				}
			}
			return converView;
		}

		private void findViews(final BookingViewHolder holder, View converView) {

			holder.rl_agree = converView.findViewById(R.id.rl_agree);
			holder.rl_disagree = converView.findViewById(R.id.rl_disagree);

			holder.user_avatar = (UserAvatar) converView.findViewById(R.id.user_avatar);
			holder.tv_username = (TextView) converView.findViewById(com.common.client.lib.R.id.tv_username);
			holder.tv_phone = (TextView) converView.findViewById(R.id.tv_phone);
			holder.tv_dialing = (TextView) converView.findViewById(R.id.tv_dialing);
			holder.tv_descript = (TextView) converView.findViewById(R.id.tv_descript);
			holder.tv_time = (TextView) converView.findViewById(com.common.client.lib.R.id.tv_time);
			holder.tv_time2 = (TextView) converView.findViewById(com.common.client.lib.R.id.tv_time2);
			holder.tv_together_num = (TextView) converView.findViewById(R.id.tv_together_num);
		}

		private void fillData2View(final BookingViewHolder holder, int position) {
			final StudentRequest bookingStudent = dataList.get(position);
			String see_statu = bookingStudent.getSee_statu();
			// When see_statu is "1", the agree panel with the avatar is shown; any other value
			// shows the other panel with a greeting built from the nickname.
			if ("1".equals(see_statu))// 同意
			{
				holder.rl_agree.setVisibility(View.VISIBLE);
				holder.rl_disagree.setVisibility(View.GONE);
				String url = ImageUrlUtils.SevenNiuImageSizeT4(bookingStudent.getHead_img_url());
				holder.user_avatar.setData(url, false);
			}
			else // 拒绝
			{
				holder.rl_agree.setVisibility(View.GONE);
				holder.rl_disagree.setVisibility(View.VISIBLE);
				holder.tv_descript.setText("您好，我是" + bookingStudent.getUser_nick() + "想与您取得联系");
			}
			holder.tv_username.setText(bookingStudent.getUser_nick());
			// If parsing the time fails, the error is only logged, and a recycled row keeps the
			// time text from its previous record.
			try {
				Logger.i(TAG, " RelativeDateFormat [" + bookingStudent.getTime());
				Date str2Date = RelativeDateFormat.str2Date(bookingStudent.getTime());
				// The parsed date goes to milliseconds, then to a string, then to formatted text,
				// and both time views get the same value.
				holder.tv_time.setText(RelativeDateFormat.milliansStr2DateStr(str2Date.getTime() + ""));
				holder.tv_time2.setText(RelativeDateFormat.milliansStr2DateStr(str2Date.getTime() + ""));
			} catch (Exception ex) {
				Logger.e(TAG, " RelativeDateFormat Ex" + ex.toString());
				ex.printStackTrace();
			}

			holder.tv_phone.setText("电话号:" + bookingStudent.getUser_mobile_Phone());
			// The record is kept in each view's tag so the click handlers read the record now
			// bound to the row, even after the view is recycled.
			holder.tv_together_num.setTag(bookingStudent);
			holder.tv_dialing.setTag(bookingStudent);
			holder.tv_together_num.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The number is revealed only when see_statu is not "1", so clicking an
					// already revealed row does nothing.
					currentHolder = holder;
					currentBookingStudent = (StudentRequest) v.getTag();
					String see_statu2 = currentBookingStudent.getSee_statu();
					if (!"1".equals(see_statu2)) {
						togetherPhoneNumber(currentBookingStudent.getBooking_id());
					}
				}
			});
			holder.tv_dialing.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					currentBookingStudent = (StudentRequest) v.getTag();
					dialing();
				}
			});
		}

		private void findViews2(final RequestViewHolder holder, View converView) {
			holder.user_avatar = (UserAvatar) converView.findViewById(R.id.user_avatar);
			holder.tv_username = (TextView) converView.findViewById(com.common.client.lib.R.id.tv_username);
			holder.tv_car_type = (TextView) converView.findViewById(com.easemob.chatuidemo.R.id.tv_car_type);
			holder.tv_reply = (TextView) converView.findViewById(R.id.tv_reply);
			holder.tv_message = (TextView) converView.findViewById(R.id.tv_message);
			holder.tv_time = (TextView) converView.findViewById(com.common.client.lib.R.id.tv_time);
		}

		private void fillData2View2(final RequestViewHolder holder, int position) {
			final StudentRequest bookingStudent = dataList.get(position);
			// Request rows always show the avatar, unlike booking rows, which show it only in the
			// agree state.
			String url = ImageUrlUtils.SevenNiuImageSizeT4(bookingStudent.getHead_img_url());
			holder.user_avatar.setData(url, false);
			holder.tv_username.setText(bookingStudent.getUser_nick());
			holder.tv_car_type.setText(bookingStudent.getCar_type());
			holder.tv_message.setText(bookingStudent.getMessage());
			try {
				Date str2Date = RelativeDateFormat.str2Date(bookingStudent.getTime());
				holder.tv_time.setText(RelativeDateFormat.milliansStr2DateStr(str2Date.getTime() + ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
			String response_statu = bookingStudent.getResponse_statu();

			// When response_statu is "1", the reply view is styled as replied and made not
			// clickable; otherwise it is shown as a green reply button.
			if ("1".equals(response_statu)) {
				holder.tv_reply.setText("已回复");
				holder.tv_reply.setClickable(false);
				holder.tv_reply.setTextColor(mAct.getResources().getColor(com.easemob.chatuidemo.R.color.tip_color));
				holder.tv_reply.setBackgroundColor(Color.WHITE);
			} else {
				holder.tv_reply.setText("回复");
				holder.tv_reply.setTextColor(Color.WHITE);
				holder.tv_reply.setClickable(true);
				holder.tv_reply.setBackgroundResource(com.common.client.lib.R.drawable.round_green_btn);
			}
			holder.tv_reply.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("1".equals(bookingStudent.getResponse_statu())) {

					}
				}
			});
		}
	}

	/**
	 * Holds both panels of a booking row; fillData2View and togetherPhoneNumber show one and hide
	 * the other.
	 */
	class BookingViewHolder {
		//两个rl视图，两种情况
		public View rl_agree;
		public View rl_disagree;

		public UserAvatar user_avatar;
		public TextView tv_username;
		public TextView tv_phone;
		public TextView tv_dialing;
		public TextView tv_descript;
		public TextView tv_together_num;

		public TextView tv_time;
		public TextView tv_time2;//拒绝的时间

	}

	class RequestViewHolder {
		public UserAvatar user_avatar;
		public TextView tv_username;
		public TextView tv_car_type;
		public TextView tv_reply;
		public TextView tv_message;
		public TextView tv_time;
	}

	/**
	 * Starts the refresh indicator and a refresh for every matching broadcast.
	 */
	private class PushMessageReceiver
			extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.i(TAG, "PushMessageReceiver doRefresh");
			getListView().showReflesting();
			doRefresh();
		}
	}

	/**
	 * The record and the row switch to the revealed state before the request is sent, and the
	 * server reply is only logged, so the row stays revealed whatever the server answers.
	 */
	private void togetherPhoneNumber(String booking_id) {
		currentBookingStudent.setSee_statu("1");
		// Uses currentHolder, which the click handler sets just before it calls this method.
		currentHolder.rl_agree.setVisibility(View.VISIBLE);
		currentHolder.rl_disagree.setVisibility(View.GONE);
		String url = ImageUrlUtils.SevenNiuImageSizeT4(currentBookingStudent.getHead_img_url());
		currentHolder.user_avatar.setData(url, false);
		TeacherApis.lookMobile_V1_1(appInterface, booking_id, new CommonHandler() {

			@Override
			public void onSuccess(String response, JSONObject jsonObject, boolean isReqOk, String code, String message,
					String errorlog) {
				Logger.i(TAG, "lookPhoneNum :" + response);
				if (!isReqOk) {
					Logger.i(TAG, "lookPhoneNum message:" + message);
				}
			}

			@Override
			public void onFailure(int statusCode, String response) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Dispatches the two header buttons registered in setListener, logging an analytics event
		// for each before it navigates.
		switch (v.getId())

		{
		case R.id.tv_photos:

			UmengStatisticsEvents.addAccoutId2EventAtt("home2Photolabum");
			PhotoalbumActivity.lanuch(mAct, PhotoalbumActivity.class);
			break;
		case R.id.tv_char_room:
			UmengStatisticsEvents.addAccoutId2EventAtt("home2ChatRoom");

			//进入群聊
			String chatId = appInterface.getGroupchat();
			Logger.i(TAG, "tv_char_room chatId[" + chatId);
			// An empty chat id gives a toast and opens no chat, which can happen while
			// getTeacherInfo has not replied yet.
			if (TextUtils.isEmpty(chatId)) {
				ToastUtils.show(mAppContext, "没找到该群");
				break;
			}
			String nick = "教练聊天室";
			ChatActivity.lanuch(mAct, ChatActivity.class, chatId, nick, ChatActivity.CHATTYPE_GROUP);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Page and session tracking start here and end in onPause, keyed by TAG.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(mAct);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(mAct);
	}

	@Override
	protected String setTitleName() {
		return "趣学车";
	}

	/**
	 * Reads the "data" field of a successful reply, parses it into TeacherDetailInfo and stores
	 * its group chat id; failures are only logged.
	 */
	private void getTeacherInfo() {
		TeacherApis.getTeacherInfo(appInterface, new CommonHandler() {

			@Override
			public void onSuccess(String response, JSONObject jsonObject, boolean isReqOk, String code, String message,
					String errorlog) {
				Logger.i(TAG, "getTeacherInfo onSuccess[" + response);
				if (isReqOk) {
					String data = jsonObject.getString("data");
					TeacherDetailInfo teacherInfo = JSON.parseObject(data, TeacherDetailInfo.class);
					appInterface.setGroupchat(teacherInfo.getGroupchat());
				}
			}

			@Override
			public void onFailure(int statusCode, String response) {
				Logger.e(TAG, "getTeacherInfo onFailure[" + response);
			}
		});
	}

	/**
	 * Asks for confirmation with the current student's nickname and number, then starts an
	 * ACTION_CALL intent with a tel: URI of that number, which Android allows only with the
	 * call-phone permission.
	 */
	private void dialing() {
		ButtonsDialog btnDialog = new ButtonsDialog(mAct);
		btnDialog.setTitle("您将拨打" + currentBookingStudent.getUser_nick());
		btnDialog.setContent("的电话:" + currentBookingStudent.getUser_mobile_Phone());
		btnDialog.setConfirmText("确定");
		btnDialog.setCancleText("  取消   ");
		btnDialog.setDoubleBtnListener(new DoubleBtnListener() {

			@Override
			public void onConfirm() {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ currentBookingStudent.getUser_mobile_Phone()));
				startActivity(intent);
			}

			@Override
			public void onCancle() {

			}
		});
		btnDialog.show();

	}

}
