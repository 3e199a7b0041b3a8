/*
 * init builds the three tab fragments once and adds them all hidden to fl_home_content; showTab
 * then shows one at a time, called back from the tab buttons through onStateChange. currentTab
 * holds the index of the visible fragment. The receiver registered in init and removed in
 * onDestroy reloads every StudentBookingFragment in the manager. onActivityResult passes each
 * result on to every fragment that implements IFragment.
 */
package com.melvivik.client.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.common.base.activity.AbsBaseActivity;
import com.common.client.interfaces.IFragment;
import com.common.util.ActivityManager;
import com.common.widget.NaviTabButton;
import com.melvivik.client.fragment.HomeFragment;
import com.melvivik.client.fragment.MeFragment;
import com.melvivik.client.fragment.MyOrderFrament;
import com.melvivik.client.fragment.StudentBookingFragment;
import com.melvivik.client.teacher.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 描述：首页. Hosts the tabs Home, Orders and Me; switching hides and shows them, so each keeps
 * its state. The tab fragments start screens through this activity, so their results are handed
 * on to them here, and a new-request push refreshes the new-requests list.
 */
public class HomeActivity extends AbsBaseActivity implements NaviTabButton.OnSelectStateChangeListener {

	/** Sent by XiaoMiMessageReceiver when a student's new request arrives. */
	public static final String ACTION_RECEIVE_NEW_REQUEST = "action_receive_new_request";

	private Fragment[] tabs;
	private int currentTab = -1;

	private BroadcastReceiver newRequestReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every StudentBookingFragment in the manager is reloaded; if none has been added, the
			// broadcast does nothing.
			for (Fragment f : getSupportFragmentManager().getFragments()) {
				if (f instanceof StudentBookingFragment) {
					((StudentBookingFragment) f).onReloadClick();
				}
			}
		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.home_layout;
	}

	@Override
	public void initView() {
		((NaviTabButton) findViewById(R.id.tab_home)).setOnStateChangeListener(this);
		((NaviTabButton) findViewById(R.id.tab_orders)).setOnStateChangeListener(this);
		((NaviTabButton) findViewById(R.id.tab_me)).setOnStateChangeListener(this);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		hideTitleBar(true);
		ActivityManager.addActivity(this);
		// The array position is the index used by showTab and currentTab, so index 0 is
		// HomeFragment.
		tabs = new Fragment[] { new HomeFragment(), new MyOrderFrament(), new MeFragment() };
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (Fragment tab : tabs) {
			// All three fragments are added and hidden in one transaction, so each view is created
			// once and keeps its state across tab switches.
			transaction.add(R.id.fl_home_content, tab).hide(tab);
		}
		transaction.commit();
		// The add transaction is queued first, so the fragments exist when this one runs. Since
		// currentTab is still -1, it hides nothing and shows HomeFragment.
		showTab(0);
		registerReceiver(newRequestReceiver, new IntentFilter(ACTION_RECEIVE_NEW_REQUEST));
	}

	@Override
	public void onStateChange(int index, View v, boolean isSelected) {
		showTab(index);
	}

	private void showTab(int index) {
		// The button selection is updated before the early return. Tapping the current tab again
		// therefore keeps its button marked but makes no transaction.
		NaviTabButton.setCurrentSelectIndex(index);
		if (index == currentTab) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (currentTab >= 0) {
			transaction.hide(tabs[currentTab]);
		}
		// commitAllowingStateLoss does not throw when a switch arrives after onSaveInstanceState,
		// where a plain commit would.
		transaction.show(tabs[index]).commitAllowingStateLoss();
		currentTab = index;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// HomeFragment adds its lists to this activity's FragmentManager, so they are here too.
		for (Fragment f : getSupportFragmentManager().getFragments()) {
			if (f instanceof IFragment) {
				((IFragment) f).onDoAfterActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	protected String setTitleName() {
		return "首页";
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

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, pairing with the registerReceiver call in init.
		unregisterReceiver(newRequestReceiver);
		super.onDestroy();
	}
}
