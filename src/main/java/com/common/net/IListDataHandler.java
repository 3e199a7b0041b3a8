/*
 * Settings and callbacks a paged list handler provides. ListDataHandler reads the data key,
 * element class, page size and scroll direction, then reports results through the first/refresh,
 * load-more, no-data, all-loaded and failure callbacks.
 */
package com.common.net;

import java.util.List;

public interface IListDataHandler<T> {
	/**
	 * These are the values getScrollDirection returns; FIRST and REFRESH are handled alike.
	 */
	public static int LISTVIEW_FIRST = 0;
	public static int LISTVIEW_REFRESH = 2;
	public static int LISTVIEW_LOADMORE = 1;
	public void onListDataFailure(String response,String msg);
	public int getPerPageSize();
	public int getScrollDirection();
	public void onLoadFinish();
	public String getDataKeyName();
	public Class<T> getDataClassName();
	
    /**
     * 开始刷新
     */
    void onStart();
    /**
     * 首次加载 ,下拉刷新
     * @param data
     * 刷新成功
     */
    void onFirstOrRefreshFinish(String data,List<T> list);
    
    /**
     * 首次加载 ,下拉刷新 没有数据
     */
    void onFirstOrRefreshNoData();
    /**
     * 加载更多 成功
     * @param list
     */
    void onLoadMoreDataFinish(List<T> list);
    /**
     * 加载更多,无更多数据
     */
    void onLoadMoreNoData();
    
    /**
     * 是否加载完全部数据
     */
    public void isLoadAllData(boolean allData);
    
}
