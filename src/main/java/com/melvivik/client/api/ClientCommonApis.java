/*
 * Builds account-level requests (phone login, group chat do-not-disturb settings and user chat
 * info lookup) as loopj RequestParams and hands each one to AsyncRequestUtil along with the
 * caller's CommonHandler. Each static method works on its own: it fixes an API path, fills in form
 * keys, and uses postRequest for actions that change state or getRequest for lookups. No state is
 * kept between calls.
 */
package com.melvivik.client.api;

import com.common.client.interfaces.AppInterface;
import com.common.net.AsyncRequestUtil;
import com.common.net.CommonHandler;
import com.loopj.android.http.RequestParams;

public class ClientCommonApis {
	
	public static void accountLogin(AppInterface mContext, String mobilePhone,String password, CommonHandler handler){
		String apiName = "/Account/mobilePhone_login";
		RequestParams params =new RequestParams();
		params.put("mobilePhone", mobilePhone);
		params.put("password", password);
		
		// Packs client name, version name and device id into one string for the "utdid" key; for
		// example name "app", version "2.3" and device id "d1" give "app(2.3,d1)".
		String urdid = mContext.getClientName() + "(" + mContext.getVersionName() + "," + mContext.getDeviceId_2()+")";            		
		params.put("utdid", urdid);
		params.put("login_type", mContext.getClientType());
		
		AsyncRequestUtil.postRequest(mContext, apiName, params, handler);
		return;
	}

	public static void setGroudDonotDisturb(AppInterface appt, String group_id,String account_id, String dont_disturb,CommonHandler handler) {
		String apiName = "/Account/group_char/dont_disturb/do";
		RequestParams params = new RequestParams();
		params.put("group_id", group_id);
		params.put("account_id", account_id);
		params.put("dont_disturb", dont_disturb);
		
		AsyncRequestUtil.postRequest(appt, apiName, params, handler);
		return;
	}

	public static void getGroudsDonotDisturbStatus(AppInterface appt, String account_id, CommonHandler handler) {
		String apiName = "/Account/group_char/disturb/status";
		RequestParams params = new RequestParams();
		params.put("account_id", account_id);
		
		AsyncRequestUtil.getRequest(appt, apiName, params, handler);
		return;
	}
	
	public static void getUserChatInfoById(AppInterface appt, String account_id, CommonHandler handler) {
		String apiName = "/Account/getUserInfo";
		RequestParams params = new RequestParams();
		params.put("account_id", account_id);
		
		AsyncRequestUtil.getRequest(appt, apiName, params, handler);
		return;
	}

}
