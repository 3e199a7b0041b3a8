/*
 * Lets a signed-in user change their password: initView binds three input fields and a confirm
 * button, and setListener wires that button so a click runs checkInput and then, only if it
 * passes, modifyPassword. checkInput stores the trimmed inputs in fields that modifyPassword and
 * its callbacks read later, so it must run first. The request goes to the student or teacher API,
 * chosen by the client type. On success the stored password is updated and the screen closes.
 */
package com.melvivik.client.common.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.common.base.activity.AbsBaseActivity;
import com.common.client.lib.R;
import com.common.net.CommonHandler;
import com.common.util.ToastUtils;
import com.melvivik.client.api.student.StudentBaseApis;
import com.melvivik.client.api.teacher.TeacherBaseApis;
import com.umeng.analytics.MobclickAgent;

public class ModifyPasswordActivity extends AbsBaseActivity implements OnClickListener{
	protected static final String TAG = "ModifyPasswordActivity";
	private EditText et_old_psw, et_new_psw, et_new_psw2;
	/**
	 * Filled by checkInput; the request callbacks read newPsw after the server answers.
	 */
	private String newPsw, newPsw2,oldPsw;
	private TextView tv_confirm;
	
	@Override
	public int getLayoutId() {
		return R.layout.me_modify_password_layout;
	}

	@Override
	public void initView() {
		et_old_psw=(EditText)findViewById(R.id.et_old_psw);
		et_new_psw = (EditText) findViewById(R.id.et_new_psw);
		et_new_psw2 = (EditText) findViewById(R.id.et_new_psw2);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
	}

	@Override
	public void init(Bundle savedInstanceState) {

	}

	@Override
	public void setListener() {
		tv_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (checkInput()) {
					modifyPassword();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected String setTitleName() {
		return "修改密码";
	}
	/**
	 * Checks run in order and only the first failure is shown. For example, a matching pair
	 * "abc12" passes every earlier check and fails only the length rule, since it has 5
	 * characters. Trimming means leading and trailing spaces are neither counted nor sent.
	 */
	private boolean checkInput(){
		
		oldPsw = et_old_psw.getText().toString().trim();
		newPsw = et_new_psw.getText().toString().trim();
		newPsw2 = et_new_psw2.getText().toString().trim();
		boolean flag = false;
		if(TextUtils.isEmpty(oldPsw)){
			ToastUtils.showCustomViewToast(mAppContext, "请输入旧密码!");
		}else if(TextUtils.isEmpty(newPsw)){
			ToastUtils.showCustomViewToast(mAppContext, "请输入新密码!");
		} else if (TextUtils.isEmpty(newPsw2)) {
			ToastUtils.showCustomViewToast(mAppContext, "请再次输入新密码！");
		} else if (!newPsw.equals(newPsw2)) {
			ToastUtils.showCustomViewToast(mAppContext, "两次输入新密码不一致!");
		} else if (newPsw.length() < 6) {
			ToastUtils.showCustomViewToast(mAppContext, "密码不能少于6位!");
		} else {
			flag = true;
		}
		return flag;
	}
	
	private void modifyPassword(){
		
		// Client type "2" uses the student API and "1" the teacher API; any other value sends no
		// request and shows no message.
		if(appInterface.getClientType().equals("2")){
		StudentBaseApis.modifyPassword(appInterface,oldPsw, newPsw, new CommonHandler() {
			@Override
			public void onSuccess(String response, JSONObject j,
					boolean isReqOk, String code, String message, String errorlog) {
				if (isReqOk) {
					ToastUtils.showCustomViewToast(mAppContext, "修改成功");
					// The local copy changes only after the server reports success, so a rejected
					// or failed request leaves it as it was.
					appInterface.setPassword(newPsw);
					finish();
				} else {
					ToastUtils.showCustomViewToast(mAppContext, "修改失败" + message);
				}
			}

			@Override
			public void onFailure(int statusCode, String response) {
				ToastUtils.showCustomViewToast(mAppContext, "修改失败");
			}
		});
		}
		if(appInterface.getClientType().equals("1")){
		TeacherBaseApis.modifyPassword(appInterface, oldPsw, newPsw, new CommonHandler() {
			@Override
			public void onSuccess(String response, JSONObject j,
					boolean isReqOk, String code, String message, String errorlog) {
				if (isReqOk) {
					ToastUtils.showCustomViewToast(mAppContext, "修改成功");
					appInterface.setPassword(newPsw);
					finish();
				} else {
					ToastUtils.showCustomViewToast(mAppContext, "修改失败" + message);
				}
			}

			@Override
			public void onFailure(int statusCode, String response) {
				ToastUtils.showCustomViewToast(mAppContext, "修改失败");
			}
		});
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics expects onResume and onPause to be reported as a pair for each activity.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
