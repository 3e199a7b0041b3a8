/*
 * Checks in init whether to skip the form. Otherwise login checks the two fields, sends them
 * through ClientCommonApis.accountLogin, stores the returned session through appInterface, and
 * continues in goOn. goOn reads the verify status back from appInterface, so login must store it
 * first. Both paths end by finishing this activity. Register and forget-password are started on
 * top and leave this screen open beneath them.
 */
package com.melvivik.client.init;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.common.base.activity.AbsBaseActivity;
import com.common.net.CommonHandler;
import com.common.util.Logger;
import com.common.util.ToastUtils;
import com.melvivik.client.api.ClientCommonApis;
import com.melvivik.client.main.HomeActivity;
import com.melvivik.client.teacher.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 描述：登录. The launcher: a saved session goes straight on, otherwise the teacher signs in with
 * phone and password. Started by jumpForLogin (extra KEY_FROM) it never signs in again with the
 * saved, expired token.
 */
public class LoginActivity extends AbsBaseActivity {

	/** Set by ClientApplication.jumpForLogin to the error code that ended the session. */
	public static final String KEY_FROM = "from";

	/**
	 * The runtime simple class name, used only for the auto-login log line.
	 */
	private String TAG = getClass().getSimpleName();

	private EditText et_username;
	private EditText et_password;
	private TextView btn_login;
	private View tv_register;
	private View tv_forget_password;

	@Override
	public int getLayoutId() {
		return R.layout.login_layout;
	}

	@Override
	public void initView() {
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_login = (TextView) findViewById(R.id.btn_login);
		tv_register = findViewById(R.id.tv_register);
		tv_forget_password = findViewById(R.id.tv_forget_password);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		hideTitleBar(true);
		// A non-null KEY_FROM means the session just ended with an error, so the saved session is
		// not reused even if canAutoLogin would allow it, and the form stays on screen.
		if (getIntent().getStringExtra(KEY_FROM) == null && appInterface.canAutoLogin()) {
			Logger.i(TAG, "auto login");
			goOn();
		}
	}

	@Override
	public void setListener() {
		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				login();
			}
		});
		tv_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegisterVerifyPhoneActivity.lanuch(mAct, RegisterVerifyPhoneActivity.class);
			}
		});
		tv_forget_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ForgetPasswordActivity.lanuch(mAct, ForgetPasswordActivity.class);
			}
		});
	}

	private void login() {
		// Both values are trimmed, so leading or trailing spaces in the password are dropped
		// before it is sent and stored.
		final String phoneNum = et_username.getText().toString().trim();
		final String password = et_password.getText().toString().trim();
		// The checks run phone first, then password. Each failure shows one toast and returns
		// before any dialog or request.
		if (TextUtils.isEmpty(phoneNum)) {
			ToastUtils.show(mAppContext, "请输入手机号");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			ToastUtils.show(mAppContext, "请输入密码");
			return;
		}
		// Both callbacks dismiss the dialog first, so it closes whether the server answers or the
		// request fails.
		showLoadingDialog("登录中...");
		ClientCommonApis.accountLogin(appInterface, phoneNum, password, new CommonHandler() {

			@Override
			public void onSuccess(String response, JSONObject jsonObject, boolean isReqOk, String code, String message,
					String errorlog) {
				dissmissLoadingDialog();
				if (isReqOk) {
					// The data object is read only when isReqOk is true. getString returns null
					// for a missing key, and such nulls are passed on unchanged.
					JSONObject data = jsonObject.getJSONObject("data");
					// Stored before goOn runs, because goOn reads this value back to pick the next
					// screen.
					appInterface.setVerifyStatus(data.getString("verify_status"));
					appInterface.doAfterLogin(false, data.getString("token"), phoneNum, data.getString("teacher_id"),
							password, data.getString("teacher_name"), data.getString("head_img_url"),
							data.getString("groupchat"));
					goOn();
				} else {
					showAlertDialog("登录失败", message);
				}
			}

			@Override
			public void onFailure(int statusCode, String response) {
				dissmissLoadingDialog();
				ToastUtils.show(mAppContext, "请求失败");
			}
		});
	}

	/**
	 * By verify status: "1" fills in the base info, "2" verifies the identity, else Home.
	 */
	private void goOn() {
		String verifyStatus = appInterface.getVerifyStatus();
		if ("1".equals(verifyStatus)) {
			RegisterfillInfoActivity.lanuch(mAct, RegisterfillInfoActivity.class);
		} else if ("2".equals(verifyStatus)) {
			RegisterVerifyIdentyActivity.lanuch(mAct, RegisterVerifyIdentyActivity.class);
		} else {
			HomeActivity.lanuch(mAct, HomeActivity.class);
		}
		// Runs after whichever branch was taken, so pressing back on the next screen does not
		// return to the login form.
		finish();
	}

	@Override
	protected String setTitleName() {
		return "登录";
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
