/*
 * A two-state toggle whose container background switches between an on drawable and an off
 * drawable. A tap on the container flips isChecked, redraws through setSwitchStat and then
 * notifies the SwitchListener. Setting the state from code redraws without notifying, and
 * enableSwitch(false) freezes both paths.
 */
package com.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.client.lib.R;

/**
 * 切换按钮
 * 
 */
public class Switcher extends RelativeLayout {

	private LinearLayout switch_rl;
	private TextView btn_left, btn_right;

	private Context mContext;

	/**
	 * Starts unchecked; init draws this off state once the views have been found.
	 */
	private boolean isChecked = false;
	private boolean enable = true;

	public Switcher(Context context) {
		super(context);
		init(context);
	}

	public Switcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public Switcher(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 设置开关是否可切换
	 * 
	 * @param isEnable
	 */
	public void enableSwitch(boolean isEnable) {
		this.enable = isEnable;
	}

	/**
	 * boolean isChecked 是否已勾选
	 * 
	 * @param isChecked
	 */
	public void setSwitchStat(boolean isChecked) {
		// While disabled, this changes neither the field nor the backgrounds, and a tap does nothing.
		if (enable) {
			this.isChecked = isChecked;
			if (isChecked) {
				btn_left.setBackgroundResource(0);
				switch_rl.setBackgroundResource(R.drawable.switch_bg);
				btn_right.setBackgroundResource(0);
			} else {
				btn_right.setBackgroundResource(0);
				switch_rl.setBackgroundResource(R.drawable.switch_bg_off);
				btn_left.setBackgroundResource(0);
			}
		}

	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The two-argument inflate attaches the layout to this view, so findViews can look up its
		// children right away.
		inflater.inflate(R.layout.switch_layout, this);

		// findViews must run before setListener and setSwitchStat, because both use switch_rl and
		// the buttons.
		findViews();
		setListener();

		setSwitchStat(isChecked);
	}

	private SwitchListener switchListener;

	public interface SwitchListener {
		void onChange(boolean isChecked);
	}

	protected void setListener() {
		switch_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!enable)
					return;
				// The field is flipped before setSwitchStat, so the listener gets the new value;
				// e.g. false becomes true and onChange(true) follows.
				isChecked = !isChecked;
				setSwitchStat(isChecked);
				if (switchListener != null)
					switchListener.onChange(isChecked);
			}
		});

	}

	protected void findViews() {
		switch_rl = (LinearLayout) findViewById(R.id.switch_rl);
		btn_left = (TextView) findViewById(R.id.btn_left);
		btn_right = (TextView) findViewById(R.id.btn_right);
	}

	public void setSwitchListener(SwitchListener listener) {
		this.switchListener = listener;
	}

}
