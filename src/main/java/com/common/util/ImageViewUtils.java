/*
 * Prepares photos for upload. It rotates a bitmap to match its file's EXIF orientation and writes
 * it back, samples large files down until the longest side is at most 1280, and writes bitmaps as
 * JPEG.
 */
package com.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageViewUtils {

	private static final String TAG = "ImageViewUtils";

	/** 上传图片的最长边 */
	private static final int MAX_SIZE = 1280;

	/**
	 * 按照片 EXIF 的方向把图片转正后存回 filePath，返回旋转角度 0/90/180/270
	 */
	public static int rotaingAndStoreBitmap(Bitmap bmp, String filePath) {
		int degree = 0;
		try {
			// A missing or unreadable EXIF block leaves degree at 0, so nothing is rewritten.
			int orientation = new ExifInterface(filePath).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				degree = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				degree = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				degree = 270;
			}
		} catch (IOException e) {
			Logger.w(TAG, "rotaingAndStoreBitmap ex:" + e.toString());
		}
		if (degree != 0 && bmp != null) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			// The caller keeps owning bmp. Only the rotated copy is recycled here, and only after
			// it has been written.
			Bitmap rotated = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
			storeImage(rotated, filePath);
			rotated.recycle();
		}
		return degree;
	}

	/**
	 * 按2的幂采样缩小，最长边不超过 MAX_SIZE
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass reads only the image size, without allocating pixels.
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0) {
			throw new IOException("decode failed: " + path);
		}
		int size = 0;
		// Halves until both sides fit. For 4000x3000 the loop stops at size 2 (1000x750), so
		// inSampleSize is 4; a 1280x720 image keeps 1.
		while (options.outWidth >> size > MAX_SIZE || options.outHeight >> size > MAX_SIZE) {
			size++;
		}
		options.inSampleSize = 1 << size;
		options.inJustDecodeBounds = false;
		// decodeFile returns null if this full decode fails.
		return BitmapFactory.decodeFile(path, options);
	}

	public static void storeImage(Bitmap bitmap, String path) {
		try (FileOutputStream out = new FileOutputStream(path)) {
			// Overwrites the file as JPEG at quality 80. Failures are only logged.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (IOException e) {
			Logger.e(TAG, "storeImage ex:" + e.toString());
		}
	}
}
