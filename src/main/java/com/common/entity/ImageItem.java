/*
 * Describes one album image with its paths, date taken and selection flag. It derives file names
 * from the path for display and upload. Sorting a list of items puts the newest first.
 */
package com.common.entity;

import java.util.UUID;

/**
 * 相册中的一张图片; 按拍摄时间排序，新的在前
 */
public class ImageItem implements Comparable<ImageItem> {
	private String imageId;
	private String imagePath;
	private String thumbnailPath;
	private long dateTaken;
	private boolean selected;
	private String displayName;
	private String title;
	private String size;
	private String bucketDisplayName;
	private String bucketId;
	private String picasaId;

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public long getDateTaken() {
		return dateTaken;
	}

	public void setDateTaken(long dateTaken) {
		this.dateTaken = dateTaken;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setBucketDisplayName(String bucketDisplayName) {
		this.bucketDisplayName = bucketDisplayName;
	}

	public void setBucketId(String bucketId) {
		this.bucketId = bucketId;
	}

	public void setPicasaId(String picasaId) {
		this.picasaId = picasaId;
	}

	/**
	 * 图片路径的最后一段，如 "/sdcard/DCIM/a.jpg" 得 "a.jpg"
	 */
	public String getFilename() {
		// With no '/' lastIndexOf gives -1, so the whole path comes back. imagePath must be set,
		// or this throws.
		return imagePath.substring(imagePath.lastIndexOf('/') + 1);
	}

	/**
	 * 上传用的唯一文件名: 随机串加原文件的扩展名
	 */
	public String getRandomFilename() {
		String filename = getFilename();
		int dot = filename.lastIndexOf('.');
		// Examples: "a.jpg" gives 32 hex characters plus ".jpg", "a" gives no extension, and
		// "x.tar.gz" keeps only ".gz". Every call gives a new name.
		return UUID.randomUUID().toString().replace("-", "") + (dot >= 0 ? filename.substring(dot) : "");
	}

	@Override
	public int compareTo(ImageItem another) {
		// The arguments are swapped to sort in descending order. With this item at 100 and another
		// at 200 the result is 1, so this item goes after the newer one.
		return Long.compare(another.dateTaken, dateTaken);
	}
}
