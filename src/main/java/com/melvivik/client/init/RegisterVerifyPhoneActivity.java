/*
 * Handles phone-number registration: the user requests an SMS code for a phone number, then
 * submits phone, password and code. A single-thread scheduled executor started in init ticks every
 * second. While a countdown is active, each tick decrements the shared count and posts to the
 * main-thread handler, which redraws the resend label and sets whether it can be clicked.
 * checkResetInfo validates and copies the form fields before submitRegistInfo sends them, stores
 * the returned session and opens the profile-filling screen.
 */
package com.melvivik.client.init;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.common.base.activity.AbsBaseActivity;
import com.common.net.CommonHandler;
import com.common.util.ActivityManager;
import com.common.util.Logger;
import com.common.util.ToastUtils;
import com.melvivik.client.api.teacher.TeacherApis;
import com.melvivik.client.teacher.R;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class RegisterVerifyPhoneActivity extends AbsBaseActivity implements View.OnClickListener {
	private EditText et_username, et_password;
	private EditText et_verify_code;
	private TextView btn_submit, tv_reget_code;

	private String phoneNum, password, verifyCode;
	private ScheduledExecutorService scheduledExecutor;
	private String TAG = getClass().getSimpleName();
	/**
	 * Written on the executor thread and read by the handler; false from the moment a code is
	 * requested until count passes below zero.
	 */
	private volatile boolean canReGetVerifyCode = true;
	private boolean getVerifyCodeSuccess = false;
	/**
	 * Set by requestVerifyCode and cleared by CountDownTask once count drops below zero; while
	 * false, each tick does nothing.
	 */
	private volatile boolean isStartCount = false;
	/**
	 * Seconds remaining; reset to 60 for each request and forced to 0 when a request fails, so the
	 * next tick ends the countdown.
	 */
	public volatile int count = 60;

	/**
	 * Runs on the UI thread so that CountDownTask can update views. At count 0 the label already
	 * shows the plain resend text, but it stays unclickable until the tick that takes count to -1.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (count > 0) {
				tv_reget_code.setText(count + "秒 重新发送");
			} else {
				tv_reget_code.setText("重新发送");
			}
			tv_reget_code.setClickable(canReGetVerifyCode);

			super.handleMessage(msg);
		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.register_verify_phone_layout;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setTitleName("注册");
		ActivityManager.addActivity(this);
		if (scheduledExecutor == null)
			scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
		// Scheduled even before any code is requested; the task stays idle until isStartCount is
		// set.
		scheduledExecutor.scheduleAtFixedRate(new CountDownTask(), 1000, 1000, TimeUnit.MILLISECONDS);
	}

	@Override
	public void initView() {
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);

		tv_reget_code = (TextView) findViewById(R.id.tv_reget_code);
		et_verify_code = (EditText) findViewById(R.id.et_verify_code);
		btn_submit = (TextView) findViewById(R.id.btn_submit);
	}

	@Override
	public void setListener() {
		tv_reget_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String phoneNum = et_username.getText().toString().trim();
				if (TextUtils.isEmpty(phoneNum)) {
					ToastUtils.show(mAppContext, "请输入手机号");
				} else if (!RegisterVerifyPhoneActivity.isMobile(et_username.getText().toString().trim())) {
					ToastUtils.show(mAppContext, "手机号格式不正确");
				} else {
					requestVerifyCode();
				}
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (checkResetInfo()) {
					submitRegistInfo();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	// 检查注册信息是否填写完整
	private boolean checkResetInfo() {
		boolean valid = false;
		verifyCode = et_verify_code.getText().toString().trim();
		phoneNum = et_username.getText().toString().trim();
		password = et_password.getText().toString().trim();

		if (TextUtils.isEmpty(phoneNum))
			ToastUtils.show(mAppContext, "请输入手机号!");
		else if (TextUtils.isEmpty(password)) {
			ToastUtils.show(mAppContext, "请输入密码!");
		} else if (password.length() < 6) {
			ToastUtils.show(mAppContext, "密码至少6位!");
		} else if (TextUtils.isEmpty(verifyCode)) {
			ToastUtils.show(mAppContext, "请输入验证码!");
		} else {
			valid = true;
		}

		return valid;
	}

	private void requestVerifyCode() {
		// The flags are set before the request goes out, so the label is locked while the request
		// is pending.
		isStartCount = true;
		phoneNum = et_username.getText().toString().trim();
		canReGetVerifyCode = false;
		count = 60;
		showLoadingDialog(null);
		TeacherApis.registerSendSms(appInterface, phoneNum, new CommonHandler() {
			@Override
			public void onSuccess(String response, JSONObject jsonObject, boolean isReqOk, String code, String message,
					String errorlog) {
				dissmissLoadingDialog();

				if (isReqOk) {
					showAlertDialog("验证码已发送到" + RegisterVerifyPhoneActivity.this.phoneNum, "");
					tv_reget_code.setClickable(false);
					getVerifyCodeSuccess = true;
				} else {
					showAlertDialog("获取验证码失败", message);
					// Zeroing count lets the next tick drive it to -1, which re-enables the resend
					// label after about a second.
					count = 0;
				}
			}

			@Override
			public void onFailure(int statusCode, String response) {
				dissmissLoadingDialog();
				ToastUtils.show(mAppContext, "请求失败");
				tv_reget_code.setClickable(true);
				count = 0;
			}
		});
	}

	private class CountDownTask implements Runnable {
		@Override
		public void run() {
			if (isStartCount) {
				count--;
				if (count < 0) {
					canReGetVerifyCode = true;
					isStartCount = false;
				} else
					canReGetVerifyCode = false;
				handler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * 验证手机格式
	 */
	public static boolean isMobile(String number) {
		// Matches exactly 11 characters: a 1, one character from the bracketed set, then nine
		// digits; empty input fails.
		return Pattern.compile("^[1][3,4,5,6,7,8,9][0-9]{9}$").matcher(number).matches();
	}

	@Override
	protected String setTitleName() {
		return "找回密码";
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the per-second task so that it no longer posts to the handler.
		if (scheduledExecutor != null)
			scheduledExecutor.shutdownNow();
	}

	/**
	 * 提交注册信息
	 */
	private void submitRegistInfo() {
		// Relies on checkResetInfo having just filled phoneNum, password and verifyCode.
		Logger.i(TAG, "resetPassword mobilenumber:" + phoneNum);
		Logger.i(TAG, "resetPassword verifyCode:" + verifyCode);

		showLoadingDialog(null);
		TeacherApis.submitRegistInfo(appInterface, phoneNum, verifyCode, password, new CommonHandler() {

			@Override
			public void onSuccess(String response, JSONObject jsonObject, boolean isReqOk, String code, String message,
					String errorlog) {
				dissmissLoadingDialog();

				if (isReqOk) {
					ToastUtils.show(mAppContext, "注册成功,请完善资料");
					// Expects a data object that holds teacher_id, token and verify_status; the
					// status is stored before doAfterLogin receives the session values.
					String teacher_id = jsonObject.getJSONObject("data").getString("teacher_id");
					String token = jsonObject.getJSONObject("data").getString("token");
					String verify_status = jsonObject.getJSONObject("data").getString("verify_status");
					appInterface.setVerifyStatus(verify_status);
					appInterface.doAfterLogin(false, token, phoneNum, teacher_id, password, "", "", "");
					RegisterfillInfoActivity.lanuch(mAct, RegisterfillInfoActivity.class);
					// Finishing after the launch keeps back navigation from returning to this
					// screen.
					finish();
				} else {
					showAlertDialog("注册失败", message);
				}
			}

			@Override
			public void onFailure(int statusCode, String response) {
				dissmissLoadingDialog();
				ToastUtils.show(mAppContext, "请求失败");
			}
		});
	}
}
