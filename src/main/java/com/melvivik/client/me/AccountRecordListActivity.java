/*
 * Shows the teacher's account transactions as a paged list of 14 rows per page, on top of a base
 * list activity that drives refresh and load-more. init attaches the adapter and starts the first
 * refresh. requestDataList sends the page through requestRecords and receives the rows in a
 * ListDataHandler. That handler replaces dataList after a refresh and appends to it after a
 * load-more. ListAdapter reads the same dataList to draw each row, so the rows shown and the page
 * counter advance together.
 */
package com.melvivik.client.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.base.activity.AbsBaseListActivity;
import com.common.client.lib.R;
import com.common.net.CommonHandler;
import com.common.net.ListDataHandler;
import com.common.util.Logger;
import com.melvivik.client.api.teacher.TeacherApis;
import com.melvivik.client.entity.AccountRecordBean;

import java.util.List;

public class AccountRecordListActivity extends AbsBaseListActivity {
	private String TAG = getClass().getSimpleName();
	private ListAdapter adapter;
	boolean isFrist = true;
	/**
	 * Shared between the page handler and ListAdapter; it stays null until the first page arrives,
	 * and getCount treats that as an empty list.
	 */
	private List<AccountRecordBean> dataList;

	@Override
	public int getLayoutId() {
		return R.layout.cmn_list_layout;
	}

	@Override
	public int getListViewId() {
		return R.id.ddlistView;
	}

	@Override
	public void initView() {

	}

	@Override
	public void init(Bundle savedInstanceState) {
		adapter = new ListAdapter();
		setAdapter(adapter);
		showProgressBar();
		doRefresh();
	}

	@Override
	public void setListener() {

	}

	@Override
	protected String setTitleName() {
		return "交易记录";
	}


	@Override
	protected void requestDataList(int current_page, final int scrollDirection) {
		Logger.i(TAG, "requestDataList ==================");
		// The page number goes out as a string. The size 14 here is kept equal to getPerPageSize
		// below, so the request and the handler use the same page size.
		requestRecords(current_page + "", 14,
				new ListDataHandler<AccountRecordBean>() {

					@Override
					public int getPerPageSize() {
						return 14;
					}

					@Override
					public int getScrollDirection() {
						return scrollDirection;
					}

					@Override
					public void onFirstOrRefreshFinish(String rawJsonString,
							List<AccountRecordBean> response) {
						hideProgressBar();
						dataList = response;
						// A refresh replaces every row and sets the next page to 2. For example,
						// after page 1 arrives, the next load-more asks for page 2.
						setCurrPage(2);
					}

					@Override
					public void onLoadMoreDataFinish(
							List<AccountRecordBean> response) {
						hideProgressBar();
						Logger.i(TAG, "onLoadMoreDataFinish size:"
								+ response.size());
						// Load-more appends to the list kept from the last refresh and advances
						// the page by one, so after page 2 arrives the counter becomes 3.
						dataList.addAll(response);
						setCurrPage(getCurrPage() + 1);

					}

					@Override
					public void onFirstOrRefreshNoData() {
						Logger.i(TAG, "onFirstOrRefreshNoData");
						showNoDataTip("暂无数据");
					}

					@Override
					public void onLoadFinish() {
						Logger.i(TAG, "onLoadFinish");
						releaseListView();
					}

					@Override
					public Class<AccountRecordBean> getDataClassName() {
						return AccountRecordBean.class;
					}

					@Override
					public void onListDataFailure(String response,
							String descript) {
						Logger.e(TAG, "onListDataFailure");
						showLoadFailure();
					}

				
					@Override
					public void isLoadAllData(boolean isloadAllData) {
						// Passes the handler's end-of-data flag on to the base list, which uses it
						// to decide on further load-more requests.
						setLastData(isloadAllData);
					}

				});

	}

	/**
	 * Asks for one page of the records this list shows; WillIncomeRecordListActivity shows the
	 * pending income instead.
	 */
	protected void requestRecords(String page, int pagesize, CommonHandler handler) {
		TeacherApis.getTeacherAccountRecords(appInterface, page, pagesize, handler);
	}

	private class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Returns 0 before the first response, so the adapter can be attached in init before
			// any data exists.
			return dataList != null ? dataList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View converView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row already carries its ViewHolder in its tag, so views are looked up
			// only when a row is first inflated.
			if (converView != null) {
				holder = (ViewHolder) converView.getTag();
			} else {
				converView = View.inflate(mAct,
						com.melvivik.client.teacher.R.layout.account_record_item, null);
				holder = new ViewHolder();
				converView.setTag(holder);
				findViews(holder, converView);
			}
			fillData2View(holder, position);
			return converView;
		}

		private void findViews(ViewHolder holder, View converView) {
			holder.tv_description = (TextView) converView
					.findViewById(com.melvivik.client.teacher.R.id.tv_description);
			// The ids come from three different R classes, and each must exist in
			// account_record_item for findViewById to return the view.
			holder.tv_time = (TextView) converView.findViewById(R.id.tv_time);
			holder.tv_money = (TextView) converView
					.findViewById(com.melvivik.client.teacher.R.id.tv_money);
			holder.tv_tip = (TextView) converView
					.findViewById(com.easemob.chatuidemo.R.id.tv_tip);

		}

		private void fillData2View(ViewHolder holder, int position) {
			AccountRecordBean record=dataList.get(position);

			holder.tv_description.setText(record.getDescription());
			holder.tv_time.setText(record.getTime());
			
			//类型2为收入，3为取现
			if("2".equals(record.getRecord_type())){
				// Income gets a plus sign and withdrawals a minus; any other record type does not
				// set tv_money at all.
				holder.tv_money.setText("+"+record.getMoney());
			}else if("3".equals(record.getRecord_type())){
				holder.tv_money.setText("-"+record.getMoney());
			}
			
			holder.tv_tip.setText(record.getTip());
			
			// Visibility is set on every bind, in both directions, because a recycled row may
			// still carry the state of the row it showed before.
			if(TextUtils.isEmpty(record.getTip())){
				holder.tv_tip.setVisibility(View.GONE);
			}else{
				holder.tv_tip.setVisibility(View.VISIBLE);
			}

		}

		class ViewHolder {
			TextView tv_description;
			TextView tv_time;
			TextView tv_money,tv_tip;
		}
	}
}
