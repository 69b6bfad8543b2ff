package com.melnefen.weejx.utils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeTransform {
	/**
	 * timestamp is in seconds. It is widened to long before the multiplication by 1000, so the
	 * result does not overflow int. The date is formatted in the device's default time zone.
	 */
	public static String getTime(int timestamp) {
		SimpleDateFormat dataFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String timeTemp = "";
		try {
			timeTemp = dataFormat.format(new Timestamp(IntToLong(timestamp)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeTemp;
	}

	public static String getTimeYearMonthDay(String timeStamp) {
		String time = timeStamp.substring(0, 10);
		return time;
	}

	/**
	 * Expects a yyyy-MM-dd prefix and takes characters 5–6 and 8–9, giving MM-dd.
	 */
	public static String getTimeMonthDay(String timeStamp) {
		String month = timeStamp.substring(5, 7);
		String day = timeStamp.substring(8, 10);
		return month + "-" + day;
	}

	public static long IntToLong(int i) {
		long result = (long) i;
		result *= 1000;
		return result;
	}
	/**
	 * In the current month the day-of-month difference picks the label: 0, 1 or 2 give 今天, 昨天 or
	 * 前天. Any other difference, or another month, shows month and day without leading zeros, so
	 * "03","07" gives 3月7日.
	 */
	public static String getDate(String Month,String day)
	{
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
	    Date curDate = new Date(System.currentTimeMillis());//获取当前时间  
	    String str = formatter.format(curDate);  
	    String tempday=str.substring(8, 10);
	    int tt=Integer.parseInt(str.substring(5, 7))==Integer.parseInt(Month)
	    		? Integer.parseInt(tempday)-Integer.parseInt(day) : -1;
	    String date;
	    switch(tt)
	    {
	    case 0:
	    	date="今天"; 
	    	break;
	    case 1:
	    	date="昨天"; 
	    	break;
	    case 2:
	    	date="前天"; 
	    	break;
	    default:
	    	date=Integer.parseInt(Month)+"月"+Integer.parseInt(day)+"日"; 
	        break;
	    	
	    }
	    return date;
	}
}
