/*
 * Shows a withdrawal confirmation screen for a balance passed in by the caller. It lets the user
 * pick a bank card and opens an image verification-code dialog before confirming. init parses the
 * balance string, rounds it to two decimals and shows it with the number in red, builds the card
 * popup, then requests the teacher's bank cards. The card response fills dataList, preselects the
 * first card and refreshes mAdapter, so initPopView must run before that response arrives. The
 * amount watcher compares input against the rounded balance and sets inputOk, which alone decides
 * whether the confirm button opens the dialog.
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

/**
 * @description：确认提现界面
 */
public class ConfirmGetCashActivity extends AbsBaseActivity {

	/**
	 * Log tag shared by the card request and the verification-code request callbacks.
	 */
	protected String TAG = getClass().getSimpleName();
	/**
	 * 银行卡展示区域
	 */
	private View rl_bank_card;
	private TextView tv_card_name;
	private TextView tv_card_number;
	//余额
	private TextView tv_yu_e;
	/**
	 * Raw balance string read from the "yu_e" Intent extra.
	 */
	private String yu_e;
	/**
	 * Parsed and rounded balance; keeps its default 0 when the extra is missing or unparsable,
	 * because init swallows the parse exception.
	 */
	private float yu_e_f;
	//提现金额
	private EditText et_money;
	/**
	 * Last amount parsed by the text watcher.
	 */
	private float inputMoney;
	/**
	 * Set only by the amount watcher; confirm clicks do nothing while it is false.
	 */
	private boolean inputOk;
	//确认按钮
	private TextView tv_confirm;
	/**
	 * Null until the card request succeeds; read by the adapter, the row click listener and the
	 * card callback.
	 */
	private List<BankCard> dataList;
	//当前选中银行卡
	private BankCard curBankCard;

	/**
	 * Fixed array of eight ints; no shown method reads it.
	 */
	private int mPeopleArr[] = { 1, 2, 3, 4, 5, 6, 7, 8 };

	private ListView listview;
	
	private PopupWindow mPop = null;
	private View mListPop;
	private PopListAdapter mAdapter;
	

	
	/**
	 * Starts cls with the balance string under the "yu_e" extra, which init reads back.
	 */
	public static void lanuch(Activity act,Class<?> cls,String yu_e){
		Intent intent = new Intent(act.getApplicationContext(),cls);
		intent.putExtra("yu_e", yu_e);
		act.startActivity(intent);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.me_confirm_get_cash_layout;
	}

	@Override
	public void initView() {
		//银行卡相关
		rl_bank_card = findViewById(R.id.rl_bank_card);
		tv_card_name = (TextView) findViewById(R.id.tv_card_name);
		tv_card_number = (TextView) findViewById(R.id.tv_card_number);
		//余额
		tv_yu_e = (TextView) findViewById(R.id.tv_yu_e);
		//确认
		tv_confirm = (TextView) findViewById(com.easemob.chatuidemo.R.id.tv_confirm);
		// Starts grey to match inputOk's initial false.
		tv_confirm.setBackgroundResource(com.common.client.lib.R.drawable.round_gray_btn);
		//et_money 输入金额
		et_money = (EditText) findViewById(R.id.et_money);
		
	
	}

