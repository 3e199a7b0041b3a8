/*
 * Declares a feedback screen whose base-activity hooks return layout id 0 and a null title, with
 * empty setup.
 */
package com.melvivik.client.me;

import android.os.Bundle;

import com.common.base.activity.AbsBaseActivity;

/**
 * @description：意见反馈
 */
public class FeedBackActivity extends AbsBaseActivity {

	@Override
	public int getLayoutId() {
		return 0;
	}

	@Override
	public void initView() {
	}

	@Override
	public void init(Bundle savedInstanceState) {
	}

	@Override
	protected String setTitleName() {
		return null;
	}

}
