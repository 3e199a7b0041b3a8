/*
 * Shows a transparent spinner dialog: init inflates a layout, starts a rotation on its image and
 * shows or hides an optional message. show and show(String) attach a fresh rotation each time
 * before showing. show, show(String) and dismiss swallow any exception, so a failed show or
 * dismiss passes silently. Outside touches do not cancel the dialog.
 */
package com.custom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenravik.custom.component.R;

public class DialogLoadingTransparency extends Dialog {

	private String titleText;
	private Context mContext;
	protected TextView mTipMsg;
	protected ImageView iv_loading;

	/**
	 * Every constructor sets mContext before init, which needs it to obtain the layout inflater.
	 */
	public DialogLoadingTransparency(Activity context, int theme, String msg) {
		super(context, theme);
		mContext = context;
		titleText = msg;
		init();
	}

	public DialogLoadingTransparency(Activity context) {
		super(context, R.style.dialog_theme);
		mContext = context;
		init();
	}

	public DialogLoadingTransparency(Activity context, String msg) {
		super(context, R.style.dialog_theme);
		mContext = context;
		titleText = msg;
		init();

	}

	public void setMsg(String msg) {
		if (mTipMsg != null) {
			mTipMsg.setText(msg);
			mTipMsg.setVisibility(View.VISIBLE);
		}
	}

	void init() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout layout1 = (RelativeLayout) inflater.inflate(
				R.layout.dlg_transparentcy_probar_layout, null);
		iv_loading = (ImageView) layout1.findViewById(R.id.iv_loading);
		mTipMsg = (TextView) layout1.findViewById(R.id.probar_msg);
		setContentView(layout1);
		rotatebolowImage(iv_loading);
		// An empty or null message hides the text view, so the spinner stands alone.
		if (TextUtils.isEmpty(titleText)) {
			mTipMsg.setVisibility(View.GONE);
		} else {
			mTipMsg.setText(titleText);
			mTipMsg.setVisibility(View.VISIBLE);
		}
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Spins the view once around its centre every 600 ms and restarts from 0 without end; the
	 * linear interpolator keeps the speed steady. A null view is ignored.
	 */
	public static void rotatebolowImage(ImageView imageView) {
		if (imageView != null) {
			RotateAnimation ra = new RotateAnimation(0, 359,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			ra.setDuration(600);
			ra.setRepeatCount(Animation.INFINITE); // 无限循环
			ra.setRepeatMode(Animation.RESTART);
			LinearInterpolator lir = new LinearInterpolator();
			ra.setInterpolator(lir);
			imageView.setAnimation(ra);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == 4) {
			dismiss();
		}
		return true;
	}
	@Override
	public void show() {
		try {
			rotatebolowImage(iv_loading);
			super.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Sets the text without touching visibility, so a message hidden by init stays hidden; setMsg
	 * also makes it visible.
	 */
	public void show(String msg) {
		try {
			rotatebolowImage(iv_loading);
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
