/*
 * Tracks one image through upload: its local path and name, a compressed temp copy, remote keys,
 * progress, state flags and the TextView that shows progress. createTempCompressFile builds the
 * temp path via getSrcTempFilePath and writes a resized copy there. deleteTempCompressFile removes
 * that file, so it belongs after creation. filePath and filename must be set first.
 */
package com.melvivik.client.entity;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.common.util.ImageViewUtils;
import com.common.util.Logger;

import java.io.File;

public class UploadImageItem {

    private static final String TAG = "UploadImageItem";

    /**
     * 图片在本地的地址
     */
    public String filePath;

    public String filename;

    /**
     * 图片最终上传到七牛之后的返回的文件名
     */
    public String key;

    /**缩略图是在七牛上面的图片key*/
    public String thumbnailPath;

    /**
     * 七牛上的图片+尺寸后缀的路径
     */
    public String remoteFilePath;

    /**
     * 是否上传成功
     */
    public boolean isOk;

    /**
     * 当前是否正在上传
     */
    public boolean isStartUpload;

    /**
     * 上传百分比
     */
    public double percent;

    /**
     * 压缩后存放的位置
     */
    public String tempCompressFilePath;

    /**
     * 当前这个Itme对应的显示进度的Tv
     */
    public TextView tv_progress;

    /**
     * Treats percent as a fraction and truncates it, so 0.456 becomes 45 and then "45%".
     */
    public String getPersentString() {
        int ip = (int) (percent * 100);
        String sP = ip + "%";
        return sP;
    }

    public String randomFilename;


    public String createTempCompressFile() {
        // This call sits outside the try, so a filePath with no separator makes substring throw
        // here, and the exception reaches the caller.
        tempCompressFilePath = getSrcTempFilePath();

        Logger.i(TAG, "reSizeTempFile----------- srcFilePath[" + filePath);
        Logger.i(TAG, "reSizeTempFile=========== compressFilePath[" + tempCompressFilePath);
        // Failures are only printed, and the temp path is still returned even if no file was
        // written.
        try {
            Bitmap bitmap = ImageViewUtils.revitionImageSize(filePath);
            ImageViewUtils.storeImage(bitmap, tempCompressFilePath);
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempCompressFilePath;
    }

    /**
     * 获取临时压缩文件
     *
     * @return
     */
    public String getSrcTempFilePath() {
        // For example, filePath "/sdcard/pics/a.jpg" with filename "b.jpg" gives
        // "/sdcard/pics/temp_b.jpg".
        int lastIndexOf = filePath.lastIndexOf(File.separator);
        String fileDir = filePath.substring(0, lastIndexOf);
        Logger.i(TAG, "getSrcTempFilePath[" + fileDir);

        String tempFilePath = fileDir + "/temp_" + filename;
        return tempFilePath;
    }

    /** 删除临时压缩文件*/
    public void deleteTempCompressFile() {
        try {
            // If no temp path was set, the File constructor throws on null and the catch absorbs
            // it. The delete result is ignored.
            File tempFile = new File(tempCompressFilePath);
            tempFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
