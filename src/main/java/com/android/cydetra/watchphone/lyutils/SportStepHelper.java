/*
 * Splits the recent past into calendar periods for step charts: weeks starting on Sunday, weeks
 * starting on Monday, or calendar months, ending with the period that contains now. Each method
 * walks backwards from the current instant with one Calendar. It builds one StepData per period,
 * with begin and end stored as Unix seconds, and inserts each at index 0, so the returned list
 * runs oldest to newest. Boundaries keep the current clock time rather than midnight, because they
 * come from adding whole days to the present moment.
 */
package com.android.cydetra.watchphone.lyutils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

public class SportStepHelper {

    /**
	 * 以周日为每周第一天，从本周开始往前取 weeks 周的数据，按时间先后排列。
	 * 本周只到今天为止（本周有几天就是几天）
	 **/
	public static List<StepData> getWeekData(int weeks) {
		List<StepData> stepDataList = new ArrayList<>();

		Date curDate = new Date();
		Calendar curCalendar = Calendar.getInstance();
		Calendar tempCalendar = Calendar.getInstance();
		Date preDate = null;

		// A weeks value of zero or less skips the loop and returns an empty list.
		for (int i = 0; i < weeks; i++) {
			StepData data = new StepData();
			// This is read before curCalendar moves, so endDay is today's date for the first week
			// and the closing Saturday for each earlier week.
			data.setEndDay(curCalendar.get(Calendar.DATE));
			if (i == 0) {
				// 从今天开始计算往前一周的数据
				int weekIndex = curCalendar.get(Calendar.DAY_OF_WEEK);
				Date beginDate = null;
				if (weekIndex == Calendar.SUNDAY) {
					beginDate = curCalendar.getTime();
				} else {
					// DAY_OF_WEEK is 1 for Sunday, so going back weekIndex-1 days lands on Sunday;
					// a Wednesday (4) goes back 3 days.
					beginDate = DateUtils.addDays(curCalendar.getTime(), -(weekIndex - 1));
				}
				data.setBeginTime(beginDate.getTime() / 1000);
				data.setEndTime(curCalendar.getTime().getTime() / 1000);

				tempCalendar.setTime(beginDate);
				data.setBeginDay(tempCalendar.get(Calendar.DATE));
				preDate = DateUtils.addDays(beginDate, -1);
				curCalendar.setTime(preDate);
			} else {
				data.setEndTime(preDate.getTime() / 1000);
				// 一周前的日期
				preDate = DateUtils.addDays(preDate, -(7 - 1));
				data.setBeginTime(preDate.getTime() / 1000);
				tempCalendar.setTime(preDate);
				data.setBeginDay(tempCalendar.get(Calendar.DATE));
				preDate = DateUtils.addDays(preDate, -1);
				curCalendar.setTime(preDate);
			}
			stepDataList.add(0, data);
		}
		return stepDataList;
	}

	/**
	 * 从本月开始往前取 months 个月的数据，按时间先后排列。
	 * 本月只到今天为止
	 **/
	public static List<StepData> getMonthData(int months){
		List<StepData> stepDataList = new ArrayList<>();
		Date preDate = null;

		Date curDate = new Date();
		Calendar curCalendar = Calendar.getInstance();
		for (int i = 0; i < months; i++) {
			StepData data = new StepData();
			// The zero-based Calendar month of the period being built, read before curCalendar
			// moves back.
			int curMonth = curCalendar.get(Calendar.MONTH);
			if (i == 0) {
				int monthIndex = curCalendar.get(Calendar.DAY_OF_MONTH);
				Date beginDate = null;
				if (monthIndex == 1) {
					beginDate = curCalendar.getTime();
				} else {
					beginDate = DateUtils.addDays(curCalendar.getTime(), -(monthIndex - 1));
				}
				data.setBeginTime(beginDate.getTime() / 1000);
				data.setEndTime(curCalendar.getTime().getTime() / 1000);
				preDate = DateUtils.addDays(beginDate, -1);
				curCalendar.setTime(preDate);
			} else {
				// curCalendar sits on the last day of the month being built, so its actual maximum
				// is that month's length; the last day of a 28-day February goes back 27 days to
				// the 1st.
				int monthLength = curCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
				data.setEndTime(preDate.getTime() / 1000);
				// 一月前的日期
				preDate = DateUtils.addDays(preDate, -(monthLength - 1));
				data.setBeginTime(preDate.getTime() / 1000);

				preDate = DateUtils.addDays(preDate, -1);
				curCalendar.setTime(preDate);
			}
			// Month periods carry only month, begin and end; beginDay and endDay stay 0.
			data.setMonth(curMonth);

			stepDataList.add(0, data);
		}
		return stepDataList;
	}

	/**
	 * 已周一为第一天的形式获取周数据
	 */
	public static List<StepData> getMondayWeekData(int weeks) {

		List<StepData> stepDataList = new ArrayList<>();

		Date curDate = new Date();
		Calendar curCalendar = Calendar.getInstance();
		Calendar tempCalendar = Calendar.getInstance();
		Date preDate = null;

		for (int i = 0; i < weeks; i++) {
			StepData data = new StepData();
			data.setEndDay(curCalendar.get(Calendar.DATE));
			if (i == 0) {
				// 从今天开始计算往前一周的数据
				int weekIndex = curCalendar.get(Calendar.DAY_OF_WEEK);
				Date beginDate = null;
				if(weekIndex == Calendar.SUNDAY){
					beginDate = DateUtils.addDays(curCalendar.getTime(), -(7-1));
				}else if(weekIndex == Calendar.MONDAY){
					beginDate = curCalendar.getTime();
				}else{
					// From Tuesday (3) to Saturday (7), going back weekIndex-2 days reaches
					// Monday; Sunday goes back 6 days because it closes a Monday-based week.
					beginDate = DateUtils.addDays(curCalendar.getTime(), -(weekIndex - 2));
				}
				data.setBeginTime(beginDate.getTime() / 1000);
				data.setEndTime(curCalendar.getTime().getTime() / 1000);

				tempCalendar.setTime(beginDate);
				data.setBeginDay(tempCalendar.get(Calendar.DATE));
				preDate = DateUtils.addDays(beginDate, -1);
				curCalendar.setTime(preDate);
			}else{
				data.setEndTime(preDate.getTime() / 1000);
				// 一周前的日期
				preDate = DateUtils.addDays(preDate, -(7 -1));
				data.setBeginTime(preDate.getTime() / 1000);
				tempCalendar.setTime(preDate);
				data.setBeginDay(tempCalendar.get(Calendar.DATE));
				preDate = DateUtils.addDays(preDate, -1);
				curCalendar.setTime(preDate);
			}
			stepDataList.add(0, data);
		}
		return stepDataList;
	}

	public static class StepData implements Serializable {
		private int beginDay;
		private int endDay;
		private int month;
		private long beginTime;
		private long endTime;

		public long getBeginTime() {
			return beginTime;
		}

		public void setBeginTime(long beginTime) {
			this.beginTime = beginTime;
		}

		public long getEndTime() {
			return endTime;
		}

		public void setEndTime(long endTime) {
			this.endTime = endTime;
		}

		public int getBeginDay() {
			return beginDay;
		}

		public void setBeginDay(int beginDay) {
			this.beginDay = beginDay;
		}

		public int getEndDay() {
			return endDay;
		}

		public void setEndDay(int endDay) {
			this.endDay = endDay;
		}

		public int getMonth() {
			return month;
		}

		public void setMonth(int month) {
			this.month = month;
		}
	}
}
