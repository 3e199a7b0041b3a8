/*
 * Sends the student account lifecycle requests: the SMS code for registration, checking that code,
 * submitting registration, logout, the SMS code for a forgotten password, resetting a password
 * with that code, and changing a password. Each method fills a loopj RequestParams where needed
 * and calls AsyncRequestUtil.postRequest with the caller's handler, so every call in this class is
 * a POST. The methods share no state, so nothing here enforces the send-code, check, then submit
 * sequence; the caller has to drive it.
 */
package com.melvivik.client.api.student;

import com.common.client.interfaces.AppInterface;
import com.common.net.AsyncRequestUtil;
import com.common.net.CommonHandler;
import com.loopj.android.http.RequestParams;

public class StudentBaseApis {
		
	/**
	 * 请求发送短信验证码，用于注册
	 * @param appInterface
	 * @param mobilePhone
	 * @param handler
	 */
	public static void requestVerifyCode(AppInterface appInterface, String mobilePhone,CommonHandler handler) {
		String api = "/Account/user/register/send_sms/do";
		RequestParams parms = new RequestParams();
		parms.put("mobilePhone", mobilePhone);
		
		AsyncRequestUtil.postRequest(appInterface, api, parms, handler);
	}
	
	/**
	 * 检测用户输入的注册验证码是否合法，用于注册
	 * @param appInterface
	 * @param mobilePhone
	 * @param sms_code
	 * @param handler
	 */
	public static void checkRegistVerifyCode(AppInterface appInterface, String mobilePhone,String sms_code,CommonHandler handler){
		String api = "/Account/user/sms/verif";
		RequestParams parms = new RequestParams();
		parms.put("mobilePhone", mobilePhone);
		parms.put("sms_code", sms_code);
		
		AsyncRequestUtil.postRequest(appInterface, api, parms, handler);
	
	}
	
	/**
	 * 提交用户注册信息
	 * @param appInterface
	 * @param mobilePhone
	 * @param code
	 * @param password
	 * @param nickname
	 * @param handler
	 */
	public static void submitRegistInfo(AppInterface appInterface, String mobilePhone,String code,String password,String nickname,CommonHandler handler){
		String api = "/Account/user/register/do";
		RequestParams parms = new RequestParams();
		parms.put("mobilePhone", mobilePhone);
		// Registration sends the SMS code under the key "code", while checkRegistVerifyCode and
		// resetPassword use "sms_code".
		parms.put("code", code);
		parms.put("password", password);
		parms.put("nickname", nickname);
		
		AsyncRequestUtil.postRequest(appInterface, api, parms, handler);		
	}
	
	/**
	 * 学员注销
	 * @param appInterface
	 * @param handler
	 */
	public static void logout(AppInterface appInterface,CommonHandler handler){
		String api = "/manager/user/loginout";

		// Uses the postRequest overload without params, so only the path is sent.
		AsyncRequestUtil.postRequest(appInterface, api, handler);
	}
	
	/**
	 * 手机端发送短信验证码给手机，用于忘记密码
	 * @param appInterface
	 * @param mobilePhone
	 * @param handler
	 */
	public static void sendSmsGetCode(AppInterface appInterface, String mobilePhone,CommonHandler handler){
		String api = "/Account/user/send_sms/do";
		RequestParams parms = new RequestParams();
		parms.put("mobilePhone", mobilePhone);
		
		AsyncRequestUtil.postRequest(appInterface, api, parms, handler);	
	}
	
	/**
	 * 用户重置密码
	 * @param appInterface
	 * @param mobilePhone
	 * @param sms_code
	 * @param new_passwd
	 * @param handler
	 */
	public static void resetPassword(AppInterface appInterface, String mobilePhone,String sms_code,String new_passwd,CommonHandler handler){
		// Reset identifies the account by mobilePhone and the SMS code from sendSmsGetCode, not by
		// an old password.
		String api = "/Account/user/resetPassword/do";
		RequestParams parms = new RequestParams();
		parms.put("mobilePhone", mobilePhone);
		parms.put("sms_code", sms_code);
		parms.put("new_passwd", new_passwd);
		
		AsyncRequestUtil.postRequest(appInterface, api, parms, handler);		
	}
	
	/**
	 * 修改用户登录密码/密码更新
	 * @param appInterface
	 * @param old_password
	 * @param new_password
	 * @param handler
	 */
	public static void modifyPassword(AppInterface appInterface, String old_password,String new_password,CommonHandler handler){
		// Unlike resetPassword, no phone number or SMS code is sent here, only the old and new
		// passwords, and the path sits under /manager/user rather than /Account.
		String api = "/manager/user/resetpassword";
		RequestParams parms = new RequestParams();
		parms.put("old_password", old_password);
		parms.put("new_password", new_password);
		
		AsyncRequestUtil.postRequest(appInterface, api, parms, handler);		
	}
	
}
