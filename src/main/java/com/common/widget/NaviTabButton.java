/*
 * Shows one navigation tab: an icon and a title inflated from a layout, plus an unread marker.
 * Every button must carry a non-negative tab_index attribute and registers itself in a static map
 * under that index. A click uses that map to select its own index and deselect every other
 * registered button. The icon is picked from four resource ids by the selected and new-message
 * flags, and a listener hears each click.
 */
package com.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.client.lib.R;

import java.util.HashMap;
import java.util.Map;

public class NaviTabButton extends RelativeLayout {

	/**
	 * Shared by all instances and keyed by the index as a string. A later button with the same
	 * index replaces the earlier entry, and nothing in this class removes entries.
	 */
	public static Map<String, NaviTabButton> buttonList = new HashMap<String, NaviTabButton>();
	/**
	 * Last selected index, shared by all buttons.
	 */
	public static int mCurrentSelectedIndex = 0;

	protected ImageView mIcon;
	protected TextView mText;
	protected ImageView mImage;
	protected TextView mTitle;
	protected Drawable mSelectedImg;
	protected Drawable mUnselectedImg;
	protected RelativeLayout tab_btn_container;
	protected Context mContext;
	protected int mIndex;
	protected float ic_width;
	protected float ic_height;
	public static final int STATE_NOR = 0;
	public static final int STATE_SEL = 1;
	public static final int STATE_NEW = 2;
	public static final int STATE_SEL_NEW = 3;
	protected int mCurrentStat = STATE_NOR;
	public static final int BUTTON_STATE_NOR = 1;
	public static final int BUTTON_STATE_NEW = 2;
	protected boolean isSelected = false;// 判断是否为选择状态
	protected boolean hasNewMsg = false;// 判断是否有新消息
	protected int[] icResIds = new int[4];// 0-normal 1-select 2-normal new
											// message 3 -select new message
	protected String title;
	protected static final String TAG = "NaviTabButton";
	private int textNordColor = Color.parseColor("#9c9c9c");
	private int textSelectedColor = Color.parseColor("#09bb07");
	protected TextView mNotify;
	public static final int MSG_STATE_NO = 0;
	public static final int MSG_STATE_HAD = 1;

	/**
	 * Matching is by string key, so an index with no registered button leaves every button
	 * deselected.
	 */
	public static void setCurrentSelectIndex(int index) {
		mCurrentSelectedIndex = index;
		String index_str = index + "";
		NaviTabButton nb;
		String nb_index;
		for (Map.Entry<String, NaviTabButton> entry : buttonList.entrySet()) {
			nb = entry.getValue();
			nb_index = entry.getKey();
			if (nb_index.equals(index_str)) {
				nb.setSelected(true);
			} else {
				nb.setSelected(false);
			}
		}
	}

	/**
	 * Without attributes the index stays -1, so this constructor always throws.
	 */
	public NaviTabButton(Context context) throws Exception {
		this(context, null);
	}

	public NaviTabButton(Context context, AttributeSet attrs) throws Exception {
		this(context, attrs, 0);
	}

