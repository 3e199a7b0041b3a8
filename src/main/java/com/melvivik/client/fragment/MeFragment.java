/*
 * Builds the personal centre screen. On every start it fetches the teacher's details from the
 * server and fills in the phone number, introduction, income totals and avatar. On every resume it
 * shows the unread push-message count from the local database and reports the page to analytics.
 * Row taps log an analytics event and then open list, edit, chat, feedback, call or withdrawal
 * screens. teacherInfo is shared between the fetch callback and the click handlers, and it stays
 * null until a successful response arrives.
 */
package com.melvivik.client.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.common.activity.BrowseImagePagerActivity;
import com.common.base.fragment.AbsBaseFragment;
import com.common.net.CommonHandler;
import com.common.util.ImageUrlUtils;
import com.common.util.Logger;
import com.common.util.ToastUtils;
import com.common.widget.CircleImageView;
import com.custom.dialog.ButtonsDialog;
import com.custom.dialog.CustomAlertDialog;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvivik.client.api.teacher.TeacherApis;
import com.melvivik.client.db.MelvivikDao;
import com.melvivik.client.entity.TeacherDetailInfo;
import com.melvivik.client.init.UmengStatisticsEvents;
import com.melvivik.client.me.AccountRecordListActivity;
import com.melvivik.client.me.AddBankCardActivity;
import com.melvivik.client.me.EditUserInfoActivity;
import com.melvivik.client.me.GetCashActivity;
import com.melvivik.client.me.MyBankCardListActivity;
import com.melvivik.client.me.PhoneNumListActivity;
import com.melvivik.client.me.PhotoalbumActivity;
import com.melvivik.client.me.SettingsActivity;
import com.melvivik.client.me.TipMsgListActivity;
import com.melvivik.client.me.WillIncomeRecordListActivity;
import com.melvivik.client.teacher.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeFragment extends AbsBaseFragment
{
	/**
	 * The money and introduction fields are written only by the success path of getTeacherInfo;
	 * tv_unread_count is written by onResume.
	 */
	private TextView tv_username, tv_introduce, tv_add_up, tv_yu_e, tv_will_income,
			tv_tip_dot, tv_unread_count;
	private TextView tv_edite;
	private CircleImageView ua_user_photo;// 头像
	private View rl_trand_record, rl_will_income_record, rl_get_cash, rl_photoalbum, rl_phonenum,
			rl_tips, rl_groupchat, rl_groupchat_test, rl_feedback, rl_setting, tv_contact_server,
			rl_bank_cards;
	protected String TAG = getClass().getSimpleName();
	/**
	 * Created in init; onResume queries it for unread push messages.
	 */
	MelvivikDao dao = null;

	@Override
	public int getLayoutId()
	{
		return R.layout.me_center_layout2;
	}

	@Override
	public void initView()
	{
		ua_user_photo = (CircleImageView) findViewById(com.common.client.lib.R.id.ua_user_photo);
		tv_edite = (TextView) findViewById(R.id.tv_edite);
		tv_username = (TextView) findViewById(com.common.client.lib.R.id.tv_username);
		tv_introduce = (TextView) findViewById(R.id.tv_introduce);
		tv_add_up = (TextView) findViewById(R.id.tv_add_up);
		tv_yu_e = (TextView) findViewById(R.id.tv_yu_e);
		tv_will_income = (TextView) findViewById(R.id.tv_will_income);
		tv_tip_dot = (TextView) findViewById(R.id.tv_tip_dot);
		tv_unread_count = (TextView) findViewById(R.id.tv_unread_count);
		rl_trand_record = findViewById(R.id.rl_trand_record);
		rl_will_income_record = findViewById(R.id.rl_will_income_record);
		rl_get_cash = findViewById(R.id.rl_get_cash);
		rl_photoalbum = findViewById(R.id.rl_photoalbum);
		rl_phonenum = findViewById(R.id.rl_phonenum);
		rl_tips = findViewById(R.id.rl_tips);
		rl_groupchat = findViewById(R.id.rl_groupchat);
		rl_groupchat_test = findViewById(R.id.rl_groupchat_test);
		rl_feedback = findViewById(R.id.rl_feedback);
		rl_setting = findViewById(R.id.rl_setting);
		tv_contact_server = findViewById(R.id.tv_contact_server);
		rl_bank_cards = findViewById(R.id.rl_bank_cards);

	}

	@Override
	public void init(Bundle savedInstanceState)
	{
		hideTitleBar(true);
		enableTopBackBtn(false);
		// The test chat row starts hidden, though setListener still wires its click.
		rl_groupchat_test.setVisibility(View.GONE);
		appInterface.isDebug();
		dao = new MelvivikDao(mAppContext);

		// This icon's listener, set in setListener, opens the profile editor.
		setTopRightIcon(com.common.client.lib.R.drawable.icon_update_info);

		// The progress bar is hidden in both callbacks of getTeacherInfo.
		showProgressBar(null, true);
	}

	@Override
	public void setListener()
	{
		tv_edite.setOnClickListener(this);
		ua_user_photo.setOnClickListener(this);

		rl_trand_record.setOnClickListener(this);
		rl_will_income_record.setOnClickListener(this);
		rl_get_cash.setOnClickListener(this);

		rl_photoalbum.setOnClickListener(this);
		rl_phonenum.setOnClickListener(this);
		rl_tips.setOnClickListener(this);
		rl_groupchat.setOnClickListener(this);

		rl_groupchat_test.setOnClickListener(this);

		rl_feedback.setOnClickListener(this);
		rl_setting.setOnClickListener(this);

		tv_contact_server.setOnClickListener(this);
		rl_bank_cards.setOnClickListener(this);
		setTopRightBtnListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// teacherInfo is passed as-is, so it is null if no fetch has succeeded yet.
				EditUserInfoActivity.lanuch(mAct, EditUserInfoActivity.class, teacherInfo);

			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case com.common.client.lib.R.id.ua_user_photo:
				// The preview gets a one-item list holding the stored avatar path and opens at
				// index 0.
				List<String> imgpathes = new ArrayList<String>();
				imgpathes.add(appInterface.getAvatar());
				BrowseImagePagerActivity.lanuch(mAct, imgpathes, 0, true);
				break;
			case R.id.rl_photoalbum:
				// 相册
				UmengStatisticsEvents.addAccoutId2EventAtt("me2Photoalbum");
				PhotoalbumActivity.lanuch(mAct, PhotoalbumActivity.class);
				break;
			case R.id.rl_phonenum:
				// 号码
				UmengStatisticsEvents.addAccoutId2EventAtt("me2PhoneNumbers");
				PhoneNumListActivity.lanuch(mAct, PhoneNumListActivity.class);
				break;
			case R.id.rl_tips:
				// 通知消息
				UmengStatisticsEvents.addAccoutId2EventAtt("me2MsgTip");
				TipMsgListActivity.lanuch(mAct, TipMsgListActivity.class);
				break;
			case R.id.rl_groupchat:
				// 教练聊天室
				UmengStatisticsEvents.addAccoutId2EventAtt("home2ChatRoom");
				// A null or empty group id shows a toast and returns before any chat is opened.
				String chatId = appInterface.getGroupchat();
				Logger.i(TAG, "tv_char_room chatId[" + chatId);
				if (TextUtils.isEmpty(chatId))
				{
					ToastUtils.show(mAppContext, "没找到该群");
					return;
				}
				String nick = "教练聊天室";
				ChatActivity.lanuch(mAct, ChatActivity.class, chatId, nick, ChatActivity.CHATTYPE_GROUP);
				break;
			// 测试群
			case R.id.rl_groupchat_test:
				UmengStatisticsEvents.addAccoutId2EventAtt("home2ChatRoom");
				String chatId2 = "1433642582324029";
				Logger.i(TAG, "tv_char_room chatId2[" + chatId2);
				String nick2 = "测试教练聊天室";
				ChatActivity.lanuch(mAct, ChatActivity.class, chatId2, nick2, ChatActivity.CHATTYPE_GROUP);
				break;
			case R.id.rl_feedback:
				// 反馈
				UmengStatisticsEvents.addAccoutId2EventAtt("me2FeedBack");
				fbUserinfo();

				break;
			case R.id.rl_setting:
				// 设置
				UmengStatisticsEvents.addAccoutId2EventAtt("me2More");
				SettingsActivity.lanuch(mAct, SettingsActivity.class);
				break;
			case R.id.tv_contact_server:
				contactSevicer();
				break;
			case R.id.tv_edite:
				// 修改信息
				EditUserInfoActivity.lanuch(mAct, EditUserInfoActivity.class, teacherInfo);
				break;
			case R.id.rl_trand_record:
				// 流水
				AccountRecordListActivity.lanuch(mAct, AccountRecordListActivity.class);
				break;
			case R.id.rl_will_income_record:
				// 预入
				WillIncomeRecordListActivity.lanuch(mAct, WillIncomeRecordListActivity.class);

				break;
			case R.id.rl_get_cash:
				// 提现
				int count = 0;
				try
				{
					count = Integer.parseInt(teacherInfo.getCard_count());
				} catch (Exception e)
				{
					e.printStackTrace();
				}

				if (count > 0)
				{
					GetCashActivity.lanuch(mAct, GetCashActivity.class, teacherInfo.getYu_e());
				} else
				{
					// Confirming the alert takes the user to the add-bank-card screen.
					showAlertDialog("请先绑定银行卡", new CustomAlertDialog.OnConfirmListener()
					{

						@Override
						public void onConfirm()
						{
							AddBankCardActivity.lanuch(mAct, AddBankCardActivity.class);
						}
					});
				}
				break;
			case R.id.rl_bank_cards:
				// 银行卡
				MyBankCardListActivity.lanuch(mAct, MyBankCardListActivity.class);

				break;

			default:
				break;
		}

	}

	/**
	 * 拨打客服电话
	 */
	private void contactSevicer()
	{
		final ButtonsDialog btnDialog = new ButtonsDialog(mAct);
		btnDialog.setTitle("您将拨打易驾培");
		btnDialog.setContent("服务电话:4000000000");
		btnDialog.setConfirmText("确定");
		btnDialog.setCancleText("  取消   ");

		btnDialog.setDoubleBtnListener(new ButtonsDialog.DoubleBtnListener()
		{

			@Override
			public void onConfirm()
			{
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:4000000000"));
				MeFragment.this.startActivity(intent);
			}

			@Override
			public void onCancle()
			{
			}
		});
		btnDialog.show();
	}

	@Override
	protected String setTitleName()
	{
		return "个人中心";
	}

	/**
	 * Null until the first successful getTeacherInfo response. It is read by the edit and
	 * withdrawal handlers.
	 */
	TeacherDetailInfo teacherInfo;

	private void getTeacherInfo()
	{
		// The response's "data" string is parsed by fastjson into TeacherDetailInfo, and the money
		// fields are shown with a "元" suffix. When isReqOk is false, the server message is
		// toasted. A transport failure shows the load-failure view instead.
		TeacherApis.getTeacherInfo_V1_1(appInterface,
				new CommonHandler()
				{
					@Override
					public void onSuccess(String response, JSONObject jsonObject, boolean isReqOk,
							String code, String message, String errorlog)
					{
						hideProgressBar();
						Logger.i(TAG, "getTeacherInfo onSuccess[" + response);
						if (isReqOk)
						{
							String data = jsonObject.getString("data");
							teacherInfo = JSON.parseObject(data,
									TeacherDetailInfo.class);
							tv_username.setText(teacherInfo.getMobilePhone());
							tv_introduce.setText(teacherInfo.getIntroduce());
							tv_add_up.setText(teacherInfo.getAll_income_money()
									+ "元");
							tv_yu_e.setText(teacherInfo.getYu_e() + "元");
							tv_will_income.setText(teacherInfo
									.getWill_income() + "元");
							// The avatar URL is stored here and read back two lines below, so the
							// resized image and the avatar preview both use the freshly fetched
							// URL.
							appInterface.setAvatar(teacherInfo
									.getBig_teacherHead_img_url());
							appInterface.setNick(teacherInfo.getTeacher_name());
							String headUrl = ImageUrlUtils.SevenNiuImageSizeT1(appInterface
									.getAvatar());
							ImageLoader.getInstance()
									.displayImage(headUrl,
											ua_user_photo);

						} else
						{
							ToastUtils.show(mAppContext, message);
						}
					}

					@Override
					public void onFailure(int statusCode, String response)
					{
						Logger.e(TAG, "getTeacherInfo onFailure[" + response);
						hideProgressBar();
						showLoadFailure();
					}

				});
	}

	/**
	 * Opens the feedback screen first, then reuses any stored user info or starts an empty one. It
	 * adds account, device id, version name and device model to the contact map, replacing any
	 * earlier values under the same keys.
	 */
	public void fbUserinfo()
	{

		final FeedbackAgent agent = new FeedbackAgent(mAct);
		agent.startFeedbackActivity();

		UserInfo info = agent.getUserInfo();
		if (info == null)
		{
			info = new UserInfo();
		}
		Map<String, String> contact = info.getContact();
		if (contact == null)
		{
			contact = new HashMap<String, String>();
		}
		contact.put("account", appInterface.getAccount());

		contact.put("deviceId", appInterface.getDeviceId_2());

		contact.put("version", appInterface.getVersionName());
		contact.put("model", Build.MODEL);

		info.setContact(contact);
		agent.setUserInfo(info);
		// The upload runs on a new thread so it stays off the UI thread.
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				agent.updateUserInfo();
			}
		}).start();

	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Fetching here rather than in init reloads the profile each time the fragment restarts,
		// for example after returning from the edit screen.
		getTeacherInfo();
	}

	boolean hasNewMsg = false;

	@Override
	public void onResume()
	{
		super.onResume();
		// Paired with the onPageEnd and onPause calls in onPause, under the same TAG.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(mAct);
		// 设置推送
		if (dao.getUnreadPushMessages().size() > 0)
		{
			// For example, 3 unread messages show "3条未读消息"; with none, the label is hidden.
			hasNewMsg = true;
			tv_unread_count.setVisibility(View.VISIBLE);
			tv_unread_count.setText(dao.getUnreadPushMessages().size() + "条未读消息");
		} else
		{
			hasNewMsg = false;
			tv_unread_count.setVisibility(View.GONE);
		}
		if (hasNewMsg)
		{
			tv_tip_dot.setVisibility(View.GONE);
		} else
		{
			tv_tip_dot.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Closes the analytics page session opened in onResume.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(mAct);
	}

}
