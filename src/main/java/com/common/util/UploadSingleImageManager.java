/*
 * Uploads one image through the Qiniu UploadManager, optionally compressing it to a temporary file
 * first on a background thread. The shared instance holds the current item, token, listener and
 * completion count, and starUpload resets all of them before each upload. The compression thread
 * posts CREATE_TEMP_COMPRESS_FILE_OK to the handler, which then uploads the compressed path. The
 * upload callbacks post UPLOAD_PROGRESS and UPLOAD_COMPLETE messages to the same handler, which
 * forwards them to the listener. Because one instance keeps this state, starting a new upload
 * before the last one finishes replaces the item and listener that later callbacks use.
 */
package com.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.melvivik.client.entity.UploadImageItem;

import org.json.JSONObject;

public class UploadSingleImageManager {
	private static final String TAG = "UploadImagesManager";

	/**
	 * Values of msg.what that the handler dispatches on.
	 */
	public static final int CREATE_TEMP_COMPRESS_FILE_OK = 0;
	public static final int UPLOAD_COMPLETE = 1;
	public static final int UPLOAD_PROGRESS = 2;
	private static Context mContext;
	static UploadManager uploadManager;
	private static UploadSingleImageManager instance = new UploadSingleImageManager();
	private String quniuToken;
	/**
	 * Counts UPLOAD_COMPLETE messages since the last starUpload, which resets it to 0.
	 */
	private int completeCount;
	private UploadListener uploadListener;
	private UploadImageItem uploadItem;

	/**
	 * Keeps the latest context and lazily creates the shared UploadManager; this must run before
	 * starUpload, because uploadPicture calls put on that manager.
	 */
	public static UploadSingleImageManager getInstance(Context context) {
		mContext = context;
		if (uploadManager == null) {
			uploadManager = new UploadManager();
		}
		if (instance == null) {
			instance = new UploadSingleImageManager();
		}
		return instance;
	}

	/**
	 * The given key overwrites the item's key and becomes the storage key passed to put.
	 */
	public void starUpload(UploadImageItem uploadItems, String quniutoken, String key, boolean isCompress,
			UploadListener listener) {
		completeCount = 0;
		uploadListener = listener;
		quniuToken = quniutoken;
		this.uploadItem = uploadItems;
		this.uploadItem.key = key;
		if (isCompress) {
			createTempCompressFiles();
		} else {
			uploadPicture(this.uploadItem, false);
		}
	}

	private void createTempCompressFiles() {
		// Compression runs off the caller's thread. The empty message carries no object, so the
		// handler reads the compressed path from uploadItem.tempCompressFilePath.
		new Thread() {
			public void run() {
				Logger.i(TAG, "======================createTempCompressFiles==========================");
				String tempPath = uploadItem.createTempCompressFile();
				Logger.i(TAG, "createTempCompressFile temppath:" + tempPath);
				handler.sendEmptyMessage(CREATE_TEMP_COMPRESS_FILE_OK);
			};
		}.start();
	}

	/**
	 * Created without an explicit Looper, so it runs on the Looper of the thread that builds the
	 * instance, and listener callbacks arrive there rather than on upload threads. Only progress
	 * and completion messages set msg.obj; for the compression message fileItem is null and is not
	 * used.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			UploadImageItem fileItem = (UploadImageItem) msg.obj;
			if (msg.what == CREATE_TEMP_COMPRESS_FILE_OK) {
				if (uploadListener != null) {
					uploadListener.onCompressImageOk();
				}
				uploadPicture(uploadItem, true);
			}
			if (msg.what == UPLOAD_COMPLETE) {
				completeCount++;
				if (uploadListener != null) {
					uploadListener.uploadResult(fileItem);
					// The temporary file is deleted only when a listener is set and the upload
					// succeeded, so a failed upload leaves it on disk.
					if (fileItem.isOk) {
						fileItem.deleteTempCompressFile();
					}
				}
				// Because the counter is reset on every starUpload, the first completion
				// afterwards reports uploadAllComplete(1).
				if (completeCount == 1) {
					if (uploadListener != null) {
						uploadListener.uploadAllComplete(completeCount);
					}
				}
			}
			if (msg.what == UPLOAD_PROGRESS) {
				if (uploadListener != null) {
					uploadListener.uploadProgress(fileItem);
				}
			}
		};
	};

	/**
	 * isTemp selects the compressed path instead of the original. An empty path only logs and
	 * returns, so no progress or completion message is ever sent for that call.
	 */
	private void uploadPicture(final UploadImageItem fileMode, boolean isTemp) {
		String filePath = fileMode.filePath;
		if (isTemp) {
			filePath = fileMode.tempCompressFilePath;
		}
		if (TextUtils.isEmpty(filePath)) {
			Logger.e(TAG, "uploadPicture filePath[" + filePath);
			return;
		}
		String hash = fileMode.key;
		fileMode.isStartUpload = true;
		Logger.i(TAG, "uploadPicture filePath[" + filePath + "--key[" + hash);

		UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				Logger.i(TAG, "complete complete key:" + key);
				Logger.i(TAG, "complete complete info:" + info);
				Logger.e(TAG, "complete complete isOK:" + info.isOK());
				Message msg = handler.obtainMessage();
				msg.what = UPLOAD_COMPLETE;
				// The result is written to the uploadItem field, not to fileMode, so the listener
				// receives whichever item the latest starUpload set.
				uploadItem.isOk = info.isOK();
				msg.obj = uploadItem;
				handler.sendMessage(msg);

			}
		};

		UpProgressHandler progressHandler = new UpProgressHandler() {
			@Override
			public void progress(String key, double percent) {
				Logger.i(TAG, "progress key:" + key);
				Logger.i(TAG, "progress percent:" + percent);
				Message msg = handler.obtainMessage();
				msg.what = UPLOAD_PROGRESS;
				uploadItem.percent = percent;
				msg.obj = uploadItem;
				handler.sendMessage(msg);

			}
		};

		// Only the progress handler is supplied; the other options are left null or false.
		UploadOptions opt = new UploadOptions(null, null, false, progressHandler, null);

		Logger.e(TAG, "uploadPicture uploadManager[" + uploadManager);
		uploadManager.put(filePath, hash, quniuToken, upCompletionHandler, opt);
	}

	public static interface UploadListener {
		public void onCompressImageOk();

		public void uploadResult(UploadImageItem item);

		public void uploadProgress(UploadImageItem item);

		public void uploadAllComplete(int count);

	}
}
