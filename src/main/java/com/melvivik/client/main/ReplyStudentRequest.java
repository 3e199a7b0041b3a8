/*
 * Shows one student request passed in by the caller and lets the teacher send a text reply to it.
 * A caller starts it through lanuchForResult, which packs the request into the "request" extra.
 * init reads that extra back and fills the name, car type, address and message views. Tapping
 * publish runs reply, which posts the request's response id, its user id and the typed text. When
 * the server accepts, it returns RESULT_OK to the caller and closes.
 */
package com.melvivik.client.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.common.base.activity.AbsBaseActivity;
import com.common.net.CommonHandler;
import com.common.util.ToastUtils;
import com.melvivik.client.api.teacher.TeacherApis;
import com.melvivik.client.common.activity.SelectDivingSchoolActivity;
import com.melvivik.client.entity.StudentRequest2;
import com.melvivik.client.teacher.R;

public class ReplyStudentRequest extends AbsBaseActivity implements
		View.OnClickListener {
	private EditText et_reply_message;
	private TextView tv_publish;
	private View rl_location;
	private TextView tv_location, tv_school;
	private TextView tv_message, tv_username, tv_car_type;
	private static final int CODE_LOCATION_INFO = 102;
	private static final int CODE_SCHOOL_INFO = 103;
	private String TAG = getClass().getSimpleName();
	StudentRequest2 request;
	String[] carTypeArr = new String[] { "C1小车手动",
			"C2小车自动", "B1中型货车", "B2大型货车", "A1大型客车", "A2牵引车",
			"A3城市公交" };

	/**
	 * The intent is built on the application context and started with startActivityForResult, so
	 * the caller receives the outcome in onActivityResult under requestCode. The key "request"
	 * must match the one init reads back.
	 */
	public static void lanuchForResult(Activity act, Class<?> cls,
			StudentRequest2 bookingStudent, int requestCode) {
		Intent intent = new Intent(act.getApplicationContext(), cls);
		intent.putExtra("request", bookingStudent);
		act.startActivityForResult(intent, requestCode);
	}

	@Override
	public int getLayoutId() {
		return R.layout.reply_request_layout;
	}

	@Override
	public void initView() {
		rl_location = findViewById(R.id.rl_location);

		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_school = (TextView) findViewById(R.id.tv_school);
		tv_message = (TextView) findViewById(R.id.tv_message);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_car_type = (TextView) findViewById(R.id.tv_car_type);
		et_reply_message = (EditText) findViewById(R.id.et_reply_message);
		tv_publish = (TextView) findViewById(R.id.tv_publish);

	}

	@Override
	public void init(Bundle savedInstanceState) {
		// A missing extra leaves request null and the views unfilled; reply reads the ids from
		// request without a check, so it depends on this extra being present.
		request = (StudentRequest2) getIntent().getSerializableExtra("request");

		if (request != null) {
			tv_username.setText(request.getUser_nick());
			tv_car_type.setText(request.getCar_type());
			tv_location.setText(request.getAddress());
			tv_message.setText(request.getMessage());
		}

	}

	@Override
	public void setListener() {
		tv_publish.setOnClickListener(this);

	}

	@Override
	protected String setTitleName() {
		return "回复";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_publish:
			reply();
			break;
		case R.id.rl_school:
			SelectDivingSchoolActivity.lanuchForResult(mAct, "schoolInfos",
					CODE_SCHOOL_INFO);
			break;
		}
	}

	private void reply() {
		// The text is trimmed but not checked, so an empty reply is sent as an empty string.
		String message = et_reply_message.getText().toString().trim();
		

		showLoadingDialog(null);
		String response_id = request.getResponse_id();
		String user_id = request.getUser_id();
		TeacherApis.responseRequest(appInterface, response_id,user_id,message,
				new CommonHandler() {

					@Override
					public void onSuccess(String response, JSONObject jsonObject,
							boolean isReqOk, String code, String message,
							String errorlog) {
						dissmissLoadingDialog();
						// isReqOk separates an answer the server accepted from one it turned down.
						// Only an accepted answer closes the screen, so after a failure the
						// teacher can send again with the typed text still in place.
						if (isReqOk) {
							ToastUtils.show(mAppContext, "成功回复");
							Intent intent = getIntent();
							// The launching intent itself is handed back as the result data, so
							// the caller gets back the same request extra it sent.
							setResult(Activity.RESULT_OK, intent);
							finish();
						} else {
							ToastUtils.show(mAppContext, "回复失败");
						}
					}

					@Override
					public void onFailure(int statusCode, String response) {
						// A transport failure also dismisses the loading dialog before the toast,
						// so the dialog does not stay up.
						dissmissLoadingDialog();
						ToastUtils.show(mAppContext, "回复失败");
					}
				});
	}

}
