/*
 * Lets the user withdraw part of an account balance to one of their bank cards. The balance comes
 * in through the launching intent and caps the amount typed into et_money. A text watcher keeps
 * isMoneyOK and the confirm button's colour in step with that amount. The card list is fetched
 * once, and the first card becomes curBankCard, which the user can change from a popup list.
 * Confirming opens a dialog with an image captcha loaded from the server, and the typed code, card
 * id, amount and notify phone are then sent in one withdrawal request; success closes the
 * activity.
 */
package com.melvivik.client.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.common.base.activity.AbsBaseActivity;
import com.common.net.CommonHandler;
import com.common.util.FastJsonListParser;
import com.common.util.Logger;
import com.common.util.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.melvivik.client.api.teacher.TeacherApis;
import com.melvivik.client.entity.BankCard;
import com.melvivik.client.teacher.R;
import com.melvivik.client.util.CardNumberUtils;

import java.util.List;

import org.apache.http.Header;

public class GetCashActivity extends AbsBaseActivity {
	protected String TAG = getClass().getSimpleName();
	
	private View rl_bank_card;
	private TextView tv_card_name,tv_card_number,tv_yu_e,tv_confirm;
	private EditText et_money,et_phone_number;
	/**
	 * Raw balance string from the intent; yu_e_f holds its parsed value and stays 0 when the extra
	 * is missing or unparsable, so any positive amount is then rejected.
	 */
	private String yu_e;
	private float yu_e_f;
	private int[] mPeopleArr = {1, 2, 3, 4, 5, 6, 7, 8};
	private PopupWindow mPop = null;
	private PopListAdapter mAdapter;
	private ListView listview;
	private View mListPop;
	private List<BankCard> dataList;

	private ImageView iv_verify_code;
	private ProgressBar progress_bar;
	private View tv_change;
	private EditText input_edit;
	private View bt_no,bt_ok;
	Dialog mDialog;

	private boolean isMoneyOK;//输入金额是否有效
	/**
	 * Last amount parsed by the watcher; checkVerifyCode sends this value, not the field text.
	 */
	private float inputMoney;
	/**
	 * Card the withdrawal goes to; its selected flag is what makes the popup list show the checked
	 * icon on that row.
	 */
	private BankCard curBankCard;
	
	/**
	 * Puts the balance under the "yu_e" extra, the key init reads back, so callers must pass it as
	 * a parseable number string.
	 */
	public static void lanuch(Activity act,Class<?> cls, String yu_e){
		Intent intent = new Intent(act.getApplicationContext(), cls);
		intent.putExtra("yu_e", yu_e);
		act.startActivity(intent);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.me_get_cash_layout;
	}

