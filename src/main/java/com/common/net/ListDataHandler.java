/*
 * Parses the response's data field into a list of T and dispatches it to paged-list callbacks by
 * scroll direction, then reports whether all data has been loaded. It overrides the onSuccess that
 * CommonHandler calls and ignores isSuccess, so a nonzero code goes through the same parsing.
 */
package com.common.net;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.common.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class ListDataHandler<T> extends CommonHandler implements IListDataHandler<T>{
	private static final String TAG = "ListDataHandler";
	
	public static int pageSize = 10;
	@Override
	public void onSuccess(String response, JSONObject jsonData,
			boolean isSuccess, String errorCode, String errorMsg,
			String errorDesc) {
		Logger.i(TAG, "onSuccess");
		try {
			// If the key is absent, arrJson is null and startsWith throws; the catch below reports
			// this through onListDataFailure.
			String arrJson = jsonData.getString(getDataKeyName());
			List<T> list = null;
			// An object such as {"a":{...},"b":{...}} becomes a list of its values, each parsed to
			// T; values that parse to null are dropped.
			if (arrJson.startsWith("{")) {
				//说明数据是以键值对象形式返回的, 逐个取值解析
				list = new ArrayList<T>();
				JSONObject obj = JSON.parseObject(arrJson);
				Set<String> keys = obj.keySet();
				for (String string : keys) {
					String o = obj.getString(string);
					T t = JSON.parseObject(o,getDataClassName());
					if (t != null) {
						list.add(t);
					}
				}
				
			}else if(arrJson.startsWith("[")){
				// Text starting with neither "{" nor "[" leaves list null, which is reported as a
				// failure below.
				list = JSON.parseArray(arrJson, getDataClassName());
			}
			
			
			if (list != null) {
				Logger.i(TAG, "onSuccess list size[" + list.size()+"--page["+getPerPageSize());
				if (list.size() > 0) {
					if (getScrollDirection() == LISTVIEW_REFRESH
							|| getScrollDirection() == LISTVIEW_FIRST) {
						onFirstOrRefreshFinish(response, list);
					} else {
						onLoadMoreDataFinish(list);
					}
					
					// With the default page size of 7, a page of 5 items marks all data loaded,
					// while exactly 7 means another page may exist.
					if (list.size() < getPerPageSize()) {
						Logger.i(TAG,"不满一页，加载完了...");
						isLoadAllData(true);
					}else {
						Logger.i(TAG,"还有数据...");
						isLoadAllData(false);
					}
				} else {
					
					if (getScrollDirection() == LISTVIEW_REFRESH
							|| getScrollDirection() == LISTVIEW_FIRST) {
						Logger.i(TAG,"刷新一个数据也没有了");
						//一个数据也没有
						onFirstOrRefreshNoData();
					} else {
						//一个数据也没有
						Logger.i(TAG,"加载更多，一个数据也没有了");
						onLoadMoreNoData();
					}
					//一个数据也没有了
					isLoadAllData(true);
				}
			} else {
				Log.e(TAG, "ListDataHandler parser jsonarray list is null");
				onListDataFailure(response,
						"ListDataHandler parser jsonarray list is null");
			}
		} catch (Exception e) {
			Log.e(TAG, "ListDataHandler parser jsonList ex:" + e.toString());
			onListDataFailure(response, "ListDataHandler parser jsonList ex:"
					+ e.toString());
		}
		// Runs after every outcome (items, empty list or parse failure), so loading state can
		// always be cleared.
		onLoadFinish();
	}
	
	@Override
	public void onFailure(int statusCode, String response) {
		// Transport failures and release-mode parse failures also end in onListDataFailure
		// followed by onLoadFinish.
		onListDataFailure(response,"is commonhandler failure pass");
		onLoadFinish();
	}

	@Override
	public String getDataKeyName() {
		return "data";
	}
	
	@Override
	public void onStart() {
		
	}
	
	
	@Override
	public void onLoadMoreNoData() {
		Logger.i(TAG,"onLoadMoreNoData");
	}
	@Override
	public int getPerPageSize() {
		return 7;
	}
	
}
