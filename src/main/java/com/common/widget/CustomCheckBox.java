/*
 * Acts as a check box on a clickable ImageView showing one of two drawables. A click, setChecked
 * or toggleCheckState updates isChecked and then runs the private setChecked, which tells the
 * listener and swaps the image. The drawable ids come from XML attributes, with library defaults.
 */
package com.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.common.client.lib.R;

/**
 * 自定义CheckBox（使用ImageView显示）
 * 
 */

public class CustomCheckBox extends ImageView {

	private OnCheckedChangeListener checkListener;
	private boolean isChecked = false;
	private int trueResId, falseResId;

	public CustomCheckBox(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomCheckBox(Context context) {
		this(context, null);
	}

	public CustomCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if (attrs != null) {
			// The checked and unchecked drawables have library defaults. Without attrs both ids
			// stay 0, and setImageResource(0) shows no image.
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.custom_checkbox, defStyle, 0);
			trueResId = typedArray.getResourceId(R.styleable.custom_checkbox_checkbox_checked,
					R.drawable.checked_bg_true);
			falseResId = typedArray.getResourceId(
					R.styleable.custom_checkbox_checkbox_unchecked, R.drawable.checked_bg_false);
			typedArray.recycle();
		}

		init(context);
	}

	/**
	 * Runs from the constructor after the drawable ids are read, so the initial image already uses
	 * them.
	 */
	protected void init(Context context) {

		setClickable(true);// 可点击
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isChecked = !isChecked;
				setChecked();
			}
		});

		// 默认设置
		setChecked(isChecked);

	}

	public void toggleCheckState() {
		isChecked = !isChecked;
		setChecked();
	}

	public void setChecked(boolean rChecked) {
		this.isChecked = rChecked;
		setChecked();
	}

	/**
	 * Notifies the listener on every call, before the image changes and even when the value did
	 * not change; the constructor's call comes before any listener can be set.
	 */
	private void setChecked() {
		// 处理监听
		if (checkListener != null) {
			checkListener.onCheckedChange(isChecked);
		}
		if (isChecked)
			setImageResource(trueResId);
		else
			setImageResource(falseResId);
	}

	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * Keeps a single listener, replacing any earlier one; null stops notifications.
	 */
	public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
		checkListener = onCheckedChangeListener;
	}

	public static interface OnCheckedChangeListener {
		void onCheckedChange(boolean isChecked);
	}

}
