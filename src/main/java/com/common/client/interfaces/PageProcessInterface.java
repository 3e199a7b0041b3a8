/*
 * Declares the setup hooks a page implements (layout id, view setup, listeners, a pre-init hook)
 * and its UI controls: title, back button, progress, loading, empty-data, failure and alert
 * dialogs. Nothing here fixes an order among the setup hooks; implementations decide how init
 * calls them.
 */
package com.common.client.interfaces;

import android.os.Bundle;

import com.custom.dialog.CustomAlertDialog;

public interface PageProcessInterface {
	public void init(Bundle savedInstanceState);

	public int getLayoutId();

	public void initView();

	public void setListener();

	public void onDoOhterBeforeExcuteInit(Bundle savedInstanceState);

	public void enableTopBackBtn(boolean enable);

	public void setTitleName(String title);
	public void showProgressBar(String mess,boolean isCancelable);
	public void hideProgressBar();
	public void showLoadingDialog(String mess);
	public void dissmissLoadingDialog();
	public void onReloadClick();
	public void setNODataIConRes(int res);
	public void showNoDataTip(String mess,boolean isNOtCancelable);
	public void hideNoDataTip();
	public void showAlertDialog(String msg,CustomAlertDialog.OnConfirmListener listener);
	public void showAlertDialog(String title,String content);
	public void showAlertDialog(String title,String msg,CustomAlertDialog.OnConfirmListener listener);
	public void showLoadFailure(String mess,boolean isNetError);
	public void hideLoadFailure();
}
