/*
 * Collects stateless helpers for hashing, network checks, version comparison and date text; the
 * two relative-time formatters share parse, which reads "yyyy-MM-dd HH:mm:ss" and gives null on
 * failure.
 */
package com.melnefen.weejx.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 常用工具
 */
public class Utils {

	/**
	 * 32位小写md5
	 */
	public static String md5(String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < bytes.length; i++) {
				// & 0xff turns a signed byte into 0 to 255; a one-digit result such as "a" for 10
				// gets a leading 0, so 16 bytes always give 32 characters.
				String hex = Integer.toHexString(bytes[i] & 0xff);
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only reached if hashing throws; the caller then gets empty text.
		return "";
	}

	/**
	 * 判断网络是否连接
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			// No active network gives null here, and the result is false.
			if (info != null) {
				return info.isConnected();
			}
		}
		return false;
	}

	/**
	 * 获取wifi的MAC地址，取不到时返回null
	 */
	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		if (wifi == null) {
			return null;
		}
		WifiInfo info = wifi.getConnectionInfo();
		if (info == null) {
			return null;
		}
		return info.getMacAddress();
	}

	/**
	 * 比较版本号，如"v1.2"和"v1.10"，逐段按数字比较。 返回1、0或-1。
	 */
	public static int versionCompare(String version1, String version2) {
		// Only a leading v or V is removed; "v1.2" against "v1.10" compares 1 with 1, then 2 with
		// 10, giving -1, and a missing part counts as 0, so "1.0" equals "1". A part such as "2b"
		// throws NumberFormatException, and a null argument throws NullPointerException.
		String[] v1 = version1.replaceFirst("^[vV]", "").split("\\.");
		String[] v2 = version2.replaceFirst("^[vV]", "").split("\\.");
		int length = Math.max(v1.length, v2.length);
		for (int i = 0; i < length; i++) {
			int a = i < v1.length ? Integer.parseInt(v1[i].trim()) : 0;
			int b = i < v2.length ? Integer.parseInt(v2[i].trim()) : 0;
			if (a != b) {
				return a > b ? 1 : -1;
			}
		}
		return 0;
	}

	/**
	 * 把CST格式的时间（如"Wed Jul 01 10:20:30 CST 2015"，北京时间）转成本地时区的pattern格式。
	 * 不是这种格式的文字（例如已经是"yyyy-MM-dd HH:mm:ss"）原样返回。
	 */
	public static String CST2GMT(String time, String pattern) {
		if (time == null) {
			return "";
		}
		SimpleDateFormat cst = new SimpleDateFormat(
				"EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
		try {
			// CST here is China Standard Time (GMT+8), not the US zone Java reads it as.
			Date date = cst.parse(time.replace(" CST ", " GMT+08:00 "));
			// The output uses the device's default time zone, so on a GMT+8 device the clock time
			// stays the same and at GMT+0 it reads 8 hours earlier.
			return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
		} catch (ParseException e) {
			return time;
		}
	}

	/**
	 * 短暂停顿
	 */
	public static void Sleep() {
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 数字格式化：一万以上显示为"1.2万"
	 */
	public static String numFormat(int num) {
		if (num < 10000) {
			return "" + num;
		}
		// %.1f rounds half up: 12345 gives "1.2万", 15000 gives "1.5万" and 99999 gives "10.0万";
		// negative numbers always stay plain.
		return String.format(Locale.CHINA, "%.1f万", num / 10000.0);
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" 转成 "MM-dd HH:mm"，不能解析时原样返回
	 */
	public static String getDateTime(String time) {
		Date date = parse(time);
		if (date == null) {
			return time;
		}
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
	}

	/**
	 * 与当前时间比较："刚刚"、"N分钟前"、"N小时前"、"昨天 HH:mm"，更早的显示"yyyy-MM-dd"。
	 * 参数为"yyyy-MM-dd HH:mm:ss"，不能解析时原样返回
	 */
	public static String getDateCurrentTine(String time) {
		Date date = parse(time);
		if (date == null) {
			return time;
		}
		long diff = System.currentTimeMillis() - date.getTime();
		// diff >= 0 keeps future times out of the first three branches; 90 seconds ago gives
		// "1分钟前" because 90000 / 60000 is 1.
		if (diff >= 0 && diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff >= 0 && diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		// Reached only for an hour or more; 3 h 40 min earlier on the same day gives "3小时前", since
		// the division truncates.
		if (diff >= 0 && now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		// Calendar rolls the year back too, so on a year's first day the day before is the last
		// day of the previous year. Checked at 02:00, a time of 23:50 the day before gives "昨天
		// 23:50", while at 00:30 it had already given "40分钟前".
		now.add(Calendar.DAY_OF_YEAR, -1);
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
			return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	private static Date parse(String time) {
		if (time == null) {
			return null;
		}
		try {
			// A fresh formatter per call means no SimpleDateFormat instance, with its internal
			// parse state, is shared between callers.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
					.parse(time);
		} catch (ParseException e) {
			return null;
		}
	}
}
