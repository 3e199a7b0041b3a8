/*
 * Edits a teacher's service description and self-introduction and holds a pick-crop flow for the
 * avatar. init fills the avatar and both text fields from the TeacherDetailInfo extra, and save
 * validates both trimmed texts before sending them through TeacherApis behind a loading dialog.
 * onActivityResult routes gallery and camera results into cropBigPic, which asks the system crop
 * activity to write a 250x250 JPEG to a file on external storage. The crop result then reaches
 * updateUserPic, which reads that same file through cropOutUri, so cropBigPic must have run first.
 */
package com.melvivik.client.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.common.base.activity.AbsBaseActivity;
import com.common.net.CommonHandler;
import com.common.util.ImageUrlUtils;
import com.common.util.Logger;
import com.common.util.ToastUtils;
import com.common.widget.UserAvatar;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvivik.client.api.teacher.TeacherApis;
import com.melvivik.client.entity.TeacherDetailInfo;
import com.melvivik.client.teacher.R;
import com.umeng.analytics.MobclickAgent;
import com.zenravik.tools.DeviceUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class EditUserInfoActivity extends AbsBaseActivity implements View.OnClickListener {

	public static final int REQUEST_CODE_EMAIL = 0;
	public static final int REQUEST_CODE_NAME = 1;
	public static final int REQUEST_CODE_AGE = 2;
	public static final int REQUEST_CODE_TIME_ZONE = 3;
	public static final int REQUEST_CODE_OCCUPTION = 4;
	public static final int REQUEST_CODE_DEGREE = 5;
	public static final int REQUEST_CODE_INTEREST = 6;
	public static final int REQUEST_CODE_INTRODUCE = 7;

	/**
	 * The info goes in as a Serializable extra; init reads it back with getSerializableExtra.
	 */
	public static void lanuch(Activity act, Class<?> cls,TeacherDetailInfo teacherInfo) {
		Intent intent = new Intent(act.getApplicationContext(), cls);
		intent.putExtra("teacherInfo", teacherInfo);
		act.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.me_edit_userinfo_layout;
	}

	private UserAvatar ua_user_photo;
	private EditText et_server_descript,et_introduce;
	private View profile_update_save;

	@Override
	public void initView() {
		ua_user_photo = (UserAvatar) findViewById(com.common.client.lib.R.id.ua_user_photo);

		et_server_descript = (EditText) findViewById(R.id.et_server_descript);

		et_introduce = (EditText) findViewById(R.id.et_introduce);	
		
		profile_update_save = findViewById(R.id.profile_update_save);
	}
	
	TeacherDetailInfo teacherInfo;

	@Override
	public void init(Bundle savedInstanceState) {
		teacherInfo = (TeacherDetailInfo)getIntent().getSerializableExtra("teacherInfo");
		Logger.i(TAG, "init teacherInfo["+teacherInfo);
		ua_user_photo.setOnClickListener(this);
		profile_update_save.setOnClickListener(this);
		// The avatar URL comes from appInterface, not from teacherInfo, and is passed through
		// ImageUrlUtils before display.
		String url = ImageUrlUtils.SevenNiuImageSizeT1(appInterface.getAvatar());
		ua_user_photo.setData(url,false);
		// A missing extra leaves both fields empty.
		if(teacherInfo != null){
			et_server_descript.setText(teacherInfo.getServer_descript());
			et_introduce.setText(teacherInfo.getIntroduce());
		}
	}


	@Override
	protected String setTitleName() {
		return "修改信息";
	}

	private PopupWindow mPop = null;
	private String TAG = getClass().getSimpleName();
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.profile_update_save:
			// Both texts are trimmed, so whitespace-only input fails the checks below. The
			// description is checked first, so its toast wins when both are empty.
			String introduce = et_introduce.getText().toString().trim();
			String descript = et_server_descript.getText().toString().trim();
			if(TextUtils.isEmpty(descript)){
				ToastUtils.showCustomViewToast(mAppContext, "亲,加上你的服务优势,更受学员注意哦");
				return;
			}
			if(TextUtils.isEmpty(introduce)){
				ToastUtils.show(mAppContext, "简单介绍下吧，让学员更多了解你，相信选您是对的");
				return;
			}
			//更新信息
			updateTeacherDescript(descript,introduce);
			
			break;
		default:
			break;
		}
	}

	protected void showSelectPersons(View v) {
		mPop.showAtLocation(v, Gravity.BOTTOM, 0, 0);// 显示popwindow
		mPop.showAsDropDown(v);// 显示在按钮下面
		mPop.setClippingEnabled(true); // 设为true则不会超出屏幕。会自动调整
	}

	/***************************************************************************/

	protected static final String IMAGE_FILE_NAME = "aaaaaaaaaaaaa.jpg";// 头像文件名称
	/**
	 * Request codes 8 to 10 stay distinct from the profile codes 0 to 7 declared above.
	 */
	protected static final int IMAGE_REQUEST_CODE = 8;
	protected static final int CAPTURE_REQUEST_CODE = 9;
	private static final int RESULT_REQUEST_CODE = 10;
	/**
	 * Set by cropBigPic and read by updateUserPic after the crop returns.
	 */
	private Uri cropOutUri;

	private void updateUserPic(Intent data) {
		// Works from cropOutUri rather than data, because the crop is told not to return data and
		// writes to the file instead.
		decodeUriAsBitmap(cropOutUri);
		String filePath = cropOutUri.getPath();
        File tempFile = new File(filePath);
		RequestParams params = new RequestParams();
		try {
			params.put("pic", tempFile);	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析uri流
	 * 
	 * @param uri
	 * @return
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		// Try-with-resources closes the stream; an IOException yields a null bitmap.
		try (InputStream in = getContentResolver().openInputStream(uri)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 重写相册选取后执行的方法
	 */

	@SuppressLint("ShowToast")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for all three request codes.
		if (RESULT_OK == resultCode){// 如果返回码是可以用的
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				if (data != null) {
					// A gallery pick returns the chosen image's Uri, which goes straight to
					// cropping.
					cropBigPic(data.getData());
				}
				break;
			case CAPTURE_REQUEST_CODE:
				if (DeviceUtils.externalMemoryAvailable()) {
					// The camera result is read from IMAGE_FILE_NAME on external storage, the same
					// file the crop later overwrites.
					File tempFile = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
					cropBigPic(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(getApplicationContext(), "存储卡不可用，照片无法存储！", Toast.LENGTH_SHORT).show();
				}
				break;
			// Crop result: only acted on when an Intent came back.
			case RESULT_REQUEST_CODE: {
				if (data != null) {
					// 更新照片
					updateUserPic(data);
					Toast.makeText(getApplicationContext(), "正在上传头像", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			}
		}
	}

	private void updateTeacherDescript(String descript, String introduce) {
		// Both callbacks dismiss the loading dialog before showing their toast.
		showLoadingDialog(null);
		TeacherApis.updateTeacherDescript(appInterface, introduce, descript, new CommonHandler() {
			
			@Override
			public void onSuccess(String response, JSONObject jsonObject, boolean isReqOk,
					String code, String message, String errorlog) {
				//消除等待加载
				dissmissLoadingDialog();
				if(isReqOk){
					ToastUtils.showCustomViewToast(mAppContext,"修改成功");
				}else{
					// Appends the server message to the failure toast.
					ToastUtils.showCustomViewToast(mAppContext,"修改失败" + message);
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, String response) {
				//消除等待加载
				dissmissLoadingDialog();
				ToastUtils.show(mAppContext,"修改失败");
			}
		});
	}

	/**
	 * 调用系统裁剪图片
	 * 
	 * @param uri
	 */

	public void cropBigPic(Uri uri) {

		// Uses the system camera crop action with a 1:1 aspect ratio.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX , aspectY :宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY : 裁剪图片宽高
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("scale", true);
		// No bitmap comes back in the result; the crop output goes to the file given by
		// EXTRA_OUTPUT.
		intent.putExtra("return-data", false);
		// 创建file
		cropOutUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection

		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics session tracking, paired with onPause below.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
