/*
 * Lists the teacher's orders page by page, seven per page. init installs the adapter, shows a
 * progress bar and triggers a refresh. requestDataList fetches one page with the given page number
 * and scroll direction. Its ListDataHandler callbacks either replace dataList (first load or
 * refresh) or append to it (load more), and advance the page counter kept by the base list
 * fragment. The adapter reads dataList directly and binds each order through a ViewHolder stored
 * in the row's tag. A confirm dialog can cancel an order and mark it locally.
 */
package com.melvivik.client.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.common.base.fragment.AbsBaseListFragment;
import com.common.client.lib.R;
import com.common.net.CommonHandler;
import com.common.net.ListDataHandler;
import com.common.util.Logger;
import com.common.util.ToastUtils;
import com.custom.dialog.ButtonsDialog;
import com.melvivik.client.api.student.StudentApis;
import com.melvivik.client.api.teacher.TeacherApis;
import com.melvivik.client.entity.OrderInfo;

import java.util.List;

public class MyOrderFrament extends AbsBaseListFragment {
	/**
	 * Null until the first refresh returns; getCount treats null as an empty list.
	 */
	private List<OrderInfo> dataList;
	private ListAdapter adapter;
	private String TAG = getClass().getSimpleName();	
	boolean isFrist = true;
	public static final int CODE_PAY_REQUEST=110;
	/**
	 * Starts the given activity class with an isBackHome boolean extra, building the intent from
	 * the application context and starting it from the activity.
	 */
	public static void lanuch(Activity act, Class<?> cls,boolean isBackHome) {
		Intent intent = new Intent(act.getApplicationContext(), cls);
		intent.putExtra("isBackHome", isBackHome);
		act.startActivity(intent);
	}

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
		enableTopBackBtn(false);
		adapter = new ListAdapter();
		setAdapter(adapter);
		// The first fetch is kicked off here; the progress bar is hidden in either finish
		// callback.
		showProgressBar();
		doRefresh();
	}

	@Override
	public void setListener() {
		
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected String setTitleName() {
		return "我的订单";
	}

	@Override
	protected void requestDataList(int current_page,int scrollDirection) {
		Logger.i(TAG, "requestDataList ==================");
		// The page number is sent as a string and the page size as 7, which must match
		// getPerPageSize.
		TeacherApis.getTeacherOrderList(appInterface, current_page+"", 7,
				new ListDataHandler<OrderInfo>() {
			@Override
			public int getScrollDirection() {
				// Returns the direction this request was made with, captured from the method
				// parameter.
				return scrollDirection;
			}
			@Override
			public void onFirstOrRefreshFinish(String rawJsonString,List<OrderInfo> response) {
				hideProgressBar();
				dataList = response;
				// A refresh replaces the list and sets the current page to 2; each load-more then
				// adds one, so successive loads go 2, 3, 4.
				setCurrPage(2);
			}

			@Override
			public void onLoadMoreDataFinish(List<OrderInfo> response) {
				hideProgressBar();
				Logger.i(TAG, "onLoadMoreDataFinish size:"
						+ response.size());
				// Appends the new page to the list built by the last refresh.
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
			public Class<OrderInfo> getDataClassName() {
				return OrderInfo.class;
			}

			@Override
			public void onListDataFailure(String response,
					String descript) {
				Logger.e(TAG, "onListDataFailure");
				showLoadFailure();
			}

			@Override
			public void isLoadAllData(boolean isloadAllData) {
				// Forwards the server's all-loaded flag to setLastData.
				setLastData(isloadAllData);
			}

			@Override
			public int getPerPageSize() {
				return 7;
			}
		});
	}

	/**
	 * Binds dataList rows; fillData2View reads orders straight from dataList by position.
	 */
	private class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return (dataList == null) ? 0 : dataList.size();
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
			ViewHolder holder=null;
			// A recycled row reuses its holder from the tag. A new row inflates my_order_item,
			// stores a fresh holder as its tag and then fills in the holder's views.
			if (converView != null) {
				holder = (ViewHolder) converView.getTag();
			} else {
				converView = View.inflate(mAct, com.melvivik.client.teacher.R.layout.my_order_item, null);
				holder=new ViewHolder();
				converView.setTag(holder);
				findViews(holder,converView);
			}
			fillData2View(holder,position);
			return converView;
		}
		
	private void findViews(ViewHolder holder,View converView) {
			 holder.rl_class_detail=converView.findViewById(com.melvivik.client.teacher.R.id.rl_class_detail);
			 holder.tv_order_id=(TextView)converView.findViewById(com.melvivik.client.teacher.R.id.tv_order_id);
			 holder.tv_create_time=(TextView) converView.findViewById(com.melvivik.client.teacher.R.id.tv_create_time);
			 // This id comes from the common library's resource class, unlike the other ids here.
			 holder.tv_user_name=(TextView) converView.findViewById(R.id.tv_user_name);
			 holder.tv_class=(TextView) converView.findViewById(com.melvivik.client.teacher.R.id.tv_class);
			 holder.tv_descript=(TextView)converView.findViewById(com.melvivik.client.teacher.R.id.tv_descript);
			 holder.tv_last_price=(TextView) converView.findViewById(com.melvivik.client.teacher.R.id.tv_last_price);
			 holder.tv_real_pay_title=(TextView)converView.findViewById(com.melvivik.client.teacher.R.id.tv_real_pay_title);
			 holder.tv_real_pay=(TextView)converView.findViewById(com.melvivik.client.teacher.R.id.tv_real_pay);
			 holder.tv_server_description=(TextView)converView.findViewById(com.melvivik.client.teacher.R.id.tv_server_description);
			 holder.iv_order_status=(ImageView)converView.findViewById(com.melvivik.client.teacher.R.id.iv_order_status);
			 
	}

		
	private void fillData2View(ViewHolder holder, int position) {
			OrderInfo orderInfo=dataList.get(position);
			holder.tv_order_id.setText("订单号:"+orderInfo.getOrder_id());
			holder.tv_create_time.setText("创建时间:"+orderInfo.getTime());
			// Shows the real name when present; a null or empty real name falls back to the
			// nickname.
			if(TextUtils.isEmpty(orderInfo.getUser_real_name())){
				holder.tv_user_name.setText("姓名:"+orderInfo.getUser_nick());
			}else{
				holder.tv_user_name.setText("姓名:"+orderInfo.getUser_real_name());
			}
			holder.tv_class.setText("班型:"+orderInfo.getClass_name());
			holder.tv_descript.setText(orderInfo.getClass_description());
			holder.tv_last_price.setText("￥"+orderInfo.getLast_price());
			holder.tv_real_pay.setText("￥"+orderInfo.getReal_price());
			 // Payment type "0", "1" or "2" selects the full, deposit or installment title. Any
			 // other value leaves whatever text the recycled row or the layout already had.
			 if("0".equals(orderInfo.getPayment_type())){
				holder.tv_real_pay_title.setText("实付金额(全额):");
			 }else if("1".equals(orderInfo.getPayment_type())){
				holder.tv_real_pay_title.setText("实付金额(订金):");
			 }else if("2".equals(orderInfo.getPayment_type())){
				holder.tv_real_pay_title.setText("实付金额(分期):");
			 }
			// Only status "0" gets the unpaid icon; every other value, including the "2" set after
			// a cancel, gets the paid icon.
			if("0".equals(orderInfo.getOrder_status())){
				holder.iv_order_status.setBackgroundResource(com.melvivik.client.teacher.R.drawable.unpayed_icon);
			}else{
				holder.iv_order_status.setBackgroundResource(com.melvivik.client.teacher.R.drawable.payed_icon);
			}
			holder.tv_server_description.setText(orderInfo.getServer_description());
			// Server step "0" uses the library's assist color; any other step is green (#32b16c).
			if("0".equals(orderInfo.getServer_step())){
				 int  color=getResources().getColor(com.easemob.chatuidemo.R.color.assist_color);
				 holder.tv_server_description.setTextColor(color);
			 }else{
					 int  green = Color.parseColor("#32b16c");
					 holder.tv_server_description.setTextColor(green);
			 }
			// Tags the row with its order object.
			holder.rl_class_detail.setTag(orderInfo);
			holder.rl_class_detail.setOnClickListener(new  View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
		}
		
		
		/**
		 * 取消订单对话框
		 */
		private void showCancelOrderDialog(final OrderInfo order) {
			// On confirm, shows a loading dialog and sends the cancel request; the loading dialog
			// is dismissed on success and on failure.
			ButtonsDialog  btnDialog=new ButtonsDialog(mAct);
			btnDialog.setTitle("确定取消订单？");
			btnDialog.setContent("单号:"+order.getOrder_id());
			btnDialog.setConfirmText("确定");
			btnDialog.setCancleText("  取消   ");
			btnDialog.setDoubleBtnListener(new ButtonsDialog.DoubleBtnListener() {
				@Override
				public void onConfirm() {
					showLoadingDialog(null);
					StudentApis.orderCancel(appInterface, order.getOrder_id(), new CommonHandler() {
						@Override
						public void onSuccess(String response,
								JSONObject jsonObject, boolean isReqOk,
								String code, String message,String errorlog) {
							dissmissLoadingDialog();
							if(isReqOk){
								ToastUtils.show(mAppContext, "取消成功");
								// Mutates the same OrderInfo held in dataList, so
								// notifyDataSetChanged redraws the row without refetching.
								order.setOrder_status("2");
								adapter.notifyDataSetChanged();
							}else{
								ToastUtils.show(mAppContext, "取消失败:"+message);
							}
						}
						@Override
						public void onFailure(int statusCode, String response) {
							dissmissLoadingDialog();
							ToastUtils.show(mAppContext, "取消失败");
						}
					});
					
				}
				@Override
				public void onCancle() {
					
				}
			});
			btnDialog.show();
		}
		
		/**
		 * Caches one row's views so getView does not repeat findViewById on recycled rows.
		 */
		class ViewHolder{
			  View rl_class_detail;//整个view
			  TextView  tv_order_id;//订单Id;
			  TextView  tv_create_time;//创建时间；
			  TextView  tv_user_name;//学员名字;
			  TextView  tv_class;//班型;
			  TextView  tv_descript;//描述;
			  TextView  tv_last_price;//总计金额;
			  TextView  tv_real_pay_title;//实付金额标题;
			  TextView  tv_real_pay;//实付金额;
			  TextView  tv_server_description;//服务进度描述;
			  ImageView iv_order_status;//订单状态的图标
		}
	}

	
	
}
