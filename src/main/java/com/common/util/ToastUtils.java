/*
 * Shows short toasts, either the standard one or a centred one built from a custom layout. Null
 * text shows as empty.
 */
package com.common.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.common.client.lib.R;

public class ToastUtils {

	/**
	 * 短提示; 服务器返回的 message 可能为 null，此时显示空串
	 */
	public static void show(Context context, String msg) {
		Toast.makeText(context, msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 自定义布局的居中提示，可用 Application Context
	 */
	public static void showCustomViewToast(Context context, String msg) {
		// Inflated without a parent, since the toast owns the view. The layout must contain
		// tv_toast_msg.
		View view = LayoutInflater.from(context).inflate(R.layout.ta_lib_toast_layout, null);
		((TextView) view.findViewById(R.id.tv_toast_msg)).setText(msg == null ? "" : msg);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		// Zero offsets put the toast at the exact centre.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
