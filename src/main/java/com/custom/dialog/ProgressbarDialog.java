/*
 * Shows a modal dialog with a title, a determinate progress bar and a percentage label. ini
 * inflates the layout, finds the views, applies the constructor title and sets the window
 * animation style. setProgress updates the bar and derives the label from maxProgress, so
 * setMaxProgress should run before progress updates for the label to match the bar.
 */
package com.custom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenravik.custom.component.R;

public class ProgressbarDialog extends Dialog {

	private Context mContext;

	protected ProgressBar progress_bar;
	protected TextView progress_text;
	private String mTitle;
	// title
	protected TextView title;

	private View layout;
	/**
	 * Mirrors the bar's maximum for the percentage text, and changes only when setMaxProgress
	 * finds the bar.
	 */
	private int maxProgress = 100;

	public ProgressbarDialog(Activity context) {
		super(context, R.style.dialog_theme);
		ini(context);
	}

	public ProgressbarDialog(Activity context, int theme, String title) {
		super(context, theme);
		mTitle = title;
		mContext = context;
		ini(context);
	}

	public ProgressbarDialog(Activity context, String title) {
		super(context, R.style.dialog_theme);
		mTitle = title;
		ini(context);
	}

	public void setTitileColor(int clr) {
		if (title != null) {
			title.setTextColor(clr);
		}
	}

	public void setProgressTextColor(int clr) {
		if (progress_text != null) {
			progress_text.setTextColor(clr);
		}
	}

	public void setTitle(String title) {
		if (title != null && !TextUtils.isEmpty(title)) {
			this.title.setText(title);
		}
	}

	public void setProgressText(String text) {
		if (progress_text != null) {
			progress_text.setVisibility(View.VISIBLE);
			progress_text.setText(text);
		}
	}

	private void ini(Context context) {
		this.mContext = context;
		layout = View.inflate(context, R.layout.dlg_dialog_progress_layout, null);
		setCanceledOnTouchOutside(false);
		setContentView(layout);
		findViews();
		// Runs after findViews because setTitle writes into the title view; a null or empty
		// constructor title keeps the layout's text.
		setTitle(mTitle);
		Window window = ProgressbarDialog.this.getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
	}

	private void findViews() {
		title = (TextView) layout.findViewById(R.id.title);
		progress_text = (TextView) layout.findViewById(R.id.progress_text);
		progress_bar = (ProgressBar) layout.findViewById(R.id.progress_bar);
	}

	public void setMaxProgress(int maxProgress) {
		if (progress_bar != null) {
			this.maxProgress = maxProgress;
			progress_bar.setMax(maxProgress);
		}
	}

	public void setProgress(int progress) {
		if (progress_bar != null) {
			progress_bar.setProgress(progress);
		}
		// Scales to percent before dividing, e.g. progress 30 with maxProgress 200 gives 3000 /
		// 200 = 15.0, shown as "15.0%".
		float ps = ((float) (progress * 100) / maxProgress);
		String prgrsText = ps + "%";
		progress_text.setText(prgrsText);
	}

	@Override
	public void show() {
		super.show();
	}
}
