/*
 * Collects a card holder name and a bank card number and submits them to add a teacher's bank
 * card. initView makes the card form visible, and init prefills the holder name from the account
 * nickname. When the grid password view is filled to its full length, it hides the password row
 * and shows the form as well. While the number is typed, myWatcher rewrites it into groups of four
 * digits separated by spaces. On submit, addTeacherBankCard strips those spaces, checks the name
 * and number, sends them, and closes the screen once the server accepts.
 */
package com.melvivik.client.me;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.common.base.activity.AbsBaseActivity;
import com.common.net.CommonHandler;
import com.common.util.Logger;
import com.common.util.ToastUtils;
import com.jungly.gridpasswordview.GridPasswordView;
import com.melvivik.client.api.teacher.TeacherApis;
import com.melvivik.client.teacher.R;

public class AddBankCardActivity extends AbsBaseActivity implements
		View.OnClickListener {
	private EditText et_account;
	private TextView et_card_name;
	private GridPasswordView gv_ps;
	private View tv_submit;
	private String TAG = getClass().getSimpleName();
	private View rl_password;
	private View ll_card_info;

	@Override
	public int getLayoutId() {
		return R.layout.add_bank_card_layout;
	}

	@Override
	public void initView() {
		gv_ps = (GridPasswordView) findViewById(R.id.gv_ps);
		rl_password = findViewById(R.id.rl_password);

		et_card_name = (TextView) findViewById(R.id.et_card_name);
		et_account = (EditText) findViewById(R.id.et_account);
		tv_submit = findViewById(R.id.tv_submit);
		ll_card_info = findViewById(R.id.ll_card_info);// 直接显示卡设置
		ll_card_info.setVisibility(View.VISIBLE);

	}

	@Override
	public void init(Bundle savedInstanceState) {
		// 默认持卡人
		et_card_name.setText(appInterface.getNick());

	}

	@Override
	public void setListener() {
		gv_ps.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

			@Override
			public void onMaxLength(String psw) {
				checkPassword(psw);
			}

			@Override
			public void onChanged(String psw) {
			}
		});
		 et_account.addTextChangedListener(new myWatcher());

		tv_submit.setOnClickListener(this);

	}

	@Override
	protected String setTitleName() {
		return "添加银行卡";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			addTeacherBankCard();
			break;

		}
	}

	/**
	 * Only swaps which section is shown; the entered password value is not read.
	 */
	private void checkPassword(final String password) {
		Logger.i(TAG, "checkPassword");
		rl_password.setVisibility(View.GONE);
		ll_card_info.setVisibility(View.VISIBLE);

	}

	private void addTeacherBankCard() {
		String card_name = et_card_name.getText().toString().trim();
		if (TextUtils.isEmpty(card_name)) {
			ToastUtils.show(mAppContext, "请输入持卡人姓名");
			return;
		}
		String card_number = et_account.getText().toString().trim();
		if (TextUtils.isEmpty(card_number)) {
			ToastUtils.show(mAppContext, "请输入卡号");
			return;
		} else {
			// The spaces come from myWatcher's grouping and are removed before the length check.
			// For example, "1234 5678 901" becomes 11 digits and is rejected, while 12 or more
			// digits pass.
			card_number = card_number.replace(" ", "");
			if (card_number.length() < 12) {
				ToastUtils.show(mAppContext, "请输入正确的卡号");
				return;
			}
		}
		Logger.i(TAG, "afterTextChanged1 card_number length:" + card_number.length());

		showLoadingDialog(null);

		TeacherApis.addTeacherBankCard(appInterface, card_name, card_number,
				new CommonHandler() {

					@Override
					public void onSuccess(String response,
							JSONObject jsonObject, boolean isReqOk,
							String code, String message, String errorlog) {
						dissmissLoadingDialog();
						if (isReqOk) {
							ToastUtils.show(mAppContext, "添加成功");
							finish();
						} else {
							// On a rejected or failed request the screen stays open with both
							// fields kept, so the user can submit again.
							ToastUtils.show(mAppContext, "添加失败");
						}
					}

					@Override
					public void onFailure(int statusCode, String response) {
						dissmissLoadingDialog();
						ToastUtils.show(mAppContext, "添加失败");
					}
				});

	}

	/**
	 * Formats the card number into groups of four digits separated by spaces while it is typed.
	 * The three callbacks run in the order before, on, after for each edit and share state.
	 * beforeTextChanged clears buffer and counts the spaces already present. onTextChanged copies
	 * the new text into buffer and decides whether to reformat. afterTextChanged rewrites the
	 * field.
	 */
	class myWatcher implements TextWatcher {

		int beforeTextLength = 0; // 改变之前EditText中的字数。
		int onTextLength = 0; // 改变时EditText中的字数。
		boolean isChanged = false;

		int location = 0; // 记录光标的位置。
		private char[] tempChar;
		private StringBuffer buffer = new StringBuffer(); // 存放银行卡卡号。

		int konggeNumberB = 0; // 用于记录改变之前EditText中空格的数量。
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			onTextLength = s.length(); // 改变时EditText中的字数。

			// 将当前EditText中的字符全部放入buffer中。
			buffer.append(s.toString());

			// 改变时EditText中的字数如果不等于改变之前的字数，则说明用户正在对EditText进行内容的改变。
			// 改变时EditText中字数至少要有四个，之后的操作才有意义。
			if (onTextLength != beforeTextLength && onTextLength > 3
					&& isChanged == false) {
				// isChanged toggles. The setText in afterTextChanged fires these callbacks again
				// while isChanged is still true, so the nested onTextChanged sets it false and the
				// nested afterTextChanged does nothing, which stops the rewrite from repeating.
				// Edits that keep the same length, or that leave three characters or fewer, are
				// not reformatted.
				isChanged = true;
			} else {
				isChanged = false;
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

			beforeTextLength = s.length(); // 改变之前EditText中的字数。

			// 在适当的时候清空buffer。
			if (buffer.length() > 0) {
				buffer.delete(0, buffer.length());
			}

			konggeNumberB = 0; // 由于konggeNumberB是用于记录改变之前的字符串中的空格的数量，及时清零。
			// 查出改变之前EditText中的字符串中空格的数量。
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == ' ') {
					konggeNumberB++;
				}
			}

		}

		@Override
		public void afterTextChanged(Editable s) {

			// 改变之后进行一个判断，防止无穷循环。
			if (isChanged) {

				// 修改EditText内容后，光标的位置在修改部分的末尾。
				location = et_account.getSelectionEnd();

				int index = 0;

				// 遍历buffer删除所有的空格。
				while (index < buffer.length()) {
					if (buffer.charAt(index) == ' ') {
						buffer.deleteCharAt(index);
					} else {
						index++;
					}
				}

				// 经过上面的遍历之后，buffer中已没有空格。
				index = 0;

				// 新加入的空格数量。
				int konggeNumberC = 0;

				// 遍历添加空格。
				while (index < buffer.length()) {
					// 每四位数字后面都需要间隔一个空格，例如：1234 5678 9012 3456 789 。
					if (index == 4 || index == 9 || index == 14 || index == 19) {
						// The indices count the spaces already inserted, so 4, 9, 14 and 19 fall
						// after the 4th, 8th, 12th and 16th digit. At most four spaces are added,
						// and digits from the 17th on stay in one group.
						buffer.insert(index, ' ');

						// 进入此条件，说明有空格加入，位数新增加。
						konggeNumberC++;
					}
					index++;
				}

				// 进入此条件，代表字符串位数增加。
				if (konggeNumberC > konggeNumberB) {
					// The cursor moves right by the number of extra spaces. For example, typing a
					// fifth digit after "1234" gives "1234 5" with one new space, so the cursor
					// moves from 5 to 6. When the space count falls, the cursor is not shifted
					// back; it is only clamped below.
					location += konggeNumberC - konggeNumberB;
				}

				tempChar = new char[buffer.length()];

				// 此时buffer.length()是加入空格后的长度。
				buffer.getChars(0, buffer.length(), tempChar, 0);

				// 将buffer中的字符串拿出来赋值给str。
				String str = buffer.toString();

				// 异常值处理。
				if (location > str.length()) {
					location = str.length();
				} else if (location < 0) {
					location = 0;
				}

				// 将加入空格之后的字符串设置到EditText中。
				et_account.setText(str);

				// 进行这样的一个修改后，光标会跑到EditText中的字符串的末尾，所以还需要把光标位置还原。
				Editable etable = et_account.getText();

				// 光标位置不能超过EditText中的字符串的长度。
				Selection.setSelection(etable, location);
				// Cleared only after setText, so the nested callbacks triggered by setText still
				// see it set.
				isChanged = false;
				Logger.i(TAG, "afterTextChanged1 length:"+ et_account.getText().length());
				String tstr= et_account.getText().toString().trim().replace(
						" ", "");
				Logger.i(TAG, "afterTextChanged1 tstr length:"+ tstr.length());
			}
		}

	}
}
