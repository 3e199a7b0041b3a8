/*
 * Shows the signed-in teacher's profile page and links to the teacher's other screens. init loads
 * the teacher's details from the server once and fills the header views. On success it also caches
 * the group chat id and the avatar URL in appInterface, and the chat-room and avatar clicks later
 * read them back. A single onClick dispatches on the view id to open the related screens, logging
 * a Umeng event for most of them. initView must run before init and setListener, since both use
 * the views it binds. Each onResume recounts unread push messages from the local dao.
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
import com.common.widget.UserAvatar;
import com.custom.dialog.ButtonsDialog;
import com.easemob.chat.entity.User;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.melvivik.client.api.teacher.TeacherApis;
import com.melvivik.client.db.MelvivikDao;
import com.melvivik.client.entity.TeacherDetailInfo;
import com.melvivik.client.init.UmengStatisticsEvents;
import com.melvivik.client.me.EditUserInfoActivity;
import com.melvivik.client.me.PhoneNumListActivity;
import com.melvivik.client.me.PhotoalbumActivity;
import com.melvivik.client.me.SettingsActivity;
import com.melvivik.client.me.TipMsgListActivity;
import com.melvivik.client.teacher.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeFragment2 extends AbsBaseFragment {
	/**
	 * Built from the runtime class's simple name and used both as the log tag and as the Umeng
	 * page name in onResume and onPause.
	 */
	protected String TAG = getClass().getSimpleName();
	private UserAvatar ua_user_photo;
	private View iv_edit_userinfo;
	private TextView tv_school;
	private TextView tv_username;
	private TextView tv_age;
	private TextView tv_teach_age;
	private TextView tv_native_place;
	private TextView tv_student_count;
	private TextView tv_introduce;
	private TextView tv_tip_dot;
	private TextView tv_unread_count;
	private View rl_photoalbum;
	private View rl_phonenum;
	private View rl_tips;
	private View rl_groupchat;
	private View rl_groupchat_test;
	private View rl_feedback;
	private View rl_setting;
	private View tv_contact_server;
	/**
	 * Stays null until getTeacherInfo succeeds, so the edit screen gets null if it is opened
	 * before the profile has loaded.
	 */
	TeacherDetailInfo teacherInfo;
	/**
	 * Created in init and dereferenced in onResume, so init must run before the first onResume.
	 */
	MelvivikDao dao = null;
	/**
	 * Set in onResume to whether any unread push message was found.
	 */
	boolean hasNewMsg=false;
	@Override
	public int getLayoutId() {
		return R.layout.me_center_layout;
	}

	@Override
	public void initView() {
		// The avatar and user name ids come from the common library's resource class; the other
		// ids come from the app's own.
		ua_user_photo = (UserAvatar) findViewById(com.common.client.lib.R.id.ua_user_photo);
		iv_edit_userinfo=findViewById(R.id.iv_edit_userinfo);
		tv_school=(TextView) findViewById(R.id.tv_school);
		tv_username = (TextView) findViewById(com.common.client.lib.R.id.tv_username);
		tv_age=(TextView) findViewById(R.id.tv_age);
		tv_teach_age=(TextView) findViewById(R.id.tv_teach_age);
		tv_native_place=(TextView) findViewById(R.id.tv_native_place);
		tv_student_count=(TextView) findViewById(R.id.tv_student_count);
		tv_introduce=(TextView) findViewById(R.id.tv_introduce);
		
		tv_tip_dot=(TextView) findViewById(R.id.tv_tip_dot);
		tv_unread_count=(TextView) findViewById(R.id.tv_unread_count);
		
		rl_photoalbum=findViewById(R.id.rl_photoalbum);
		rl_phonenum=findViewById(R.id.rl_phonenum);
		rl_tips=	findViewById(R.id.rl_tips);
		rl_groupchat=findViewById(R.id.rl_groupchat);
		rl_groupchat_test=findViewById(R.id.rl_groupchat_test);
		rl_feedback=findViewById(R.id.rl_feedback);
		rl_setting=findViewById(R.id.rl_setting);
		tv_contact_server=findViewById(R.id.tv_contact_server);
	
	}

	@Override
	public void init(Bundle savedInstanceState) {
		enableTopBackBtn(false);
		// The test chat row is hidden first and shown only when appInterface reports a debug
		// build, so release builds never expose it.
		rl_groupchat_test.setVisibility(View.GONE);
		if(appInterface.isDebug()){
			rl_groupchat_test.setVisibility(View.VISIBLE);
		}
		dao=new MelvivikDao(mAppContext);
		setTopRightIcon(com.common.client.lib.R.drawable.icon_update_info);
		// The profile is fetched only here, not in onResume, so it is not reloaded after returning
		// from the edit screen.
		getTeacherInfo();
	}

	@Override
	public void setListener() {
		ua_user_photo.setOnClickListener(this);
		rl_photoalbum.setOnClickListener(this);
		rl_phonenum.setOnClickListener(this);
		rl_tips.setOnClickListener(this);
		rl_groupchat.setOnClickListener(this);
		rl_groupchat_test.setOnClickListener(this);
		rl_feedback.setOnClickListener(this);
		rl_setting.setOnClickListener(this);
		tv_contact_server.setOnClickListener(this);
		iv_edit_userinfo.setOnClickListener(this);
		// The top-right icon set in init opens the same edit screen as iv_edit_userinfo, passing
		// the profile loaded so far.
		setTopRightBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditUserInfoActivity.lanuch(mAct, EditUserInfoActivity.class, teacherInfo);
			}
		});
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case  com.common.client.lib.R.id.ua_user_photo:
			List<String> imgpathes = new ArrayList<>();
			// The viewer gets a one-image list holding the avatar URL that getTeacherInfo cached,
			// opened at index 0.
			imgpathes.add(appInterface.getAvatar());
			BrowseImagePagerActivity.lanuch(mAct, imgpathes, 0,true);
			break;
		case R.id.iv_edit_userinfo:
			EditUserInfoActivity.lanuch(mAct, EditUserInfoActivity.class, teacherInfo);
			break;
		case R.id.rl_photoalbum:
			UmengStatisticsEvents.addAccoutId2EventAtt("me2Photoalbum");
			PhotoalbumActivity.lanuch(mAct, PhotoalbumActivity.class);
			break;
		case R.id.rl_phonenum:
			UmengStatisticsEvents.addAccoutId2EventAtt("me2PhoneNumbers");
			PhoneNumListActivity.lanuch(mAct, PhoneNumListActivity.class);
			break;
		
		case R.id.rl_tips:
			UmengStatisticsEvents.addAccoutId2EventAtt("me2MsgTip");
			TipMsgListActivity.lanuch(mAct, TipMsgListActivity.class);
			break;
		case R.id.rl_groupchat:
			//进入教练聊天室
			UmengStatisticsEvents.addAccoutId2EventAtt("home2ChatRoom");
				String  chatId=appInterface.getGroupchat();
				Logger.i(TAG, "tv_char_room chatId["+chatId);
				// A null or empty id, for example before the profile has loaded, shows a "group
				// not found" toast and returns without opening the chat.
				if(TextUtils.isEmpty(chatId)){
					ToastUtils.show(mAppContext, "没找到该群");
					return;
				}
				String nick="教练聊天室";
				ChatActivity.lanuch(mAct, ChatActivity.class, chatId,nick,ChatActivity.CHATTYPE_GROUP);
			break;
		case R.id.rl_groupchat_test://测试的群
			UmengStatisticsEvents.addAccoutId2EventAtt("home2ChatRoom");
			// The debug-only row opens a fixed group id instead of the one cached from the
			// profile.
			String  chatId2="1433642582324029";
			Logger.i(TAG, "tv_char_room chatId2["+chatId2);
			String nick2="测试教练聊天室";
			ChatActivity.lanuch(mAct, ChatActivity.class, chatId2,nick2,ChatActivity.CHATTYPE_GROUP);
			break;
		case R.id.rl_feedback:
			UmengStatisticsEvents.addAccoutId2EventAtt("me2FeedBack");
			fbUserinfo();
			break;
		case R.id.rl_setting:
			UmengStatisticsEvents.addAccoutId2EventAtt("me2More");
			SettingsActivity.lanuch(mAct, SettingsActivity.class);
			break;
		case R.id.tv_contact_server:
			contactSevicer();
			break;
		default:
			break;
		}
	}
	/**
	 * 电话联系导学
	 */
	private void contactSevicer() {
		// Asks for confirmation before calling. Confirm starts ACTION_CALL with a tel: URI, which
		// places the call without the dialer and needs the CALL_PHONE permission. Cancel does
		// nothing.
		ButtonsDialog  btnDialog=new ButtonsDialog(mAct);
		btnDialog.setTitle("您将拨打示例驾校");
		btnDialog.setContent("服务电话:4000000000");
		btnDialog.setConfirmText("确定");
		btnDialog.setCancleText("  取消   ");
		btnDialog.setDoubleBtnListener(new ButtonsDialog.DoubleBtnListener() {
			@Override
			public void onCancle() {
				
			}
			@Override
			public void onConfirm() {
				Intent  intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));  
		       startActivity(intent);
			}
		});
		btnDialog.show();
	}
	@Override
	protected String setTitleName() {
		return "个人中心";
	}

	
	/**
	 * 获取教练个信息
	 */
	private void getTeacherInfo() {
		// The progress bar is hidden in both callbacks, so it cannot stay up after a success or a
		// transport failure.
		showProgressBar(null, true);
		TeacherApis.getTeacherInfo(appInterface, new CommonHandler() {
			@Override
			public void onSuccess(String response, JSONObject jsonObject,
				boolean isReqOk, String code, String message,String errorlog) {
				hideProgressBar();
				Logger.i(TAG, "getTeacherInfo onSuccess["+response);
				if(isReqOk){
					// The profile arrives as the "data" field of the response and is parsed with
					// fastjson into TeacherDetailInfo.
					String  data=jsonObject.getString("data");
					teacherInfo=JSON.parseObject(data,TeacherDetailInfo.class);
					ua_user_photo.setData(teacherInfo.getBig_teacherHead_img_url(),false);
					tv_school.setText(teacherInfo.getSchool_name());
					tv_username.setText(teacherInfo.getTeacher_name());
					tv_age.setText("年龄："+teacherInfo.getTeacher_age());
					tv_teach_age.setText("教龄："+teacherInfo.getTeach_age());
					tv_native_place.setText("籍贯："+teacherInfo.getNative_place());
					tv_student_count.setText("已收学员："+teacherInfo.getHad_students());
					tv_introduce.setText(teacherInfo.getIntroduce());
					// These cached values feed the rl_groupchat and avatar clicks in onClick.
					appInterface.setGroupchat(teacherInfo.getGroupchat());
					appInterface.setAvatar(teacherInfo.getBig_teacherHead_img_url());
					
					// Builds a chat User from the account id, the teacher's name and the full-size
					// avatar URL.
					User  user=new  User();
					user.setUsername(appInterface.getAccountId());
					user.setNick(teacherInfo.getTeacher_name());
					ImageUrlUtils.SevenNiuImageSizeT1(teacherInfo.getBig_teacherHead_img_url());
					user.setAvatar(teacherInfo.getBig_teacherHead_img_url());
					
				}else{
					// The server rejected the request, so its own message is shown as a toast.
					ToastUtils.show(mAppContext, message);
				}
			}
			
			@Override
			public void onFailure(int statusCode, String response) {
				// A transport failure only logs and hides the progress bar, so the views keep
				// their layout defaults.
				Logger.e(TAG, "getTeacherInfo onFailure["+response);
				hideProgressBar();
			}
		});
	}

	
	/**
	 * 问题反馈上传用户信息
	 */
	public void fbUserinfo() {
		// Opens the Umeng feedback screen first, then attaches the account, device id, app version
		// and device model as contact details.
		FeedbackAgent agent = new FeedbackAgent(mAct);
		agent.startFeedbackActivity();

		UserInfo info = agent.getUserInfo();
		if (info == null) {
			info = new UserInfo();
		}
		// The existing contact map is reused when present, so keys other than these four survive
		// and these four are overwritten.
		Map<String, String> contact = info.getContact();
		if (contact == null) {
			contact = new HashMap<String, String>();
		}
		contact.put("account", appInterface.getAccount());
		contact.put("deviceId", appInterface.getDeviceId_2());
		contact.put("version", appInterface.getVersionName());
		contact.put("model", Build.MODEL);
		info.setContact(contact);
		agent.setUserInfo(info);
		// The upload runs on a new background thread, keeping it off the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				agent.updateUserInfo();
			}
		}).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(mAct);	
		// Recounted on every resume. For example, with 3 unread messages the label reads "3条未读消息";
		// with 0 it is hidden. The tip dot is hidden either way.
		if(dao.getUnreadPushMessages().size()>0){
			hasNewMsg=true;
			tv_unread_count.setVisibility(View.VISIBLE);
			tv_unread_count.setText(dao.getUnreadPushMessages().size()+"条未读消息");
		}else{
			hasNewMsg=false;
			tv_unread_count.setVisibility(View.GONE);
		}
		tv_tip_dot.setVisibility(View.GONE);
	}
	@Override
	public void onPause() {
		super.onPause();
		// Closes the Umeng page session and pause event that onResume opened.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(mAct);
	}

	
	
}
