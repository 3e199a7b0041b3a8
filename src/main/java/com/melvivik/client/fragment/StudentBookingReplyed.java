/*
 * Shows a paged list of student requests, fetched with TeacherApis.getResponseRequestList, where
 * each row holds the student's details, the request message and any response message. The paging
 * callbacks in requestDataList replace or extend dataList, and the inner ListAdapter reads rows
 * from that same list. Buttons in each row delete a record, mark the student as signed up, open a
 * one-to-one chat or show the address on a map. The delete and sign-up callbacks edit dataList or
 * a record in place and then call notifyDataSetChanged. Two header views open the photo album and
 * the group chat, and onResume/onPause report page analytics under TAG.
 */
package com.melvivik.client.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.melvivik.client.me.PhotoalbumActivity;
import com.melvivik.client.teacher.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StudentBookingReplyed extends AbsBaseListFragment {
	/**
	 * Assigned in getLayoutId from the runtime class's simple name. It is used as the Logger tag
	 * and as the analytics page name.
	 */
	protected String TAG;
	private ListAdapter adapter;
	/**
	 * Stays null until the first refresh or no-data callback, and getCount treats null as zero
	 * rows.
	 */
	private List<StudentRequest2> dataList;
	
	private View ic_no_data_layout;
	
	ImageLoader imgLoader;
	/** 图片显示配置 */
	DisplayImageOptions options;
	
	private TextView tv_photos;
	private TextView tv_char_room;
	
	StudentRequest2 currentBookingStudent;
	private StudentRequest2 deletedBS;
	
	
	
	/**
	 * An activity result with this request code and RESULT_OK triggers a full refresh in
	 * onDoAfterActivityResult.
	 */
	public static final int CODE_REPLY_REQUEST = 2;
	private BookingViewHolder currentHolder;
	/**
	 * Holds the request last passed to confirmUserSignUp. The confirm callback updates whichever
	 * record this field holds when the reply arrives.
	 */
	private StudentRequest2 curRequest;
	
	@Override
	public int getLayoutId() {
		TAG = getClass().getSimpleName();	
		return R.layout.booking_layout;
	}

	@Override
	public void initView() {
		ic_no_data_layout = findViewById(R.id.ic_no_data_layout);
		// The empty-state view stays hidden until a refresh returns no data.
		ic_no_data_layout.setVisibility(View.GONE);
		
		tv_photos = (TextView) findViewById(R.id.tv_photos);
		tv_char_room = (TextView) findViewById(R.id.tv_char_room);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		imgLoader = ImageLoader.getInstance();
		options = ImageHelper.configDisplayDefault();	
		// The adapter is attached before doRefresh, so the list callbacks can notify it. The
		// progress bar shown here is hidden by whichever list callback runs first.
		hideTitleBar(true);
		setTopRightText("刷新");
		adapter = new ListAdapter();
		setAdapter(adapter);
		showProgressBar(null, true);
		doRefresh();	
	}
	
	@Override
	public int getListViewId() {
		return com.common.client.lib.R.id.ddlistView;
	}

	@Override
	public void setListener() {
		setTopLeftBtnListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				RegisterVerifyIdentyActivity.lanuch(mAct, RegisterVerifyIdentyActivity.class);
			}
		});
		// Both header views send their clicks to this fragment's onClick, which tells them apart
		// by view id.
		tv_photos.setOnClickListener(this);
		tv_char_room.setOnClickListener(this);
	}

	public  class ListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return dataList!=null?dataList.size():0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View converView, ViewGroup parent) {
			BookingViewHolder bookHolder = null;
			
			if (converView != null) {
				bookHolder = (BookingViewHolder) converView.getTag();
			}else {
				converView = View.inflate(mAct, R.layout.booking_item, null);
				bookHolder = new BookingViewHolder();
				converView.setTag(bookHolder);
				findViews(bookHolder,converView);
			}
			
			String url = ImageUrlUtils.SevenNiuImageSizeP4(appInterface.getAvatar());
			imgLoader.displayImage(url,bookHolder.user_avatar);
			fillData2View(bookHolder,position);
			return converView;
		}

		private void findViews(BookingViewHolder holder, View converView) {
			holder.user_avatar = (CircleImageView) converView.findViewById(R.id.user_avatar);
			holder.teacher_avatar = (CircleImageView) converView.findViewById(R.id.teacher_avatar);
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
		
		/**
		 * Every optional field sets its visibility in both branches. Recycled rows would otherwise
		 * keep another record's shown or hidden state.
		 */
		private void fillData2View(final BookingViewHolder holder,final int position) {
			final StudentRequest2 bookingStudent = dataList.get(position);

			String url = ImageUrlUtils.SevenNiuImageSizeT4(bookingStudent.getHead_img_url());
			imgLoader.displayImage(url,holder.user_avatar);
			holder.tv_username.setText(bookingStudent.getUser_nick());
			
			holder.tv_car_type.setText("车型:"+bookingStudent.getCar_type());
			// Empty training time, period or price hides that line rather than showing a bare
			// label.
			if (TextUtils.isEmpty(bookingStudent.getTraining_time())) {				
				holder.tv_training_time.setVisibility(View.GONE);
			}else {
				holder.tv_training_time.setText("训练时间:"+bookingStudent.getTraining_time());
				holder.tv_training_time.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(bookingStudent.getPeriod())) {				
				holder.tv_period.setVisibility(View.GONE);
			}else {
				holder.tv_period.setText("领证周期:"+bookingStudent.getPeriod());
				holder.tv_period.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(bookingStudent.getPrice())) {				
				holder.tv_price.setVisibility(View.GONE);
			}else {
				holder.tv_price.setText("价格范围:"+bookingStudent.getPrice());
				holder.tv_price.setVisibility(View.VISIBLE);
			}					
			holder.tv_location.setText(bookingStudent.getAddress());
			holder.tv_message.setText(bookingStudent.getMessage());
			// The reply block, with the logged-in user's avatar, appears only when the record has
			// a response message.
			if (TextUtils.isEmpty(bookingStudent.getResponse_message())) {
				holder.rl_rely_content.setVisibility(View.GONE);
			}else {
				holder.tv_rely_message.setText(bookingStudent.getResponse_message());
				holder.rl_rely_content.setVisibility(View.VISIBLE);

				String teacherHeadUrl = ImageUrlUtils.SevenNiuImageSizeT4(appInterface.getAvatar());
				imgLoader.displayImage(teacherHeadUrl,holder.teacher_avatar);
			}
					
			//显示是否确认已报名
			if ("3".equals(bookingStudent.getRequest_status())) {
				holder.tv_sign_up.setText("已报名");
				int color = getResuources().getColor(com.easemob.chatuidemo.R.color.tip_color);
				holder.tv_sign_up.setTextColor(color);
				holder.tv_sign_up.setClickable(true);
			}else {
				holder.tv_sign_up.setText("确认已报名");
				ColorStateList colorStateList = getResuources().getColorStateList(com.common.client.lib.R.color.text_select);
				holder.tv_sign_up.setTextColor(colorStateList);
				holder.tv_sign_up.setClickable(true);
			}
			
			// A response time that cannot be parsed is logged, and the time view is emptied so a
			// recycled row shows no other row's time.
			try {
				Date str2Date = RelativeDateFormat.str2Date(bookingStudent.getResponse_time());			
				holder.tv_time.setText(RelativeDateFormat.milliansStr2DateStr(str2Date.getTime()+""));
			} catch (Exception e) {
				e.printStackTrace();
				holder.tv_time.setText("");
			}
			
			holder.rl_location.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String address = bookingStudent.getAddress();
					// Passes the record's own latitude, longitude and address to the location
					// screen.
					ShowLoactionActivity.lanuch(mAct, ShowLoactionActivity.class, bookingStudent.getLatitude(), bookingStudent.getLongitude(), address);
				}
			});
			holder.tv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ButtonsDialog btnDialog = new ButtonsDialog(mAct);
					btnDialog.setTitle("删除该条记录？");
					btnDialog.setDoubleBtnListener(new ButtonsDialog.DoubleBtnListener() {
						
						@Override
						public void onConfirm() {
							// The row's own record is kept in deletedBS, and each request's
							// callback removes the record it was sent for.
							deletedBS = bookingStudent;
							deleteUserBookingRecord(deletedBS.getResponse_id());
						}
						
						@Override
						public void onCancle() {
							
						}
					});
					btnDialog.show();
				}
			});
			
			holder.tv_sign_up.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Records already at status "3" ignore the click. Others ask for confirmation
					// before calling confirmUserSignUp.
					if (!"3".equals(bookingStudent.getRequest_status())) {
						ButtonsDialog btnDialog = new ButtonsDialog(mAct);
						btnDialog.setTitle("确定该学员已报名？");
						btnDialog.setDoubleBtnListener(new ButtonsDialog.DoubleBtnListener() {
							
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
			
			holder.tv_reply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Opens a one-to-one chat keyed by the student's user id, with the nickname as
					// the title.
					ChatActivity.lanuch(mAct, ChatActivity.class, bookingStudent.getUser_id(), bookingStudent.getUser_nick());
				}
			});
		}

	}
	
	private static final String deleteUserBookingRecord = "deleteUserBookingRecord";

	/**
	 * 删除预约记录,成功后记录从本页的列表中消失
	 * 
	 * @param booking_id
	 */
	private void deleteUserBookingRecord(String booking_id) {
		// This constant is sent unchanged as the type argument of the delete call.
		final String type = "2";
		// With no network, the method only shows a toast and sends no request.
		if (!DeviceUtils.isNetWorkAvailable(mAppContext)) {
			Logger.i(TAG, "没网");
			ToastUtils.show(mAppContext, "网络未连接");
		}else {
			// The record is copied into a local when the request is sent. A later delete that
			// changes deletedBS therefore cannot change which record this callback removes.
			final StudentRequest2 deleted = deletedBS;
			CommonHandler handler = new CommonHandler() {
				@Override
				public void onSuccess(String response, JSONObject jsonObject, boolean isReqOk, String code, String message,String errorlog) {
					// isReqOk false means the server answered but refused. Its message is shown,
					// and the list is left unchanged.
					if (isReqOk) {
						dataList.remove(deleted);
						adapter.notifyDataSetChanged();
					}else {
						ToastUtils.show(mAppContext, message);
					}
				}
				
				@Override
				public void onFailure(int statusCode, String response) {
					ToastUtils.showCustomViewToast(mAppContext, "移除失败");
				}
			};
			// The handler is tagged with the booking id it was sent for.
			handler.tag =booking_id;
			TeacherApis.deleteUserBookingRecord(appInterface, type, booking_id, handler );
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void requestDataList(int current_page, final int scrollDirection) {
		Logger.i(TAG, "requestDataList ==================");
		// Requests seven records per page, with the page number sent as a string.
		TeacherApis.getResponseRequestList(appInterface, current_page+"", 7,new ListDataHandler<StudentRequest2>() {
			
			@Override
			public int getScrollDirection() {
				// The scroll direction passed in is returned unchanged, so the handler can tell a
				// refresh from a load-more.
				return scrollDirection;
			}
			
			@Override
			public void onFirstOrRefreshFinish(String rawJsonString,
					List<StudentRequest2> response) {
				hideProgressBar();
				ic_no_data_layout.setVisibility(View.GONE);
				// A refresh replaces the whole list with the response.
				dataList = response;
				// After a refresh the current page is set to 2, and each load-more adds one. A
				// refresh followed by two load-mores leaves it at 4.
				setCurrPage(2);
				Logger.i(TAG, "onFirstOrRefreshFinish size:"+response.size());
			}
			
			@Override
			public void onLoadMoreDataFinish(List<StudentRequest2> response) {
				hideProgressBar();
				ic_no_data_layout.setVisibility(View.GONE);
				Logger.i(TAG, "onLoadMoreDataFinish size:"+response.size());
				// Load-more appends to the list set by the last refresh or no-data callback.
				dataList.addAll(response);
				setCurrPage(getCurrPage()+1);
			}
			
			@Override
			public void onFirstOrRefreshNoData() {
				// With no data the empty-state view is shown and dataList is emptied.
				Logger.i(TAG, "onFirstOrRefreshNoData");
				dataList = new ArrayList<StudentRequest2>();
				hideProgressBar();
				ic_no_data_layout.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLoadFinish() {
				Logger.i(TAG, "onLoadFinish");
				// Runs after each load, whatever its result, to release the list view.
				releaseListView();
			}
			
			@Override
			public Class<StudentRequest2> getDataClassName() {
				return StudentRequest2.class;
			}
			
			@Override
			public void onListDataFailure(String response, String descript) {
				Logger.e(TAG, "onListDataFailure");
				// On failure, dataList and the current page are left as they were, and only the
				// failure view is shown.
				showLoadFailure();
			}

			@Override
			public void isLoadAllData(boolean isloadAllData) {
				// The "all data loaded" flag is passed to setLastData.
				setLastData(isloadAllData);
			}
		});
	}
	
	@Override
	public void onDoAfterActivityResult(int requestCode, //请求码,
			int resultCode, // 结果码
			Intent data) //返回的意图
	{
		Logger.i(TAG, "onActivityResult==========");
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to CODE_REPLY_REQUEST refreshes the list. Every other result is
		// ignored.
		if (Activity.RESULT_OK == resultCode) {
			if (requestCode == CODE_REPLY_REQUEST) {
				doRefresh();
			}
		}
	}
	
	/**
	 * Caches one row's child views. A holder is created with its row and stored as that view's
	 * tag.
	 */
	class BookingViewHolder{		
		CircleImageView user_avatar;
		CircleImageView teacher_avatar;
		TextView tv_username;
		TextView tv_time;
		TextView tv_car_type;
		TextView tv_training_time;
		TextView tv_period;
		TextView tv_price;

		
		TextView tv_message;
		View rl_location;
		TextView tv_location;
		View rl_rely_content;
		TextView tv_rely_message;
		TextView tv_delete;
		TextView tv_sign_up;	
		TextView tv_reply;

	}
	
	@Override
	protected String setTitleName() {
		return "趣学车";
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tv_photos:
			// Each header click records an analytics event before it opens its screen.
			UmengStatisticsEvents.addAccoutId2EventAtt("home2Photolabum");
			PhotoalbumActivity.lanuch(mAct, PhotoalbumActivity.class);
			break;
		case R.id.tv_char_room:
			UmengStatisticsEvents.addAccoutId2EventAtt("home2ChatRoom");
			String chatId = appInterface.getGroupchat();
			Logger.i(TAG, "tv_char_room chatId["+chatId);
			// With no group chat id, a toast is shown and the break skips the chat launch.
			if (TextUtils.isEmpty(chatId)) {
				ToastUtils.show(mAppContext, "没找到该群");
				break;
			}
			String nick = "教练聊天室";
			int chatType = ChatActivity.CHATTYPE_GROUP;
			ChatActivity.lanuch(mAct, ChatActivity.class, chatId, nick,chatType);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause use the same TAG, so each visible period is
		// reported as one page view.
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
	 * 确认用户已报名
	 * 
	 * @param request
	 */
	private void confirmUserSignUp(StudentRequest2 request) {
		// The request id and the user id are both sent, so the server can identify the record and
		// the student.
		String request_id = request.getRequest_id();
		String user_id = request.getUser_id();
		curRequest = request;
		showLoadingDialog(null);
		TeacherApis.confirmUserSignUp(appInterface, request_id, user_id, new CommonHandler() {
			@Override
			public void onSuccess(String response, JSONObject jsonObject,
					boolean isReqOk, String code, String message,String errorlog) {
				dissmissLoadingDialog();
				if (isReqOk) {
					ToastUtils.show(mAppContext, "确认成功");
					if (curRequest != null) {
						// A successful confirm sets the status to "3" locally instead of
						// reloading. After notifyDataSetChanged the row shows 已报名, and its button
						// no longer opens the dialog.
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
