/*
 * Uploads a batch of images to Qiniu storage and reports per-image progress and results to one
 * listener. A batch first compresses every item on a background thread. It then asks the server
 * for an upload token and one remote address per image, derives a storage key from each address,
 * and hands each file to the Qiniu UploadManager. Qiniu callbacks map the key back to its item and
 * post to the handler, which updates the listener and counts completions. The singleton holds one
 * batch at a time in its fields, so a new batch replaces the list, listener and key map.
 */
package com.melvivik.client.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.common.client.interfaces.AppInterface;
import com.common.net.CommonHandler;
import com.common.util.Logger;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.melvivik.client.api.teacher.TeacherApis;
import com.melvivik.client.entity.UploadImageItem;
import com.melvivik.client.entity.UploadTokens;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 管理多张图片的上传：
 * 首先创建压缩后的临时文件，
 * 然后获取token，返回七牛图片服务器地址，
 * 通过回调获取进度，
 * 上传完成后处理返回结果
 */
public class UploadImagesManager {
	private static final String TAG = "UploadImagesManager";
	/**
	 * This is the one shared instance; getInstance also sets the static context and lazily creates
	 * the shared UploadManager.
	 */
	private static UploadImagesManager instance = new UploadImagesManager();
	private static Context  mContext;
	private UploadListener uploadListener;
	UploadTokens Tokens;
	List<UploadImageItem>  uploadImgItemList;
	/**
	 * Counts finished uploads in the current batch, failed ones included; when it reaches the list
	 * size, uploadAllComplete fires.
	 */
	private int completeCount;
	
	public static final int CREATE_TEMP_COMPRESS_FILE_OK = 0;//创建临时文件成功
	public static final int UPLOAD_COMPLETE = 1;//上传完成
	public static final int UPLOAD_PROGRESS = 2;//上传进度
	
