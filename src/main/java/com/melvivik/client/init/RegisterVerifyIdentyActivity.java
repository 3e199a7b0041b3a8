/*
 * Collects a coach's verification details (car class from a cover-flow carousel, teaching years,
 * driving school, training ground and a certificate photo) and submits them for review. The photo
 * comes from either the custom camera, whose result arrives in onActivityResult, or the album
 * picker, whose choice is read from AlbumHelper's shared selection in onResume; both paths build
 * uploadImageItem. The school arrives as a SchoolCodeBean from the school picker. Submitting
 * validates the fields, makes sure an upload token, key and certificate URL were fetched, and
 * uploads the photo with them. Only after a successful upload does it send the verify request and
 * route to HomeActivity.
 */
package com.melvivik.client.init;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;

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
import com.custom.dialog.CustomAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvivik.client.adapter.FancyCoverFlowSampleAdapter;
import com.melvivik.client.api.teacher.TeacherApis;
import com.melvivik.client.common.activity.SelectDivingSchoolActivity;
import com.melvivik.client.entity.SchoolCodeBean;
import com.melvivik.client.entity.UploadImageItem;
import com.melvivik.client.main.HomeActivity;
import com.melvivik.client.teacher.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 填写信息，提交等待审核
 */
public class RegisterVerifyIdentyActivity extends AbsBaseActivity implements View.OnClickListener {
    private String TAG = this.getClass().getSimpleName();
    private static final int CAPTURE_IMAGE_THIRD = 100;
    /**
     * CODE_SCHOOL_INFO and CAPTURE_IMAGE_CUSTOM are the request codes onActivityResult matches for
     * the school picker and the custom camera.
     */
    private static final int CODE_SCHOOL_INFO = 103;
    private static final int CAPTURE_IMAGE_CUSTOM = 101;
    private TextView et_school;
    private EditText et_training_ground;
    private TextView btn_submit;
    private FancyCoverFlow fancyCoverFlow;
    ImageView iv_certificate;
    ImageLoader imgLoader;
    DisplayImageOptions options;
    private UploadSingleImageManager uploadManager;
    ProgressDialog publishPd;
    /**
     * Filled together by getupdoadToken from the response's data object. uptoken and key authorize
     * the photo upload, and certificate_url is later sent in submitContent. Submit refetches when
     * certificate_url or uptoken is empty.
     */
    private String certificate_url;
    private String key;
    private String uptoken;
    // 选择的车辆类型
    String car_type;
    // 教龄
    String teach_age;
    // 训练场
    String traning_ground;
    // 驾校代码
    String school_code;
    // 要上传的教练证图片
    UploadImageItem uploadImageItem;
    /**
     * Carousel adapter; the selected position is pushed to it on every selection change.
     */
    private FancyCoverFlowSampleAdapter fAdatper;
    // 车辆类型，C1小车手动，C2小车自动，B1中型货车，B2大型货车，A1大型客车，A2牵引车，A3城市公交
    String[] carTypeArr = {"C1小车手动", "C2小车自动", "B1中型货车", "B2大型货车", "A1大型客车", "A2牵引车",
            "A3城市公交"};
    private boolean isMan = true;
    /**
     * Index into carTypeArr of the carousel's selected item, updated by onItemSelected and read on
     * submit; it starts at 0, the first type.
     */
    private int currentSelectCar = 0;
    private EditText et_teach_age;

    @Override
    public int getLayoutId() {
        return R.layout.register_verify_identy_layout;
    }

    @Override
    public void initView() {
        // The certificate view's id comes from the common library's R class, unlike the other
        // views; the same id is matched in onClick.
        iv_certificate = (ImageView) findViewById(com.common.client.lib.R.id.iv_certificate);
        et_teach_age = (EditText) findViewById(R.id.et_teach_age);
        et_school = (TextView) findViewById(R.id.et_school);
        et_training_ground = (EditText) findViewById(R.id.et_training_ground);
        btn_submit = (TextView) findViewById(R.id.btn_submit);
        fancyCoverFlow = (FancyCoverFlow) findViewById(R.id.fancyCoverFlow);

    }

