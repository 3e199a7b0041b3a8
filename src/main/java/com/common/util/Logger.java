/*
 * Wraps android.util.Log with one global threshold. Each method logs only when LOG_LEVEL is
 * greater than that method's own level constant, so a higher LOG_LEVEL lets more messages through.
 */
package com.common.util;

import android.util.Log;

public class Logger {
	public static final int ERROR=1;
	public static final int WARN=2;
	public static final int INFO=3;
	public static final int DEBUG=4;
	public static final int VERBOSE=5;
	// 高于 VERBOSE，所有级别都输出
	public static int LOG_LEVEL=6;
	
	public static void v(String TAG,String msg){
		if (LOG_LEVEL>VERBOSE) {
			Log.v(TAG,""+msg);
		}
	}
	
	public static void d(String TAG,String msg){
		if (LOG_LEVEL>DEBUG) {
			Log.d(TAG,""+msg);
        }
	}
	
	public static void i(String TAG,String msg){
		if (LOG_LEVEL>INFO) {
			Log.i(TAG,""+msg);
		}
	}
	
	public static void w(String TAG,String msg){
		if (LOG_LEVEL>WARN) {
			Log.w(TAG,""+msg);
		}
	}
	
	public static void e(String TAG,String msg){
		if (LOG_LEVEL>ERROR) {
			Log.e(TAG,""+msg);
        }
	}
	
	/**
	 * true sets 6, so all five levels pass. false sets WARN (2), so only e, with ERROR=1 below 2,
	 * still logs.
	 */
	public static void setLogState(boolean s){
		if (s) {
			LOG_LEVEL =6;
			Log.e("Logger", "调试模式");
		}else {
			LOG_LEVEL=WARN;
			Log.e("Logger", "只打印错误");
		}
	}
}