	/**
	 * Created without a Looper argument, so it delivers on the looper of the thread that first
	 * initialises this class, not on the compression or upload threads.
	 */
	private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        	UploadImageItem uploadImageItem  = (UploadImageItem) msg.obj;
        	if(msg.what == CREATE_TEMP_COMPRESS_FILE_OK){
        		if(uploadListener!=null){
        			uploadListener.onCompressImageOk();
        		}
        		getUploadTokens();
        	}
        	if(msg.what == UPLOAD_COMPLETE){
        		// Failed uploads are counted too, so uploadAllComplete fires once every item has
        		// reported, whatever the outcome.
        		completeCount++;
        		if(uploadListener!=null){
        			uploadListener.uploadResult(uploadImageItem);
        			if(uploadImageItem.isOk){
        				// The compressed temporary file is removed only after a successful upload,
        				// and only when a listener is set.
        				uploadImageItem.deleteTempCompressFile();
        			}
        		}
        		if(completeCount == uploadImgItemList.size()){
        			if(uploadListener!=null){
        				uploadListener.uploadAllComplete(completeCount);
            		}
        		}
        	}
        	if(msg.what == UPLOAD_PROGRESS){
        		if(uploadListener!=null){
        			uploadListener.uploadProgress(uploadImageItem);
        		}
        	}
        };
    };
    
	public static UploadImagesManager getInstance(Context context) {
		// The static context is replaced on each call; getUploadTokens later casts its application
		// context to AppInterface.
		mContext = context;
		if(uploadManager==null){
			uploadManager = new UploadManager();
		}
		if (instance == null) {
			instance = new UploadImagesManager();
		}
		return instance;
	}
	
	static UploadManager uploadManager;
	private String imageNames;
	/**
	 * Starting a batch resets the count, listener, list and key map. Callbacks still pending from
	 * an earlier batch then find no item in the map and are dropped.
	 */
	public void starUpload(List<UploadImageItem> uploadImgItemList, UploadListener uploadListener) {
		completeCount =0;
		this.uploadListener = uploadListener;
		this.uploadImgItemList = uploadImgItemList;
		itemMap.clear();
		createTempCompressFiles();//1.创建临时文件
	}
	
	/**
	 * The single-image form wraps the item in a new one-element list and otherwise behaves like
	 * the list form.
	 */
	public void starUpload(UploadImageItem uploadImageItem, UploadListener uploadListener) {
		completeCount =0;
		this.uploadListener = uploadListener;
		List<UploadImageItem> uploadImgItemList = new ArrayList<UploadImageItem>();
		uploadImgItemList.add(uploadImageItem);
		this.uploadImgItemList = uploadImgItemList;
		itemMap.clear();
		createTempCompressFiles();//1.创建临时文件
	}
	//线程运行创建临时文件
	private void createTempCompressFiles() {
		new Thread(){
			public void run() {
				Logger.i(TAG, "======================createTempCompressFiles==========================");
				// Items are compressed one after another, and the handler is told only once, after
				// the whole list is done.
				for(UploadImageItem mode:uploadImgItemList){
					String temppath = mode.createTempCompressFile();
					Logger.i(TAG, "createTempCompressFile temppath:" + temppath);
				}
				handler.sendEmptyMessage(CREATE_TEMP_COMPRESS_FILE_OK);
			}
		}.start();
	}
	
	//这里获取七牛tokens和keys key即为名称
	public void getUploadTokens() {
		Logger.i(TAG, "======================getTokens==========================");
		// Example: names a.jpg and b.jpg build "a.jpg,b.jpg," and the trailing comma is cut,
		// leaving "a.jpg,b.jpg"; an empty list leaves an empty string.
		imageNames="";
		for(UploadImageItem mode:uploadImgItemList){
			imageNames += mode.randomFilename+",";
		}
		Logger.i(TAG, "UploadImagesManager imageNames leght:"+imageNames.length());
		Logger.i(TAG, "UploadImagesManager starUpload:"+imageNames);
		if(imageNames.length()>1){
			imageNames = imageNames.substring(0, imageNames.length()-1); 
		}
		Logger.i(TAG, "UploadImagesManager starUpload2:"+imageNames);
		
		AppInterface appInterface = (AppInterface) mContext.getApplicationContext();
		TeacherApis.getUploadPictureToken(appInterface,
         		imageNames, new CommonHandler() {
     		@Override
     		public void onSuccess(String response, JSONObject result,
     				boolean isOk, String statusCode, String customMsg,
     				String debugMsg) {
     			Logger.i(TAG, "response:"+response);
     			// A refused or failed token request ends the batch with no item uploaded.
     			if(isOk){
     				String data = result.getString("data");
     				Tokens = JSON.parseObject(data, UploadTokens.class);
     				Logger.i(TAG, "tokens size:"+Tokens.imgs.size());
     				Logger.i(TAG, "==================up...=======================");
     				// The i-th returned address is paired with the i-th item, so the reply must
     				// list addresses in request order and no more than the batch holds.
     				for(int i = 0;i<Tokens.imgs.size();i++){
     					UploadImageItem uploadImageItem = proccessUploadItemKey(i);
						uploadPicture(uploadImageItem);
     				}
     			}else if(uploadListener!=null){
     				uploadListener.uploadAllComplete(completeCount);
     			}
     		}
     		@Override
     		public void onFailure(int statusCode, String remark) {
     			if(uploadListener!=null){
     				uploadListener.uploadAllComplete(completeCount);
     			}
     		}
     		/**
     		 * 将7牛返回来的地址转换为key
     		 **/
			private UploadImageItem proccessUploadItemKey(int i) {
				UploadImageItem uploadImageItem = uploadImgItemList.get(i);
				String remoteFilePath = Tokens.imgs.get(i);
				uploadImageItem.remoteFilePath = remoteFilePath;
				remoteFilePath = remoteFilePath.replace("http://", "").replace("https://", "");
				int firstIndex = remoteFilePath.indexOf("/");
				String key = remoteFilePath.substring(firstIndex+1, remoteFilePath.length());
				uploadImageItem.key = key;
				Logger.i(TAG, "key:"+key);
				// This map entry lets Qiniu callbacks, which report only the key, find their item.
				itemMap.put(uploadImageItem.key,uploadImageItem);
				return uploadImageItem;
			}
     	});
	}
	
	private Map<String ,UploadImageItem> itemMap = new HashMap<String ,UploadImageItem>();
	
	/**
	 * 上传照片
	 */
	public void uploadPicture(final UploadImageItem fileMode) {
		
		String filePath = fileMode.tempCompressFilePath;
		String key = fileMode.key;
		fileMode.isStartUpload = true;
		Logger.i(TAG, "uploadPicture filePath["+filePath+"--key["+key);
		UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, org.json.JSONObject responeJson) {
				Logger.i(TAG, "complete complete key:"+key);
				Logger.i(TAG, "complete complete info:"+info);
				Logger.e(TAG, "complete complete isOK:"+info.isOK());
				
				Message msg = handler.obtainMessage();
				msg.what = UPLOAD_COMPLETE;
				UploadImageItem uploadImageItem = itemMap.get(key);
				if(uploadImageItem == null){
					return;
				}
				// The success flag is stored on the item before posting, and the handler and
				// listener read it from there.
				uploadImageItem.isOk = info.isOK();
				msg.obj = uploadImageItem;
				handler.sendMessage(msg);
			}
		};
		
		UpProgressHandler progressHandler = new UpProgressHandler() {
			@Override
			public void progress(String key, double percent) {
				Logger.i(TAG, "progress key:"+key);
				Logger.i(TAG, "progress percent:"+percent);
				
				Message msg = handler.obtainMessage();
				msg.what = UPLOAD_PROGRESS;
				UploadImageItem uploadImageItem = itemMap.get(key);
				if(uploadImageItem == null){
					return;
				}
				// The latest percent from Qiniu is stored on the item for the listener to read.
				uploadImageItem.percent = percent;
				msg.obj = uploadImageItem;
				handler.sendMessage(msg);
			}
		};
		// Only the progress handler is supplied; CRC checking is off, and params, MIME type and
		// cancellation are left unset.
		UploadOptions  uploadOptions = new UploadOptions(null, null, false, progressHandler, null);
		// Every file in the batch uses the single upload token from the server reply, with the
		// derived key as its storage name.
		uploadManager.put(filePath, key, Tokens.uptoken, upCompletionHandler, uploadOptions);

	}

	/**
	 * onCompressImageOk fires once per batch. uploadProgress and uploadResult then fire for each
	 * item as it reports. uploadAllComplete fires when the count reaches the list size or when the
	 * token request fails.
	 */
	public interface UploadListener {
		public void uploadResult(UploadImageItem fileMode);
		public void uploadProgress(UploadImageItem fileMode);
		public void uploadAllComplete(int completeCount);
		public void onCompressImageOk();
	}
}
