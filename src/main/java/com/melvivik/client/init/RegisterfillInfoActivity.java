/*
 * Collects a new account's name, age, gender and profile photo, uploads the photo and then submits
 * the profile. A token request, made once at start and again on submit if needed, supplies
 * head_image_url, key and uptoken. The photo comes either from the custom camera, read in
 * onActivityResult, or from the album picker, read in onResume through the shared AlbumHelper
 * flag. Submitting checks the fields, uploads the photo with the token and key, and only on a
 * successful upload sends the profile with head_image_url. On success it sets verify status "2",
 * opens RegisterVerifyIdentyActivity and finishes.
 */
package com.melvivik.client.init;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.common.activity.BrowseImagePagerActivity;
import com.common.activity.PhotoPickActivity;
import com.common.base.activity.AbsBaseActivity;
import com.common.camera.CameraActivity;
import com.common.camera.CameraCheck;
import com.common.entity.ImageItem;
import com.common.net.CommonHandler;
import com.common.util.ActivityManager;
import com.common.util.AlbumHelper;
import com.common.util.ImageHelper;
import com.common.util.ImageUrlUtils;
import com.common.util.Logger;
import com.common.util.ToastUtils;
import com.common.util.UploadSingleImageManager;
import com.common.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvivik.client.api.teacher.TeacherApis;
import com.melvivik.client.entity.UploadImageItem;
import com.melvivik.client.teacher.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 填写教练资料
 */
