/*
 * Converts between epoch timestamps, date strings and relative phrases such as "5分钟前". Most
 * methods take milliseconds, but str3Time and converRelateDate take seconds and multiply by 1000.
 * The relative path runs from converRelateDate to formatMillianStr2RelateTime, then
 * millisecondsStr2Date, then format. Each call builds its own SimpleDateFormat in the default
 * locale and time zone. Failed parsing or formatting is logged and gives null.
 */
package com.common.util;

import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RelativeDateFormat {
	private static final long ONE_MINUTE = 60000L;
	private static final long ONE_HOUR = 3600000L;
	private static final long ONE_DAY = 86400000L;
	private static final long ONE_WEEK = 604800000L;

	private static final String ONE_SECOND_AGO = "秒前";
	private static final String ONE_MINUTE_AGO = "分钟前";
	private static final String ONE_HOUR_AGO = "小时前";
	private static final String ONE_DAY_AGO = "天前";
	private static final String ONE_YEAR_AGO = "年前";
	private static final String ONE_MONTH_AGO = "月前";

	private static final String TAG="RelativeDateFormat";
	
	/**
	 * The pattern comes from the caller, and a string that doesn't match it gives null.
	 */
	public static Date str2Date(String dateStr,String format){
		SimpleDateFormat df = new SimpleDateFormat(format);
		Date date = null;
		try {
			date = df.parse(dateStr);
		} catch (Exception e) {
			Log.i(TAG, "str2Date Ex:"+e.toString());
		}
		return date;
	}
	
	/**
	 * Formats to the second. strTime and formatMilliansTime differ only in dropping the seconds.
	 */
	public static String strTime(long milliSecods){
		String dateStr=null;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date nowTime = new Date(milliSecods);
		try {
			dateStr = df.format(nowTime);
		} catch (Exception e) {
			Log.i(TAG, "str2Date Ex:"+e.toString());
		}
		
		return dateStr;
	}
	
	public static String formatMilliansTime(long milliSecods){
		String dateStr=null;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date nowTime = new Date(milliSecods);
		try {
			dateStr = df.format(nowTime);
		} catch (Exception e) {
			Log.i(TAG, "str2Date Ex:"+e.toString());
		}
		
		return dateStr;
	}
	
	/**
	 * The input is in seconds, so "1" becomes 1000 ms. parseLong sits outside the try, so
	 * non-numeric input throws to the caller.
	 */
	public static String str3Time(String milliSecods){
		String dateStr=null;
		long l=Long.parseLong(milliSecods);
		l =l*1000;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date nowTime = new Date(l);
		try {
			dateStr = df.format(nowTime);
		} catch (Exception e) {
			Log.i(TAG, "str2Date Ex:"+e.toString());
		}
		return dateStr;
	}
	
	/**
	 * An empty input gives "". Otherwise the input is in milliseconds, and non-numeric text throws
	 * NumberFormatException.
	 */
	public static String milliansStr2DateStr(String millians){
		if (TextUtils.isEmpty(millians)) {
			return "";
		}
		String date=null;
		long l=Long.parseLong(millians);
		SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
		Date nowTime = new Date(l);
		try {
			date = df.format(nowTime);
		} catch (Exception e) {
			Log.i(TAG, "str2Date Ex:"+e.toString());
		}
		return date;
	}
	
	/**
	 * dateStr must be non-null. Any "/" switches to the slash pattern, so "2020/01/02 03:04:05"
	 * parses.
	 */
	public static Date str2Date(String dateStr){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (dateStr.contains("/")) {
			df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		}
		Date date = null;
		try {
			date = df.parse(dateStr);
		} catch (Exception e) {
			Log.i(TAG, "str2Date Ex:"+e.toString());
		}
		return date;
	}
	
	/**
	 * Null or non-numeric input gives "", because parseLong throws NumberFormatException for both.
	 */
	public static  String formatMillianStr2RelateTime(String milliansecodes){
		String relatetime="";
		Date date=millisecondsStr2Date(milliansecodes);
		if (date==null) {
			return "";
		}
		relatetime=format(date);
		return relatetime;
	}
	
	public static  Date millisecondsStr2Date(String millisecods){
		Date date=null;
		try {
			long time=Long.parseLong(millisecods);
			date=new Date(time);
		} catch (NumberFormatException e) {
			date=null;
		}
		return date;
	}
	
	/**
	 * Picks the first range the elapsed time falls under. 90 minutes misses the 45-minute range,
	 * and 90/60 = 1 gives "1小时前". A count of zero is shown as 1, so 50 minutes also gives "1小时前".
	 * A future date has a negative delta and gives "1秒前". The month range ends at 48 weeks (336
	 * days). 340 days gives 340/30 = 11 months, and 11/12 = 0, shown as "1年前".
	 */
	public static String format(Date date) {
		StringBuffer sb =  new StringBuffer();
		long delta = new Date().getTime() - date.getTime();
		if (delta < 1L * ONE_MINUTE) {
			long seconds = toSeconds(delta);
			sb.append((seconds <= 0 ? 1 : seconds) + ONE_SECOND_AGO);
		} else if (delta < 45L * ONE_MINUTE) {
			long minutes = toMinutes(delta);
			sb.append((minutes <= 0 ? 1 : minutes) + ONE_MINUTE_AGO);
		} else if (delta < 24L * ONE_HOUR) {
			long hours = toHours(delta);
			sb.append((hours <= 0 ? 1 : hours) + ONE_HOUR_AGO);
		} else if (delta < 48L * ONE_HOUR) {
			sb.append("昨天");
		} else if (delta < 30L * ONE_DAY) {
			long days = toDays(delta);
			sb.append((days <= 0 ? 1 : days) + ONE_DAY_AGO);
		} else if (delta < 12L * 4L * ONE_WEEK) {
			long months = toMonths(delta);
			sb.append((months <= 0 ? 1 : months) + ONE_MONTH_AGO);
		} else {
			long years = toYears(delta);
			sb.append((years <= 0 ? 1 : years) + ONE_YEAR_AGO);
		}
		return sb.toString();
	}
	
	
	/**
	 * Date.getHours gives local hours 0 to 23, so one branch always applies. For example, 14:30 on
	 * 5 March gives "03-05 下午".
	 */
	public static String format2(Date date) {
		StringBuffer sb =  new StringBuffer();
		long delta = new Date().getTime() - date.getTime();
		
		int hours = date.getHours();
		SimpleDateFormat df = new SimpleDateFormat("MM-dd");
		String md = df.format(date);
		//上午 11点 - 中午 12点 - 下午 13点 - 18点 - 晚上 24点
		if (hours<11) {
			sb.append(md).append(" 上午");
		}else if (hours>=11&&hours<13) {
			sb.append(md).append(" 中午");
		}else if (hours>=13&&hours<18) {
			sb.append(md).append(" 下午");
		}else if (hours>=18&&hours<24) {
			sb.append(md).append(" 晚上");
		}
		
		return sb.toString();
	}

	/**
	 * Each step truncates by integer division, so a month counts as 30 days and a year as 360.
	 */
	private static long toSeconds(long date) {
		return date / 1000L;
	}

	private static long toMinutes(long date) {
		return toSeconds(date) / 60L;
	}

	private static long toHours(long date) {
		return toMinutes(date) / 60L;
	}

	private static long toDays(long date) {
		return toHours(date) / 24L;
	}

	private static long toMonths(long date) {
		return toDays(date) / 30L;
	}

	private static long toYears(long date) {
		return toMonths(date) / 12L;
	}
	

	/**
	 * The input is in seconds. Any failure leaves "", which is still set on mytv, so mytv must be
	 * non-null.
	 */
	public static String converRelateDate(TextView mytv, String milleans) {
		String date = "";
		try {
			long time = Long.parseLong(milleans);
			time = time * 1000;
			date = formatMillianStr2RelateTime(time + "");
		} catch (Exception e) {
		}
		mytv.setText(date);
		return date;
	}
	
}