	/**
	 * Throws when tab_index is absent or negative, before the button is registered or inflated.
	 */
	public NaviTabButton(Context context, AttributeSet attrs, int defStyle)
			throws Exception {
		super(context, attrs, defStyle);
		int index = -1;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.navi_tab_button, defStyle, 0);
			// The four icons are kept by their STATE_* values. Missing icons all fall back to the
			// same drawable.
			index = a.getInteger(R.styleable.navi_tab_button_tab_index, -1);// 获取index属性
			mIndex = index;
			title = a.getString(R.styleable.navi_tab_button_tab_title);
			// Icon width and height are only logged; width is read as whole pixels and height as a
			// float dimension.
			ic_width = a.getDimensionPixelSize(R.styleable.navi_tab_button_tab_icon_width, 60);
			ic_height = a.getDimension(R.styleable.navi_tab_button_tab_icon_height, 60);
			icResIds[STATE_NOR] = a.getResourceId(R.styleable.navi_tab_button_tab_icon_normal,
					R.drawable.nvbar_circle_new_msg);
			icResIds[STATE_SEL] = a.getResourceId(R.styleable.navi_tab_button_tab_icon_selected,
					R.drawable.nvbar_circle_new_msg);
			icResIds[STATE_NEW] = a.getResourceId(R.styleable.navi_tab_button_tab_icon_normal_new,
					R.drawable.nvbar_circle_new_msg);
			icResIds[STATE_SEL_NEW] = a.getResourceId(R.styleable.navi_tab_button_tab_icon_selected_new,
					R.drawable.nvbar_circle_new_msg);
			a.recycle();
			// 回收TypedArray
		}
		if (index < 0) {
			throw new Exception("NaviTabButton没有设置index参数");
		}
		buttonList.put(index + "", this);
		Log.i(TAG, "ic_width mIndex:" + mIndex + ":" + ic_width);
		Log.i(TAG, "ic_height mIndex:" + mIndex + ":" + ic_height);
		mContext = context;
		/* 首先调用该布局并初始化内部资源 */
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with attach set to true, so the layout's views become children of this button
		// and findViewById can reach them.
		inflater.inflate(R.layout.ta_navi_tab_button, this, true);
		tab_btn_container = (RelativeLayout) findViewById(R.id.tab_btn_container);
		mImage = (ImageView) findViewById(R.id.tab_btn_default);
		mImage.setImageResource(icResIds[STATE_NOR]);
		mImage.invalidate();
		mTitle = (TextView) findViewById(R.id.tab_btn_title);
		mTitle.setTextColor(textNordColor);
		mTitle.setText(title);
		mNotify = (TextView) findViewById(R.id.tab_unread_notify);

		// The click refreshes every registered button first, so isSelected is already true when
		// the listener gets it. This holds provided this button is the one registered under its
		// index.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mCurrentSelectedIndex = mIndex;
				NaviTabButton.setCurrentSelectIndex(mCurrentSelectedIndex);
				if (mOnSelectStateChangeListener != null) {
					mOnSelectStateChangeListener.onStateChange(mIndex,
							NaviTabButton.this, isSelected);
				}
			}
		});
	}

	public void setSelectStateDefault() {
		isSelected = false;
		changeButtonStateUI();
	}

	@Override
	public void setSelected(boolean selected) {
		isSelected = selected;
		changeButtonStateUI();
	}

	/**
	 * Only stores the flag; the icon changes at the next setSelected, setSelectStateDefault or
	 * setUnreadNotify call.
	 */
	public void setMsgState(boolean isHasNewMsg) {
		this.hasNewMsg = isHasNewMsg;
	}

	/**
	 * Selected with new messages uses STATE_SEL_NEW, selected alone STATE_SEL, new messages alone
	 * STATE_NEW, otherwise STATE_NOR. The title takes the selected or the normal colour.
	 */
	protected void changeButtonStateUI() {
		if (isSelected) {
			mTitle.setTextColor(textSelectedColor);
			if (hasNewMsg) {
				mImage.setImageResource(icResIds[STATE_SEL_NEW]);
			} else {
				mImage.setImageResource(icResIds[STATE_SEL]);
			}
		} else {
			mTitle.setTextColor(textNordColor);
			if (hasNewMsg) {
				mImage.setImageResource(icResIds[STATE_NEW]);
			} else {
				mImage.setImageResource(icResIds[STATE_NOR]);
			}
		}
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	/**
	 * 设置消息数量
	 * 
	 * @param unreadNum
	 */
	public void setUnreadNotify(int unreadNum) {
		// The marker is hidden for every count. Any non-zero count, negative ones included, sets
		// the new-message flag, so 5 unread shows STATE_NEW or STATE_SEL_NEW.
		mNotify.setVisibility(View.INVISIBLE);
		if (unreadNum == 0) {
			hasNewMsg = false;
		} else {
			hasNewMsg = true;
		}
		changeButtonStateUI();
	}

	public void setOnStateChangeListener(OnSelectStateChangeListener listener) {
		mOnSelectStateChangeListener = listener;
	}

	public interface OnSelectStateChangeListener {
		public void onStateChange(int index, View v, boolean isSelected);
	}

	/**
	 * May be null, in which case clicks still change the selection.
	 */
	public OnSelectStateChangeListener mOnSelectStateChangeListener;
}
