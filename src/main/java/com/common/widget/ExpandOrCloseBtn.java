/*
 * Toggles an expanded flag on click and shows one of two fixed drawables for it, starting
 * expanded.
 */
package com.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.common.client.lib.R;

/**
 * 展开或者捏合按钮
 * 
 * 
 */

public class ExpandOrCloseBtn extends ImageView {

	private OnExpandStateChangeListener listener;
	private boolean isExpand = true;

	public ExpandOrCloseBtn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	public ExpandOrCloseBtn(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExpandOrCloseBtn(Context context) {
		this(context, null);
	}

	protected void init(Context context) {

		setClickable(true);// 可点击
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click flips the state, swaps the image, then tells the listener;
				// setChecked(boolean) swaps the image only and does not notify.
				isExpand = !isExpand;
				setChecked();
				if (listener != null) {
					listener.onCheckedChange(isExpand);
				}
			}
		});

		// 默认设置
		setChecked(isExpand);

	}

	public void setChecked(boolean expand) {
		isExpand = expand;
		setChecked();
	}

	/**
	 * Expanded shows expand_content_ic_false and collapsed shows expand_content_ic_true.
	 */
	private void setChecked() {
		if (isExpand)
			setImageResource(R.drawable.expand_content_ic_false);
		else
			setImageResource(R.drawable.expand_content_ic_true);
	}

	public boolean isChecked() {
		return isExpand;
	}

	/**
	 * Only one listener is kept; a later call replaces it.
	 */
	public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
		this.listener = listener;
	}

	public static interface OnExpandStateChangeListener {
		void onCheckedChange(boolean isExpand);
	}

}
