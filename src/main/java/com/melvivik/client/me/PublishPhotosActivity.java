/*
 * Lets the user choose up to nine pictures, from the album picker or a camera, shows them in a
 * grid with a trailing add tile, and on publish compresses and uploads them through
 * UploadImagesManager before posting the title and the comma-joined remote URLs to the server. The
 * current selection lives in the AlbumHelper singleton: onResume rebuilds the local list from it
 * when its isConfirmSelected flag is set, and onActivityResult adds camera shots to it first.
 * uploadImgItemList is shared by the grid adapter and the upload callbacks. getView stores each
 * item's progress TextView on the item so the upload callbacks can update that view directly.
 */
package com.melvivik.client.me;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.common.activity.PhotoPickActivity;
import com.common.base.activity.AbsBaseActivity;
import com.common.camera.CameraActivity;
import com.common.camera.CameraCheck;
import com.common.entity.ImageItem;
import com.common.net.CommonHandler;
import com.common.util.AlbumHelper;
import com.common.util.ImageHelper;
import com.common.util.ImageUrlUtils;
import com.common.util.Logger;
import com.common.util.RelativeDateFormat;
import com.common.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvivik.client.api.teacher.TeacherApis;
import com.melvivik.client.entity.UploadImageItem;
import com.melvivik.client.init.UmengStatisticsEvents;
import com.melvivik.client.teacher.R;
import com.melvivik.client.util.UploadImagesManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishPhotosActivity extends AbsBaseActivity implements
		View.OnClickListener {
	protected static final String TAG = "PublishPhotosActivity";
	/**
	 * onActivityResult branches on these two request codes to tell which camera produced the
	 * picture.
	 */
	private static final int CAPTURE_IMAGE_THIRD = 100;// 第三方相机
	private static final int CAPTURE_IMAGE_CUSTOM = 101;// 自定义相机
	/**
	 * Read by the third-party camera branch of onActivityResult as the location of the captured
	 * picture.
	 */
	private File captureOutFile;// 拍照后存储的文件

	/**
	 * get all file list key
	 */
	public static final String resultAllFileKey = "resultAllFileKey";
	/**
	 * get selected file list key
	 */
	public static final String resultSelectedFileKey = "resultSelectedFileKey";
	public static final String isCancelKey = "isCancelKey";

	private GridView gv_photo;

	/**
	 * Caps both the grid and the picker: with 3 items getCount returns 4 (one add tile), with 9
	 * items it returns 9 and the add tile disappears.
	 */
	private int maxImages = 9;
	DisplayImageOptions options;
	ImageLoader imgLoader;
	private EditText et_title;
	private TextView tv_publish;
	private HorizontalListViewAdapter mHoriAdapter;

	ProgressDialog publishPd;
	private UploadImagesManager uploadManager;
	/**
	 * 上传图片的进度的TextView,key为文件路径
	 */
	private Map<String, TextView> viewList = new HashMap<String, TextView>();
	private int totalUploadOk = 0;
	/**
	 * Ordered items shown in the grid and handed to the upload manager; createUploadImgItem
	 * rebuilds it from the AlbumHelper selection.
	 */
	private List<UploadImageItem> uploadImgItemList = new ArrayList<UploadImageItem>();

	@Override
	public int getLayoutId() {
		return R.layout.publish_photos_layout;
	}

	@Override
	public void initView() {
		this.gv_photo = (GridView) this
				.findViewById(com.easemob.chatuidemo.R.id.gv_photo);
		this.et_title = (EditText) this.findViewById(R.id.et_title);
		this.tv_publish = (TextView) this.findViewById(R.id.tv_publish);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		this.imgLoader = ImageLoader.getInstance();
		this.options = ImageHelper.configDisplayDefault();
		uploadManager = UploadImagesManager.getInstance(mAppContext);
		this.mHoriAdapter = new HorizontalListViewAdapter();
		this.gv_photo.setAdapter(mHoriAdapter);

		// The dialog is pinned to the bottom of the window, raised by the rl_size_160px dimension,
		// and touches outside it do not close it while compression and upload run.
		publishPd = new ProgressDialog(mAct);
		/* 修改Progressdialog UI */
		WindowManager.LayoutParams params = publishPd.getWindow()
				.getAttributes();
		params.y = getResources().getDimensionPixelSize(
				com.easemob.chatuidemo.R.dimen.rl_size_160px);
		params.gravity = Gravity.BOTTOM;
		publishPd.getWindow().setAttributes(params);
		publishPd.setCanceledOnTouchOutside(false);
	}

	@Override
	protected String setTitleName() {
		return "发表图片";
	}

	@Override
	public void setListener() {
		this.tv_publish.setOnClickListener(this);

		// Tapping any tile, a picture or the add tile, opens a chooser dialog with take-photo and
		// pick-photo options.
		this.gv_photo
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						final Dialog mDialog = new Dialog(mAct,
								com.easemob.chatuidemo.R.style.dialog);
						View dialogView = getLayoutInflater().inflate(
								com.common.client.lib.R.layout.pick_photo_dialog,
								null);
						mDialog.setContentView(dialogView);

						View iv_take_photo = dialogView
								.findViewById(com.common.client.lib.R.id.iv_take_photo);
						View iv_pick_photo = dialogView
								.findViewById(com.common.client.lib.R.id.iv_pick_photo);

						iv_take_photo
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										mDialog.dismiss();
										CameraCheck.CheckCamera(mAct);
										// The custom camera opens only when the check passes; it
										// returns the saved file path under the extra
										// "resultFilePathKey", which onActivityResult reads back.
										if (CameraCheck.CheckCamera(mAct)) {
											CameraActivity
													.lanuchForResult(
															mAct,
															"resultFilePathKey",
															CAPTURE_IMAGE_CUSTOM);
										}
									}
								});
						iv_pick_photo
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										mDialog.dismiss();
										// maxImages is the picker's selection limit; onResume
										// collects the chosen images from AlbumHelper once its
										// isConfirmSelected flag is set.
										PhotoPickActivity.lauch(mAct,
												PhotoPickActivity.class,
												maxImages);
									}
								});
						mDialog.show();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_publish:
			// Publishing needs at least one picture; returning here means neither the dialog nor
			// the upload starts.
			if (uploadImgItemList == null || uploadImgItemList.size() == 0) {
				ToastUtils.show(mAppContext, "请选择最少一张图片");
				return;
			}
			this.publishPd.setMessage("正在压缩图片，请稍后..");
			Logger.i(TAG, "textView size:" + viewList.size());
			this.publishPd.show();
			UmengStatisticsEvents
					.addAccoutId2EventAtt("mePubishPhotos");
			// The dialog text follows the stages: it reads as compressing first, and
			// onCompressImageOk switches it to uploading.
			uploadManager.starUpload(uploadImgItemList,
					new UploadImagesManager.UploadListener() {
						@Override
						public void uploadAllComplete(int count) {// 所有图片上传完成
							publishPd.dismiss();
							Logger.w(TAG, "uploadAllComplete count:" + count);
							dissmissLoadingDialog();
							// Only successful items contribute, each followed by a comma. For
							// example, A ok, B failed, C ok gives "a,c," and then "a,c" after the
							// last character is cut. If nothing succeeded the string stays empty,
							// the dialog is already gone, and nothing is posted.
							StringBuilder sb = new StringBuilder();
							String urls = "";
							for (UploadImageItem item : uploadImgItemList) {
								Logger.w(TAG, "uploadAllComplete item.isOk:" + item.isOk+"--key["+item.key);
								if (item.isOk) {
									sb.append(item.remoteFilePath).append(",");
								}
							}
							urls = sb.toString();
							Logger.w(TAG, "uploadAllComplete urls:" + urls);
							if (urls.length() > 0) {
								urls = urls.substring(0, urls.length() - 1);
								String title = et_title.getText().toString();
								if (TextUtils.isEmpty(title)) {
									title = "";
								}
								uploadContentAndImageUrls(title, urls);
							}
						}

						@Override
						public void uploadProgress(UploadImageItem imgItem) {
							Logger.i(TAG, "===========================");
							Logger.i(TAG, "uploadProgress key["+imgItem+"--isOk["+imgItem.isOk+ "--percent["+imgItem.percent);
							String key = imgItem.filePath;
							TextView textView = imgItem.tv_progress;
							if (textView != null) {
								textView.setText(""+ imgItem.getPersentString());
								// When percent equals 1, the percentage text is replaced by the
								// completion label.
								if (1 == imgItem.percent) {
									textView.setText("完成");
								}
							}

						}

						@Override
						public void uploadResult(UploadImageItem imgItem) {
							Logger.i(TAG, "uploadResult key["+imgItem+"--isOk["+imgItem.isOk+ "--percent["+imgItem.percent);
						}

						@Override
						public void onCompressImageOk() {
							Logger.i(TAG, "onCompressImageOk");
							// Reveals every progress view that getView has bound and shows its
							// starting percentage. Items whose view was never bound have a null
							// tv_progress and are skipped.
							for (UploadImageItem item : uploadImgItemList) {
								if (item.tv_progress != null) {
									item.tv_progress.setVisibility(View.VISIBLE);
									item.tv_progress
											.setText(""+ item.getPersentString());
								}

							}
							publishPd.setMessage("图片上传中，请稍后..");
						}
					});
			break;
		}
	}

	/**
	 * 将图片上传的结果提交到服务器
	 * 
	 * @param imgRemoteUrls
	 */
	private void uploadContentAndImageUrls(String content, String imgRemoteUrls) {
		Logger.i(TAG, "uploadContentAndImageUrls..:" + imgRemoteUrls);
		// On isReqOk the screen closes. Otherwise the server's brief message is toasted and the
		// screen stays open, although the pictures are already uploaded.
		TeacherApis.publishPhotos(appInterface, content, imgRemoteUrls,
				new CommonHandler() {
					@Override
					public void onSuccess(String content, JSONObject object,
							boolean isReqOk, String code, String brefInfo,
							String errorlog) {
						Logger.i(TAG, "uploadContentAndImageUrls onSuccess：" + content);
						if (isReqOk) {// 服务器正常返回
							ToastUtils.show(mAppContext, "发表成功");
							finish();
						} else {
							ToastUtils.show(mAppContext, brefInfo);
						}
					}

					@Override
					public void onFailure(int statusCode, String content) {
						Logger.e(TAG, "uploadContentAndImageUrls onFailure：" + content);
						ToastUtils.show(mAppContext, "发表失败");
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The flag is cleared below, so the list is rebuilt once per picker confirmation and not
		// on every resume. The whole AlbumHelper selection is reloaded, not just the new picks.
		if (AlbumHelper.isConfirmSelected) {
			uploadImgItemList.clear();
			Logger.i(TAG, "onResume 确定选择图片：准备上传图片");
			List<ImageItem> mSelectedImageItems = AlbumHelper.getInstance()
					.getSelectImageItems();
			Logger.i(TAG, "onResume 确定选择图片：准确上传图片size:"
					+ mSelectedImageItems.size());
			for (ImageItem image : mSelectedImageItems) {
				// This loop only logs capture dates; a date that fails to format is caught per
				// image, so the remaining images are still processed.
				try {
					String imageTime = RelativeDateFormat
							.formatMilliansTime(image.getDateTaken());
					Logger.i(TAG, "image miliantimes:" + image.getDateTaken());
					Logger.i(TAG, "image date:" + imageTime);
				} catch (Exception ex) {
					Logger.e(TAG, ex.toString());
				}
			}
			createUploadImgItem(mSelectedImageItems);
			AlbumHelper.isConfirmSelected = false;
			this.mHoriAdapter.notifyDataSetChanged();
		} else {
			Logger.i(TAG, "onResume 没有选择图片");
		}

	}

	/**
	 * 创建上传图片的item
	 * 
	 * @param files
	 */
	private void createUploadImgItem(List<ImageItem> files) {
		// Clearing first makes the list mirror the AlbumHelper selection exactly, with no
		// duplicates, whichever caller (onResume or a camera branch) rebuilds it.
		uploadImgItemList.clear();
		for (ImageItem file : files) {
			UploadImageItem item = new UploadImageItem();
			item.filePath = file.getImagePath();
			item.thumbnailPath = file.getThumbnailPath();
			item.filename = file.getFilename();
			item.randomFilename = file.getRandomFilename();
			this.uploadImgItemList.add(item);
			Logger.i(TAG, "file path:" + item.filePath);
			Logger.i(TAG, "file randomFilename:" + item.randomFilename);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.i(TAG, "onActivityResult==========");
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			Logger.i(TAG, ".....");
			try {

				// The shot is marked selected and put into AlbumHelper so it joins the album
				// picks, then the whole selection is rebuilt. Its own path doubles as the
				// thumbnail, and the capture time is taken as now. Exceptions such as missing
				// extras are caught and logged below.
				if (requestCode == CAPTURE_IMAGE_CUSTOM) {
					Logger.i(TAG, "自定义相机");
					Bundle extras = data.getExtras();
					Bitmap b = (Bitmap) extras.get("data");
					String cuturePicPath = extras.getString("resultFilePathKey");
					Logger.i(TAG, "onActivityResult Bitmap[" + b);
					Logger.i(TAG, "onActivityResult cuturePicPath["
							+ cuturePicPath);
					ImageItem imageItem = new ImageItem();
					imageItem.setSelected(true);
					imageItem.setImagePath(cuturePicPath);
					imageItem.setThumbnailPath(cuturePicPath);
					long dateTaken = System.currentTimeMillis();
					imageItem.setDateTaken(dateTaken);
					AlbumHelper.getInstance().putImageItem(imageItem);
					List<com.common.entity.ImageItem> mSelectedImageItems = AlbumHelper
							.getInstance().getSelectImageItems();
					createUploadImgItem(mSelectedImageItems);
					AlbumHelper.isConfirmSelected = false;
					this.mHoriAdapter.notifyDataSetChanged();
				}
				
				// Uses captureOutFile for the path and sets no thumbnail path; otherwise it
				// follows the same steps as the custom camera branch.
				if (requestCode == CAPTURE_IMAGE_THIRD) {
					Logger.i(TAG, "第三方相机 captureOutFile["
							+ captureOutFile.getAbsolutePath());
					String cuturePicPath = captureOutFile.getAbsolutePath();
					Logger.i(TAG, "onActivityResult cuturePicPath["
							+ cuturePicPath);
					ImageItem imageItem = new ImageItem();
					imageItem.setSelected(true);
					imageItem.setImagePath(cuturePicPath);
					long dateTaken = System.currentTimeMillis();
					imageItem.setDateTaken(dateTaken);
					AlbumHelper.getInstance().putImageItem(imageItem);
					List<com.common.entity.ImageItem> mSelectedImageItems = AlbumHelper
							.getInstance().getSelectImageItems();
					createUploadImgItem(mSelectedImageItems);
					AlbumHelper.isConfirmSelected = false;
					this.mHoriAdapter.notifyDataSetChanged();
				}

			} catch (Exception ex) {
				Logger.e(TAG, "onActiviyt Result Ex:" + ex.toString());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops AlbumHelper's work and clears its selection, so the singleton does not carry these
		// picks into the next screen that uses it.
		AlbumHelper.getInstance().shutDownTaskNow();
		AlbumHelper.getInstance().clearAllSelected();
	}

	/**
	 * GridView图片适配器
	 * 
	 */
	public class HorizontalListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra position is reserved for the add tile while fewer than maxImages pictures
			// are chosen.
			return uploadImgItemList.size() < maxImages ? uploadImgItemList
					.size() + 1 : uploadImgItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated on every call, and the item's tv_progress is reassigned
			// below. Because of that, progress updates always go to the view most recently bound
			// for that item.
			ViewHolder holder = new ViewHolder();
			convertView = View.inflate(getApplicationContext(),
					R.layout.publish_photo_item, null);
			convertView.setTag(holder);
			holder.imageView1 = (ImageView) convertView
					.findViewById(com.common.client.lib.R.id.imageView1);
			holder.iv_delete = (ImageView) convertView
					.findViewById(com.common.client.lib.R.id.iv_delete);
			holder.tv_progress = (TextView) convertView
					.findViewById(R.id.tv_progress);

			Logger.w(TAG, "getView position[" + position + "--"
					+ uploadImgItemList.size());

			// The add icon is the default; for real items the image loader replaces it
			// asynchronously.
			holder.imageView1
					.setImageResource(com.common.client.lib.R.drawable.icon_addpic_unfocused);

			// The add tile is the position just past the last item, which exists only under the
			// limit.
			if (position == uploadImgItemList.size()
					&& uploadImgItemList.size() < maxImages) {
				holder.imageView1
						.setImageResource(com.common.client.lib.R.drawable.icon_addpic_unfocused);
				Logger.w(TAG, "默认图标");
				holder.tv_progress.setVisibility(View.GONE);
			} else {
				UploadImageItem fileMode = uploadImgItemList.get(position);
				viewList.put(fileMode.filePath, holder.tv_progress);
				Logger.w(TAG, "图片" + fileMode.filePath);
				imgLoader.displayImage(
						ImageUrlUtils.proccSDFileUrl(fileMode.filePath),
						holder.imageView1, options);
				fileMode.tv_progress = holder.tv_progress;
				// isStartUpload decides whether a rebound tile shows its progress text, so
				// scrolling or refreshing during an upload keeps the progress visible.
				if (fileMode.isStartUpload) {
					holder.tv_progress.setVisibility(View.VISIBLE);
				} else {
					holder.tv_progress.setVisibility(View.GONE);
				}

			}

			holder.iv_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			return convertView;
		}

		private class ViewHolder {
			private ImageView imageView1;
			private TextView tv_progress;
			private ImageView iv_delete;
		}
	}

}
