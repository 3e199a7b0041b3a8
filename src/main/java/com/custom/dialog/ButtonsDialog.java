/*
 * Builds a modal two-button prompt from an inflated layout with a title, a tip text and an input
 * field that setEditTextVisible reveals. Every constructor stores the title, content and hide flag
 * first and then calls ini, whose findViews copies those values into the views, so they must be
 * set before ini runs. The buttons get click handlers only through setDoubleBtnListener or
 * setConfirmBtnListener, and both dismiss the dialog before invoking the callback. Touches outside
 * the dialog do not cancel it, and key handling is overridden so that only one key code closes it.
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

public class ButtonsDialog extends Dialog {

	private DoubleBtnListener doubleBtnListener;
	private OnConfirmListener confirmListener;
	private Context mContext;
	protected EditText input_edit;
	// tip content
	protected TextView tip_content;
	private String mContent;
	private String mTitle;
	// title
	protected TextView title;
	protected TextView bt_ok, bt_no;
	private View bt_no_rl;

	private View layout;

	/**
	 * Read once by findViews during construction, so changing it later has no effect; use
	 * hideContent or setContent instead.
	 */
	private boolean isHideContent = false;

	public ButtonsDialog(Activity context) {
		super(context, R.style.dialog_theme);
		isHideContent = true;
		ini(context);
	}

	public ButtonsDialog(Activity context, int theme, String title) {
		super(context, theme);
		mTitle = title;
		mContext = context;
		isHideContent = false;
		ini(context);
	}

	public ButtonsDialog(Activity context, String title) {
		super(context, R.style.dialog_theme);
		mTitle = title;
		isHideContent = true;
		ini(context);
	}

	/**
	 * Leaves isHideContent false, so the tip is shown, while the no-text and title-only
	 * constructors hide it.
	 */
	public ButtonsDialog(Activity context, String title, String content) {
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
	 * Returns the trimmed input, e.g. "  abc " gives "abc", or an empty string when the layout has
	 * no input_edit view.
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

	public void setCancleText(String tx) {
		bt_no.setText(tx);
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
	 * Overloads rather than overrides Dialog.setTitle: a String argument binds here and writes
	 * into the layout's title view instead of the window title. A null title changes nothing.
	 */
	public void setTitle(String title) {

		if (title != null) {
			this.title.setText(title);
		}
	}

	public void hideContent() {
		if (tip_content != null) {
			tip_content.setVisibility(View.GONE);
		}

	}

	public void hideCancleBtn() {
		if (bt_no_rl != null) {
			bt_no_rl.setVisibility(View.GONE);
		}

	}

	/**
	 * Makes the tip visible again even if a constructor or hideContent hid it.
	 */
	public void setContent(String content) {
		if (tip_content != null) {
			tip_content.setVisibility(View.VISIBLE);
			tip_content.setText(content);
		}

	}

	private void ini(Context context) {
		this.mContext = context;
		layout = View.inflate(context, R.layout.dlg_dialog_btns_layout, null);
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
		bt_no = (TextView) layout.findViewById(R.id.bt_no);
		bt_no_rl = layout.findViewById(R.id.bt_no_rl);
	}

	/**
	 * Must run after construction, because bt_ok and bt_no are assigned in findViews; calling it
	 * again replaces both handlers.
	 */
	public void setDoubleBtnListener(DoubleBtnListener listener) {
		this.doubleBtnListener = listener;
		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Dismissal is requested before the callback runs, so the callback can show
				// another dialog without this one staying on screen.
				dismiss();
				if (doubleBtnListener != null) {
					doubleBtnListener.onConfirm();
				}
			}
		});
		bt_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
				if (doubleBtnListener != null) {
					doubleBtnListener.onCancle();
				}
			}
		});
	}

	/**
	 * Returns true for every key, so no key reaches Dialog's own handling; only key code 4
	 * dismisses.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == 4) {
			dismiss();
		}
		return true;
	}

	public interface DoubleBtnListener {
		void onConfirm();

		void onCancle();
	}

	public interface OnConfirmListener {
		void onConfirm();
	}

	/**
	 * Turns the dialog into a single-button prompt by hiding the cancel container. It replaces any
	 * confirm handler set by setDoubleBtnListener, though bt_no keeps its handler while hidden.
	 */
	public void setConfirmBtnListener(OnConfirmListener listener) {
		this.confirmListener = listener;
		bt_no_rl.setVisibility(View.GONE);
		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ButtonsDialog.this.dismiss();
				ButtonsDialog.this.dismiss();
				if (confirmListener != null) {
					confirmListener.onConfirm();
				}
			}
		});
	}
}
