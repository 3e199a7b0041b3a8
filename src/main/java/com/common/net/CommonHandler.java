/*
 * Turns a transport-level success into a business result by parsing the body as a JSON object and
 * reading its code, message and errorlog fields. Code "0" calls onSuccess with isSuccess true, and
 * any other code calls onSuccess with isSuccess false and the same fields. CODE_TOKEN_INVALID
 * instead calls jumpForLogin and skips onSuccess. Subclasses supply onSuccess and onFailure.
 */
package com.common.net;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.common.client.interfaces.AppInterface;

public abstract class CommonHandler {
	private static final String TAG = "CommonHandler";
	/**
	 * A free slot for callers to attach data to a handler; nothing here reads it.
	 */
	public Object tag;

	// 异步请求响应成功后的回调方法
	public abstract void onSuccess(String response, JSONObject jsonData,
			boolean isSuccess, String errorCode, String errorMsg,
			String errorDesc);

	// 异步请求未连接或者响应异常后的回调方法
	public abstract void onFailure(int statusCode, String response);

	@SuppressWarnings({})
	public void proccessSuccessResponse(AppInterface appInterface,int statusCode,
			String response) {
		if (appInterface.isDebug()) {
			Log.i(TAG, "proccessSuccessResponse[" + response);
		}
		// 处理服务器响应异常
		if (appInterface.isDebug()) {
			JSONObject jsonData = JSON.parseObject(response);
			String code = jsonData.getString("code");
			String message = jsonData.getString("message");
			String errorlog = jsonData.getString("errorlog");
			// Example: code "101" matches CODE_TOKEN_INVALID, so jumpForLogin("101") runs and
			// neither onSuccess call happens.
			if (AppInterface.CODE_TOKEN_INVALID.equals(code)) {
				//token过期需重新登陆
				appInterface.jumpForLogin(code);
			} else if ("0".equals(code)) {
				//onSucess
				onSuccess(response, jsonData, true, code, message,
						errorlog);
			} else {
				//if data == null ,maybe params not right,please check parmas to 
				Log.e(TAG, "proccessSuccessResponse maybe params not right or other,please check params \nerrorlog:"
								+errorlog);
				onSuccess(response, jsonData, false, code, message,
						errorlog);
			}
		}else{//Release版本
			try {
				JSONObject jsonData = JSON.parseObject(response);
				String code = jsonData.getString("code");
				String message = jsonData.getString("message");
				String errorlog = jsonData.getString("errorlog");
				if (AppInterface.CODE_TOKEN_INVALID.equals(code)) {
					//token过期需重新登陆
					appInterface.jumpForLogin(code);
				} else if ("0".equals(code)) {
					//onSucess
					onSuccess(response, jsonData, true, code, message,
							errorlog);
				} else {
					//if data == null ,maybe params not right,please check parmas to 
					if (appInterface.isDebug()) {
						Log.e(TAG, "proccessSuccessResponse maybe params not right or other,please check params \nerrorlog:"
								+errorlog);
					}
					onSuccess(response, jsonData, false, code, message,
							errorlog);
				}
			} catch (Exception e) {
				// In release mode any parse or field-read failure, including a body that is not a
				// JSON object, ends in onFailure with the original status code and body.
				Log.e(TAG, "proccessSuccessResponse Ex:"+e.toString());
				onFailure(statusCode, response);
			}
		}
	}
}
