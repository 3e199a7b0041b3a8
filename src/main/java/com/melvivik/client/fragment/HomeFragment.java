/*
 * Shows a two-tab screen in which a left and a right bar choose which of two child fragments fills
 * the order_main_fragment container. init reads the bar colours, creates both children, adds only
 * the left one, then paints the bars. A tap sets isLeftBarSelected, repaints, and calls
 * switchFragment, which hides the visible child and shows or adds the other. mCurFragment is the
 * shared record of which child is on screen.
 */
package com.melvivik.client.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.common.base.fragment.AbsBaseFragment;
import com.common.util.Logger;
import com.melvivik.client.teacher.R;

public class HomeFragment extends AbsBaseFragment
	{

	private FragmentManager mFragmentManager;
	/**
	 * The child on screen now; switchFragment compares it by identity against productFragemnt and
	 * reqFragment.
	 */
	private Fragment mCurFragment;

	private String TAG = getClass().getSimpleName();

	@Override
	public int getLayoutId()
		{
		return R.layout.ta_cmn_orders_layout;
		}

	@Override
	public void initView()
		{
		initTopActionBar();

		}

	private TextView tv_right_bar, tv_left_bar;
	private View v_left_indicate, v_right_indicate;

	/**
	 * The bar views are null until this runs, and changeBarStatues and setListener dereference all
	 * four of them.
	 */
	private void initTopActionBar()
		{
		tv_right_bar = (TextView) findViewById(com.common.client.lib.R.id.tv_right_bar);
		tv_left_bar = (TextView) findViewById(com.common.client.lib.R.id.tv_left_bar);
		v_left_indicate = findViewById(R.id.v_left_indicate);
		v_right_indicate = findViewById(R.id.v_right_indicate);
		}

	/**
	 * The left bar maps to productFragemnt and the right bar to reqFragment; both are created by
	 * initFragments.
	 */
	private Fragment productFragemnt, reqFragment;

	/**
	 * 初始化创建各fragment
	 */
	private void initFragments()
		{
		productFragemnt = new StudentBookingFragment();

		reqFragment = new StudentBookingReplyed();

		// The children go into the activity's fragment manager, not a child manager, so the
		// container id must exist in the host activity's view tree.
		mFragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction beginTransaction = mFragmentManager.beginTransaction();
		mCurFragment = productFragemnt;
		if (mCurFragment != null)
			{
			Logger.e(TAG, "create fragems");
			// Only the left child is added at first; reqFragment is added on the first switch to
			// the right bar.
			beginTransaction.add(R.id.order_main_fragment, mCurFragment);
			beginTransaction.commit();
			}
		}

	@Override
	public void init(Bundle savedInstanceState)
		{
		hideTitleBar(false);
		// The colours must be read before changeBarStatues runs below; until then both fields are
		// 0, which is transparent.
		unSelectedColor = mAppContext.getResources().getColor(
				com.common.client.lib.R.color.assist_color2);
		selectedColor = mAppContext.getResources().getColor(
				com.common.client.lib.R.color.green_nor);
		enableTopBackBtn(false);
		initFragments();
		changeBarStatues();
		}

	@Override
	protected String setTitleName()
		{
		return "易驾培";
		}

	@Override
	public void setListener()
		{
		tv_left_bar.setOnClickListener(this);
		tv_right_bar.setOnClickListener(this);

		}

	/**
	 * Starts true to match initFragments, which shows productFragemnt first.
	 */
	private boolean isLeftBarSelected = true;
	private int unSelectedColor;
	private int selectedColor;

	@Override
	public void onClick(View v)
		{
		switch (v.getId())
			{
				// Each case sets the flag before repainting and switching, because both methods
				// read it.
				case com.common.client.lib.R.id.tv_left_bar:
					isLeftBarSelected = true;
					changeBarStatues();
					switchFragment();
					break;
				case com.common.client.lib.R.id.tv_right_bar:
					isLeftBarSelected = false;
					changeBarStatues();
					switchFragment();
					break;

				default:
					break;
			}

		}

	/**
	 * The selected side gets selectedColor text and a green_nor indicator; the other side gets
	 * unSelectedColor and global_gray.
	 */
	private void changeBarStatues()
		{
		if (isLeftBarSelected)
			{
			tv_left_bar.setTextColor(selectedColor);
			tv_right_bar.setTextColor(unSelectedColor);
			v_left_indicate.setBackgroundResource(com.common.client.lib.R.color.green_nor);
			v_right_indicate.setBackgroundResource(com.common.client.lib.R.color.global_gray);
			} else
			{
			tv_left_bar.setTextColor(unSelectedColor);
			tv_right_bar.setTextColor(selectedColor);
			v_left_indicate.setBackgroundResource(com.common.client.lib.R.color.global_gray);
			v_right_indicate.setBackgroundResource(com.common.client.lib.R.color.green_nor);
			}
		}

	/**
	 * replace/switch fragment
	 */
	public void switchFragment()
		{
		// 如果已经显示return
		// 1.产品 2.请求
		if (mCurFragment == productFragemnt && isLeftBarSelected || mCurFragment == reqFragment
				&& !isLeftBarSelected)
			{

			} else
			{
			// Reached only when the visible child disagrees with the flag. For example, with the
			// right bar tapped while productFragemnt is shown, from = productFragemnt and to =
			// reqFragment.
			Fragment from = mCurFragment;
			Fragment to = mCurFragment == productFragemnt ? reqFragment : productFragemnt;
			if (from != null && to != null && from != to)
				{
				FragmentTransaction beginTransaction = mFragmentManager.beginTransaction();
				// The first visit adds the child; later visits only hide and show, so each child
				// keeps its views. commitAllowingStateLoss does not throw after state is saved,
				// but this change may be lost if the activity is restored.
				if (!to.isAdded())
					{
					beginTransaction.hide(from).add(R.id.order_main_fragment, to)
							.commitAllowingStateLoss();
					} else
					{
					beginTransaction.hide(from).show(to).commitAllowingStateLoss();
					}

				// Updated only after a real switch, so repeated taps on the same bar change
				// nothing.
				mCurFragment = to;
				}
			}

		}

	}
