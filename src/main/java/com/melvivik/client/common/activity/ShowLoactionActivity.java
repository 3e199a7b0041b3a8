/*
 * Takes a latitude, longitude and address as string extras from lanuch, shows them in init, and
 * sends both coordinates to an installed map app when the open-map view is tapped. The click
 * listener reads the same fields that init fills in, so it builds its URI from the values that
 * were shown. When either coordinate is empty, the open-map view is hidden.
 */
package com.melvivik.client.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.common.base.activity.AbsBaseActivity;
import com.common.util.ToastUtils;
import com.melvivik.client.teacher.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 描述：学员位置. Shows a student's address and coordinates, and hands them to the system's map
 * app as a geo: link.
 */
public class ShowLoactionActivity extends AbsBaseActivity {

	private String latitude;
	private String longitude;
	private String address;

	private TextView tv_address;
	private TextView tv_coordinate;
	private View tv_open_map;

	/**
	 * cls is the activity class to start. The three strings are stored under the keys that init
	 * reads back, and a null value is shown the same way as an empty one. The Intent is built on
	 * the application context but started from act.
	 */
	public static void lanuch(Activity act, Class<?> cls, String latitude, String longitude, String address) {
		Intent intent = new Intent(act.getApplicationContext(), cls);
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		intent.putExtra("address", address);
		act.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.show_location_layout;
	}

	@Override
	public void initView() {
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_coordinate = (TextView) findViewById(R.id.tv_coordinate);
		tv_open_map = findViewById(R.id.tv_open_map);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		latitude = getIntent().getStringExtra("latitude");
		longitude = getIntent().getStringExtra("longitude");
		address = getIntent().getStringExtra("address");
		tv_address.setText(TextUtils.isEmpty(address) ? "学员未填写地址" : address);
		// Both coordinates are needed for the geo URI, so if either is empty the map view is
		// hidden and its listener can never fire.
		if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
			tv_coordinate.setText("没有学员的坐标");
			tv_open_map.setVisibility(View.GONE);
		} else {
			tv_coordinate.setText("纬度:" + latitude + "  经度:" + longitude);
		}
	}

	@Override
	public void setListener() {
		tv_open_map.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: latitude "30.5", longitude "114.3" and address "A B" give
				// geo:30.5,114.3?q=30.5,114.3(A%20B). The address is percent-encoded so spaces and
				// punctuation cannot break the URI, and with no address the label is left off.
				String label = TextUtils.isEmpty(address) ? "" : "(" + Uri.encode(address) + ")";
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude + label));
				// resolveActivity returns null when no installed app handles the geo URI. Starting
				// the intent anyway would throw ActivityNotFoundException, so a toast is shown
				// instead.
				if (intent.resolveActivity(getPackageManager()) != null) {
					startActivity(intent);
				} else {
					ToastUtils.show(mAppContext, "没有可用的地图应用");
				}
			}
		});
	}

	@Override
	protected String setTitleName() {
		return "学员位置";
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
