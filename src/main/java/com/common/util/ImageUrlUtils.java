/*
 * Turns local paths into file URIs and adds a square crop-thumbnail query to network image URLs at
 * three fixed sizes.
 */
package com.common.util;

import android.text.TextUtils;

/**
 * 图片地址处理: 本地文件转 URI，七牛图片加缩略图参数
 */
public class ImageUrlUtils {

	private static final String QINIU_THUMB = "imageView2";

	public static String proccSDFileUrl(String localPath) {
		return "file://" + localPath;
	}

	/**
	 * 去掉首尾空白并转义空格; 已处理过的地址不变
	 */
	public static String proccessNetUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		return url.trim().replace(" ", "%20");
	}

	/**
	 * 大头像
	 */
	public static String SevenNiuImageSizeT1(String url) {
		return addQiniuThumb(url, 240);
	}

	/**
	 * 列表头像
	 */
	public static String SevenNiuImageSizeT4(String url) {
		return addQiniuThumb(url, 120);
	}

	/**
	 * 图片九宫格缩略图
	 */
	public static String SevenNiuImageSizeP4(String url) {
		return addQiniuThumb(url, 300);
	}

	/**
	 * 七牛裁剪缩略图 imageView2/1/w/size/h/size，只加一次
	 */
	private static String addQiniuThumb(String url, int size) {
		if (TextUtils.isEmpty(url) || url.contains(QINIU_THUMB)) {
			return url;
		}
		// Example: "a.jpg" at 120 gives "a.jpg?imageView2/1/w/120/h/120", and "a.jpg?v=2" gets "&"
		// instead of "?". A URL already carrying a thumbnail keeps its first size, so T1 after T4
		// stays at 120.
		return url + (url.contains("?") ? "&" : "?") + QINIU_THUMB + "/1/w/" + size + "/h/" + size;
	}
}
