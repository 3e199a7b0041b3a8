/*
 * Shows the camera preview on a SurfaceView and takes pictures as JPEG. The camera is open only
 * between surfaceCreated and surfaceDestroyed, so takePicture works only while the surface exists;
 * at any other time the listener gets a failure. A taken picture is written to a new file, then
 * decoded and handed to the listener together with that file's path.
 */
package com.common.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 相机预览: surface 创建时打开相机，销毁时释放; takePicture 把 JPEG 存到 CameraFileUtils 给出的文件
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private static final String TAG = "CameraPreview";
	private Camera mCamera;
	private OnTakePitureListener onTakePitureListener;

	public interface OnTakePitureListener {
		void onTakeonSuccess(Bitmap bitmap, String filePath);

		void onTakeonFailure(String cause);
	}

	public CameraPreview(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public void setOnTakePitureListener(OnTakePitureListener listener) {
		onTakePitureListener = listener;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A null camera leaves mCamera null, which takePicture then reports as a failure.
		mCamera = CameraCheck.getCameraInstance(getContext());
		if (mCamera != null) {
			try {
				mCamera.setPreviewDisplay(holder);
				mCamera.startPreview();
			} catch (Exception e) {
				Log.e(TAG, "startPreview ex:" + e.toString());
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			// The preview is stopped before release. The nulled field makes a later takePicture
			// report a failure instead of calling a released camera.
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	public void takePicture() {
		if (mCamera == null) {
			failure("相机不可用");
			return;
		}
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				File file = CameraFileUtils.getOutputMediaFile(getContext());
				// A write error returns before the success callback, so the listener hears exactly
				// one outcome per picture.
				try (FileOutputStream out = new FileOutputStream(file)) {
					out.write(data);
				} catch (Exception e) {
					failure("保存照片失败");
					return;
				}
				if (onTakePitureListener != null) {
					// The bitmap is decoded from the full-size JPEG bytes, the same bytes the file
					// now holds.
					onTakePitureListener.onTakeonSuccess(
							BitmapFactory.decodeByteArray(data, 0, data.length), file.getPath());
				}
			}
		});
	}

	private void failure(String cause) {
		if (onTakePitureListener != null) {
			onTakePitureListener.onTakeonFailure(cause);
		}
	}
}
