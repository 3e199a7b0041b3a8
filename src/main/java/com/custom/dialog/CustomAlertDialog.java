/*
 * Builds a modal single-button alert from an inflated layout with a title, a tip text and an input
 * field. Constructors set the title, content and hide flag before calling ini, whose findViews
 * copies them into the views and wires the OK button to dismiss the dialog. setConfirmBtnListener
 * later replaces that handler with one that dismisses and then calls back. Outside touches do not
 * cancel the dialog, and key events are consumed so that only one key code closes it.
 */
package com.custom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenravik.custom.component.R;

public class CustomAlertDialog extends Dialog {

	private OnConfirmListener confirmListener;
	private Context mContext;
	protected EditText input_edit;
	// tip content
	protected TextView tip_content;
	private String mContent;
	private String mTitle;
	// title
	protected TextView title;
	protected TextView bt_ok;

	private View layout;

	/**
	 * Consulted once in findViews; the title-and-content constructor leaves it false, so the tip
	 * is visible.
	 */
	private boolean isHideContent = false;

	public CustomAlertDialog(Activity context) {
		super(context, R.style.dialog_theme);
		isHideContent = true;
		ini(context);
	}

	public CustomAlertDialog(Activity context, int theme, String title) {
		super(context, theme);
		mTitle = title;
		mContext = context;
		isHideContent = false;
		ini(context);
	}

	public CustomAlertDialog(Activity context, String title) {
		super(context, R.style.dialog_theme);
		mTitle = title;
		isHideContent = true;
		ini(context);
	}

	public CustomAlertDialog(Activity context, String title, String content) {
		super(context, R.style.dialog_theme);
		mTitle = title;
		mContent = content;
		ini(context);
	}

	public void setEditTextVisible() {
		if (input_edit != null) {
			input_edit.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Trimmed text of the input field, or an empty string when the layout lacks that view.
	 */
	public String getEditString() {
		if (input_edit != null) {
			return input_edit.getText().toString().trim();
		}
		return "";
	}

	public void setConfirmText(String tx) {
		bt_ok.setText(tx);
	}

	public void setTitileColor(int clr) {
		if (title != null) {
			title.setTextColor(clr);
		}
	}

	public void setContentColor(int clr) {
		if (tip_content != null) {
			tip_content.setTextColor(clr);
		}
	}

	/**
	 * Visibility follows the text: an empty string hides the title view and a non-empty one shows
	 * it. Null changes nothing.
	 */
	public void setTitle(String title) {

		if (title != null) {
			if (TextUtils.isEmpty(title)) {
				this.title.setVisibility(View.GONE);
			} else {
				this.title.setVisibility(View.VISIBLE);
			}
			this.title.setText(title);
		}
	}

	public void hideContent() {
		if (tip_content != null) {
			tip_content.setVisibility(View.GONE);
		}

	}

	/**
	 * An empty or null content hides the tip and any other text shows it, so callers need not call
	 * hideContent separately.
	 */
	public void setContent(String content) {
		if (tip_content != null) {
			if (TextUtils.isEmpty(content)) {
				tip_content.setVisibility(View.GONE);
			} else {
				tip_content.setVisibility(View.VISIBLE);
			}
			tip_content.setText(content);
		}
	}

	private void ini(Context context) {
		this.mContext = context;
		layout = View.inflate(context, R.layout.dlg_alert_layout, null);
		setCanceledOnTouchOutside(false);
		setContentView(layout);
		findViews();
	}

	private void findViews() {
		title = (TextView) layout.findViewById(R.id.title);
		tip_content = (TextView) layout.findViewById(R.id.tip_content);
		input_edit = (EditText) layout.findViewById(R.id.input_edit);
		if (!TextUtils.isEmpty(mTitle)) {
			title.setText(mTitle);
		}
		if (!TextUtils.isEmpty(mContent)) {
			tip_content.setText(mContent);
		}
		if (isHideContent) {
			tip_content.setVisibility(View.GONE);
		} else {
			tip_content.setVisibility(View.VISIBLE);
		}

		bt_ok = (TextView) layout.findViewById(R.id.bt_ok);
		// Default handler, so the OK button still closes the dialog when no confirm listener is
		// ever set.
		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Every key event is consumed; only key code 4 dismisses.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == 4) {
			dismiss();
		}
		return true;
	}

	public interface OnConfirmListener {
		void onConfirm();
	}

	/**
	 * Replaces the default dismiss handler; a null listener keeps plain dismissal.
	 */
	public void setConfirmBtnListener(OnConfirmListener listener) {
		this.confirmListener = listener;
		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
				if (confirmListener != null) {
					confirmListener.onConfirm();
				}
			}
		});
	}
}