	@Override
	public void initView() {
		rl_bank_card = findViewById(R.id.rl_bank_card);
		tv_card_name = (TextView) findViewById(R.id.tv_card_name);
		tv_card_number = (TextView) findViewById(R.id.tv_card_number);
		tv_yu_e = (TextView) findViewById(R.id.tv_yu_e);
		
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_confirm.setBackgroundResource(R.drawable.round_gray_btn);
		et_money = (EditText) findViewById(R.id.et_money);
		et_phone_number = (EditText) findViewById(R.id.et_phone_number);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		yu_e = getIntent().getStringExtra("yu_e");
		try {
			yu_e_f = Float.parseFloat(yu_e);
		} catch (Exception e) {
		}
		// The balance is printed from the float, so an extra of "100" shows as "100.0".
		String content = "可转出余额:" + yu_e_f + "元";
		// The red span runs from the end of the prefix to one character before the end, e.g. for
		// "可转出余额:12.5元" it covers exactly "12.5".
		int startIndex = "可转出余额:".length();
		int endIndext = content.length() - "元".length();
		SpannableString msp = new SpannableString(content);
		msp.setSpan(new ForegroundColorSpan(Color.RED), startIndex, endIndext, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		tv_yu_e.setText(msp);
		
		// The popup must be built first because the card request's success callback calls
		// mAdapter.notifyDataSetChanged.
		initPopView();
		getCards();
	}

	@Override
	public void setListener() {
		rl_bank_card.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSelectPersons(v);
			}
		});
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The amount watcher keeps isMoneyOK up to date, so the button does nothing while
				// the amount is empty or above the balance; with no card to pay to it only says so.
				if(isMoneyOK){
					if(curBankCard == null){
						ToastUtils.show(mAppContext, "请先绑定银行卡");
						return;
					}
					showVerifyCodeDialog();
				}
			}
		});
		et_money.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String mstr = et_money.getText().toString();
				// Text that is empty or starts with "." such as ".5" is treated as invalid without
				// parsing.
				if (!TextUtils.isEmpty(mstr) && !mstr.startsWith(".")) {
					inputMoney = Float.parseFloat(mstr);
					if (inputMoney > yu_e_f) {
						tv_confirm.setBackgroundResource(R.drawable.round_gray_btn);
						isMoneyOK = false;
					} else {
						tv_confirm.setBackgroundResource(R.drawable.round_green_btn);
						isMoneyOK = true;
					}
				} else {
					tv_confirm.setBackgroundResource(R.drawable.round_gray_btn);
					isMoneyOK = false;
				}
			}
		});
	}

	@Override
	protected String setTitleName() {
		return "提现";
	}

	/**
	 * On success replaces dataList and preselects its first card; on failure or an empty list
	 * curBankCard stays null, so confirming only shows the bind-a-card toast.
	 */
	private void getCards(){
		TeacherApis.getTeacherBankCards(appInterface, new CommonHandler() {

			@Override
			public void onSuccess(String response, JSONObject jsonObject, boolean isReqOk, String code, String message, String errorlog) {
				hideProgressBar();
				Logger.i(TAG, "getCards:"+response);
				if(isReqOk){
					FastJsonListParser<BankCard> parse = new FastJsonListParser<BankCard>();
					dataList = parse.parseJson2Array("data", response,BankCard.class);
					if(dataList != null && !dataList.isEmpty()){
						// The first card becomes the default target and is marked selected so the
						// popup list checks it.
						curBankCard = dataList.get(0);
						curBankCard.setSelected(true);
						tv_card_name.setText(curBankCard.getCard_name());
						tv_card_number.setText(CardNumberUtils.spitNumber(curBankCard.getCard_number()));
					}
					
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int statusCode, String response) {
				hideProgressBar();
			}

		});
	}
	
	/**
	 * 显示供选择的银行卡列表
	 *
	 * @param v
	 */
	protected void showSelectPersons(View v) {
		// Dims the activity window to 60% opacity while the popup is open; the dismiss listener
		// set in initPopView restores it.
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.6f;
		window.setAttributes(lp);
		mPop.showAtLocation(v, Gravity.CENTER, 0, 0);
		mPop.showAsDropDown(v);
		mPop.setClippingEnabled(true);
	}

	private void initPopView() {
		// 载入popuwindow布局
		mListPop = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cash_list_layout, null);
		listview = (ListView) mListPop.findViewById(R.id.listview);
		listview.setDivider(null);// 去除item之间的分割线
		if (mPop == null) {
			// The last argument makes the popup focusable, so it takes input while shown.
			mPop = new PopupWindow(mListPop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPop.setBackgroundDrawable(new BitmapDrawable());
			mPop.setAnimationStyle(R.style.dialog_anim_style);// 设置动画
		}
		mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Window window = getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.alpha = 1f;
				window.setAttributes(lp);
			}
		});
		mAdapter = new PopListAdapter();
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Swaps the selection: clears the old card's flag, flags the tapped one, updates
				// the header text, then redraws the list so only the new row shows the checked
				// icon.
				BankCard bankCard = dataList.get(position);
				if(curBankCard != null){
					curBankCard.setSelected(false);
				}
				curBankCard = bankCard;
				curBankCard.setSelected(true);
				tv_card_name.setText(curBankCard.getCard_name());
				tv_card_number.setText(CardNumberUtils.spitNumber(curBankCard.getCard_number()));
				
				mAdapter.notifyDataSetChanged();
				mPop.dismiss();
			}
		});
	}

	/**
	 * Rows are read from dataList by position; getItem and getItemId return placeholders, so
	 * callers index dataList directly.
	 */
	private class PopListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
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
				convertView = View.inflate(mAppContext,R.layout.bank_card_select_item, null);
				holder = new ViewHolder();
				holder.tv_card_name = (TextView) convertView.findViewById(R.id.tv_card_name);
				holder.tv_card_number = (TextView) convertView.findViewById(R.id.tv_card_number);
				holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Recycled rows get every field rewritten, including the icon, so a reused view never
			// keeps another card's check state.
			BankCard bankCard = dataList.get(position);
			holder.tv_card_name.setText(bankCard.getCard_name());
			holder.tv_card_number.setText(CardNumberUtils.spitNumber(bankCard.getCard_number()));
			if(bankCard.isSelected()){
				holder.iv_select.setImageResource(R.drawable.services_check_selected);
			}else{
				holder.iv_select.setImageResource(R.drawable.services_check_unselected);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_card_name;
			TextView tv_card_number;
			ImageView iv_select;
		}
	}
	
	/**
	 * Builds a new dialog on every confirm and rebinds the captcha view fields to it, so they
	 * always point at the current dialog.
	 */
	private void showVerifyCodeDialog() {
		mDialog = new Dialog(mAct, R.style.dialog_theme);
		View view = getLayoutInflater().inflate(R.layout.verify_code_layout, null);
		mDialog.setContentView(view);
		iv_verify_code = (ImageView) view.findViewById(R.id.iv_verify_code);
		tv_change = view.findViewById(R.id.tv_change);
		input_edit = (EditText) view.findViewById(R.id.input_edit);
		progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
		bt_no = view.findViewById(R.id.bt_no);
		bt_ok = view.findViewById(R.id.bt_ok);
		
		// Lets the user request a fresh captcha image when the current one is unreadable.
		tv_change.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getVerifyCode();
			}
		});
		bt_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the code is read; the EditText still holds its text,
				// and an empty code ends here with a toast and no request.
				mDialog.dismiss();
				String verify_code = input_edit.getText().toString();
				if(TextUtils.isEmpty(verify_code)){
					ToastUtils.show(mAppContext, "请输入验证码");
					return;
				}
				checkVerifyCode(verify_code);
			}
		});
		mDialog.show();
		
		// Called last because getVerifyCode uses progress_bar and iv_verify_code, which are only
		// assigned above.
		getVerifyCode();
		
	}
	/**
	 * Shows the spinner in place of the image while loading; both outcomes hide the spinner and
	 * show the image view again.
	 */
	private void getVerifyCode() {
		progress_bar.setVisibility(View.VISIBLE);
		iv_verify_code.setVisibility(View.INVISIBLE);
		TeacherApis.getCashVerifyCode(appInterface,new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				Logger.i(TAG, "getCashVerifyCode onSuccess:"+responseBody);
				// The response body is the raw image bytes, decoded straight into a bitmap.
				Bitmap decodeByteArray = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
				iv_verify_code.setImageBitmap(decodeByteArray);
				progress_bar.setVisibility(View.INVISIBLE);
				iv_verify_code.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				Logger.i(TAG, "getCashVerifyCode onFailure:"+responseBody);
				progress_bar.setVisibility(View.INVISIBLE);
				iv_verify_code.setVisibility(View.VISIBLE);
			}

		});
	}
	
	/**
	 * Only reached from the confirm path, which already ensured curBankCard is non-null.
	 */
	private void checkVerifyCode(String verify_code) {
		String bank_card_id = curBankCard.getId();
		// The amount is sent from the float, so typing "20" sends "20.0".
		String money = ""+inputMoney;
		String notify_mobile = et_phone_number.getText().toString();
		showLoadingDialog(null);
		TeacherApis.getCash(appInterface, bank_card_id, money, notify_mobile, verify_code, new CommonHandler() {

			@Override
			public void onSuccess(String response, JSONObject jsonObject, boolean isReqOk, String code, String message, String errorlog) {
				dissmissLoadingDialog();
				if(isReqOk){
					ToastUtils.show(mAppContext, "提交成功");
					// Closes the activity only when the server accepts the request; a rejected
					// request shows the server message and keeps the screen open.
					finish();
				}else{
					ToastUtils.show(mAppContext, "提交失败："+message);
				}
			}

			@Override
			public void onFailure(int statusCode, String response) {
				dissmissLoadingDialog();
				ToastUtils.show(mAppContext, "提交失败");
			}

		});
	}
	

}
