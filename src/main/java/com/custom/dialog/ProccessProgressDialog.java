/*
 * Shows a modal progress dialog from the same layout as the transparent loading dialog and looks
 * up its progress bar and message view. show, show(String) and dismiss swallow any exception, so
 * failures to show or dismiss pass silently. Outside touches do not cancel the dialog.
 */
package com.custom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenravik.custom.component.R;

public class ProccessProgressDialog extends Dialog {

	private Context mContext;
	protected TextView mTipMsg;
	protected ProgressBar mProBar;

	public ProccessProgressDialog(Activity context, int theme, String msg) {
		super(context, theme);
		mContext = context;
		ini();
	}

	public ProccessProgressDialog(Activity context) {
		super(context, R.style.dialog_theme);
		mContext = context;
		ini();
	}

	public ProccessProgressDialog(Activity context, String msg) {
		super(context, R.style.dialog_theme);
		mContext = context;
		ini();
	}

	/**
	 * Changes only the text; the message's visibility stays as the layout defines it.
	 */
	public void setMsg(String msg) {
		if (mTipMsg != null) {
			mTipMsg.setText(msg);
		}
	}

	void ini() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout layout1 = (RelativeLayout) inflater.inflate(
				R.layout.dlg_transparentcy_probar_layout, null);
		mProBar = (ProgressBar) layout1.findViewById(R.id.pro_bar);
		mTipMsg = (TextView) layout1.findViewById(R.id.probar_msg);
		setContentView(layout1);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Consumes every key; only key code 4 dismisses, through the exception-swallowing dismiss.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == 4) {
			this.dismiss();
		}
		return true;
	}

	@Override
	public void show() {
		try {
			super.show();
		} catch (Exception e) {
		}
	}

	public void show(String msg) {
		try {
			mTipMsg.setText(msg);
			super.show();
		} catch (Exception e) {
		}
	}

	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {
		}
	}
}
