/*
 * Lets the user pick a province, a city and optionally a driving school on three linked wheels,
 * and returns the choice to the caller as a serialized SchoolCodeBean. init reads the launch
 * flags, then a background thread loads provinces from AreaSchoolDao and posts to the main-thread
 * handler. The handler loads cities and schools and fills the wheels. Wheel scroll-end listeners
 * cascade reloads downward (province to cities to schools) and keep schoolBean and the label in
 * step. Confirming, or adding a new school through the server, packs schoolBean into the result
 * under the caller's key and finishes.
 */
package com.melvivik.client.common.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.common.base.activity.AbsBaseActivity;
import com.common.client.lib.R;
import com.common.net.CommonHandler;
import com.common.util.Logger;
import com.common.util.ToastUtils;
import com.melvivik.client.api.teacher.TeacherApis;
import com.melvivik.client.db.AreaSchoolDao;
import com.melvivik.client.entity.AreaBean;
import com.melvivik.client.entity.SchoolCodeBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class SelectDivingSchoolActivity extends AbsBaseActivity implements View.OnClickListener {

	private final static String TAG = "SelectDivingSchoolActivity";
	private WheelView province_wheel;
	private WheelView city_wheel;
	private WheelView school_wheel;
	private TextView select_school;
	private TextView add_school;
	private View add_school_rl;

	/**
	 * Working lists for the three wheels; the adapters read these fields on every call, so
	 * replacing a list only shows after a new adapter is set on its wheel.
	 */
	private List<AreaBean> mProvinces = new ArrayList<AreaBean>();
	private List<AreaBean> mCities = new ArrayList<AreaBean>();
	private List<AreaBean> mSchools = new ArrayList<AreaBean>();

	private AreaSchoolDao dao;
	private String curProvnCode;
	private String curCityCode;
	private String curSchooCode;
	private String resultFilePathKey;
	/**
	 * Accumulates the current province, city and school as the wheels move; it is the object
	 * returned as the result.
	 */
	SchoolCodeBean schoolBean;
	// 直辖市代码前缀，匹配时驾校代码只取前3位
	private String[] cityStrings = { "11", "12", "50", "31" };

	/**
	 * True between scroll start and scroll end on any wheel, so the school change listener can
	 * tell user scrolling from programmatic moves.
	 */
	private boolean scrolling = false;
	private String provinceName;
	private String cityName;
	private String schoolName;
	private boolean showSchool;

	private boolean showAddSchool;

	public int getLayoutId() {
		return R.layout.select_diving_school_layout;
	}

	/**
	 * Leaves showSchool and showAddSchool unset, so init falls back to showing the school wheel
	 * and hiding the add-school row.
	 */
	public static void lanuchForResult(Activity mAct, String resultFilePathKey, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(mAct.getApplicationContext(), SelectDivingSchoolActivity.class);
		intent.putExtra("resultFilePathKey", resultFilePathKey);
		mAct.startActivityForResult(intent, requestCode);
	}
	
	public static void lanuchForResult(Activity mAct, String resultFilePathKey, int requestCode,boolean showAddSchool) {
		Intent intent = new Intent();
		intent.setClass(mAct.getApplicationContext(), SelectDivingSchoolActivity.class);
		intent.putExtra("resultFilePathKey", resultFilePathKey);
		intent.putExtra("showAddSchool", showAddSchool);
		mAct.startActivityForResult(intent, requestCode);
	}

	/**
	 * Sets a custom title and the school-wheel flag; showAddSchool is not passed, so the
	 * add-school row stays hidden.
	 */
	public static void lanuchForResult(Activity mAct, String title, String resultFilePathKey, int requestCode,
			boolean showSchool) {
		Intent intent = new Intent();
		intent.setClass(mAct.getApplicationContext(), SelectDivingSchoolActivity.class);
		intent.putExtra("resultFilePathKey", resultFilePathKey);
		intent.putExtra("title", title);
		intent.putExtra("showSchool", showSchool);
		mAct.startActivityForResult(intent, requestCode);
	}

	@Override
	public void initView() {
		select_school = (TextView) findViewById(R.id.select_school);
		add_school = (TextView) findViewById(R.id.add_school);
		province_wheel = (WheelView) findViewById(R.id.province_wheel);
		city_wheel = (WheelView) findViewById(R.id.city_wheel);
		school_wheel = (WheelView) findViewById(R.id.school_wheel);
		add_school_rl = findViewById(R.id.add_school_rl);
		setTopRightText("确定");
	}

	@Override
	public void init(Bundle savedInstanceState) {
		// Views are read here, so initView must already have run before init.
		dao = new AreaSchoolDao(mAppContext);
		resultFilePathKey = getIntent().getStringExtra("resultFilePathKey");
		showSchool = getIntent().getBooleanExtra("showSchool", true);
		showAddSchool = getIntent().getBooleanExtra("showAddSchool", false);
		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			setTitleName(title);
		}
		if (!showSchool) {
			school_wheel.setVisibility(View.GONE);
		}
		if (showAddSchool) {
			add_school_rl.setVisibility(View.VISIBLE);
		} else {
			add_school_rl.setVisibility(View.GONE);
		}
		// The label must be set before loading starts; the initial wheel positions come from
		// provinItem, cityItem and schoolItem.
		getUserConfgInfo();
		loadSchoolInfo();
	}

	private void loadSchoolInfo() {
		showLoadingDialog(null);
		new Thread() {
			@Override
			public void run() {
				// Runs off the main thread; the empty message hands control back to the handler on
				// the main thread, which reads mProvinces.
				mProvinces = dao.getAllProvinces();
				handler.sendEmptyMessage(0);
			}
		}.start();

	}

	private void getUserConfgInfo() {

		// Starts from a fresh bean; the saved indices are copied only when all three parts are
		// present, otherwise the int fields keep their default 0 and every wheel starts at its
		// first row.
		schoolBean = new SchoolCodeBean();
		if (schoolBean.getProvince() != null && schoolBean.getCity() != null && schoolBean.getSchool() != null) {
			provinItem = schoolBean.getProvince().getIndex();
			cityItem = schoolBean.getCity().getIndex();
			schoolItem = schoolBean.getSchool().getIndex();
		}
		String curReg = schoolBean.toStringShort();
		// Falls back to a fixed region label when the bean has no short text.
		if (TextUtils.isEmpty(curReg)) {
			curReg = "北京辖区";
		}
		select_school.setText("当前:" + curReg);
	}

	/**
	 * Created with the no-argument constructor while the activity is built, so messages are
	 * handled on the main thread, where the views may be touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dissmissLoadingDialog();
			Logger.i(TAG, "handleMessagem Provinces [" + mProvinces);
			if (mProvinces != null) {
				// Cities are queried by the first two characters of the province code, so that
				// code must be at least two characters long.
				curProvnCode = mProvinces.get(provinItem).getCode();
				Logger.i(TAG, "init curProvnCode:" + curProvnCode);
				mCities = dao.getCitesByCode(curProvnCode.substring(0, 2));
				Logger.i(TAG, "");
				curCityCode = mCities.get(cityItem).getCode();
				schoolBean.setCity(mCities.get(cityItem));
				// The initial school query uses the bean's city code form, which is why the city
				// is set on the bean before the query.
				mSchools = dao.getSchoolsByCode(schoolBean.getCityCodeSub());
				// A name-only placeholder keeps the wheel non-empty, so initWheels can read index
				// 0.
				if (mSchools.size() == 0) {
					AreaBean s = new AreaBean();
					s.setName("暂没信息");
					mSchools.add(s);
				}
				setTitle("请选择驾校");
				initWheels();
			}
		};
	};
	/**
	 * Wheel positions used at start-up and captured again on confirm and on adding a school; as
	 * int fields they default to 0.
	 */
	private int cityItem;
	private int schoolItem;
	private int provinItem;
	protected EditText input_tv;
	protected TextView bt_ok;
	protected TextView bt_no;
	protected Dialog mSubmitDialog;

	/**
	 * Adapters are set before the positions so each wheel has rows to select; the three names are
	 * cached for later label text.
	 */
	private void initWheels() {
		province_wheel.setViewAdapter(new ProvinecAdapter(getApplicationContext()));
		city_wheel.setViewAdapter(new CityAdapter(getApplicationContext()));
		school_wheel.setViewAdapter(new SchoolAdapter(getApplicationContext()));

		province_wheel.setCurrentItem(provinItem);
		city_wheel.setCurrentItem(cityItem);
		school_wheel.setCurrentItem(schoolItem);

		provinceName = mProvinces.get(provinItem).getName();
		cityName = mCities.get(cityItem).getName();
		schoolName = mSchools.get(schoolItem).getName();
		Logger.i(TAG, "cityItem" + cityItem);
		Logger.i(TAG, "schoolItem" + schoolItem);
	}

	/**
	 * Builds each row from school_item_layout and fills the destiny_name text view with the
	 * province name.
	 */
	private class ProvinecAdapter extends AbstractWheelTextAdapter {

		private String countries[] = new String[] { "USA", "Canada", "Ukraine", "France" };

		protected ProvinecAdapter(Context context) {
			super(context, R.layout.school_item_layout, NO_RESOURCE);
			setItemTextResource(R.id.destiny_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			// Returns 0 on a null list, so the wheel shows no rows instead of failing.
			return mProvinces != null ? mProvinces.size() : 0;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return mProvinces.get(index).getName();
		}
	}

	/**
	 * Adapter for cities
	 */
	private class CityAdapter extends AbstractWheelTextAdapter {

		protected CityAdapter(Context context) {
			super(context, R.layout.school_item_layout, NO_RESOURCE);
			setItemTextResource(R.id.destiny_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return mCities != null ? mCities.size() : 0;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return mCities.get(index).getName();
		}
	}

	/**
	 * Adapter for schools
	 */
	private class SchoolAdapter extends AbstractWheelTextAdapter {

		protected SchoolAdapter(Context context) {
			super(context, R.layout.school_item_layout, NO_RESOURCE);
			setItemTextResource(R.id.destiny_name);
		}

		@Override
		public int getItemsCount() {
			return mSchools != null ? mSchools.size() : 0;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return mSchools.get(index).getName();
		}
	}

	/**
	 * Updates city wheel
	 */
	private void updateCities(WheelView city, int index) {
		// A new adapter makes the wheel re-read the replaced mCities list.
		city.setViewAdapter(new CityAdapter(getApplicationContext()));
		Logger.i(TAG, "updateCities index:" + index);
		// Always moves to the first city, so the updateSchools call that follows reads index 0.
		city.setCurrentItem(0);
	}

	/**
	 * Updates school wheel for the currently selected city
	 */
	private void updateSchools(WheelView school, int index2) {
		// Reads the city wheel's own position rather than the passed index.
		int index = city_wheel.getCurrentItem();
		View item = city_wheel.getItem(index);
		TextView tv = (TextView) item.findViewById(R.id.destiny_name);
		// Marks the selected city row in red.
		tv.setTextColor(0xffff0000);
		curCityCode = mCities.get(index).getCode();
		cityName = mCities.get(index).getName();
		schoolBean.setCity(mCities.get(index));
		// Takes the first six characters of the city code, so the code must be at least that long.
		// For example 320105 matches no prefix and is queried as 320105, while 110105 starts with
		// 11 and is cut to 110.
		String code = curCityCode.substring(0, 6);
		for (String s : cityStrings) {
			if (code.startsWith(s)) {
				code = code.substring(0, 3);
				Logger.i("shoolcode:", "直辖市:" + code);
				break;
			}
		}
		Logger.i("shoolcode:", "shool code:" + code);
		mSchools = dao.getSchoolsByCode(code);
		if (mSchools.size() == 0) {
			AreaBean s = new AreaBean();
			s.setName("没有驾校信息");
			mSchools.add(s);
		}
		// The school wheel is reset to row 0 below, so the first school, or the placeholder,
		// becomes the shown name.
		schoolName = mSchools.get(0).getName();
		Logger.i(TAG, "city_wheel schools:" + mSchools.size());
		select_school.setText("当前:" + cityName);
		if (showSchool) {
			select_school.setText("当前:" + cityName + "-" + schoolName);
		}
		// A new adapter is needed because mSchools was replaced.
		school.setViewAdapter(new SchoolAdapter(getApplicationContext()));
		Logger.i(TAG, "updateSchools index:" + index);
		school.setCurrentItem(0);
	}

	@Override
	public void setListener() {
		setTopRightBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Takes the final wheel positions at confirm time, since the bean may hold values
				// from earlier scrolls.
				provinItem = province_wheel.getCurrentItem();
				cityItem = city_wheel.getCurrentItem();
				schoolItem = school_wheel.getCurrentItem();
				schoolBean.setProvince(mProvinces.get(provinItem));
				schoolBean.setCity(mCities.get(cityItem));
				schoolBean.setSchool(mSchools.get(schoolItem));
				// Reuses the launch intent, so its extras travel back along with the bean under
				// resultFilePathKey.
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putSerializable(resultFilePathKey, schoolBean);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		add_school.setOnClickListener(this);
		province_wheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});
		province_wheel.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				// The order matters: mCities must be replaced before updateCities builds its
				// adapter, and updateCities must reset the city wheel before updateSchools reads
				// its position.
				int index = province_wheel.getCurrentItem();
				curProvnCode = mProvinces.get(index).getCode();
				mCities = dao.getCitesByCode(curProvnCode.substring(0, 2));
				provinceName = mProvinces.get(index).getName();
				schoolBean.setProvince(mProvinces.get(index));
				updateCities(city_wheel, province_wheel.getCurrentItem());
				updateSchools(school_wheel, city_wheel.getCurrentItem());
				Logger.i("province_wheel", "province_wheel" + index);
			}
		});
		city_wheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});

		city_wheel.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				Logger.i("province_wheel", "province_wheel" + city_wheel.getCurrentItem());
				// A city change reloads only the schools; province and city lists stay as they
				// are.
				updateSchools(school_wheel, city_wheel.getCurrentItem());
			}
		});
		school_wheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Logs only changes made while no wheel is scrolling.
				if (!scrolling) {
					Logger.i("shool", "onChanged");
				}
			}
		});
		school_wheel.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				try {
					Logger.i("shool", "onScrollingFinished");
					int index = school_wheel.getCurrentItem();
					if (mSchools.size() < 0) {
						schoolBean.setSchool(null);
						select_school.setText("当前:" + cityName);
						if(showSchool){
							select_school.setText("当前:" + schoolBean.toStringShort());
						}
					} else {
						// Stores the chosen school's code and name on the bean and refreshes the
						// label. The label shows only the city unless showSchool is set.
						curSchooCode = mSchools.get(index).getCode();
						schoolName = mSchools.get(index).getName();
						schoolBean.setSchool(mSchools.get(index));
						Logger.i("province_wheel", "province_wheel" + index);
						select_school.setText("当前:" + cityName);
						if(showSchool){
							select_school.setText("当前:" + cityName + "-" + schoolName);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the add-school view is handled; other ids are ignored.
		switch (v.getId()) {
		case R.id.add_school:
			showSubmitDialog();
			break;

		default:
			break;

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onPause to report page sessions to Umeng analytics.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void showSubmitDialog() {
		// Builds a new dialog on each call; it can only be closed with its buttons, not by
		// touching outside.
		mSubmitDialog = new Dialog(this, R.style.dialog);
		View suView = View.inflate(this, R.layout.dialog_add_school, null);
		mSubmitDialog.setContentView(suView);
		mSubmitDialog.setCanceledOnTouchOutside(false);

		bt_ok = (TextView) suView.findViewById(R.id.bt_ok);
		bt_no = (TextView) suView.findViewById(R.id.bt_no);
		input_tv = (EditText) suView.findViewById(R.id.input_tv);

		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The input is trimmed, so whitespace-only text counts as empty and shows the
					// prompt.
					String school = input_tv.getText().toString().trim();
					// 学校名称不能为空
					if (TextUtils.isEmpty(school)) {
						ToastUtils.show(mAppContext, "请输入学校名称");
					} else if (school.length() < 1) {
						ToastUtils.show(mAppContext, "请确认学校名称");
					} else {
						mSubmitDialog.dismiss();
						// Captures the wheel positions before the request; addNewSchool's success
						// callback uses them to fill the bean. The school index resets to 0.
						provinItem = province_wheel.getCurrentItem();
						cityItem = city_wheel.getCurrentItem();
						schoolItem = 0;
						String city_code = mCities.get(cityItem).getCode();
						addNewSchool(city_code, school);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		bt_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关闭Dialog
				mSubmitDialog.dismiss();
			}
		});
		mSubmitDialog.show();
	}

	private void addNewSchool(final String city_code, final String school_name) {
		showLoadingDialog(null);
		// A loading dialog stays up until one of the two callbacks dismisses it.
		TeacherApis.addNewSchool(appInterface, city_code, school_name, new CommonHandler() {
			@Override
			public void onSuccess(String response, JSONObject jsonObject, boolean isReqOk, String code, String message,
					String errorlog) {
				dissmissLoadingDialog();
				if (isReqOk) {
					ToastUtils.show(mAppContext, "添加成功");
					// The new school has the typed name and an empty code, and it is returned in
					// place of a wheel entry.
					schoolBean.setProvince(mProvinces.get(provinItem));
					schoolBean.setCity(mCities.get(cityItem));
					AreaBean school = new AreaBean();
					school.setName(school_name);
					school.setCode("");
					schoolBean.setSchool(school);
					Intent intent = getIntent();
					Bundle bundle = new Bundle();
					bundle.putSerializable(resultFilePathKey, schoolBean);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					// A reply with isReqOk false shows the server message appended to the failure
					// text; a transport failure shows the text alone.
					ToastUtils.show(mAppContext, "添加失败" + message);
				}
			}

			@Override
			public void onFailure(int statusCode, String response) {
				dissmissLoadingDialog();
				ToastUtils.show(mAppContext, "添加失败");
			}
		});
	}

	@Override
	protected String setTitleName() {
		return "选择驾校";
	}
}
