/*
 * Shows a teacher's paged list of student booking requests. Pages are fetched through
 * TeacherApis.bookingUserList_v1_3 and held in dataList, which the inner ListAdapter draws row by
 * row. Each result comes back through a ListDataHandler: a first or refresh page replaces
 * dataList, and later pages are appended. Row buttons open a location screen, delete a record
 * after a confirm dialog, mark a student as signed up, or open the reply screen for a result, and
 * a successful reply triggers doRefresh. Delete and sign-up keep the affected record in a field
 * (deletedBS, curRequest) so their callbacks can change the list in place and redraw it without a
 * refetch.
 */
package com.melvivik.client.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.common.base.fragment.AbsBaseListFragment;
import com.common.net.CommonHandler;
import com.common.net.ListDataHandler;
import com.common.util.DeviceUtils;
import com.common.util.ImageHelper;
import com.common.util.ImageUrlUtils;
import com.common.util.Logger;
import com.common.util.RelativeDateFormat;
import com.common.util.ToastUtils;
import com.common.widget.CircleImageView;
import com.custom.dialog.ButtonsDialog;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvivik.client.api.teacher.TeacherApis;
import com.melvivik.client.common.activity.ShowLoactionActivity;
import com.melvivik.client.entity.StudentRequest2;
import com.melvivik.client.init.RegisterVerifyIdentyActivity;
import com.melvivik.client.init.UmengStatisticsEvents;
import com.melvivik.client.main.ReplyStudentRequest;
import com.melvivik.client.me.PhotoalbumActivity;
import com.melvivik.client.teacher.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StudentBookingFragment extends AbsBaseListFragment {
	private static final String deleteUserBookingRecord = "deleteUserBookingRecord";
	/**
	 * Assigned in getLayoutId from the runtime class's simple name, and also used as the analytics
	 * page name in onResume and onPause.
	 */
	protected String TAG;
	private View ic_no_data_layout;
	/**
	 * Null until the first page arrives, and getCount reads null as zero rows. A refresh replaces
	 * it, load-more appends to it, and a successful delete removes from it.
	 */
	private List<StudentRequest2> dataList;
	private BookingViewHolder currentHolder;
	/**
	 * The success callback of confirmUserSignUp reads this field, not its own parameter, so it
	 * updates whichever record was passed to confirmUserSignUp last.
	 */
	private StudentRequest2 curRequest;
	StudentRequest2 currentBookingStudent;
	private ListAdapter adapter;
	ImageLoader imgLoader;
	DisplayImageOptions options;
	/**
	 * Set in the delete dialog's onConfirm just before deleteUserBookingRecord runs. The request
	 * method copies it into a final local.
	 */
	private StudentRequest2 deletedBS;
	private TextView tv_char_room;
	private TextView tv_photos;
	@Override
	public int getLayoutId() {
		TAG = getClass().getSimpleName();
		return R.layout.booking_layout;
	}

	@Override
	public void initView() {

		ic_no_data_layout = findViewById(R.id.ic_no_data_layout);
		// Stays hidden until a refresh comes back with no data, and every later successful page
		// hides it again.
		ic_no_data_layout.setVisibility(View.GONE);
		tv_photos = (TextView) findViewById(R.id.tv_photos);
		tv_char_room = (TextView) findViewById(R.id.tv_char_room);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		imgLoader = ImageLoader.getInstance();
		options = ImageHelper.configDisplayDefault();
		hideTitleBar(true);
		setTopRightText("刷新");
		adapter = new ListAdapter();
		setAdapter(adapter);
		// The progress bar is hidden by the first-or-refresh, load-more and no-data callbacks. The
		// failure callback shows the load-failure state instead.
		showProgressBar(null, true);
		doRefresh();
	}

	@Override
	public int getListViewId() {
		// This list id comes from the common library's R class, not the app's own.
		return com.common.client.lib.R.id.ddlistView;
	}

	@Override
	public void setListener() {
		setTopLeftBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegisterVerifyIdentyActivity.lanuch(mAct,
						RegisterVerifyIdentyActivity.class);
			}
		});
		
		// The fragment itself is the listener, and its onClick switches on the view id.
		tv_photos.setOnClickListener(this);
		tv_char_room.setOnClickListener(this);
	}

	/**
	 * Passed to ReplyStudentRequest. onDoAfterActivityResult refreshes only when this code comes
	 * back with RESULT_OK.
	 */
	static final public int CODE_REPLY_REQUEST = 2;

	private void deleteUserBookingRecord(String booking_id) {
		boolean isNetWorkAvailable = DeviceUtils.isNetWorkAvailable(mAppContext);
		// When offline, only a log line and a toast happen, no request is sent, and deletedBS
		// keeps the record picked in the dialog.
		if (!isNetWorkAvailable) {
			Logger.i(TAG, "没网");
			ToastUtils.show(mAppContext, "网络未连接");
		} else {
			final StudentRequest2 deleted = deletedBS;
			CommonHandler handler = new CommonHandler() {

				@Override
				public void onSuccess(String rawJsonData, JSONObject jsonObject,
						boolean isReqOK, String retcode, String retdesc,
						String errorlog) {
					if (isReqOK) {
						// The removed row is the record this request was sent for, as deletedBS
						// held it when the request was sent, matched by List.remove equality.
						dataList.remove(deleted);
						adapter.notifyDataSetChanged();
					} else {
						// If the server rejects the delete, its retdesc is shown and the row stays
						// in the list.
						ToastUtils.show(mAppContext, retdesc);
					}
				}

				@Override
				public void onFailure(int statusCode, String response) {
					ToastUtils.showCustomViewToast(mAppContext, "移除失败");
				}
			};
			handler.tag = booking_id;
			// booking_id is the row's response id, handed over by the dialog's onConfirm.
			TeacherApis.deleteUserBookingRecord(appInterface, "2", booking_id,
					handler);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void requestDataList(final int current_page,
			final int scrollDirection) {
		Logger.i(TAG, "requestDataList ==================");
		TeacherApis.bookingUserList_v1_3(
				appInterface,
				current_page + "",
				7,
				new ListDataHandler<StudentRequest2>() {

					@Override
					public int getScrollDirection() {
						// Returns the direction this request was made with.
						return scrollDirection;
					}

					@Override
					public void onFirstOrRefreshFinish(String rawJsonString,
							List<StudentRequest2> response) {
						hideProgressBar();
						ic_no_data_layout.setVisibility(View.GONE);
						dataList = response;
						// The page just loaded was the first, so the next one to request is 2.
						// Worked example: a refresh loads page 1 and sets 2; a load-more then
						// requests page 2 and sets 3.
						setCurrPage(2);
						Logger.i(TAG, "onFirstOrRefreshFinish size:"
								+ response.size());
					}

					@Override
					public void onLoadMoreDataFinish(
							List<StudentRequest2> response) {
						hideProgressBar();
						ic_no_data_layout.setVisibility(View.GONE);
						Logger.i(TAG, "onLoadMoreDataFinish size:"
								+ response.size());
						// Load-more relies on an earlier first page having set dataList.
						dataList.addAll(response);
						setCurrPage(getCurrPage() + 1);
					}

					@Override
					public void onFirstOrRefreshNoData() {
						Logger.i(TAG, "onFirstOrRefreshNoData");
						// The rows of an earlier page are dropped with the data they showed.
						dataList = new ArrayList<StudentRequest2>();
						hideProgressBar();
						ic_no_data_layout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadFinish() {
						Logger.i(TAG, "onLoadFinish");
						releaseListView();
					}

					@Override
					public Class<StudentRequest2> getDataClassName() {
						return StudentRequest2.class;
					}

					@Override
					public void onListDataFailure(String response,String descript) {
						Logger.e(TAG, "onListDataFailure");
						// On failure dataList is left as it was, so rows already shown remain.
						showLoadFailure();
					}

					@Override
					public void isLoadAllData(boolean isloadAllData) {
						// Records whether every page has now been loaded.
						setLastData(isloadAllData);
					}
				});
	}

	@Override
	public void onDoAfterActivityResult(int requestCode, int resultCode,
			Intent data) {
		Logger.i(TAG, "onActivityResult==========");
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK together with CODE_REPLY_REQUEST refreshes; any other result is ignored.
		if (Activity.RESULT_OK == resultCode) {
			if (requestCode == CODE_REPLY_REQUEST) {
				doRefresh();
			}
		}
	}

	@Override
	protected String setTitleName() {
		return "趣学车";
	}

	/**
	 * Cached in each row view's tag, so a recycled row skips the findViewById lookups.
	 */
	class BookingViewHolder {
		public TextView tv_location;
		public TextView tv_username;
		public TextView tv_time;
		public TextView tv_car_type;
		public TextView tv_training_time;
		public TextView tv_period;
		public TextView tv_price;
		public TextView tv_message;
		public TextView tv_rely_message;
		public TextView tv_delete;
		public TextView tv_sign_up;
		public TextView tv_reply;
		View rl_location;
		View rl_rely_content;
		CircleImageView user_avatar;
	}

	public class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList != null ? dataList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Rows are read by position straight from dataList in fillData2View, not through
			// getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View converView, ViewGroup parent) {
			BookingViewHolder bookHolder = null;
			// A recycled row reuses its tagged holder. A new row is inflated, tagged, and its
			// views looked up once.
			if (null != converView) {
				bookHolder = (BookingViewHolder) converView.getTag();
			} else {
				converView = View.inflate(mAct, R.layout.booking_item, null);
				bookHolder = new BookingViewHolder();
				converView.setTag(bookHolder);
				findViews(bookHolder, converView);
			}
			// This loads the signed-in account's avatar, and fillData2View then loads the row's
			// own head image into the same view.
			String avatarImgURl = appInterface.getAvatar();
			String url = ImageUrlUtils.SevenNiuImageSizeP4(avatarImgURl);
			imgLoader.displayImage(url, bookHolder.user_avatar);
			fillData2View(bookHolder, position);
			return converView;
		}

		private void findViews(BookingViewHolder holder, View converView) {
			holder.user_avatar = (CircleImageView) converView.findViewById(R.id.user_avatar);
			holder.tv_username = (TextView) converView.findViewById(com.common.client.lib.R.id.tv_username);
			holder.tv_time = (TextView) converView.findViewById(com.common.client.lib.R.id.tv_time);
			holder.tv_car_type = (TextView) converView.findViewById(com.easemob.chatuidemo.R.id.tv_car_type);
			holder.tv_training_time = (TextView) converView.findViewById(R.id.tv_training_time);
			holder.tv_period = (TextView) converView.findViewById(R.id.tv_period);
			holder.tv_price = (TextView) converView.findViewById(R.id.tv_price);
			holder.tv_message = (TextView) converView.findViewById(R.id.tv_message);
			holder.rl_location = converView.findViewById(R.id.rl_location);
			holder.rl_rely_content = converView.findViewById(R.id.rl_rely_content);
			holder.tv_location = (TextView) converView.findViewById(com.common.client.lib.R.id.tv_location);
			holder.tv_rely_message = (TextView) converView.findViewById(R.id.tv_rely_message);
			holder.tv_delete = (TextView) converView.findViewById(R.id.tv_delete);
			holder.tv_sign_up = (TextView) converView.findViewById(R.id.tv_sign_up);
			holder.tv_reply = (TextView) converView.findViewById(R.id.tv_reply);
		}

		private void fillData2View(BookingViewHolder holder, final int position) {
			// Position is a valid index because getCount is taken from the same list.
			final StudentRequest2 bookingStudent = dataList
					.get(position);
			String headImgUrl = bookingStudent.getHead_img_url();
			String url = ImageUrlUtils.SevenNiuImageSizeT4(headImgUrl);
			imgLoader.displayImage(url, holder.user_avatar);

			holder.tv_username.setText(bookingStudent.getUser_nick());
			holder.tv_car_type.setText("车型:" + bookingStudent.getCar_type());
			// Visibility is set on every bind because views are recycled. An empty or null value
			// hides the line, so a reused row never keeps an old value.
			if (TextUtils.isEmpty(bookingStudent.getTraining_time())) {
				holder.tv_training_time.setVisibility(View.GONE);
			} else {
				holder.tv_training_time.setVisibility(View.VISIBLE);
				holder.tv_training_time.setText("训练时间:"
						+ bookingStudent.getTraining_time());
			}
			if (TextUtils.isEmpty(bookingStudent.getPeriod())) {
				holder.tv_period.setVisibility(View.GONE);
			} else {
				holder.tv_period.setVisibility(View.VISIBLE);
				holder.tv_period.setText("领证周期:" + bookingStudent.getPeriod());
			}

			if (TextUtils.isEmpty(bookingStudent.getPrice())) {
				holder.tv_price.setVisibility(View.GONE);
			} else {
				holder.tv_price.setVisibility(View.VISIBLE);
				holder.tv_price.setText("价格范围:" + bookingStudent.getPrice());
			}
			holder.tv_location.setText(bookingStudent.getAddress());
			holder.tv_message.setText(bookingStudent.getMessage());

			// The reply content area and the sign-up button are hidden on every row.
			holder.rl_rely_content.setVisibility(View.GONE);
			holder.tv_sign_up.setVisibility(View.GONE);
			// "3" is the status confirmUserSignUp writes on success. It gives the gray "已报名" look,
			// and any other value gives the green reply button. Both stay clickable, and the click
			// handler decides what happens.
			if ("3".equals(bookingStudent.getRequest_status())) {
				holder.tv_reply.setText("已报名");
				int color = getResuources().getColor(
						com.easemob.chatuidemo.R.color.tip_color);
				holder.tv_reply.setTextColor(color);
				holder.tv_reply.setClickable(true);
				holder.tv_reply
						.setBackgroundResource(com.common.client.lib.R.drawable.round_gray_btn);
			} else {
				holder.tv_reply.setText("回复");
				holder.tv_reply.setTextColor(Color.WHITE);
				holder.tv_reply.setClickable(true);
				holder.tv_reply
						.setBackgroundResource(com.common.client.lib.R.drawable.round_green_btn);
			}

			// 显示相对时间
			Date str2Date;
			// Any exception while parsing or formatting response_time is logged, and tv_time is
			// emptied so a recycled row shows no other record's time.
			try {
				String response_time = bookingStudent.getResponse_time();
				str2Date = RelativeDateFormat.str2Date(response_time);
				holder.tv_time.setText(RelativeDateFormat
						.milliansStr2DateStr(str2Date.getTime() + ""));
			} catch (Exception e) {
				e.printStackTrace();
				holder.tv_time.setText("");
			}

			// Listeners are rebuilt on each bind so each one captures this row's bookingStudent,
			// not the record a recycled view showed before.
			holder.rl_location.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					String address = bookingStudent.getAddress();
					ShowLoactionActivity.lanuch(mAct,
							ShowLoactionActivity.class,
							bookingStudent.getLatitude(),
							bookingStudent.getLongitude(), address);
				}
			});

			holder.tv_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The delete runs only after the dialog is confirmed; cancel does nothing.
					ButtonsDialog btnDialog = new ButtonsDialog(mAct);
					btnDialog.setTitle("删除该条记录？");
					btnDialog
							.setDoubleBtnListener(new ButtonsDialog.DoubleBtnListener() {
								@Override
								public void onConfirm() {
									// Captures the row's record in a field so the success
									// callback can drop it from dataList without a refetch.
									deletedBS = bookingStudent;
									// The row's response id is what goes to the server as the
									// booking id.
									deleteUserBookingRecord(deletedBS
											.getResponse_id());
								}

								@Override
								public void onCancle() {
								}
							});
					btnDialog.show();
				}
			});

			holder.tv_sign_up.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Rows already at status "3" ignore the tap, so a student is not confirmed
					// twice.
					if (!"3".equals(bookingStudent.getRequest_status())) {
						ButtonsDialog btnDialog = new ButtonsDialog(mAct);
						btnDialog.setTitle("确定该学员已报名？");
						btnDialog
								.setDoubleBtnListener(new ButtonsDialog.DoubleBtnListener() {
									@Override
									public void onConfirm() {
										confirmUserSignUp(bookingStudent);
									}

									@Override
									public void onCancle() {
									}
								});
						btnDialog.show();
					}
				}
			});

			// 回复
			holder.tv_reply.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Rows at status "3" open nothing. Others open the reply screen for a result,
					// which then leads to a refresh through CODE_REPLY_REQUEST.
					if (!"3".equals(bookingStudent.getRequest_status())) {
						ReplyStudentRequest.lanuchForResult(mAct,
								ReplyStudentRequest.class, bookingStudent,
								CODE_REPLY_REQUEST);
					}
				}
			});
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		//我的相册
		case R.id.tv_photos:
			// Each header button first records an analytics event, then opens its screen.
			UmengStatisticsEvents.addAccoutId2EventAtt("home2Photolabum");
			PhotoalbumActivity.lanuch(mAct, PhotoalbumActivity.class);
			break;
		//教练聊天室
		case R.id.tv_char_room:
			UmengStatisticsEvents.addAccoutId2EventAtt("home2ChatRoom");
			String chatId = appInterface.getGroupchat();
			Logger.i(TAG, "tv_char_room chatId[" +chatId);
			// With no group chat id, a toast is shown and the method returns before ChatActivity
			// is launched.
			if (TextUtils.isEmpty(chatId)) {
				ToastUtils.show(mAppContext, "没找到该群");
				return;
			}
			String chatName = "教练聊天室";
			ChatActivity.lanuch(mAct, ChatActivity.class, chatId, chatName, ChatActivity.CHATTYPE_GROUP);
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPageEnd in onPause under the same TAG, so the page is timed while the
		// fragment is resumed.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(mAct);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(mAct);
	}
	
	/**
	 * Sends the request and user ids with a loading dialog showing. On success the status is set
	 * to "3" locally and the list is redrawn, so the row turns into the gray signed-up button
	 * without a refetch. On a network failure a toast is shown and the status is unchanged. When
	 * isReqOK is false, the dialog closes with no message.
	 */
	private void confirmUserSignUp(StudentRequest2 request) {
		String request_id = request.getRequest_id();
		String user_id = request.getUser_id();
		curRequest = request;
		showLoadingDialog(null);
		TeacherApis.confirmUserSignUp(appInterface, request_id, user_id,
				new CommonHandler() {
					@Override
					public void onSuccess(String rawJsonData,
							JSONObject jsonObject, boolean isReqOK,
							String retcode, String retdesc, String errorlog) {
						dissmissLoadingDialog();
						if (isReqOK) {
							ToastUtils.show(mAppContext, "确认成功");
							// Guards the local status update against a null curRequest.
							if (curRequest != null) {
								curRequest.setRequest_status("3");
								adapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, String response) {
						dissmissLoadingDialog();
						ToastUtils.show(mAppContext, "提交失败");
					}
				});
	}
}
