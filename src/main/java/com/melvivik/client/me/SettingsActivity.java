/*
 * Settings screen with rows for changing the password, the about page and logging out, plus the
 * app version text. Logout records an analytics event and then calls TeacherBaseApis.logout. On a
 * successful reply, the open activities are closed, the session is cleared through appInterface,
 * and the login screen is started.
 */
package com.melvivik.client.me;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.common.base.activity.AbsBaseActivity;
import com.common.net.CommonHandler;
import com.common.util.ActivityManager;
import com.common.util.ToastUtils;
import com.melvivik.client.api.teacher.TeacherBaseApis;
import com.melvivik.client.common.activity.ModifyPasswordActivity;
import com.melvivik.client.init.LoginActivity;
import com.melvivik.client.init.UmengStatisticsEvents;
import com.melvivik.client.teacher.R;

public class SettingsActivity extends AbsBaseActivity {
	private View rl_modify_password;
	private View rl_about_us;
	private View rl_logout;
	private TextView tv_appversion;

	@Override
	public int getLayoutId() {
		return R.layout.me_setting_layout;
	}

	@Override
	public void initView() {
		// The views are looked up with com.easemob.chatuidemo.R ids inside this app's
		// me_setting_layout. Any id not found there gives a null view, and setListener would throw
		// when it sets that view's listener.
		this.tv_appversion = (TextView) this
				.findViewById(com.easemob.chatuidemo.R.id.tv_appversion);
		this.rl_modify_password = this
				.findViewById(com.easemob.chatuidemo.R.id.rl_modify_password);
		this.rl_about_us = this
				.findViewById(com.easemob.chatuidemo.R.id.rl_about_us);
		this.rl_logout = this
				.findViewById(com.easemob.chatuidemo.R.id.rl_logout);

	}

	@Override
	public void init(Bundle savedInstanceState) {
		// Shows the version name reported by appInterface, prefixed with "版本:".
		this.tv_appversion.setText("版本:" + appInterface.getVersionName());
	}

	@Override
	public void setListener() {

		this.rl_modify_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModifyPasswordActivity.lanuch(mAct,
						ModifyPasswordActivity.class);
			}
		});
		this.rl_about_us.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		this.rl_logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The event is recorded before the request, so it is counted even when logout
				// fails.
				UmengStatisticsEvents
						.addAccoutId2EventAtt("meMoreLogout");
				TeacherBaseApis.logout(appInterface, new CommonHandler() {
					@Override
					public void onSuccess(String content, JSONObject object,
							boolean isReqOk, String code, String brefInfo,
							String errorlog) {
						// Local logout runs only after the server confirms; on a server-reported
						// error or a network failure the user stays signed in and only a toast is
						// shown.
						if (isReqOk) {// 服务器正常返回
							ToastUtils.show(mAppContext, "登出成功");
							// All open activities are closed before the login screen is launched,
							// so back navigation cannot return to signed-in screens.
							ActivityManager.destroyAllActivity();
							// The steps run in order: close the tracked activities, finish this
							// screen, clear the session, then start LoginActivity from mAct.
							finish();
							appInterface.doAfterLogout("888");
							LoginActivity.lanuch(mAct, LoginActivity.class);
						} else {
							// The server's message for the refusal is shown as it is, and the
							// session is kept.
							ToastUtils.show(mAppContext, brefInfo);
						}
					}

					@Override
					public void onFailure(int statusCode, String content) {
						// Covers requests that got no usable reply; the session stays as it was.
						ToastUtils.show(mAppContext, "登出失败");
					}
				});

			}
		});

	}

	@Override
	protected String setTitleName() {
		return "更多";
	}

}
