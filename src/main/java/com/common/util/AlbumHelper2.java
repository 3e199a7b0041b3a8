/*
 * Keeps a process-wide map from image path to ImageItem, filled once from the MediaStore image and
 * thumbnail tables and topped up from the camera output directory, and loads bitmaps into
 * ImageViews on a thread pool. init must run before the list getters, since it captures the
 * ContentResolver and fills the map. recyleResource clears the map and flags and drops the
 * singleton, so the next init reloads. Selection lives on the shared ImageItem objects, so the
 * selected list and clearAllSelected act on the same items the full list returns. Bitmaps are
 * cached by source path through soft references.
 */
package com.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.common.camera.CameraFileUtils;
import com.common.entity.ImageItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AlbumHelper2 {

	private String TAG = getClass().getSimpleName();

	/**
	 * Static, so the loaded items outlive any one instance; keyed by absolute image path, so a
	 * second item with the same path replaces the first.
	 */
	private static HashMap<String, ImageItem> allImageMap = new HashMap<String, ImageItem>();

	private static AlbumHelper2 instance;
	public static boolean isConfirmSelected = false;// 是否选择完成

	/**
	 * Guards the MediaStore scan in init; only recyleResource resets it.
	 */
	private static boolean isLoadedImages = false; // 是否已经读取过图片信息到集合中
	private Context context;
	private ContentResolver cr;

	// 缩略图列表
	private HashMap<String, String> thumbnailsMap;

	/**
	 * A Handler built with no Looper binds to the thread that creates the singleton, and
	 * LoadThumbnailTask sets bitmaps on views from that thread.
	 */
	public Handler h = new Handler();

	private AlbumHelper2() {
	}

	public static AlbumHelper2 getInstance() {
		if (instance == null) {
			instance = new AlbumHelper2();
		}
		return instance;
	}

	/**
	 * The context and resolver are kept from the first call only, and later calls reuse them. The
	 * camera directory is rescanned on every call, but that scan only adds paths not already in
	 * the map.
	 */
	public void init(Context context) {
		if (this.context == null) {
			this.context = context;
			cr = context.getContentResolver();
		}

		if (thumbnailsMap == null)
			thumbnailsMap = new HashMap<String, String>();

		if (!isLoadedImages) {
			Logger.i(TAG, "把所有图片信息加到集合中来");
			// Thumbnails are read first inside getImageList, so images whose id has no thumbnail
			// are left out here and can only enter the map through the camera scan.
			List<ImageItem> imageList = getImageList();
			for (ImageItem item : imageList) {
				allImageMap.put(item.getImagePath(), item);
			}

			isLoadedImages = true;
		} else {
			Logger.i(TAG, "已加载过信息到集合中了");
		}

		loadByCameraDir(context);
	}

	/**
	 * Adds files ending in "jpg" from the top level of the camera output directory, using the file
	 * itself as its thumbnail and the time parsed from its name as dateTaken. A missing directory
	 * makes listFiles return null, and then nothing is added.
	 */
	private void loadByCameraDir(Context context) {
		String cameraOutputDir = CameraFileUtils.getCameraOutputMediaDir(context);
		Logger.i(TAG, "loadByCameraDir [" + cameraOutputDir);

		List<ImageItem> imageFiles = new ArrayList<ImageItem>();
		File cameraDir = new File(cameraOutputDir);
		Logger.i(TAG, "getImageFile file[" + cameraDir.exists());
		File[] array = cameraDir.listFiles();
		if (array != null) {
			Logger.i(TAG, "getImageFile array[" + array.length);
			for (int i = 0; i < array.length; i++) {
				if (array[i].isFile()) {
					try {
						String absfilePath = array[i].getAbsolutePath();
						Logger.i("CameraFileUtils", "isfile name:[" + array[i].getName());
						Logger.i("CameraFileUtils", "isfile abs:[" + absfilePath);
						if (absfilePath.endsWith("jpg")) {
							ImageItem imageItem = new ImageItem();
							imageFiles.add(imageItem);
							imageItem.setImagePath(absfilePath);
							imageItem.setThumbnailPath(absfilePath);
							// The item is already in imageFiles here, so if parsing the name
							// throws, the item is still kept with its path and thumbnail set but
							// no date.
							long dateTaken = CameraFileUtils.getFileTimeByFileName(array[i].getName());
							imageItem.setDateTaken(dateTaken);
						}

					} catch (Exception e) {
						Logger.e(TAG, "getImageFile Ex:" + e.toString());
					}
				} else if (array[i].isDirectory()) {
					// 子目录不扫描
				}
			}

			Logger.i(TAG, "loadByCameraDir size:" + imageFiles.size());

			// Existing entries win, so a MediaStore item for the same path keeps its metadata and
			// selected flag.
			for (ImageItem item : imageFiles) {
				ImageItem queryitem = allImageMap.get(item.getImagePath());
				if (queryitem == null) {
					allImageMap.put(item.getImagePath(), item);
				}
			}
		}
	}

	/**
	 * A null item is ignored; an item whose path is already present replaces the stored one,
	 * selected flag included.
	 */
	public void putImageItem(ImageItem item) {
		Logger.i(TAG, "putImageItem map size:" + allImageMap.size());
		if (item != null) {
			Logger.i(TAG, "putImageItem map path:" + item.getImagePath());
			allImageMap.put(item.getImagePath(), item);
		}

		Logger.i(TAG, "putImageItem map size2:" + allImageMap.size());
	}

	/**
	 * 获取所有图片列表
	 */
	public List<ImageItem> getAllImageItems() {
		// Returns a new list in ImageItem's natural order. The elements are the same objects held
		// in the map, so changing one changes the stored item.
		List<ImageItem> list = new ArrayList<ImageItem>();

		Set<Map.Entry<String, ImageItem>> entrySet = allImageMap.entrySet();
		for (Map.Entry<String, ImageItem> entry : entrySet) {
			ImageItem imageItem = entry.getValue();

			list.add(imageItem);
		}

		Collections.sort(list);

		return list;
	}

	/**
	 * 获取所有已选图片列表
	 */
	public List<ImageItem> getSelectImageItems() {
		List<ImageItem> list = new ArrayList<ImageItem>();

		Set<Map.Entry<String, ImageItem>> entrySet = allImageMap.entrySet();
		for (Map.Entry<String, ImageItem> entry : entrySet) {
			ImageItem imageItem = entry.getValue();
			if (imageItem.isSelected()) {
				list.add(imageItem);

			}
		}

		Collections.sort(list);

		return list;
	}

	/**
	 * 得到原图
	 */
	private List<ImageItem> getImageList() {
		// Joins the images table with thumbnailsMap by image id. Rows with no thumbnail hit the
		// continue, which in a do-while still runs moveToNext, so the scan goes on.
		List<ImageItem> imageList = new ArrayList<ImageItem>();
		getThumbnails();

		ImageItem imageItem;
		String photoId = MediaStore.Images.ImageColumns._ID;
		String photoBucketId = MediaStore.Images.ImageColumns.BUCKET_ID;
		String photoPath = MediaStore.Images.ImageColumns.DATA;
		String photoName = MediaStore.Images.ImageColumns.DISPLAY_NAME;
		String photoTitle = MediaStore.Images.ImageColumns.TITLE;
		String photoSize = MediaStore.Images.ImageColumns.SIZE;
		String bucketDisplayName = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME;
		String photePicasaId = MediaStore.Images.ImageColumns.PICASA_ID;
		String photeDateTaken = MediaStore.Images.ImageColumns.DATE_TAKEN;
		String photoDateModified = MediaStore.Images.ImageColumns.DATE_MODIFIED;

		String[] projection = { photoId, photoBucketId, photePicasaId, photoPath, photoName, photoTitle, photoSize, bucketDisplayName,
				photeDateTaken, photoDateModified };
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
		if (cur.moveToFirst()) {
			int photoIDIndex;
			int photoPathIndex;
			int photoNameIndex;
			int photoTitleIndex;
			int photoSizeIndex;
			int bucketDisplayNameIndex;
			int bucketIdIndex;
			int picasaIdIndex;

			int photeDateTakenIndex;

			photoIDIndex = cur.getColumnIndexOrThrow(photoId);
			photoPathIndex = cur.getColumnIndexOrThrow(photoPath);
			photoNameIndex = cur.getColumnIndexOrThrow(photoName);
			photoTitleIndex = cur.getColumnIndexOrThrow(photoTitle);
			photoSizeIndex = cur.getColumnIndexOrThrow(photoSize);
			bucketDisplayNameIndex = cur.getColumnIndexOrThrow(bucketDisplayName);
			bucketIdIndex = cur.getColumnIndexOrThrow(photoBucketId);
			picasaIdIndex = cur.getColumnIndexOrThrow(photePicasaId);

			photeDateTakenIndex = cur.getColumnIndexOrThrow(photeDateTaken);
			do {
				String _id = cur.getString(photoIDIndex);
				String name = cur.getString(photoNameIndex);
				String path = cur.getString(photoPathIndex);
				String title = cur.getString(photoTitleIndex);
				String size = cur.getString(photoSizeIndex);
				String bucketName = cur.getString(bucketDisplayNameIndex);
				String bucketId = cur.getString(bucketIdIndex);
				String picasaId = cur.getString(picasaIdIndex);

				long datetaken = cur.getLong(photeDateTakenIndex);

				imageItem = new ImageItem();
				if (thumbnailsMap.get(_id) == null) // 没有缩略图的跳过
				{
					imageItem = null;
					continue;
				} else {
					imageItem.setThumbnailPath(thumbnailsMap.get(_id)); // 赋缩略值;
					imageItem.setImageId(_id);// 赋原图Id;
					imageItem.setImagePath(path); // 赋原图路;

				}

				if (imageItem != null) {
					imageItem.setDisplayName(name); // 图片显示名称
					imageItem.setTitle(title); // 图片名称
					imageItem.setSize(size); // 图片大小
					imageItem.setBucketDisplayName(bucketName); // 相册名称
					imageItem.setBucketId(bucketId); // 相册Id
					imageItem.setPicasaId(picasaId);
					imageItem.setDateTaken(datetaken);
					imageList.add(imageItem);
				}

			} while (cur.moveToNext());
		}
		cur.close();
		return imageList;
	}

	/**
	 * 获取缩略图列表图片
	 */
	private Map<String, String> getThumbnails() {
		String[] projection = { MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID,
				MediaStore.Images.Thumbnails.DATA };
		Cursor cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
		return fillThumbnailColumnData(cursor);
	}

	/**
	 * 获取缩略图列表图片并写入
	 * 
	 * @return 缩略图列表
	 */
	private Map<String, String> fillThumbnailColumnData(Cursor cur) {
		if (cur.moveToFirst()) {
			int _id;
			int image_id;
			String image_path;
			int _idColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails._ID);
			int image_idColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
			int dataColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.DATA);

			do {
				// Get the field values
				_id = cur.getInt(_idColumn);
				image_id = cur.getInt(image_idColumn);
				image_path = cur.getString(dataColumn);

				// Keyed by the image id as a decimal string so it matches the _ID strings read in
				// getImageList; a later row for the same image id overwrites an earlier one.
				thumbnailsMap.put("" + image_id, image_path);
			} while (cur.moveToNext());
		}
		cur.close();

		return thumbnailsMap;
	}

	/**
	 * Soft references let the collector reclaim bitmaps under memory pressure; a cleared entry
	 * stays in the map, and LoadThumbnailTask then decodes the image again.
	 */
	private ConcurrentHashMap<String, SoftReference<Bitmap>> imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

	public void put(String path, Bitmap bmp) {
		if (!TextUtils.isEmpty(path) && bmp != null) {
			imageCache.put(path, new SoftReference<Bitmap>(bmp));
		}
	}

	/**
	 * Up to 8 threads and 50 queued tasks; once both are full, DiscardOldestPolicy drops the
	 * oldest queued load, so the newest requests are kept.
	 */
	ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 8, 500, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(50),
			new ThreadPoolExecutor.DiscardOldestPolicy());

	public void displayBmp(ImageView iv, String sourcePath, String thumbPath) {
		if (TextUtils.isEmpty(sourcePath)) {
			Log.e(TAG, "no paths pass in");
			return;

		}
		// shutDownTaskNow sets the pool to null, so the first call after it builds a smaller pool
		// of 3 to 6 threads with a queue of 30.
		if (executor == null) {
			executor = new ThreadPoolExecutor(3, 6, 500, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(30),
					new ThreadPoolExecutor.DiscardOldestPolicy());
		}
		executor.execute(new LoadThumbnailTask(iv, sourcePath, thumbPath));
	}

	/**
	 * Decodes the file twice: first for bounds only, then with a power-of-two sample size that
	 * brings both sides to 256 or less. For a 1000 by 600 image, i steps 0, 1, 2 (widths 1000,
	 * 500, 250) and stops at 2, so inSampleSize is 4 and the result is about 250 by 150. The
	 * stream is reopened because the bounds pass consumed the first one.
	 */
	public Bitmap getSmallImageSize(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));

		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, op);
		in.close();
		int i = 0;
		// 找到使宽高都不超过256的缩放次数
		while (true) {
			if ((op.outWidth >> i <= 256) && (op.outHeight >> i <= 256)){
				break;
			}
			i += 1;
		}
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		op.inSampleSize = (int) Math.pow(2.0D, i);
		op.inJustDecodeBounds = false;
		Bitmap bmp = BitmapFactory.decodeStream(in, null, op);
		in.close();
		return bmp;

	}

	

	// 通知图片加载完成

	public interface ImageCallback {

		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}

	// 加载缩略图或原图，有些相片没有缩略图（如拍的照片），需要 加载原图

	class LoadThumbnailTask implements Runnable {
		Bitmap bitmap;
		ImageView iv;

		String sourcePath;
		String thumbPath;

		/**
		 * Tags the view with the source path on the caller's thread before the task is queued. The
		 * posted result is applied only if the tag still equals this path, so a view reused for
		 * another image keeps the newer one.
		 */
		public LoadThumbnailTask(ImageView iv, String sourcePath, String thumb) {
			this.iv = iv;
			iv.setTag(sourcePath);
			this.sourcePath = sourcePath;
			this.thumbPath = thumb;

		}

		/**
		 * thumbPath, else sourcePath, is the file for a full decode, while the cache lookup and
		 * every sampled decode use sourcePath. A live cached bitmap is used as is. A cleared one
		 * is decoded again from that file, then sampled from the source if that fails. Without a
		 * cache entry the source is decoded sampled at once. An OutOfMemoryError in this chain
		 * leads to one more sampled attempt.
		 */
		@Override
		public void run() {
			Log.i(TAG, "加载图片 sourcePath：" + sourcePath);
			Log.i(TAG, "加载图片 thumbPath：" + thumbPath);

			try {
				String targetPath = null;
				if (!TextUtils.isEmpty(thumbPath)) {
					// 如果有缩略图则加载缩略图

					targetPath = thumbPath;
				} else if (!TextUtils.isEmpty(sourcePath)) {
					// 如果没有缩略图则加载原图

					targetPath = sourcePath;
				} else {
					return;
				}

				if (imageCache.containsKey(sourcePath)) // 判断缓存中是否已有需要的软引用 依据
														// sourcePath
				{
					SoftReference<Bitmap> softReference = imageCache.get(sourcePath);
					bitmap = softReference.get();// 获取本次需要的软引用中的 bitmap图片
					Log.e(TAG, "-------imageCache------" + bitmap);
					if (bitmap == null) {// 此时图片已经被回收了

						// 重新从文件解码
						bitmap = BitmapFactory.decodeFile(targetPath);

						// 重新获取也获取不了
						// 再去获取原图,缩小获取
						if (bitmap == null) {
							try {
								bitmap = getSmallImageSize(sourcePath);
							} catch (IOException e) {
								Log.e(TAG, "revitionImageSize Ex:" + e.toString());
							}
						}
					}

				} else {
					// 未缓存时，加载原图的采样图
					try {
						bitmap = getSmallImageSize(sourcePath);
					} catch (IOException e) {
						Log.e(TAG, "revitionImageSize Ex:" + e.toString());
					}
					Log.e(TAG, "-------isThumbPath------" + bitmap);

				}

			} catch (OutOfMemoryError e) {
				Logger.e(TAG, "OutOfMemoryError 1:" + e.toString());

				try {
					bitmap = getSmallImageSize(sourcePath);
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (OutOfMemoryError er) {
					Logger.e(TAG, "OutOfMemoryError 2:" + e.toString());

				}

			}

			// Caching under sourcePath lets the next request for the same image reuse this bitmap
			// while it is still reachable.
			if (bitmap != null) {

				put(sourcePath, bitmap);
			}

			// If every decode failed, bitmap stays null and the view is left unchanged.
			h.post(new Runnable() {

				@Override
				public void run() {
					if (bitmap != null) {
						String url = (String) iv.getTag();
						if ((url != null) && url.equals(sourcePath)) {
							iv.setImageBitmap(bitmap);
						} else {
							Log.e(TAG, "url not match");
						}
					}

				}
			});
		}

	}

	/**
	 * shutdownNow interrupts running loads and drops queued ones; displayBmp builds a new pool on
	 * its next call.
	 */
	public void shutDownTaskNow() {
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}

	/**
	 * Also resets the static map and flags, so any instance still held elsewhere sees an empty map
	 * until init runs again.
	 */
	public void recyleResource() {
		shutDownTaskNow();
		isLoadedImages = false;
		allImageMap.clear();
		isConfirmSelected = false;

		instance = null;
	}

	/**
	 * 清空已选中集合
	 */
	public void clearAllSelected() {
		Set<Map.Entry<String, ImageItem>> entrySet = allImageMap.entrySet();
		for (Map.Entry<String, ImageItem> entry : entrySet) {
			ImageItem imageItem = entry.getValue();
			imageItem.setSelected(false);

		}
	}
}
