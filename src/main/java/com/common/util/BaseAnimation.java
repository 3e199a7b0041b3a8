/*
 * Attaches to an ImageView a rotation that spins endlessly about the view's centre at an even
 * speed, one turn every 600 ms; a null view is ignored.
 */
package com.common.util;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class BaseAnimation {
	private static final String TAG = "BaseAnimation";

	// 给ImageView添加一个旋转的动画，一直在旋转，直到关闭动画
	public static void rotatebolowImage(ImageView imageView) {
		Logger.i(TAG, "旋转动画:" + imageView);
		if (imageView != null) {
			// 创建动画
			RotateAnimation ra = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			ra.setDuration(600);
			// 重复的次数
			ra.setRepeatCount(RotateAnimation.INFINITE);
			ra.setRepeatMode(RotateAnimation.RESTART);
			// 创建插补器
			LinearInterpolator lir = new LinearInterpolator();
			// 设置插补器到动画中
			ra.setInterpolator(lir);

			// 把动画设置给图片
			imageView.setAnimation(ra);
		}

	}
}
