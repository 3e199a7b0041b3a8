/*
 * Shows a three-dot loading indicator in which the darkest dot moves from place to place. A
 * java.util.Timer started in the constructor fires on its own thread and sends a message to a
 * Handler. The Handler runs on the thread that built the view and sets the three images. The timer
 * is stopped when the view leaves the window.
 */
package com.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.client.lib.R;

import java.util.Timer;
import java.util.TimerTask;

public class ProccessTipView extends RelativeLayout {
	private Context mContext;
	private ImageView iv_left, iv_mid, iv_right;
	/**
	 * Holds the deep, mid and light drawable ids in that order; init replaces the -1 entries
	 * before the timer is scheduled.
	 */
	private int[] dotDrawabls = { -1,-1,-1 };
	private final Timer timer = new Timer();

	public ProccessTipView(Context context) {
		this(context, null);
	}

	public ProccessTipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProccessTipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.proccess_tip_view, this, true);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_mid = (ImageView) findViewById(R.id.iv_mid);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		
		dotDrawabls[0] = R.drawable.dot_sky_deep;
		dotDrawabls[1] = R.drawable.dot_sky_mid;
		dotDrawabls[2] = R.drawable.dot_sky_light;

		// 定时通知 handler 轮换三个圆点的颜色
		task = new TimerTask() {
			public void run() {

				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};

		// The first tick comes after 100 ms, then one every 500 ms. handler and timer are field
		// initializers, so both already exist when the constructor body reaches init.
		timer.schedule(task, 100l, 500l);

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Off the screen for good: the timer thread stops and lets go of this view.
		timer.cancel();
	}
	
	private TimerTask task;

	private int count = 0;

	/**
	 * Built without a Looper argument, so it binds to the looper of the constructing thread, and
	 * the image updates run there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			count++;
			// count % 3 decides where the deep dot sits: 1 puts it in the middle, 2 on the right
			// and 0 on the left, so each tick moves it one place to the right and it wraps around.
			switch (count % 3) {
			case 0:
				iv_left.setImageResource(dotDrawabls[0]);
				iv_mid.setImageResource(dotDrawabls[1]);
				iv_right.setImageResource(dotDrawabls[2]);
				break;
			case 1:
				iv_left.setImageResource(dotDrawabls[2]);
				iv_mid.setImageResource(dotDrawabls[0]);
				iv_right.setImageResource(dotDrawabls[1]);
				break;
			case 2:
				iv_left.setImageResource(dotDrawabls[1]);
				iv_mid.setImageResource(dotDrawabls[2]);
				iv_right.setImageResource(dotDrawabls[0]);
				break;
			default:
				break;
			}
			invalidate();
		}
	};
}
