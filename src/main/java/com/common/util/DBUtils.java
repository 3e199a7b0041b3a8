/*
 * Copies SQLite database files from the app's assets into its databases folder, and from that
 * folder to external storage. The asynchronous forms copy on a new thread and, when a Handler is
 * given, send it a message with what set to 0 and the result text in obj. The Sync forms copy on
 * the caller's thread. copydb2sd stores the application context in a static field that
 * copyDataBase2SD then reads.
 */
package com.common.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DBUtils {
	private static final String TAG = "DBUtils";
	/**
	 * Set only by copydb2sd, which must run before copyDataBase2SD reads it.
	 */
	private static Context mContext = null;

	/**
	 * copy db from app to sd
	 * 
	 * @param context
	 * @param handler
	 */
	public static void copydb2sd(final String srcDb, final String desDb, Context context, final Handler handler) {
		// The application context is kept rather than the caller's, so holding it in a static
		// field does not keep an Activity alive.
		DBUtils.mContext = context.getApplicationContext();
		new Thread() {

			public void run() {
				Logger.i(TAG, "开始复制db...:" + "");
				final String msgInfo = copyDataBase2SD(srcDb, desDb);

				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.obj = msgInfo;
					msg.what = 0;

					handler.sendMessage(msg);
				}

			}
		}.start();
	};

	/**
	 * copy db from assets to app data
	 * 
	 * @param assetdbName
	 *            如：citydb.sqlite
	 * @param context
	 * @param handler
	 */
	public static void copyAssetsDB2App(final String assetdbName, final Context context, final Handler handler) {
		new Thread() {

			public void run() {
				Logger.i(TAG, "开始复制db...:" + "");
				final String msgInfo = copyAssetsDB2App(assetdbName, context, false);

				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.obj = msgInfo;
					msg.what = 0;

					handler.sendMessage(msg);
				}

			}
		}.start();
	}

	/**
	 * Same as the three-argument form with cover false, so an existing file over 0.1 MB is kept.
	 */
	public static void copyAssetsDB2AppSync(final String assetdbName, final Context context) {
		copyAssetsDB2App(assetdbName, context, false);
	}

	/**
	 * copy db from assets to app data
	 * 
	 * @param assetdbName
	 *            如：citydb.sqlite
	 * @param context
	 * @param cover
	 *            是否覆盖已存在的数据库
	 */
	public static void copyAssetsDB2AppSync(final String assetdbName, final Context context, final boolean cover) {
		copyAssetsDB2App(assetdbName, context, cover);

	}

	// 返回msg
	private static String copyAssetsDB2App(final String dbName, final Context context, final boolean cover) {
		String appDatabaseDir = "/data/data/" + context.getPackageName() + "/databases/";
		File dir = new File(appDatabaseDir);
		Log.i(TAG, "app数据库路径:" + appDatabaseDir);
		Log.i(TAG, "数据库名称:" + dbName);

		if (!dir.exists())// db文件夹不存在
		{
			dir.mkdirs(); // 就地创建文件夹

		}

		File file = new File(appDatabaseDir + dbName);// 目标文件的路径

		// Without cover, an existing file over 0.1 MB is kept: 204800 bytes is about 0.195 MB, so
		// the copy is skipped, while a 51200-byte file, about 0.049 MB, is copied over again.
		if (!cover && file.exists()) // 已存在，且不覆盖
		{
			double sizeInMb = file.length() / (1024d * 1024);

			Logger.i(TAG, "file.length()" + file.length());

			if (sizeInMb > 0.1) {// 大于0.1M的数据就不用复制
				Log.i(TAG, "数据库已存在，没须copy,大小:" + sizeInMb + "/M");
				return "数据库已存在，没须copy,大小:" + sizeInMb + "/M";
			}
		}

		// Opening the output stream truncates any existing file before the asset is copied into it
		// 1 KB at a time.
		try (InputStream is = context.getAssets().open(dbName);
				FileOutputStream fos = new FileOutputStream(file)) {

			byte[] buffer = new byte[1024];// 每次读取的数据
			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);// 写入数据到目标中去
			}

			is.close();
			fos.close();

			double sizeInMb = file.length() / (1024d * 1024);
			Log.i(TAG, "拷贝数据库成功:" + dbName + " " + sizeInMb + "/M");
			return "拷贝数据库成功:" + dbName + " " + sizeInMb + "/M";

		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "拷贝数据失败:" + dbName + e.toString());
			return "拷贝数据失败:" + dbName;

		}
	}

	// 返回msg
	private static String copyDataBase2SD(String srcDb, String desDb) {
		// The destination is desDb under the external storage root. Nothing creates its parent
		// folders, so if they are missing the open fails and the failure text is returned.
		String externalPath = Environment.getExternalStorageDirectory() + "";

		String dbPath = externalPath + "/" + desDb;
		Log.i(TAG, "dbPath:" + dbPath);

		File file = new File(mContext.getDatabasePath(srcDb).getPath());
		try (FileInputStream iStream = new FileInputStream(file);
				OutputStream myOutput = new FileOutputStream(dbPath)) {
			byte[] buffer = new byte[1024];
			int length;
			while ((length = iStream.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			Log.i(TAG, "复制db成功:");
			// Close the streams
			myOutput.flush();
			myOutput.close();
			iStream.close();

		} catch (Exception e) {
			Log.i(TAG, "复制db失败:" + e.toString());
			return "复制db失败:" + e.toString();
		}

		return "复制度db成功:" + desDb;

	}

}
