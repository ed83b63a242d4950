/*
 * Turns Date values into display strings: relative labels for chat lists and chat screens, gift
 * timestamps, reformatted GMT dates and UTC strings. Both relative formatters work from the
 * milliseconds between now and the date. They pick, in order, just now, clock time or yesterday
 * within a day, yesterday for one to two days, a weekday name up to six days, and otherwise a
 * localized month with the day. Weekday and month names come from app string arrays through
 * App.getInstance(). The SimpleDateFormat patterns are static and shared, and three of them are
 * locked around each use.
 */
package com.zendenex.datingapp.utils;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.App;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {
	/**
	 * The quoted 'Z' is a literal letter, not a zone offset, so the zone applied decides what the
	 * digits mean.
	 */
	private static String time_format_time_zone = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	public static DateFormat format = new SimpleDateFormat(time_format_time_zone, Locale.US);

	/**
	 * sdf1, sdf2 and sdf3 share one pattern, giving for example "2:05 PM". Each relative label
	 * uses one: sdf1 for the same day, sdf2 after "Yesterday" and sdf3 after a weekday.
	 */
	private static String time_format1 = "h:mm a";
	private static SimpleDateFormat sdf1 = new SimpleDateFormat(time_format1, Locale.US);

	private static String time_format2 = "h:mm a";
	private static SimpleDateFormat sdf2 = new SimpleDateFormat(time_format2, Locale.US);

	private static String time_format3 = "h:mm a";
	private static SimpleDateFormat sdf3 = new SimpleDateFormat(time_format3, Locale.US);

	/**
	 * transformTimeInside splits this at "/" and keeps the right part, e.g. "3/9 2:05 PM" becomes
	 * "9 2:05 PM".
	 */
	private static String time_format4 = "M/d h:mm a";

	private static SimpleDateFormat sdf4 = new SimpleDateFormat(time_format4, Locale.US);

	/**
	 * Split at "/", e.g. "3/9" leaves "9".
	 */
	private static String time_format6 = "M/d";
	private static SimpleDateFormat sdf6 = new SimpleDateFormat(time_format6, Locale.US);

	private static String time_format8 = "MMM d, yyyy";
	private static final SimpleDateFormat sdf8 = new SimpleDateFormat(time_format8, Locale.US);

	private static String time_format9 = "MMM d";
	private static final SimpleDateFormat sdf9 = new SimpleDateFormat(time_format9, Locale.US);

	static {
		// getDateFormat8 parses GMT dates and shows them with these two, in GMT too.
		sdf8.setTimeZone(TimeZone.getTimeZone("GMT"));
		sdf9.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	/**
	 * After the split only the day, a comma and the year remain.
	 */
	private static String time_format10 = "M/d, yyyy";
	private static SimpleDateFormat sdf10 = new SimpleDateFormat(time_format10, Locale.US);

	/**
	 * After the split this leaves the day, year and clock time.
	 */
	private static String time_format12 = "M/d, yyyy h:mm a";
	private static SimpleDateFormat sdf12 = new SimpleDateFormat(time_format12, Locale.US);

	/* gift */
	private static String time_format13 = "HH:mm MMM.dd";
	/**
	 * Gives e.g. "14:05 Mar.09".
	 */
	private static final SimpleDateFormat SIMPLE_DATE_FORMAT_13 = new SimpleDateFormat(time_format13, Locale.US);

	/**
	 * Milliseconds added to the device clock by getMessageSendDate. At 0 the send time is plain
	 * device time.
	 */
	public static long TIME_DIFFERENCE = 0;

	/**
	 * 参数gmt的格式为 dd-MMM-yy（GMT时区）
	 */
	public static String getDateFormat8(String gmt) {
		// A fresh formatter per call, so parsing needs no lock; its zone is GMT to match sdf8,
		// sdf9 and isCurrentYear.
		DateFormat sdf = new SimpleDateFormat("dd-MMM-yy", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		Date d = null;
		try {
			d = sdf.parse(gmt);
		} catch (ParseException e) {
			// On bad input d stays null and the method falls through to the empty string.
			e.printStackTrace();
		}
		if (d != null) {
			// A date in this GMT year gives "Mar 9"; any other year gives "Mar 9, yyyy".
			if (isCurrentYear(d)) {
				synchronized (sdf9) {
					return sdf9.format(d);
				}
			} else {
				synchronized (sdf8) {
					return sdf8.format(d);
				}
			}
		}
		return "";
	}

	/**
	 * 获取加上与服务器时间差之后的当前时间
	 * 
	 * @return 发送时间
	 */
	public static Date getMessageSendDate() {
		return new Date(System.currentTimeMillis() + TIME_DIFFERENCE);
	}

	public static String getWeekOfDate(Date dt) {
		String[] weekDays = App.getInstance().getResources().getStringArray(R.array.week);
		int w = 0;
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		// DAY_OF_WEEK runs from 1 for Sunday to 7, so the week array is read from index 0 to 6
		// with Sunday first.
		w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;
		return weekDays[w];
	}

	public static String getMonthOfDate(Date dt) {
		String[] monthDays = App.getInstance().getResources().getStringArray(R.array.month);
		int w = 0;
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		// MONTH is zero-based, so January reads index 0 of the month array.
		w = cal.get(Calendar.MONTH);
		if (w < 0)
			w = 0;
		return monthDays[w];
	}

	/**
	 * 将Date转化为String
	 * 
	 * @return String 转化之后的字符串
	 */
	public static String dateToString(Date date) {
		if (date == null) {
			// Null in gives null out, unlike the formatters here that return "".
			return null;
		}
		
		// This uses the default locale, unlike the shared US-locale format above; the time is
		// written in UTC, as its 'Z' says.
		SimpleDateFormat format = new SimpleDateFormat(time_format_time_zone);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}

	public static long getTimeMillis(Date date) {
		return date.getTime();
	}
	
	private static boolean isCurrentYear(Date date) {
		// Both years are read in GMT so the check agrees with how getDateFormat8 parsed the date.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cal.setTime(date);
		int v = cal.get(Calendar.YEAR);
		// A new instance holds the current time, whose year is compared.
		cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		int w = cal.get(Calendar.YEAR);
		return v == w;
	}

	
	/**
	 * 聊天界面里面的时间格式化
	 * @param date
	 * @return
	 */
	public static String transformTimeInside(Date date) {

		if(date == null){
			// A missing date is shown as just now.
			return  App.getInstance().getResources().getString(R.string.Just_Now);
		}

		try {

			long t_t = System.currentTimeMillis() - date.getTime();

			// 3600 * 24000 is 86,400,000 ms, one day; integer division gives 0 for anything under
			// 24 hours, including future dates (e.g. -5000 ms gives 0 and then "Just now").
			long day = t_t / (3600 * 24000);

			// 与当前时间在一天之内
			if (day == 0)
			{
				// 一分钟之内设置为“刚刚”
				if (t_t < (60 * 1000))
				{
					return App.getInstance().getResources().getString(R.string.Just_Now);


				} else
				{
					Calendar beforeCal = Calendar.getInstance();

					beforeCal.setTime(date);

					int beforeDate = beforeCal.get(Calendar.DATE); // 发送的是几号

					beforeCal.setTimeInMillis(System.currentTimeMillis());

					// Compares day-of-month in the default zone, e.g. sent at 23:50 and read at
					// 00:30 gives 1, so Yesterday even though under a day has passed.
					int mi = beforeCal.get(Calendar.DATE) - beforeDate; // 计算与发送时间相差天数

					if (mi != 0)
					{
						// 日期不同，即为昨天（跨月时差值为负）
						return App.getInstance().getResources().getString(R.string.Yesterday) + " " + sdf2.format(date);
					}

					return sdf1.format(date);
				}
			}

			// 只有昨天才显示“昨天”
			else if ((t_t / (3600 * 24000)) == 1)
			{
				return App.getInstance().getResources().getString(R.string.Yesterday) + " " + sdf2.format(date);
			} else
			{
				// Two to six whole days show the weekday name and time.
				if ((t_t / (3600 * 24000)) <= 6)
				{
					return getWeekOfDate(date) + " " + sdf3.format(date);
				}

				Date now = new Date();
				Calendar calMax = Calendar.getInstance();
				calMax.setTime(now);
				// Both sides subtract 1900, so this compares plain calendar years.
				int nowMaxYear = calMax.get(Calendar.YEAR) - 1900;

				Calendar calComp = Calendar.getInstance();
				calComp.setTime(date);
				int targetDate = calComp.get(Calendar.YEAR) - 1900;

				if (targetDate == nowMaxYear)
				{
					String dayTemp = sdf4.format(date);
					// Keeps e.g. "9 2:05 PM", so the result reads as the month name, day and time.
					String monthDay = dayTemp.split("/")[1];
					// 月份按语言本地化
					return getMonthOfDate(date) + " " + monthDay;
				} else
				{
					String dayTemp = sdf12.format(date);
					// The right part still carries the year, as "9, yyyy 2:05 PM".
					String monthDay = dayTemp.split("/")[1];
					// 月份按语言本地化
					return getMonthOfDate(date) + " " + monthDay;
				}

			}
		} catch (android.net.ParseException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 礼物界面时间格式化
	 * 
	 * @param date
	 * @return
	 */
	public static String transformTimeGift(Date date) {
		if (date == null) {
			return "";
		}
		// Locks the shared formatter for the duration of format.
		synchronized (SIMPLE_DATE_FORMAT_13) {
			try {
				return SIMPLE_DATE_FORMAT_13.format(date);
			} catch (android.net.ParseException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	public static String transformTimeOutSide(Date date) {
		if (date == null) {
			return "";
		}
		try {

			long t_t = System.currentTimeMillis() - date.getTime();// 消息发生时间和现在的时间时间差
			long day = t_t / (3600 * 24000);

			// 与当前时间在一天之内
			if (day == 0) {
				// 三分钟之内设置为“刚刚”
				if (t_t < (60 * 1000 * 3)) {
					return App.getInstance().getResources().getString(R.string.Just_Now);
				} else {
					Calendar cal_param = Calendar.getInstance();
					cal_param.setTime(date);
					int dafaultDate = cal_param.get(Calendar.DATE);
					cal_param.setTimeInMillis(System.currentTimeMillis());
					int diff = cal_param.get(Calendar.DATE) - dafaultDate;
					/*
					 * 根据diff 的值来判别是今天还是昨天，跨月时diff为负
					 */
					if (diff != 0) {
						// Shows only the label, with no clock time.
						return App.getInstance().getResources().getString(R.string.Yesterday);
					} else {
						return "" + sdf1.format(date);
					}
				}
			}

			// 只有昨天才显示“昨天”
			else if ((t_t / (3600 * 24000)) == 1) {
				return App.getInstance().getResources().getString(R.string.Yesterday);
			} else {
				if ((t_t / (3600 * 24000)) <= 6) {
					// Weekday name alone for two to six days.
					return getWeekOfDate(date);
				}
				Date now = new Date();
				// Date.getYear returns year minus 1900 in the default zone, so this matches on
				// calendar year.
				if (date.getYear() == now.getYear()) {
					String ms = sdf6.format(date);
					// E.g. "3/9" keeps "9", shown after the month name.
					String m_s = ms.split("/")[1];
					// 月份按语言本地化
					return getMonthOfDate(date) + " " + m_s;
				} else {
					String ms = sdf10.format(date);
					// E.g. the right part is "9, yyyy", so other years show month, day and year.
					String m_s = ms.split("/")[1];
					// 月份按语言本地化
					return getMonthOfDate(date) + " " + m_s;
				}
			}
		} catch (android.net.ParseException e) {
			e.printStackTrace();
		}
		return "";
	}
}
