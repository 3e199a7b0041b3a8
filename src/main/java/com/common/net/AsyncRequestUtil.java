/*
 * Sends GET and POST requests through one shared asynchronous HTTP client. Each URL is the app's
 * base domain plus the api path, and every request gets the token and an app_version parameter.
 * Text responses go to a CommonHandler: a transport success goes to proccessSuccessResponse, which
 * reads the JSON code, and a transport failure goes to onFailure with the status and body. The
 * image variant skips this routing and hands the caller's raw handler straight to the client.
 */
package com.common.net;

import com.common.client.interfaces.AppInterface;
import com.common.util.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class AsyncRequestUtil {
	protected static String TAG = "AsyncRequestUtil";
	/**
	 * One client is shared by every call. Requests run asynchronously, so each method returns
	 * before any response arrives.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * The private constructor leaves only the static helpers usable.
	 */
	private AsyncRequestUtil() {
		
	}

	public static void getRequest(AppInterface appInterface,String api,
			CommonHandler handler) {
		// Passes null params, which the full overload replaces with an empty RequestParams so the
		// common parameters can still be added.
		getRequest(appInterface,api, null, handler);
	}

	public static void getRequest(AppInterface appInterface,String api, RequestParams params,
			CommonHandler handler) {
		if (params == null) {
			params = new RequestParams();
		}
		// Writes into the caller's own params object, so a passed-in RequestParams comes back
		// holding token and app_version.
		addCommonParams(params,appInterface);
		String url = appInterface.getBasicDomain() + api;
		Logger.i(TAG, "getRequest url["+url);
		Logger.i(TAG, "getRequest params ["+params);
		client.get(url, params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Logger.i(TAG, "getRequest onSuccess["+responseString);
				// A null handler is allowed; the response is then only logged.
				if (handler != null) {
					// appInterface is passed on so the handler can check debug mode and trigger
					// re-login.
					handler.proccessSuccessResponse(appInterface,statusCode,responseString);
				}else{
					Logger.i(TAG, "getRequest onSuccess handler == null");
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Logger.e(TAG, "getRequest onFailure statusCode["+statusCode+"\nresponseString["+responseString);
				if (handler != null) {
					handler.onFailure(statusCode, responseString);
				}else{
					Logger.i(TAG, "getRequest  onFailure == null");
				}
			}
			
		});
	}

	/**
	 * 发送post请求
	 * 
	 * @param api
	 *            地址
	 * @param handler
	 *            返回数据处理handler
	 */
	public static void postRequest(AppInterface appInterface,String api, CommonHandler handler) {
		postRequest(appInterface,api, null, handler);
	}


	public static void postRequest(AppInterface appInterface,String api, RequestParams params,
			final CommonHandler handler) {
		if (params == null) {
			params = new RequestParams();
		}
		addCommonParams(params,appInterface);
		String url = appInterface.getBasicDomain() + api;
		Logger.i(TAG, "postRequest url["+url);
		Logger.i(TAG, "postRequest params ["+params);
		
		client.post(url, params, new TextHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Logger.i(TAG, "postRequest onSuccess["+responseString);
				if (handler != null) {
					handler.proccessSuccessResponse(appInterface,statusCode,responseString);
				}else{
					Logger.i(TAG, "getRequest onSuccess handler == null");
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Logger.e(TAG, "postRequest onFailure statusCode["+statusCode+"\nresponseString["+responseString);
				if (handler != null) {
					handler.onFailure(statusCode, responseString);
				}else{
					Logger.i(TAG, "getRequest  onFailure == null");
				}
				
			}

		});
	}

	/**
	 * 公共参数添加
	 * 
	 * @param params
	 */
	private static void addCommonParams(RequestParams params,AppInterface appInterface) {
		Logger.i(TAG, "addCommonParams token");
		// The token is put even when it is null or empty. For a client name N and version V,
		// app_version becomes N(V).
		params.put("token",appInterface.getToken());
		String app_version = appInterface.getClientName()+"("+appInterface.getVersionName()+")";
		params.put("app_version", app_version);
	}
	
	public static void getRequestImageData(AppInterface appInterface,String api, AsyncHttpResponseHandler handler){
		getRequestImageData(appInterface,api, null, handler);
	}

	public static void getRequestImageData(AppInterface appInterface,String api, RequestParams params,
			AsyncHttpResponseHandler handler) {
		if (params == null) {
			params = new RequestParams();
		}
		addCommonParams(params,appInterface);
		String url = appInterface.getBasicDomain() + api;
		Logger.i(TAG, "getRequest url["+url);
		Logger.i(TAG, "getRequest params ["+params);
		// The raw response goes to the caller's handler, so none of CommonHandler's code or token
		// checks run here.
		client.get(url, params, handler);
	}
}
