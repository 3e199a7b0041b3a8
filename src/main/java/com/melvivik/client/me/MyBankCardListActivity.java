/*
 * Lists the user's bank cards and lets them add a card or unbind one by long-pressing it. Cards
 * are fetched into dataList when the screen opens and again on every onRestart, so a card added in
 * AddBankCardActivity shows up on return. A long press stores the card in curBankCard and asks for
 * confirmation. A successful unbind removes that same object from dataList locally instead of
 * fetching again.
 */
package com.melvivik.client.me;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.common.base.activity.AbsBaseActivity;
import com.common.net.CommonHandler;
import com.common.util.FastJsonListParser;
import com.common.util.Logger;
import com.common.util.ToastUtils;
import com.custom.dialog.ButtonsDialog;
import com.melvivik.client.api.teacher.TeacherApis;
import com.melvivik.client.entity.BankCard;
import com.melvivik.client.teacher.R;
import com.melvivik.client.util.CardNumberUtils;

import java.util.List;

public class MyBankCardListActivity extends AbsBaseActivity {
	protected String TAG = getClass().getSimpleName();
	
	private ListView list_view;
	private View rl_add_card;
	private List<BankCard> dataList;
	private ListAdapter adapter;
	/**
	 * Card picked by the last long press; the unbind success handler reads it to know which row to
	 * remove.
	 */
	BankCard curBankCard;
	
	@Override
	public int getLayoutId() {
		return R.layout.me_bank_list_layout;
	}

	@Override
	public void initView() {
		list_view = (ListView) findViewById(R.id.list_view);
		rl_add_card = findViewById(R.id.rl_add_card);
		
		list_view.setDivider(null);
		list_view.setDividerHeight(0);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		adapter = new ListAdapter();
		list_view.setAdapter(adapter);
		showProgressBar();
		getCards();
	}

	@Override
	public void setListener() {
		// Opens the add-card screen; the onRestart refetch picks up the new card on return.
		rl_add_card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddBankCardActivity.lanuch(mAct, AddBankCardActivity.class);
			}
		});
		//长按解除绑定
		list_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				// Stored in a field rather than a local because the async unbind callback needs it
				// after the dialog closes.
				curBankCard = dataList.get(position);
				ButtonsDialog dialog = new ButtonsDialog(mAct, "解除绑定");
				dialog.setContent(CardNumberUtils.spitNumber(curBankCard.getCard_number()));
				dialog.setDoubleBtnListener(new ButtonsDialog.DoubleBtnListener() {
					@Override
					public void onConfirm() {
						unbindBankCard(curBankCard.getId());
					}
					@Override
					public void onCancle() {
					}
				});
				dialog.show();
				// Returns false, so the long press is not marked as consumed.
				return false;
			}
		});
		
	}

	@Override
	protected String setTitleName() {
		return "我的银行卡";
	}
	
	private void getCards(){
		TeacherApis.getTeacherBankCards(appInterface, new CommonHandler() {

			@Override
			public void onSuccess(String response, JSONObject jsonObject, boolean isReqOk, String code, String message, String errorlog) {
				hideProgressBar();
				Logger.i(TAG, "getCards:"+response);
				if(isReqOk){
					FastJsonListParser<BankCard> parse = new FastJsonListParser<BankCard>();
					dataList = parse.parseJson2Array("data", response,BankCard.class);
					// The adapter reads dataList directly, so notifying it after the swap is
					// enough to redraw the rows.
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int statusCode, String response) {
				hideProgressBar();
			}

		});
	}
	
	/**
	 * Runs whenever the activity comes back into view, keeping the list current after cards change
	 * on other screens.
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		getCards();
	}
	
	private void unbindBankCard(String bank_card_id) {
		showLoadingDialog(null);
		TeacherApis.unbindBankCard(appInterface, bank_card_id, new CommonHandler() {

			@Override
			public void onSuccess(String response, JSONObject jsonObject, boolean isReqOk, String code, String message, String errorlog) {
				dissmissLoadingDialog();
				if(isReqOk){
					ToastUtils.show(mAppContext, "已经解除绑定");
					// Removes the exact object taken from dataList, so the row goes away even
					// without an equals override on BankCard.
					if(curBankCard != null){
						dataList.remove(curBankCard);
						adapter.notifyDataSetChanged();
					}
				}else{
					ToastUtils.show(mAppContext, "解绑失败:"+message);
				}
			}

			@Override
			public void onFailure(int statusCode, String response) {
				dissmissLoadingDialog();
				ToastUtils.show(mAppContext, "解绑失败");
			}

		});
	}
	
	private class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null list, before the first successful fetch, shows as zero rows.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mAct, R.layout.bank_card_item, null);
				// The tag is set before the holder's fields are filled; this works because the tag
				// holds the same holder object.
				convertView.setTag(holder);
				
				holder.tv_card_name = (TextView) convertView.findViewById(R.id.tv_card_name);
				holder.tv_card_number = (TextView) convertView.findViewById(R.id.tv_card_number);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BankCard bankCard = dataList.get(position);
			holder.tv_card_name.setText(bankCard.getCard_name());
			holder.tv_card_number.setText(CardNumberUtils.spitNumber(bankCard.getCard_number()));
			
			return convertView;
		}

		class ViewHolder {
			TextView tv_card_name;
			TextView tv_card_number;
		}
	}

}