public class RegisterfillInfoActivity extends AbsBaseActivity implements
		View.OnClickListener {
	private String TAG = getClass().getSimpleName();
	private EditText et_username;
	private EditText et_age;
	private View rl_man;
	private View rl_femal;
	private View iv_man;
	private View iv_femal;
	private TextView tv_man;
	private TextView tv_femal;
	private TextView btn_submit;
	String teacher_name;
	String teacher_age;
	/**
	 * Starts true, but submit is blocked until isSelectGender is set, so this value is only sent
	 * after the user has tapped one of the two gender rows.
	 */
	private boolean isMan = true;

	/**
	 * Both colors are loaded again at the start of every onClick, before the switch, so they are
	 * always set before the gender branches use them.
	 */
	private int greenColor;
	private int assist_color;
	private UploadSingleImageManager uploadManager;
	private CircleImageView ua_user_photo;
	/**
	 * Filled from the token response: head_image_url is sent with the profile, while key and
	 * uptoken go to the photo upload.
	 */
	private String head_image_url;
	private String key;
	private String uptoken;
	ImageLoader imgLoader;
	DisplayImageOptions options;
	/**
	 * Null until a photo is taken or picked. It blocks submit and the large preview, and each new
	 * photo replaces it.
	 */
	UploadImageItem uploadImageItem;
	ProgressDialog publishPd;
	private static final int CAPTURE_IMAGE_THIRD = 100;
	private static final int CAPTURE_IMAGE_CUSTOM = 101;
	/**
	 * Only the gender row clicks set this. It stays true after that, so a later tap only changes
	 * isMan.
	 */
	boolean isSelectGender = false;

	@Override
	public int getLayoutId() {
		return R.layout.register_fill_data_layout;
	}

	@Override
	public void initView() {
		ua_user_photo = (CircleImageView) findViewById(R.id.ua_user_photo);
		et_username = (EditText) findViewById(R.id.et_username);
		et_age = (EditText) findViewById(R.id.et_age);

		rl_man = findViewById(R.id.rl_man);
		rl_femal = findViewById(R.id.rl_femal);
		iv_man = findViewById(R.id.iv_man);
		iv_femal = findViewById(R.id.iv_femal);
		tv_man = (TextView) findViewById(R.id.tv_man);
		tv_femal = (TextView) findViewById(R.id.tv_femal);
		btn_submit = (TextView) findViewById(R.id.btn_submit);

	}

	@Override
	public void init(Bundle savedInstanceState) {
		enableTopBackBtn(false);
		ActivityManager.addActivity(this);
		setTitleName("注册");
		publishPd = new ProgressDialog(mAct);
		uploadManager = UploadSingleImageManager.getInstance(mAppContext);
		imgLoader = ImageLoader.getInstance();
		options = ImageHelper.configDisplayDefault();
		// Fetches the token early so that submit can usually upload at once, without a second
		// request.
		getupdoadToken(false);
	}

	/**
	 * Reads the upload fields from the "data" object of the response. With uploadRightNow true,
	 * used from submit, the upload starts as soon as the token arrives.
	 */
	private void getupdoadToken(final boolean uploadRightNow) {
		String teacher_id = appInterface.getAccountId();
		TeacherApis.getUploadHeadImageToken(appInterface, teacher_id,
				new CommonHandler() {
					@Override
					public void onSuccess(String response, JSONObject jsonObject, boolean isReqOk, String code, String message, String errorlog) {
						Logger.i(TAG, "getUploadHeadImageToken onSuccess["
								+ response);
						// On a failed request the old fields are kept and no upload starts, so a
						// submit that triggered this fetch does nothing until the user taps again.
						if (!isReqOk) {
							return;
						}
						head_image_url = jsonObject.getJSONObject("data")
								.getString("head_image_url");
						key = jsonObject.getJSONObject("data").getString("key");
						uptoken = jsonObject.getJSONObject("data").getString(
								"uptoken");
						if (uploadRightNow) {
							uploadImageIng();
						}
					}

					@Override
					public void onFailure(int statusCode, String response) {
						Logger.e(TAG, "getUploadHeadImageToken onFailure["
								+ response);
					}
				});
	}

	@Override
	public void setListener() {
		btn_submit.setOnClickListener(this);
		rl_man.setOnClickListener(this);
		rl_femal.setOnClickListener(this);
		ua_user_photo.setOnClickListener(this);
		findViewById(R.id.tv_look_big_img).setOnClickListener(this);
	}

	@Override
	protected String setTitleName() {
		return "";
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		greenColor = getResources().getColor(R.color.green_nor);
		assist_color = getResources().getColor(R.color.assist_color);
		switch (v.getId()) {
		case R.id.ua_user_photo:
			showTakenPhoto();
			break;
		case R.id.btn_submit:
			// Checks run in a fixed order: photo, name, age, gender. Only the first failure is
			// shown as a toast, and the switch is left without uploading.
			if (uploadImageItem == null) {
				ToastUtils.showCustomViewToast(mAppContext, "请选个人照片");
				break;
			}
			teacher_name = et_username.getText().toString().trim();
			teacher_age = et_age.getText().toString().trim();
			if (TextUtils.isEmpty(teacher_name)) {
				ToastUtils.showCustomViewToast(mAppContext, "请填写姓名");
				break;
			}
			if (TextUtils.isEmpty(teacher_age)) {
				ToastUtils.showCustomViewToast(mAppContext, "请填写年龄");
				break;
			}
			if (!isSelectGender) {
				ToastUtils.showCustomViewToast(mAppContext, "请选择姓别");
				break;
			}
			// If the earlier token fetch failed or has not returned, it is fetched again and the
			// upload follows in its callback; otherwise the upload starts now.
			if (TextUtils.isEmpty(head_image_url) || TextUtils.isEmpty(uptoken)) {
				getupdoadToken(true);
				break;
			} else {
				uploadImageIng();
			}
			break;
		case R.id.tv_look_big_img:
			// Shows the chosen local file in the full-screen browser as a single-item list
			// starting at index 0.
			if (uploadImageItem != null) {
				List<String> imgpathes = new ArrayList<String>();
				String proccSDFileUrl = ImageUrlUtils
						.proccSDFileUrl(uploadImageItem.filePath);
				Logger.e(TAG, "proccSDFileUrl [" + proccSDFileUrl);
				imgpathes.add(proccSDFileUrl);
				BrowseImagePagerActivity.lanuch(
						mAct, imgpathes, 0, true);
			}
			break;
		// Both gender rows set the same pair of flags and swap the highlight color and check
		// drawable between the two rows.
		case R.id.rl_man:
			isMan = true;
			isSelectGender = true;
			tv_man.setTextColor(greenColor);
			tv_femal.setTextColor(assist_color);
			iv_man.setBackgroundResource(R.drawable.services_check_selected);
			iv_femal.setBackgroundResource(R.drawable.services_check_unselected);
			break;
		case R.id.rl_femal:
			isSelectGender = true;
			isMan = false;
			tv_femal.setTextColor(greenColor);
			tv_man.setTextColor(assist_color);
			iv_femal.setBackgroundResource(R.drawable.services_check_selected);
			iv_man.setBackgroundResource(R.drawable.services_check_unselected);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens a dialog with two choices, camera or album. Each choice closes the dialog and clears
	 * the shared AlbumHelper selection before starting its activity, so an old pick is not reused.
	 */
	private void showTakenPhoto() {
		final Dialog mDialog = new Dialog(mAct, R.style.dialog);
		View dialogView = this.getLayoutInflater().inflate(
				R.layout.pick_photo_dialog, null);
		mDialog.setContentView(dialogView);
		View iv_take_photo = dialogView.findViewById(R.id.iv_take_photo);
		View iv_pick_photo = dialogView.findViewById(R.id.iv_pick_photo);
		iv_take_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				AlbumHelper.getInstance().clearAllSelected();
				if (CameraCheck.CheckCamera(mAct)) {
					// Passes the extras key under which the camera returns the file path;
					// onActivityResult reads back the same "resultFilePathKey".
					CameraActivity.lanuchForResult(mAct, "resultFilePathKey",
							CAPTURE_IMAGE_CUSTOM);
				}
			}

		});
		iv_pick_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlbumHelper.getInstance().clearAllSelected();
				mDialog.dismiss();
				PhotoPickActivity.lauch(mAct,
						PhotoPickActivity.class, 1);
			}

		});
		mDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.i(TAG, "onActivityResult==========");
		super.onActivityResult(requestCode, resultCode, data);
		// Only the camera result is handled here; album picks are taken in onResume.
		if (RESULT_OK == resultCode) {
			Logger.i(TAG, ".....");
			if (requestCode == CAPTURE_IMAGE_CUSTOM) {
				try {
					Logger.i(TAG, "自定义相机");
					// Any exception in this block, including from missing result extras, is only
					// logged, so a failed capture leaves the previous photo in place.
					Bundle extras = data.getExtras();
					Bitmap b = (Bitmap) extras.get("data");
					String cuturePicPath = extras
							.getString("resultFilePathKey");
					if (!TextUtils.isEmpty(cuturePicPath)) {
						imgLoader.displayImage(
								ImageUrlUtils.proccSDFileUrl(cuturePicPath),
								ua_user_photo);
					}
					Logger.i(TAG, "onActivityResult Bitmap[" + b);
					Logger.i(TAG, "onActivityResult cuturePicPath["
							+ cuturePicPath);
					// Registers the captured file with AlbumHelper as a selected item, then copies
					// its path, thumbnail and file names into a new UploadImageItem for the
					// upload.
					ImageItem imageItem = new ImageItem();
					imageItem.setSelected(true);
					imageItem.setImagePath(cuturePicPath);
					imageItem.setThumbnailPath(cuturePicPath);
					long dateTaken = System.currentTimeMillis();
					imageItem.setDateTaken(dateTaken);
					AlbumHelper.getInstance().putImageItem(imageItem);

					// 产生个实体
					uploadImageItem = new UploadImageItem();
					uploadImageItem.filePath = imageItem.getImagePath();
					uploadImageItem.thumbnailPath = imageItem
							.getThumbnailPath();
					uploadImageItem.filename = imageItem.getFilename();
					uploadImageItem.randomFilename = imageItem
							.getRandomFilename();
					Logger.i(TAG, "file path:" + uploadImageItem.filePath);
					Logger.i(TAG,
							"file randomFilename:"
									+ uploadImageItem.randomFilename);

					// onResume runs right after onActivityResult, so clearing the flag here stops
					// the album branch there from replacing the camera photo.
					AlbumHelper.isConfirmSelected = false;
				} catch (Exception e) {
					Logger.e(TAG, "onActiviyt Result Ex:" + e.toString());
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Takes only the first selected album item, because the picker is used for a single photo.
		// The flag is cleared even when the list is empty, so a selection is used only once.
		if (AlbumHelper.isConfirmSelected) {
			Logger.i(TAG, "onResume 确定选择图片：准备上传图片");
			List<ImageItem> mSelectedImageItems = AlbumHelper.getInstance()
					.getSelectImageItems();
			if (mSelectedImageItems.size() > 0) {
				ImageItem imageItem = mSelectedImageItems.get(0);
				Logger.e(TAG, "onResumeproccSDFileUrl ["
						+ ImageUrlUtils.proccSDFileUrl(imageItem.getImagePath()));
				imgLoader.displayImage(
						ImageUrlUtils.proccSDFileUrl(imageItem.getImagePath()),
						ua_user_photo);
				// 产生个实体 这里是单选
				uploadImageItem = new UploadImageItem();
				uploadImageItem.filePath = imageItem.getImagePath();
				uploadImageItem.thumbnailPath = imageItem.getThumbnailPath();
				uploadImageItem.filename = imageItem.getFilename();
				uploadImageItem.randomFilename = imageItem.getRandomFilename();
			}
			AlbumHelper.isConfirmSelected = false;
		} else {
			Logger.i(TAG, "onResume 没有选择图片");
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending AlbumHelper work and drops its selection so the next screen that uses it
		// starts empty.
		AlbumHelper.getInstance().shutDownTaskNow();
		AlbumHelper.getInstance().clearAllSelected();
	}

	/**
	 * Shows a progress dialog that stays up through the upload. It is closed only by the
	 * failed-upload branch below or by either callback in submitContent.
	 */
	private void uploadImageIng() {
		publishPd.setMessage("提交中，请稍后..");
		publishPd.show();
		Logger.i(TAG, "head_image_url[" + head_image_url);
		Logger.i(TAG, "key[" + key);
		uploadManager.starUpload(uploadImageItem, uptoken,
				key, false, new UploadSingleImageManager.UploadListener() {

					@Override
					public void uploadResult(UploadImageItem item) {
					}

					@Override
					public void uploadProgress(UploadImageItem item) {
						Logger.i(TAG, "uploadProgress [" + item.percent);
					}

					@Override
					public void uploadAllComplete(int completeCount) {
						Logger.i(TAG, "uploadAllComplete [" 
								+ completeCount);
						// The profile is submitted only after the photo is uploaded.
						if (uploadImageItem.isOk) {
							submitContent();
						} else {
							publishPd.dismiss();
							ToastUtils.show(mAppContext, "提交失败");
						}
					}

					@Override
					public void onCompressImageOk() {
						Logger.i(TAG, "onCompressImageOk ");

					}
				});
	}

	private void submitContent() {
		Logger.i(TAG, "submitContent ");
		// Gender is sent as a string code: "1" when isMan is true, for example after tapping
		// rl_man, and "0" after tapping rl_femal.
		String sex = "0";
		if (isMan) {
			sex = "1";
		}
		TeacherApis.submitVerifyBaseInfo(appInterface, teacher_name,
				teacher_age, sex, head_image_url, new CommonHandler() {
					@Override
					public void onSuccess(String response, JSONObject jsonObject, boolean isReqOk, String code, String message, String errorlog) {
						publishPd.dismiss();
						if (isReqOk) {
							ToastUtils.show(mAppContext, "提交成功，请继续完成资料");
							// After a successful submit, the stored verify status becomes "2" and
							// the identity step replaces this screen, so pressing back does not
							// return here.
							appInterface.setVerifyStatus("2");
							RegisterVerifyIdentyActivity.lanuch(mAct, RegisterVerifyIdentyActivity.class);
							finish();
						}else {
							ToastUtils.show(mAppContext, "提交失败" + message);
						}
					}
					@Override
					public void onFailure(int statusCode, String response) {
						publishPd.dismiss();
						ToastUtils.show(mAppContext, "提交失败");
					}
				});
	}
}
