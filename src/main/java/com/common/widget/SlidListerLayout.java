/*
 * Watches horizontal drags on their way through this layout to its children and reports them to a
 * listener without taking over the touch stream. onInterceptTouchEvent hands each event to
 * procceMoveAction. That method keeps the X of the down event, compares each later move against
 * it, and returns the base class's interception result.
 */
package com.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.common.util.Logger;

/**
 *  检测方向：
 *  左右滑动检测处理
 */
public class SlidListerLayout extends RelativeLayout {
	private static final String TAG = "CustomRelativeLayout";
	private Context mContext;
	private OnSlidListenner mSlidListener;

	public SlidListerLayout(Context context) {
		super(context);
		this.mContext = context;
	}

	public SlidListerLayout(Context context, AttributeSet attrse) {
		super(context, attrse);
		this.mContext = context;
	}

	public SlidListerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	/**
	 * X of the last ACTION_DOWN; every move in the same gesture is measured from it.
	 */
	private float slidStartX;

	private boolean procceMoveAction(MotionEvent event) {
		Logger.i(TAG, "onTouchEvent");
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			slidStartX = event.getX();
			Logger.i(TAG, "slidStartX :" + slidStartX);
			break;
		case MotionEvent.ACTION_MOVE:

			Logger.i(TAG, "lastX :" + event.getX());
			Logger.i(TAG, "lastX ======== startX:" + (slidStartX - event.getX()));
			// The 40 px threshold is checked on every move event, so one long drag calls onLeft
			// many times; e.g. with a down at 200, moves at 150 and 140 fire it twice.
			if (slidStartX - event.getX() > 40) {
				Logger.i(TAG, "左滑..."); // 从右边往左边滑动
				if (mSlidListener != null)
					mSlidListener.onLeft();
			}

			if (event.getX() - slidStartX > 40) {
				Logger.i(TAG, "右滑...."); // 从左边往右边滑动
				if (mSlidListener != null)
					mSlidListener.onRight();
			}

			break;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return procceMoveAction(ev);
	}

	public interface OnSlidListenner {
		public void onLeft();

		public void onRight();
	}

	private long waitTime = 1000;
	private long invaltime = 200;
	private long touchTime = 0;

	/**
	 * 
	 * @return true if the double-clicking
	 */
	private boolean isDoubleClick() {
		// A tap 1000 ms or more after the stored time becomes the new stamp and returns false. An
		// earlier tap returns true only if at least 200 ms have passed. With a stamp at 0, taps at
		// 150, 500 and 1200 give false, true and false, and the last one sets a new stamp.
		boolean isDouble = false;
		long currentTime = System.currentTimeMillis();
		if (currentTime - touchTime >= waitTime) {
			touchTime = currentTime;
		} else {
			isDouble = (currentTime - touchTime) >= invaltime ? true : false;
		}
		return isDouble;
	}

	public void setOnSlidListenner(OnSlidListenner listener) {
		this.mSlidListener = listener;
	}

	private DoubleClickListener mDoubleClickListener;

	public interface DoubleClickListener {
		public void onDoubleClick();
	}

	public void setDoubleClickListener(DoubleClickListener listener) {
		mDoubleClickListener = listener;
	}

}