    @Override
    public void init(Bundle savedInstanceState) {
        enableTopBackBtn(false);
        ActivityManager.addActivity(this);
        setTitleName("注册");
        // One progress dialog is shared by the upload and the submit request; it is shown in
        // uploadImageIng and dismissed when the upload fails or the submit request answers.
        publishPd = new ProgressDialog(mAct);
        uploadManager = UploadSingleImageManager.getInstance(mAppContext);
        imgLoader = ImageLoader.getInstance();
        options = ImageHelper.configDisplayDefault();

        fAdatper = new FancyCoverFlowSampleAdapter(this);
        fancyCoverFlow.setAdapter(fAdatper);
        // Unselected items keep full alpha but lose saturation and shrink to 70%, with no rotation
        // and 50 px spacing.
        fancyCoverFlow.setUnselectedAlpha(1.0f);
        fancyCoverFlow.setUnselectedSaturation(0.0f);
        fancyCoverFlow.setUnselectedScale(0.7f);
        fancyCoverFlow.setSpacing(50);
        fancyCoverFlow.setMaxRotation(0);
        fancyCoverFlow.setScaleDownGravity(0.2f);
        fancyCoverFlow.setActionDistance(Integer.MAX_VALUE);
        fancyCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the index for submit and tells the adapter which item is now selected.
                currentSelectCar = position;
                fAdatper.setSelectItem(currentSelectCar);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // 获取上传图片的token
        getupdoadToken(false);
    }

    /**
     * Fetches the upload token, key and certificate URL for the current account. With
     * uploadRightNow false, as at start-up, it only caches them; submit passes true so the upload
     * starts as soon as they arrive. On a non-ok reply or a network failure the fields stay as
     * they were and nothing is uploaded, so the next submit asks again while certificate_url or
     * uptoken is empty.
     */
    private void getupdoadToken(final boolean uploadRightNow) {
        String teacher_id = appInterface.getAccountId();
        TeacherApis.getUploadCertificateImageToken(appInterface, teacher_id,
                new CommonHandler() {

                    @Override
                    public void onSuccess(String response, JSONObject jsonObject, boolean isReqOk,
                            String code, String message, String errorlog) {
                        Logger.i(TAG, "getUploadHeadImageToken onSuccess[" + response);
                        if (!isReqOk) {
                            return;
                        }
                        certificate_url = jsonObject.getJSONObject("data").getString(
                                "certificate_url");
                        key = jsonObject.getJSONObject("data").getString("key");
                        uptoken = jsonObject.getJSONObject("data").getString("uptoken");
                        if (uploadRightNow) {
                            uploadImageIng();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String response) {
                        Logger.e(TAG, "getUploadHeadImageToken onFailure[" + response);
                    }
                });
    }

    @Override
    public void setListener() {
        et_school.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        iv_certificate.setOnClickListener(this);
        findViewById(R.id.tv_look_big_img).setOnClickListener(this);
    }

    @Override
    protected String setTitleName() {
        return "";
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume in onResume for the analytics session.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Checks run in the order photo, teach age, school, training ground. Each failure
                // shows one toast and stops, so only the first missing item is reported.
                if (this.uploadImageItem == null) {
                    ToastUtils.showCustomViewToast(mAppContext, "请选教练证照片");
                    return;
                }
                // car_type is the display text of the chosen carousel entry; for example, position
                // 1 gives "C2小车自动", which is sent as is.
                car_type = carTypeArr[currentSelectCar];
                teach_age = et_teach_age.getText().toString().trim();
                traning_ground = et_training_ground.getText().toString().trim();

                if (TextUtils.isEmpty(teach_age)) {
                    ToastUtils.showCustomViewToast(mAppContext, "请填写教龄");
                    return;
                }
                if (schoolInfo == null) {
                    ToastUtils.showCustomViewToast(mAppContext, "请选择所在驾校");
                    return;
                }

                // school_code is read only after schoolInfo is known to be non-null. It and the
                // other values are kept in fields because submitContent runs later, after the
                // asynchronous upload.
                school_code = schoolInfo.getSchool().getCode();

                if (TextUtils.isEmpty(traning_ground)) {
                    ToastUtils.showCustomViewToast(mAppContext, "请填写训练场");
                    return;
                }

                // Without a cached token the click fetches one and the upload starts from its
                // success callback. If that fetch fails, the click shows nothing and must be
                // repeated.
                if (TextUtils.isEmpty(certificate_url) || TextUtils.isEmpty(uptoken)) {
                    getupdoadToken(true);
                    return;
                }
                uploadImageIng();
                break;
            case R.id.tv_look_big_img:
                if (uploadImageItem != null) {
                    List<String> imgpathes = new ArrayList<String>();
                    // The local path goes through ImageUrlUtils.proccSDFileUrl, the same
                    // conversion used to display the photo, and the viewer opens at index 0 of a
                    // one-item list.
                    String proccSDFileUrl = ImageUrlUtils.proccSDFileUrl(uploadImageItem.filePath);
                    Logger.e(TAG, "proccSDFileUrl [" + proccSDFileUrl);
                    imgpathes.add(proccSDFileUrl);
                    BrowseImagePagerActivity.lanuch(mAct, imgpathes, 0, true);
                }
                break;
            case com.common.client.lib.R.id.iv_certificate:
                showTakenPhoto();
                break;
            case R.id.et_school:
                // The extra key passed here must match the one read from the result in
                // onActivityResult.
                SelectDivingSchoolActivity.lanuchForResult(mAct, "schoolInfos", CODE_SCHOOL_INFO,
                        true);
                break;
            default:
                break;
        }
    }

