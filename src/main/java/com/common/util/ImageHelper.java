/*
 * Builds display options for the image loader. Every image is cached in memory and on disk,
 * follows its EXIF orientation, and shows one drawable while loading, for an empty URI and on
 * failure.
 */
package com.common.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.common.client.lib.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

public class ImageHelper {

	/**
	 * 默认图片显示配置: 内存和磁盘缓存，加载中/失败显示默认图
	 */
	public static DisplayImageOptions configDisplayDefault() {
		return builder(R.drawable.img_default_bg).build();
	}

	/**
	 * 圆形头像
	 */
	public static DisplayImageOptions configDisplayHeadPhoto(int defaultResId, Context context) {
		// Same options as the default, with the bitmap drawn as a circle.
		return builder(defaultResId).displayer(new CircleBitmapDisplayer()).build();
	}

	private static DisplayImageOptions.Builder builder(int defaultResId) {
		// RGB_565 uses two bytes per pixel and has no alpha, so transparent areas are not kept.
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}
}
