/*
 * Watches gestures that pass through to its children without taking them. It reports the first
 * touch and the total movement from finger down to finger up, unless told to intercept every
 * event. It also reports height changes, marking growth of more than 120 pixels from a non-zero
 * height as a big change.
 */
package com.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout {
	private static final String TAG = "MapRelativeLayout";
	/**
	 * Recorded on ACTION_DOWN and subtracted from the ACTION_UP position.
	 */
	float startX;
	float startY;
	private OnMoveListener mOnMoveListener;
	private OnTouchListener mTouchListener;
	private OnLayoutSizeChangeListener mSizeChangeListenr;
	private boolean isInterceptTouchEvent = false;
	private Context mContext;
	public interface OnMoveListener{
		public void onMoveFinish(float dx,float dy);
	}

	public interface OnTouchListener{
		public void OnTouch();
	}
	public interface OnLayoutSizeChangeListener{
		public void onSizeChange(int h,int oldh,boolean isBigChange);
	}
	


	public MyRelativeLayout(Context context) {
		super(context);
		mContext = context;
	}

	public MyRelativeLayout(Context context, AttributeSet attrse) {
		super(context, attrse);
		mContext = context;
	}

	public MyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true takes the gesture from the children, and no positions are recorded or
		// reported.
		if(isInterceptTouchEvent){
			return true;
		}
		
		// getAction is not masked, so only plain down and up match. ACTION_UP arrives here only
		// while a child is handling the gesture.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:

			startX = ev.getX();
			startY = ev.getY();
			if(mTouchListener!=null){
				mTouchListener.OnTouch();
			}
			break;

		case MotionEvent.ACTION_UP:
			float endX = ev.getX();
			float endY = ev.getY();
			// Down at x 100 and up at x 40 gives dx = -60, a leftward move.
			float dx = endX - startX;
			float dy = endY - startY;

			Log.i(TAG, "onTouch up dx: " + dx);
			Log.i(TAG, "onTouch up dy: " + dy);
			if(mOnMoveListener!=null){
				mOnMoveListener.onMoveFinish(dx, dy);
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	public void setInterceptTouchEvent(boolean isInterceptTouchEvent){
		this.isInterceptTouchEvent = isInterceptTouchEvent;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		Log.i(TAG, "onLayout l:" + l +
				"  t:" + t + " r:" + r + " b :" + b);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Log.i(TAG, "onSizeChanged w:" + w + "  h:" + h + " oldw:" + oldw
				+ " oldh:" + oldh);
		// Growing from 1000 to 1500 gives 500, a big change. Shrinking the other way gives -500,
		// and neither that nor a first layout from height 0 counts as big.
		final int diff = h - oldh;
		boolean isBigChange = true;
		if(oldh==0){
			isBigChange = false;
		}
		if(diff<=120){
			isBigChange = false;
		}
		if(mSizeChangeListenr!=null){
			mSizeChangeListenr.onSizeChange(h, oldh, isBigChange);
		}
	}
	
	/**
	 * Takes the nested OnTouchListener and leaves the view's standard touch listener untouched.
	 */
	public void setOnTouchListener(OnTouchListener onTouchListener){
		this.mTouchListener = onTouchListener;
	}

	public void setOnMoveListener(OnMoveListener onMoveListener) {
		this.mOnMoveListener = onMoveListener;
	}

	public void setOnLayoutSizeChangeListener(
			OnLayoutSizeChangeListener onLayoutSizeChangeListener) {
		this.mSizeChangeListenr = onLayoutSizeChangeListener;
		
	}
}