    /**
     * 显示拍照
     */
    private void showTakenPhoto() {
        // Two-choice dialog, camera or album. Both choices clear AlbumHelper's shared selection
        // first, so an earlier pick is not read back in onResume.
        final Dialog mDialog = new Dialog(mAct, com.easemob.chatuidemo.R.style.dialog);
        View dialogView = this.getLayoutInflater().inflate(com.common.client.lib.R.layout.pick_photo_dialog, null);
        mDialog.setContentView(dialogView);

        View iv_take_photo = dialogView.findViewById(com.common.client.lib.R.id.iv_take_photo);
        View iv_pick_photo = dialogView.findViewById(com.common.client.lib.R.id.iv_pick_photo);
        iv_take_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // 清空之前图片
                AlbumHelper.getInstance().clearAllSelected();
                // The camera opens only when CameraCheck allows it; otherwise the dialog just
                // closes. The "resultFilePathKey" extra must match the key read in
                // onActivityResult.
                if (CameraCheck.CheckCamera(mAct)) {
                    CameraActivity.lanuchForResult(mAct, "resultFilePathKey", CAPTURE_IMAGE_CUSTOM);
                }
            }
        });

        iv_pick_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 清空之前图片
                AlbumHelper.getInstance().clearAllSelected();
                mDialog.dismiss();
                // The album result is not read in onActivityResult. onResume picks it up through
                // AlbumHelper.isConfirmSelected and the shared selection, and takes only the first
                // item.
                PhotoPickActivity.lauch(mAct, PhotoPickActivity.class, 1);
            }
        });

        mDialog.show();
    }

    /**
     * School chosen in the picker; it is null until one is chosen, and submit refuses to proceed
     * while it is null.
     */
    SchoolCodeBean schoolInfo;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i(TAG, "onActivityResult==========");
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers leave the current photo and school unchanged. A null data or extras
        // throws inside the try and is only logged.
        if (RESULT_OK == resultCode) {
            Logger.i(TAG, ".....");
            try {
                // The camera result carries the saved file path under "resultFilePathKey" and a
                // Bitmap under "data"; the bitmap is only logged.
                if (requestCode == CAPTURE_IMAGE_CUSTOM) {
                    Logger.i(TAG, "自定义相机");
                    Bundle extras = data.getExtras();
                    Bitmap b = (Bitmap) extras.get("data");
                    String cuturePicPath = extras
                            .getString("resultFilePathKey");
                    if (!TextUtils.isEmpty(cuturePicPath)) {
                        imgLoader.displayImage(ImageUrlUtils.proccSDFileUrl(cuturePicPath),
                                iv_certificate, options);
                    }

                    Logger.i(TAG, "onActivityResult Bitmap[" + b);
                    Logger.i(TAG, "onActivityResult cuturePicPath[" + cuturePicPath);

                    // The shot is also put into AlbumHelper's shared store as a selected item,
                    // stamped with the current time.
                    ImageItem imageItem = new ImageItem();
                    imageItem.setSelected(true);
                    imageItem.setImagePath(cuturePicPath);
                    imageItem.setThumbnailPath(cuturePicPath);

                    long dateTaken = System.currentTimeMillis();
                    imageItem.setDateTaken(dateTaken);
                    AlbumHelper.getInstance().putImageItem(imageItem);

                    // A fresh UploadImageItem replaces any earlier photo, so only the latest
                    // certificate is uploaded; its names are copied from the ImageItem.
                    uploadImageItem = new UploadImageItem();
                    uploadImageItem.filePath = imageItem.getImagePath();
                    uploadImageItem.thumbnailPath = imageItem.getThumbnailPath();
                    uploadImageItem.filename = imageItem.getFilename();
                    uploadImageItem.randomFilename = imageItem.getRandomFilename();
                    Logger.i(TAG, "file path:" + uploadImageItem.filePath);
                    Logger.i(TAG, "file randomFilename:" + uploadImageItem.randomFilename);

                    // Cleared so the onResume that follows this result does not treat the shared
                    // selection, which now holds this shot, as an album pick.
                    AlbumHelper.isConfirmSelected = false;
                }
                if (requestCode == CODE_SCHOOL_INFO) {
                    // Cast to SchoolCodeBean; the key is the one passed to the picker in onClick.
                    schoolInfo = (SchoolCodeBean) data.getExtras().get("schoolInfos");

                    Logger.i(TAG, "schoolInfo[" + schoolInfo);
                    if (schoolInfo != null) {
                        et_school.setText(schoolInfo.getSchool().getName());
                        // The training ground defaults to the school name. The user may still edit
                        // it, since submit reads it from the field.
                        et_training_ground.setText(schoolInfo.getSchool().getName());
                        Logger.i(TAG, "schoolInfo city code:" + schoolInfo.getCity().getCode());
                        Logger.i(TAG, "schoolInfo code:" + schoolInfo.getSchool().getCode());
                    }
                }

            } catch (Exception e) {
                Logger.e(TAG, "onActiviyt Result Ex:" + e.toString());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // When the shared flag is set, the first selected item becomes the certificate photo and
        // is displayed. The flag is then cleared so later resumes do not apply it again.
        if (AlbumHelper.isConfirmSelected) {
            List<ImageItem> mSelectedImageItems = AlbumHelper.getInstance().getSelectImageItems();
            Logger.i(TAG, "onResume 确定选择图片：准备上传图片 size:" + mSelectedImageItems.size());
            if (mSelectedImageItems.size() > 0) {
                ImageItem imageItem = mSelectedImageItems.get(0);
                imgLoader.displayImage(ImageUrlUtils.proccSDFileUrl(imageItem.getImagePath()),
                        iv_certificate, options);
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
        // Shuts down AlbumHelper's tasks and clears its shared selection when this screen goes
        // away.
        AlbumHelper.getInstance().shutDownTaskNow();
        AlbumHelper.getInstance().clearAllSelected();
    }

    /**
     * 认证信息上传
     */
    private void uploadImageIng() {
        // The dialog stays up through submitContent and is dismissed there or on upload failure.
        publishPd.setMessage("提交中，请稍后..");
        publishPd.show();
        Logger.i(TAG, "certificate_url[" + certificate_url);
        Logger.i(TAG, "key[" + key);
        // Uploads uploadImageItem with the cached uptoken and key. Success is judged in
        // uploadAllComplete by the isOk flag on the uploadImageItem field; per-item results are
        // ignored.
        uploadManager.starUpload(uploadImageItem, uptoken, key, false, new UploadSingleImageManager.UploadListener() {

            @Override
            public void uploadResult(UploadImageItem item) {
            }

            @Override
            public void uploadProgress(UploadImageItem item) {
                Logger.i(TAG, "uploadProgress [" + item.percent);
            }

            @Override
            public void uploadAllComplete(int completeCount) {
                Logger.i(TAG, "uploadAllComplete [" + completeCount);
                // The certificate_url is sent only once the photo is stored there.
                if (uploadImageItem.isOk) {
                    submitContent();
                } else {
                    // On failure the verify request is not sent. The user may submit again, which
                    // reuses the cached token.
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

    /**
     * Sends the values captured at the last submit click plus certificate_url, so it must run
     * after onClick has filled them and the upload has succeeded.
     */
    private void submitContent() {
        Logger.i(TAG, "submitContent ");
        TeacherApis.submitVerifyInfo(appInterface, car_type, teach_age, school_code,
                traning_ground, certificate_url, new CommonHandler() {

                    @Override
                    public void onSuccess(String response, JSONObject jsonObject, boolean isReqOk,
                            String code, String message, String errorlog) {
                        publishPd.dismiss();
                        if (isReqOk) {
                            ToastUtils.show(mAppContext, "提交成功");
                            // Sets the account's verify status to "3" locally before leaving for
                            // the home screen.
                            appInterface.setVerifyStatus("3");
                            String tip = "尊敬的用户您好,您的信信息已提交成功，我们将在3个工作日之内完成审核";
                            // Navigation waits for the user to confirm the dialog; only then is
                            // HomeActivity launched and this screen finished.
                            showAlertDialog("提示", tip, new CustomAlertDialog.OnConfirmListener() {

                                @Override
                                public void onConfirm() {
                                    HomeActivity.lanuch(mAct, HomeActivity.class);
                                    finish();
                                }
                            });

                        } else {
                            // The server message is appended to the failure toast. The dialog is
                            // already dismissed, so the user can retry, which uploads the photo
                            // again.
                            ToastUtils.show(mAppContext, "提交失败" + message);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String response) {
                        // A transport failure is reported with the same toast but without a server
                        // message.
                        publishPd.dismiss();
                        ToastUtils.show(mAppContext, "提交失败");
                    }
                });
    }

}
