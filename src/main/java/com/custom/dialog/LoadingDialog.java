/*
 * Shows a modal loading dialog whose image runs a repeating rotation loaded from an animation
 * resource, with an optional tip below it. ini inflates the layout, applies the tip given at
 * construction and attaches the animation. show(String) later sets or hides the tip before
 * showing. Outside touches do not cancel the dialog.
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
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenravik.custom.component.R;

public class LoadingDialog extends Dialog {

	private Context mContext;
	private TextView probar_msg;
	private String tipMSG;

	public LoadingDialog(Activity context, int theme) {
		super(context, theme);
		mContext = context;
		ini();
	}

	public LoadingDialog(Activity context) {
		super(context, R.style.dialog_theme);
		mContext = context;
		ini();
	}

	public LoadingDialog(Activity context, String title) {
		super(context, R.style.dialog_theme);
		mContext = context;
		tipMSG = title;
		ini();
	}

	/**
	 * A null or empty tip hides the message. A later non-empty tip shows it again.
	 */
	public void show(String tip) {
		try {
			if (TextUtils.isEmpty(tip)) {
				probar_msg.setVisibility(View.GONE);
			} else {
				probar_msg.setVisibility(View.VISIBLE);
				probar_msg.setText(tip);
			}
			super.show();
		} catch (Exception e) {
		}
	}

	void ini() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout layout1 = (RelativeLayout) inflater.inflate(
				R.layout.dlg_dialog_loading_layout, null);
		ImageView image = (ImageView) layout1.findViewById(R.id.load_bar);
		probar_msg = (TextView) layout1.findViewById(R.id.probar_msg);
		// tipMSG is null unless the title constructor was used; the view's visibility is left to
		// the layout until show(String).
		probar_msg.setText(tipMSG);
		Animation anim1 = AnimationUtils.loadAnimation(mContext,
				R.anim.dlg_rotate_repeat);
		LinearInterpolator lir = new LinearInterpolator();
		// Overrides any interpolator the resource sets, so the rotation speed stays constant.
		anim1.setInterpolator(lir);
		image.setAnimation(anim1);
		setContentView(layout1);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * All keys are consumed; only key code 4 dismisses.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == 4) {
			dismiss();
		}
		return true;
	}

}