	@Override
	public void init(Bundle savedInstanceState) {
		//从上个页面获取余额
		yu_e = getIntent().getStringExtra("yu_e");
		try {//精确到小数点后2位
			yu_e_f = Float.parseFloat(yu_e);
			// Rounds to two decimals, e.g. 3021.456 → 302145.6 → Math.round gives 302146 →
			// 3021.46.
			yu_e_f = Math.round(yu_e_f*100)/100f;
		} catch (Exception e) {}
		//可转出余额:3021.45元
		String content = "可转出余额:"+yu_e_f+"元"; 
		// The span covers just the number: for "可转出余额:3021.45元" the prefix is 6 chars, so the red
		// range is 6 to 13, stopping before the trailing 元.
		int startIndex = "可转出余额:".length() ; 
		int endIndext = content.length()-"元".length();
		SpannableString msp = new SpannableString( content );
		msp.setSpan(new ForegroundColorSpan(Color.RED), startIndex, endIndext,Spannable.SPAN_INCLUSIVE_INCLUSIVE);  
		tv_yu_e.setText(msp);
		
		//初始化pop
		initPopView();
		//获取银行卡列表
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
				//弹出验证码
				if(inputOk){
					showVerifyCodeDialog();
				}
			}
		});
		//输入框监听
		et_money.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Reads the field's current text, which is the same content as s.
				String mstr = et_money.getText().toString();
				// Empty text or text starting with "." greys the button. Otherwise an amount equal
				// to the balance still counts as valid, since only strictly greater is rejected.
				// For example, with balance 3021.45, "3021.45" turns the button green and "3100"
				// turns it grey.
				if(!TextUtils.isEmpty(mstr) && !mstr.startsWith(".")){
					inputMoney = Float.parseFloat(mstr);
					//如果大于余额按钮变灰 否则变绿
					if(inputMoney > yu_e_f){
						tv_confirm.setBackgroundResource(com.common.client.lib.R.drawable.round_gray_btn);
						inputOk = false;
					}else{
						tv_confirm.setBackgroundResource(com.common.client.lib.R.drawable.round_green_btn);
						inputOk = true;
					}
				}else{
					tv_confirm.setBackgroundResource(com.common.client.lib.R.drawable.round_gray_btn);
					inputOk = false;
				}
			}
		});

	}

	@Override
	protected String setTitleName() {
		return "提现";
	}
	
	
	/**============================获取银行卡列表开始==============================*/
	
	
	private void getCards(){
		// The progress bar is hidden in both success and failure paths.
		TeacherApis.getTeacherBankCards(appInterface, new CommonHandler() {
			
			@Override
			public void onSuccess(String response, JSONObject jsonObject,
					boolean isReqOk, String code, String message, String errorlog) {
				hideProgressBar();
				Logger.i(TAG, "getCards:"+response);
				if(isReqOk){
					FastJsonListParser<BankCard> parse = new FastJsonListParser<BankCard>();
					// Parses the "data" array of the response into BankCard objects.
					dataList = parse.parseJson2Array("data", response, BankCard.class);
					//默认选中第一个银行卡
					if(dataList != null && !dataList.isEmpty()){
						// The first card is preselected and flagged so the popup list shows its
						// check icon.
						curBankCard = dataList.get(0);
						curBankCard.setSelected(true);
						tv_card_name.setText(curBankCard.getCard_name());
						tv_card_number.setText(CardNumberUtils.spitNumber(curBankCard.getCard_number()));
					}
					// Notifies even for an empty or null list so getCount's result is re-read.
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
	 * 	初始化弹出框
	 */
	private void initPopView(){
		
		// 3.填充listview
		mListPop = ((LayoutInflater) (getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.cash_list_layout, null);
		
		// 获得listview对象。
		listview = (ListView) mListPop.findViewById(com.common.client.lib.R.id.listview);
		listview.setDivider(null);
		
		// 4.生成PopupWindow 对象 5.动画
		if (mPop == null) {
			// Built once; focusable true so the popup takes input while shown.
			mPop = new PopupWindow(mListPop,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// A non-null background lets the popup close on outside touches and the back key on
			// older platform versions.
			mPop.setBackgroundDrawable(new BitmapDrawable());// 使其聚焦
			mPop.setAnimationStyle(com.common.client.lib.R.style.dialog_anim_style); // 设置动画
		}
		// 设置popup关闭监听，恢复背景亮度
		mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Undoes the 0.6 dimming applied in showSelectPersons whenever the popup closes
				// for any reason.
				Window window = getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.alpha = 1f;
				window.setAttributes(lp);
			}

		});
		
		// 6.填充数据
		mAdapter = new PopListAdapter();
		listview.setAdapter(mAdapter);// listview对象关联 adapter

		//7.点击修改当前银行卡 listView选中条目的点击监听
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Rows map one-to-one onto dataList, so the position indexes it directly.
				BankCard bankCard = dataList.get(position);
				if(curBankCard != null){
					// Clears the old card's flag so only one row shows the selected icon.
					curBankCard.setSelected(false);
				}
				curBankCard = bankCard;
				curBankCard.setSelected(true);
				//8.修改视图
				tv_card_name.setText(curBankCard.getCard_name());
				tv_card_number.setText(CardNumberUtils.spitNumber(curBankCard.getCard_number()));
				// Redraws rows so the check icons follow the new selection.
				mAdapter.notifyDataSetChanged();
				//10.隐藏pop
				mPop.dismiss(); 
				
			}
		});
	}
	/**
	 *  点击事件 弹出银行卡选择框
	 * @param v
	 */
	protected void showSelectPersons(View v) {
		//窗口背景变暗
		Window window = getWindow();  
		WindowManager.LayoutParams lp = window.getAttributes();
		// Dims the whole window while the popup is open; the dismiss listener restores alpha to 1.
		lp.alpha = 0.6f;
		window.setAttributes(lp); 
		mPop.showAtLocation(v, Gravity.CENTER, 0, 0);// 显示popwindow
		mPop.showAsDropDown(v);// 显示在按钮下面
		mPop.setClippingEnabled(true); // 设为true则不会超出屏幕。会自动调整
	}


	/**
	 * 自定义适配器
	 * 
	 */
	private class PopListAdapter extends BaseAdapter {

		public int getCount() {
			// A null list yields zero rows, so the popup can open before the card request returns.
			return dataList != null ? dataList.size() : 0;
		}

		public Object getItem(int position) {
			// The row click listener reads dataList itself, so no item or id lookup is needed
			// here.
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Inflates a row only when no recycled view is given and caches its child views in a
			// ViewHolder tag for reuse.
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
			BankCard bankCard = dataList.get(position);
			holder.tv_card_name.setText(bankCard.getCard_name());
			holder.tv_card_number.setText(CardNumberUtils.spitNumber(bankCard.getCard_number()));
			// Icon follows the BankCard selected flag kept by the default choice and the row click
			// listener.
			if(bankCard.isSelected()){
				holder.iv_select.setImageResource(com.common.client.lib.R.drawable.services_check_selected);
			}else{
				holder.iv_select.setImageResource(com.common.client.lib.R.drawable.services_check_unselected);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_card_name;
			TextView tv_card_number;
			ImageView iv_select;
		}

	}
	/**============================获取银行卡列表结束==============================*/

	
Dialog mDialog;
/**
 * Dialog views are reassigned every time showVerifyCodeDialog builds a new dialog.
 */
private ImageView iv_verify_code;
private View tv_change;
private EditText input_edit;
private ProgressBar progress_bar;
private View bt_no, bt_ok;

	private void showVerifyCodeDialog() {
		// A fresh dialog is created on each enabled confirm click.
		mDialog = new Dialog(mAct,com.common.client.lib.R.style.dialog_theme);
		View view = getLayoutInflater().inflate( R.layout.verify_code_layout, null);
		mDialog.setContentView(view);
		iv_verify_code = (ImageView) view.findViewById(R.id.iv_verify_code);
		tv_change =  view.findViewById(R.id.tv_change);
		input_edit = (EditText) view.findViewById(com.common.client.lib.R.id.input_edit);
		progress_bar = (ProgressBar) view.findViewById(com.common.client.lib.R.id.progress_bar);
		bt_no = view.findViewById(com.easemob.chatuidemo.R.id.bt_no);
		bt_ok = view.findViewById(com.easemob.chatuidemo.R.id.bt_ok);
		
		tv_change.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reloads the code image on request.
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
				// The dialog closes before the empty check, so empty input ends with a toast and a
				// closed dialog.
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
		// Loads the first code right after showing, once the dialog's views are bound.
		getVerifyCode();
	}
	private void getVerifyCode() {
		// Spinner shows and the image hides until the request finishes.
		progress_bar.setVisibility(View.VISIBLE);
		iv_verify_code.setVisibility(View.INVISIBLE);
		TeacherApis.getCashVerifyCode(appInterface,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Logger.i(TAG, "getCashVerifyCode onSuccess:"+responseBody);
				// The response body is decoded directly as image bytes.
				Bitmap decodeByteArray = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
				iv_verify_code.setImageBitmap(decodeByteArray);
				progress_bar.setVisibility(View.INVISIBLE);
				iv_verify_code.setVisibility(View.VISIBLE);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.i(TAG, "getCashVerifyCode onFailure:"+responseBody);
				// On failure the spinner hides and whatever image was there is shown again.
				progress_bar.setVisibility(View.INVISIBLE);
				iv_verify_code.setVisibility(View.VISIBLE);
			}
		});
	}
	
	private void checkVerifyCode(String verify_code){
		
	}
	
	
	
}
